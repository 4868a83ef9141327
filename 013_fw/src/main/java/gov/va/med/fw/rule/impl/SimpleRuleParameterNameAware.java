/*
 * Stores both names as given, null included, with no checks; both start null, so a getter answers
 * null until its setter runs.
 */
package gov.va.med.fw.rule.impl;

import gov.va.med.fw.rule.RuleParameterNameAware;

/**
 * Holds the input and output parameter names in fields.
 */
public class SimpleRuleParameterNameAware implements RuleParameterNameAware {

	private static final long serialVersionUID = 2931150478424958404L;

	private String inputName = null;

	private String outputName = null;

	public String getInputName() {
		return inputName;
	}

	public void setInputName(String name) {
		inputName = name;
	}

	public String getOutputName() {
		return outputName;
	}

	public void setOutputName(String name) {
		outputName = name;
	}
}

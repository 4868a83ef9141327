package gov.va.med.fw.rule.impl;

import gov.va.med.fw.rule.RuleFlowNameAware;

/**
 * Holds the rule flow name in a field.
 */
public class SimpleRuleFlowNameAware implements RuleFlowNameAware {

	private static final long serialVersionUID = -8533526296196389010L;

	private String ruleFlowName = null;

	public String getRuleFlowName() {
		return ruleFlowName;
	}

	public void setRuleFlowName(String name) {
		ruleFlowName = name;
	}
}

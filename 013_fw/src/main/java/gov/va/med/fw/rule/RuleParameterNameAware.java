package gov.va.med.fw.rule;

import java.io.Serializable;

/**
 * Holds the names under which a rule flow receives and returns its parameter.
 */
public interface RuleParameterNameAware extends Serializable {

	String getInputName();

	void setInputName(String name);

	String getOutputName();

	void setOutputName(String name);
}

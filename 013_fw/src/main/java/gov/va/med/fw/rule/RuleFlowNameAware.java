package gov.va.med.fw.rule;

import java.io.Serializable;

/**
 * Holds the name of the rule flow.
 */
public interface RuleFlowNameAware extends Serializable {

	String getRuleFlowName();

	void setRuleFlowName(String name);
}

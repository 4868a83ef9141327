package gov.va.med.fw.rule;

import java.io.Serializable;

/**
 * The state of a rule session: the flow that runs and the parameter it runs on.
 */
public class RuleState implements Serializable {

	private static final long serialVersionUID = 3934880000823541826L;

	private RuleFlowNameAware ruleFlowNameAware = null;

	private RuleParameter ruleParameter = null;

	public RuleFlowNameAware getRuleFlowNameAware() {
		return ruleFlowNameAware;
	}

	public void setRuleFlowNameAware(RuleFlowNameAware ruleFlowNameAware) {
		this.ruleFlowNameAware = ruleFlowNameAware;
	}

	public RuleParameter getRuleParameter() {
		return ruleParameter;
	}

	public void setRuleParameter(RuleParameter ruleParameter) {
		this.ruleParameter = ruleParameter;
	}
}

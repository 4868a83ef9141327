package gov.va.med.fw.rule;

/**
 * The parameter handed to a rule flow: its data, helper functions and session, the flow name,
 * the names it goes in and out under, and the collaborators that hold them.
 */
public interface RuleParameter extends RuleDataAware, RuleMethod, RuleSession {

	RuleDataAware getRuleDataAware();

	void setRuleDataAware(RuleDataAware ruleData);

	RuleMethod getRuleMethod();

	void setRuleMethod(RuleMethod ruleMethod);

	RuleParameterNameAware getRuleParameterNameAware();

	void setRuleParameterNameAware(RuleParameterNameAware ruleParameterName);

	RuleSession getRuleSession();

	void setRuleSession(RuleSession ruleSession);

	RuleFlowNameAware getRuleFlowNameAware();

	void setRuleFlowNameAware(RuleFlowNameAware ruleFlowNameAware);

	String getRuleFlowName();

	void setRuleFlowName(String name);

	String getInputName();

	void setInputName(String name);

	String getOutputName();

	void setOutputName(String name);
}

/*
 * Plain holder for the incoming, pristine and result entities of a rule flow; each setter only
 * stores the reference, so the entity object is shared with whoever passed it, and every field is
 * null until set.
 */
package gov.va.med.fw.rule.impl;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.rule.RuleDataAware;

/**
 * Holds the rule data in three fields.
 */
public class SimpleRuleDataAware implements RuleDataAware {

	private static final long serialVersionUID = 4750880286950342911L;

	private AbstractEntity incomingData = null;

	private AbstractEntity pristineData = null;

	private AbstractEntity resultData = null;

	public AbstractEntity getIncomingData() {
		return incomingData;
	}

	public AbstractEntity getPristineData() {
		return pristineData;
	}

	public AbstractEntity getResultData() {
		return resultData;
	}

	public void setIncomingData(AbstractEntity incoming) {
		incomingData = incoming;
	}

	public void setPristineData(AbstractEntity pristine) {
		pristineData = pristine;
	}

	public void setResultData(AbstractEntity result) {
		resultData = result;
	}
}

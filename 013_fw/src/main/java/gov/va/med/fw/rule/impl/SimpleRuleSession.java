package gov.va.med.fw.rule.impl;

import gov.va.med.fw.rule.RuleSession;
import gov.va.med.fw.rule.RuleState;

import org.apache.commons.logging.LogFactory;

/**
 * A rule session that starts in a new state and stops on a failed rule unless told otherwise.
 * Debugging is on when debug logging is on for this class.
 */
public class SimpleRuleSession implements RuleSession {

	private static final long serialVersionUID = -4470302599578598763L;

	private boolean continueOnFail = false;

	private RuleState state = new RuleState();

	public void setContinueOnFail(boolean continueOnFail) {
		this.continueOnFail = continueOnFail;
	}

	public boolean isContinueOnFail() {
		return continueOnFail;
	}

	public void setState(RuleState state) {
		this.state = state;
	}

	public RuleState getState() {
		return state;
	}

	public boolean isDebugEnabled() {
		return LogFactory.getLog(this.getClass()).isDebugEnabled();
	}
}

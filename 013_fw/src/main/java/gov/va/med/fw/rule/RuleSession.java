package gov.va.med.fw.rule;

import java.io.Serializable;

/**
 * The RuleSession is used for implementing workflows.
 */
public interface RuleSession extends Serializable {

	/**
	 * Sets whether processing continues, accepting the work done by the session, when a rule fails.
	 * @param continueOnFail <code>true</code> to continue processing when a rule fails.
	 */
	public void setContinueOnFail(boolean continueOnFail);

	/**
	 * A Rule can inspect the session to determine whether or not to continue executing.
	 * @return <code>true</code> to cause rule processing to continue, regardless of failure.
	 */
	public boolean isContinueOnFail();

	/**
	 * If a session is changing to a different state than the one returned by <code>getState</code>, use this method.
	 * @param state The new state.
	 */
	public void setState(RuleState state);

	/**
	 * @return The current state of the session.
	 */
	public RuleState getState();

	public boolean isDebugEnabled();

}

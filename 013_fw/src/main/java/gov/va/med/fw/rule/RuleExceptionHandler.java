package gov.va.med.fw.rule;

import java.io.Serializable;

/**
 * What a rule flow does with an exception thrown in a condition, in an action, or in its own
 * processing.
 */
public interface RuleExceptionHandler extends Serializable {

	/**
	 * @return the value the failed condition takes
	 */
	boolean handleConditionException(Exception e);

	void handleActionException(Exception e);

	void handleInternalException(Exception e);
}

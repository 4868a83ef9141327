package gov.va.med.fw.rule.impl;

import gov.va.med.fw.rule.RuleExceptionHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides a simple default implementation of a Rule exception handler. Logs the root cause and 
 * exception details at debug level. Rethrows action exceptions and internal exceptions thrown 
 * during processing when they are runtime exceptions.
 * 
 */
public class SimpleRuleExceptionHandler implements RuleExceptionHandler {
	
	private static final long serialVersionUID = 5121662021596048477L;

	protected Log logger = LogFactory.getLog(this.getClass());


	/**
	 * Every exception, checked or unchecked, is swallowed here.
	 */
	public boolean handleConditionException(Exception e) {		
		logException(e);
	    // If in a Condition, just return false so the condition fails
		return false;
	}

	
	public void handleActionException(Exception e){
		logException(e);
		// Checked exceptions are not rethrown. They are only logged, and only at debug level, so
		// processing goes on with no other trace.
		if(e instanceof RuntimeException)
		    throw (RuntimeException) e; // Rethrow Action exception.
	}

	
	public void handleInternalException(Exception e){
		logException(e);
		if(e instanceof RuntimeException)
		    throw (RuntimeException) e; // Rethrow internal processing exceptions for critical failures.
	}
	
	protected void logException(Exception e){		
		if(logger.isDebugEnabled()){
			// Fall back to the exception itself when it has no cause
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			logger.debug("A root cause exception: " + cause.getClass().getName());
			logger.debug("Exception details: " , e);
		}
	}

}

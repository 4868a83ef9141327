/*
 * Checked exception of the service layer; CopyServiceException extends it, passing message and
 * cause straight through.
 */
package gov.va.med.fw.service;

/**
 * A failure in a service call.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = -6119366392781542396L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Carries a copy failure as a ServiceException, with the message and, in the second form, the
 * underlying cause passed up unchanged.
 */
package gov.va.med.fw.conversion;

import gov.va.med.fw.service.ServiceException;

/**
 * A failure of the copy service.
 */
public class CopyServiceException extends ServiceException {

	private static final long serialVersionUID = 6602961946370618095L;

	public CopyServiceException(String message) {
		super(message);
	}

	public CopyServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}

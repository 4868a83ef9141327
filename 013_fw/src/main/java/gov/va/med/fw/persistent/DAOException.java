package gov.va.med.fw.persistent;

/**
 * A failure in a data access call.
 */
public class DAOException extends Exception {

	private static final long serialVersionUID = 2461253718306372521L;

	public DAOException(String message) {
		super(message);
	}
}

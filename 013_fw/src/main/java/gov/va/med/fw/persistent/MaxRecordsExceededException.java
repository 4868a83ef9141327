/*
 * Keeps both counts as final fields readable through the getters, beside the message kept by
 * DAOException; the constructor does not compare them.
 */
package gov.va.med.fw.persistent;

/**
 * Thrown when more records match a search than it may return.
 */
public class MaxRecordsExceededException extends DAOException {

	private static final long serialVersionUID = -4406353839463447532L;

	private final int totalRecords;

	private final int maxAllowedRecords;

	public MaxRecordsExceededException(int totalRecords, int maxAllowedRecords, String message) {
		super(message);
		this.totalRecords = totalRecords;
		this.maxAllowedRecords = maxAllowedRecords;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public int getMaxAllowedRecords() {
		return maxAllowedRecords;
	}
}

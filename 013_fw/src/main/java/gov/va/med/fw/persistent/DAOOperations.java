package gov.va.med.fw.persistent;

/**
 * Marks a data access object of the framework.
 */
public interface DAOOperations {
}

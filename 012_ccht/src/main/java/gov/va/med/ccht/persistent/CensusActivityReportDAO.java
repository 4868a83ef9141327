package gov.va.med.ccht.persistent;

import gov.va.med.ccht.model.car.CensusActivityRecord;
import gov.va.med.ccht.model.car.CensusActivityReportParameters;
import gov.va.med.ccht.model.car.CensusActivitySubTotalRecord;
import gov.va.med.fw.persistent.DAOException;
import gov.va.med.fw.persistent.DAOOperations;

import java.util.List;

/**
 * Queries behind the census activity report; every method declares DAOException.
 * getAllVendorsReportStatus takes its start date as a String, so callers must pass it in the
 * format the implementation parses. getVisnReport and getFacilityReport return void, so any result
 * can reach the caller only through the parameters object they receive. The list-returning methods
 * differ in which vendors and modalities they cover and how rows are ordered, as each method's own
 * comment states.
 */
public interface CensusActivityReportDAO extends DAOOperations {
	
	
	/**
	 * <p>
	 * Return the status of the Telehealth activity for all vendors for a specific start date.
	 * </p>
	 * @return the report status of all vendors
	 * @param reportStartDate a <code>String</code> with the reports start date.
	 * @throws DAOException when problems occur
	 */	
	public CensusActivityRecord getAllVendorsReportStatus (String reportStartDate) throws DAOException;	
	
	
	/**
	 * Takes no arguments, so which week comes back depends only on stored data. The result is a
	 * CensusActivityRecord; once its reportEndDate is set, setLastDayOfReportWeek() can derive the
	 * display date from it.
	 */
	public CensusActivityRecord getLastReportWeek() throws DAOException;


    /**
     * <p>
     * Get a list which represents the patient census information stored
     * for each vendor, for each modality, for the report week.
     * </p>
  	 * @param reportCriteria a <code>CensusActivityReportParameters</code> with the report criteria.
     * @return the report
     * @throws DAOException when problems occur
     */		
	public List <CensusActivityRecord> getNationalReport(CensusActivityReportParameters reportCriteria)throws DAOException;
	
    /**
     * <p>
     * Get a list which represents the patient census information stored
     * for each vendor, for each modality, for the report week based on the report parameters passed
     * to the DAO.
     * </p>
  	 * @param reportCriteria a <code>CensusActivityReportParameters</code> with the report criteria.
     * @return the subtotaled report
     * @throws DAOException when problems occur
     */		
	public List <CensusActivitySubTotalRecord> getSubTotaledNationalReport(CensusActivityReportParameters reportCriteria)throws DAOException;	
	
	
    /**
     * <p>
     * Return a list which represents the patient census information stored
     * for each vendor, for all modalities, ordered by vendor and modality.
     * </p>
  	 * @param reportCriteria a <code>CensusActivityReportParameters</code> with the report criteria.
     * @return the report
     * @throws DAOException when problems occur
     */		
	public List <CensusActivityRecord> getNationalReportByVendor(CensusActivityReportParameters reportCriteria)throws DAOException;
	

    /**
     * <p>
     * Return a list which represents the patient census information stored
     * for all vendors, for the specified modalities, ordered by national report week. 
     * </p>
  	 * @param reportCriteria a <code>CensusActivityReportParameters</code> with the report criteria.
     * @return the report
     * @throws DAOException when problems occur
     */		
	public List <CensusActivityRecord> getNationalReportByModality(CensusActivityReportParameters reportCriteria)throws DAOException;	
	

    /**
     * <p>
     * Get a list which represents the patient census information stored
     * for each vendor, for each modality, for the report week based on the report parameters passed
     * to the DAO.
     * </p>
  	 * @param reportCriteria a <code>CensusActivityReportParameters</code> with the report criteria.
     * @return the subtotaled report
     * @throws DAOException when problems occur
     */		
	public List <CensusActivitySubTotalRecord> getSubTotaledNationalReportByModality(CensusActivityReportParameters reportCriteria)throws DAOException;		

    /**
     * <p>
     * Return a list which represents the patient census information stored
     * for the specified vendor and modalities, ordered by report week.
     * </p>
  	 * @param reportCriteria a <code>CensusActivityReportParameters</code> with the report criteria.
     * @return the report
     * @throws DAOException when problems occur
     */		
	public List <CensusActivityRecord> getNationalReportByModalityAndVendor(CensusActivityReportParameters reportCriteria)throws DAOException;
	

    /**
     * <p>
     * Get the patient census information stored from Facilities 
     * for a specified VISN.
     * </p>
  	 * @param reportCriteria a <code>CensusActivityReportParameters</code> with the report criteria.
     * @throws DAOException when problems occur
     */		
	public void getVisnReport(CensusActivityReportParameters reportCriteria)throws DAOException;	
	
    /**
     * <p>
     * Get the patient census information stored
     * last week.
     * </p>
     * @param reportCriteria a <code>CensusActivityReportParameters</code> which describes the
     * characteristics of the desired report.
     * @throws DAOException when problems occur
     */		
	public void getFacilityReport(CensusActivityReportParameters reportCriteria)throws DAOException;	
	

}

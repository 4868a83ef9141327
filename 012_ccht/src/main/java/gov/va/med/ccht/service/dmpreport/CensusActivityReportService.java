/*
 * Declares the census activity report operations. Two lookups return a single record: one keyed by
 * vendor name and one for the last report week. The other operations take a shared parameters
 * object and return national record lists in plain, by-vendor, by-modality and modality-and-vendor
 * forms, two of them as subtotal records. Every operation may throw ServiceException.
 */
package gov.va.med.ccht.service.dmpreport;

import gov.va.med.ccht.model.car.CensusActivityRecord;
import gov.va.med.ccht.model.car.CensusActivityReportParameters;
import gov.va.med.ccht.model.car.CensusActivitySubTotalRecord;
import gov.va.med.fw.service.ServiceException;

import java.util.List;

public interface CensusActivityReportService {

    CensusActivityRecord getAllVendorsReportStatus(String vendorName) throws ServiceException;

    CensusActivityRecord getLastReportWeek() throws ServiceException;

    List<CensusActivityRecord> getNationalReport(CensusActivityReportParameters censusActivityReportParameters) throws ServiceException;

    /**
     * Same parameters as getNationalReport, but returns subtotal records instead of plain census
     * records.
     */
    List<CensusActivitySubTotalRecord> getSubTotaledNationalReport(CensusActivityReportParameters censusActivityReportParameters) throws ServiceException;

    List<CensusActivityRecord> getNationalReportByVendor(CensusActivityReportParameters censusActivityReportParameters) throws ServiceException;

    List<CensusActivityRecord> getNationalReportByModality(CensusActivityReportParameters censusActivityReportParameters) throws ServiceException;

    List<CensusActivitySubTotalRecord> getSubTotaledNationalReportByModality(CensusActivityReportParameters censusActivityReportParameters) throws ServiceException;

    List<CensusActivityRecord> getNationalReportByModalityAndVendor(CensusActivityReportParameters censusActivityReportParameters) throws ServiceException;

    /**
     * Returns void, unlike the list queries, so a caller receives no report value from this call
     * itself.
     */
    void getVisnReport(CensusActivityReportParameters censusActivityReportParameters) throws ServiceException;

    /**
     * Likewise void; any output comes through the implementation's side effects, not a return
     * value.
     */
    void getFacilityReport(CensusActivityReportParameters censusActivityReportParameters) throws ServiceException;

}

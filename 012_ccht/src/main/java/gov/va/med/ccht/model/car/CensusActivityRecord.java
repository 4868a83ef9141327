/*
 * Carries one row of census activity report data: the report week terms, a modality name, local
 * and national totals, the report date range and per-vendor status entries. The
 * CensusActivityReportDAO methods return single records or lists of them. Several getters
 * substitute defaults for null fields, but equals, hashCode and toString read the raw fields.
 * getVendorCensusReportStatus rebuilds its list from the vendor map on every call, so the map must
 * be set first. setLastDayOfReportWeek() reads reportEndDate, so the end date must be set before
 * it is called.
 */
package gov.va.med.ccht.model.car;

import gov.va.med.fw.ui.model.TermType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class CensusActivityRecord implements Serializable {

    private static final long   serialVersionUID       =  -7932072567700379138L;
    @SuppressWarnings("unused")
    private static final String NO_REPORT              = "(No Report)";
    @SuppressWarnings("unused")
    private static final String IN_PROGRESS            = "(In Progress)";
    /**
     * Ack type compared case-insensitively in getVendorCensusReportStatus; a vendor entry whose
     * ack type equals this is left out of the returned list.
     */
    private static final String AA = "AA";
    /**
     * Ack type given to each placeholder entry built for a vendor that has no entry in the map.
     */
    private static final String AR = "AR";
    @SuppressWarnings("unused")
    private static final String IP = "IP"; 

    /**
     * Kept as set, possibly null; getReportWeek hides the null from callers, but equals and
     * hashCode see it.
     */
    private List<TermType> reportWeek = null;
    private String modalityName = null;
    private Integer total = null;
    private Integer nationalTotal = null;
    /**
     * Overwritten by every call to getVendorCensusReportStatus, so a list passed to the setter
     * only lasts until the next read and is never returned by the getter.
     */
    private List<VendorCensusReportStatus> vendorCensusReportStatus = null;
    /**
     * Keyed by exact vendor name; getVendorCensusReportStatus looks up six fixed keys and ignores
     * any other keys.
     */
    private Map<String, VendorCensusReportStatus> vendorCensusReportStatusAsMap = null;
    private boolean hasATIReported = false;
    private boolean hasAuthentidateReported = false;
    private boolean hasCardiocomReported = false;
    private boolean hasHealthHeroReported = false;
    private boolean hasVitelNetReported = false;
    private boolean hasViterionReported = false;
    private Date reportStartDate = null;
    private Date reportEndDate = null;
    /**
     * Either set directly as text or derived by the no-argument overload; nothing else in the
     * class reads it.
     */
    private String lastDayOfReportWeek = null;
    
    public String getLastDayOfReportWeek() {
        return lastDayOfReportWeek;
    }
    
    public void setLastDayOfReportWeek (String lastDayOfReportWeek) {
        this.lastDayOfReportWeek = lastDayOfReportWeek;
    }
    
    /**
     * Derives the text from reportEndDate, which must be non-null because Calendar.setTime is
     * given it directly.
     */
    public void setLastDayOfReportWeek () {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(reportEndDate);
        // add 1 day to the end date to get the last day of the report week...
        cal.add(Calendar.DATE, 1);
        // A new formatter is built on each call; the result is zero-padded, for example a month of
        // 3 and day of 5 give "03/05/" followed by the four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        lastDayOfReportWeek = format.format(cal.getTime());
               
    }

    /**
     * @return the reportWeek
     */
    public List<TermType> getReportWeek() {
        // A null week yields a fresh empty list, so items added to that list are not stored in
        // this record.
        if (reportWeek != null) {
            return reportWeek;
        } else {
            return new ArrayList<TermType>();
        }
    }

    /**
     * @param reportWeek the reportWeek to set
     */
    public void setReportWeek(List<TermType> reportWeek) {
        this.reportWeek = reportWeek;
    }

    /**
     * @return the modalityName
     */
    public String getModalityName() {
        // The fallback text is only returned, never stored, so equals and hashCode still treat the
        // name as null.
        if (modalityName != null) {
            return modalityName;
        } else {
            return "No Modality Assigned";
        }
    }

    /**
     * @param modalityName the modalityName to set
     */
    public void setModalityName(String modalityName) {
        this.modalityName = modalityName;
    }

    /**
     * @return the total
     */
    public Integer getTotal() {
        // A null total reads as 0 here, yet equals treats a null total and a total of 0 as
        // different.
        if (total != null ) {
            return total;
        } else {
            return 0;
        }
    }

    /**
     * @param total the total to set
     */
    public void setTotal(Integer total) {
        this.total = total;
    }

    /**
     * @return the nationalTotal
     */
    public Integer getNationalTotal() {
        // Same null-to-0 substitution as getTotal, with the same mismatch against equals.
        if (nationalTotal != null ) {
            return nationalTotal;
        } else {
            return 0;
        }
    }

    /**
     * @param nationalTotal the nationalTotal to set
     */
    public void setNationalTotal(Integer nationalTotal) {
        this.nationalTotal = nationalTotal;
    }

    /**
     * @return the vendorCensusReportStatus
     */
    public List<VendorCensusReportStatus> getVendorCensusReportStatus() {

        // All six lookups need the map to be set first; a vendor missing from the map comes back
        // as null here.
        VendorCensusReportStatus ati = vendorCensusReportStatusAsMap.get("ATI");
        VendorCensusReportStatus authentidate = vendorCensusReportStatusAsMap.get("Authentidate");
        VendorCensusReportStatus cardiocom = vendorCensusReportStatusAsMap.get("Cardiocom");
        VendorCensusReportStatus healthHero = vendorCensusReportStatusAsMap.get("Health Hero");
        VendorCensusReportStatus vitelNet = vendorCensusReportStatusAsMap.get("ViTel Net");
        VendorCensusReportStatus viterion = vendorCensusReportStatusAsMap.get("Viterion");
        
        // Starts a new list on each call instead of appending to the old one, so repeated calls do
        // not duplicate entries.
        vendorCensusReportStatus = new ArrayList<VendorCensusReportStatus>();
        
        // For each vendor, an entry with the excluded ack type is dropped, any other entry is kept
        // as is, and a missing entry is replaced by a placeholder. Output order is fixed by the
        // order of these six blocks, not by map order.
        if (ati != null) {
            if (!ati.getAckType().equalsIgnoreCase(AA)) {
                vendorCensusReportStatus.add(ati);
            }
        } else {
            // With an empty map the result holds six placeholders, one per fixed key.
            vendorCensusReportStatus.add(buildCensusStatusReport("ATI"));            
        }
                
        if (authentidate != null) {
            if (!authentidate.getAckType().equalsIgnoreCase(AA)) {
                vendorCensusReportStatus.add(authentidate);
            }
        } else {
            vendorCensusReportStatus.add(buildCensusStatusReport("Authentidate"));            
        }

        if (cardiocom != null) {
            if (!cardiocom.getAckType().equalsIgnoreCase(AA)) {
                vendorCensusReportStatus.add(cardiocom);
            }
        } else {
            vendorCensusReportStatus.add(buildCensusStatusReport("Cardiocom"));
        }

        if (healthHero != null) {
            if (!healthHero.getAckType().equalsIgnoreCase(AA)) {
                vendorCensusReportStatus.add(healthHero);
            }
        } else {
            vendorCensusReportStatus.add(buildCensusStatusReport("Health Hero"));
        }
     
        if (vitelNet != null) {
            if (!vitelNet.getAckType().equalsIgnoreCase(AA)) {
                vendorCensusReportStatus.add(vitelNet);
            }
        } else {
            vendorCensusReportStatus.add(buildCensusStatusReport("ViTel Net"));
        }
    
        if (viterion != null) {
            if (!viterion.getAckType().equalsIgnoreCase(AA)) {
                vendorCensusReportStatus.add(viterion);
            } 
        } else {    
            vendorCensusReportStatus.add(buildCensusStatusReport("Viterion"));
        }
            
        // The returned list is also stored in the field, so it is the one equals, hashCode and
        // toString see afterwards.
        return vendorCensusReportStatus;
    }    
    
    
    private VendorCensusReportStatus buildCensusStatusReport(String vendor) {
        VendorCensusReportStatus retVal = new VendorCensusReportStatus();
        // The vendor name carries the " (No Report)" suffix, so a placeholder is told apart from a
        // real entry by name as well as by ack type.
        retVal.setVendorName(vendor + " (No Report)");
        retVal.setEndDate(this.reportEndDate);
        retVal.setStartDate(this.reportStartDate);
        retVal.setAckType(AR);   
        return retVal;
    }    

    
    
    
    /**
     * @param vendorCensusReportStatus the vendorCensusReportStatus to set
     */
    public void setVendorCensusReportStatus(
            List<VendorCensusReportStatus> vendorCensusReportStatus) {
        // Has no lasting effect on the getter's result, which is always rebuilt from the map.
        this.vendorCensusReportStatus = vendorCensusReportStatus;
    }


    /**
     * @return the vendorCensusReportStatusAsMap
     */
    public Map<String, VendorCensusReportStatus> getVendorCensusReportStatusAsMap() {
        return vendorCensusReportStatusAsMap;
    }

    /**
     * @param vendorCensusReportStatusAsMap the vendorCensusReportStatusAsMap to set
     */
    public void setVendorCensusReportStatusAsMap(
            Map<String, VendorCensusReportStatus> vendorCensusReportStatusAsMap) {
        // Stored by reference, so later changes to the caller's map show up in later calls to
        // getVendorCensusReportStatus.
        this.vendorCensusReportStatusAsMap = vendorCensusReportStatusAsMap;
    }

    /**
     * @return the reportStartDate
     */
    public Date getReportStartDate() {
        return reportStartDate;
    }

    /**
     * @param reportStartDate the reportStartDate to set
     */
    public void setReportStartDate(Date reportStartDate) {
        this.reportStartDate = reportStartDate;
    }

    /**
     * @return the reportEndDate
     */
    public Date getReportEndDate() {
        return reportEndDate;
    }

    /**
     * @param reportEndDate the reportEndDate to set
     */
    public void setReportEndDate(Date reportEndDate) {
        this.reportEndDate = reportEndDate;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Folds every field with the usual multiply-by-31 pattern. 1231 and 1237 match
        // Boolean.hashCode for true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (hasATIReported ? 1231 : 1237);
        result = prime * result
                + (hasAuthentidateReported ? 1231 : 1237);
        result = prime * result + (hasCardiocomReported ? 1231 : 1237);
        result = prime * result
                + (hasHealthHeroReported ? 1231 : 1237);
        result = prime * result + (hasVitelNetReported ? 1231 : 1237);
        result = prime * result + (hasViterionReported ? 1231 : 1237);
        // Raw fields are hashed, not getter results, so a null name hashes to 0 rather than to the
        // fallback text.
        result = prime * result
                + ((modalityName == null) ? 0 : modalityName.hashCode());
        result = prime * result
                + ((nationalTotal == null) ? 0 : nationalTotal.hashCode());
        result = prime * result
                + ((reportEndDate == null) ? 0 : reportEndDate.hashCode());
        result = prime * result
                + ((reportStartDate == null) ? 0 : reportStartDate.hashCode());
        result = prime * result
                + ((reportWeek == null) ? 0 : reportWeek.hashCode());
        result = prime * result + ((total == null) ? 0 : total.hashCode());
        // This list changes whenever getVendorCensusReportStatus runs, so the hash of a record can
        // change just from calling that getter.
        result = prime
                * result
                + ((vendorCensusReportStatus == null) ? 0
                        : vendorCensusReportStatus.hashCode());
        result = prime
                * result
                + ((vendorCensusReportStatusAsMap == null) ? 0 : vendorCensusReportStatusAsMap
                        .hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Field-by-field comparison matching the fields used in hashCode, with null-safe checks on
        // each object field.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // CensusActivityRecord.
        if (getClass() != obj.getClass())
            return false;
        CensusActivityRecord other = (CensusActivityRecord) obj;
        if (hasATIReported != other.hasATIReported)
            return false;
        if (hasAuthentidateReported != other.hasAuthentidateReported)
            return false;
        if (hasCardiocomReported != other.hasCardiocomReported)
            return false;
        if (hasHealthHeroReported != other.hasHealthHeroReported)
            return false;
        if (hasVitelNetReported != other.hasVitelNetReported)
            return false;
        if (hasViterionReported != other.hasViterionReported)
            return false;
        if (modalityName == null) {
            if (other.modalityName != null)
                return false;
        } else if (!modalityName.equals(other.modalityName))
            return false;
        if (nationalTotal == null) {
            if (other.nationalTotal != null)
                return false;
        } else if (!nationalTotal.equals(other.nationalTotal))
            return false;
        if (reportEndDate == null) {
            if (other.reportEndDate != null)
                return false;
        } else if (!reportEndDate.equals(other.reportEndDate))
            return false;
        if (reportStartDate == null) {
            if (other.reportStartDate != null)
                return false;
        } else if (!reportStartDate.equals(other.reportStartDate))
            return false;
        if (reportWeek == null) {
            if (other.reportWeek != null)
                return false;
        } else if (!reportWeek.equals(other.reportWeek))
            return false;
        if (total == null) {
            if (other.total != null)
                return false;
        } else if (!total.equals(other.total))
            return false;
        // As in hashCode, the result depends on whether getVendorCensusReportStatus has already
        // filled this list on each side.
        if (vendorCensusReportStatus == null) {
            if (other.vendorCensusReportStatus != null)
                return false;
        } else if (!vendorCensusReportStatus
                .equals(other.vendorCensusReportStatus))
            return false;
        if (vendorCensusReportStatusAsMap == null) {
            if (other.vendorCensusReportStatusAsMap != null)
                return false;
        } else if (!vendorCensusReportStatusAsMap
                .equals(other.vendorCensusReportStatusAsMap))
            return false;
        return true;
    }

    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints raw field values, so nulls appear as "null" rather than the defaults the getters
        // return.
        return "CensusActivityRecord [hasATIReported=" + hasATIReported
                + ", hasAuthentidateReported=" + hasAuthentidateReported
                + ", hasCardiocomReported=" + hasCardiocomReported
                + ", hasHealthHeroReported=" + hasHealthHeroReported
                + ", hasVitelNetReported=" + hasVitelNetReported
                + ", hasViterionReported=" + hasViterionReported
                + ", modalityName=" + modalityName + ", nationalTotal="
                + nationalTotal + ", reportEndDate=" + reportEndDate
                + ", reportStartDate=" + reportStartDate + ", reportWeek="
                + reportWeek + ", total=" + total + ", vendorCensusReportStatus="
                + vendorCensusReportStatus + ", vendorCensusReportStatusAsMap="
                + vendorCensusReportStatusAsMap + "]";
    }

    
    
    
}

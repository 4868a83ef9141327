package gov.va.med.ccht.model.car;

import java.io.Serializable;
import java.util.Date;

/**
 * The census report status of one vendor for a report week: the vendor, the week, and the
 * acknowledgement type of its report.
 */
public class VendorCensusReportStatus implements Serializable {

    private static final long serialVersionUID = -2841409336640402916L;

    private String vendorName = null;
    private String ackType = null;
    private Date startDate = null;
    private Date endDate = null;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getAckType() {
        return ackType;
    }

    public void setAckType(String ackType) {
        this.ackType = ackType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}

package com.bea.p13n.entitlements.management.internal.policyref;

import java.io.Serializable;
import java.util.Date;

import com.bea.p13n.entitlements.policy.RolePolicyItem;

/**
 * A role as the policy references know it: application, web application, role name, its
 * segment and description, when it was made and changed. Its data state says what the next
 * store does with it: 0 new, 1 modified, 2 deleted.
 */
public class ResourceElement implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String entAppName;
    private final String webAppName;
    private final String description;
    private final String roleName;
    private final String segmentName;
    private final Date createdDate;
    private final Date modifiedDate;
    private String providerName;
    private int dataState;

    /** The reference of a role policy's role; the element is new. */
    public ResourceElement(RolePolicyItem role) {
        this(role.getEntAppName(), role.getWebAppName(), null, null, role.getPolicyName(), null, null, null, null);
    }

    /**
     * A role's reference as stored; the policy list is read separately and the application
     * description is given for the reader.
     */
    public ResourceElement(String entAppName, String webAppName, String policyList, String description,
            String roleName, String segmentName, Date createdDate, Date modifiedDate, String appDescription) {
        this.entAppName = entAppName == null ? "" : entAppName;
        this.webAppName = webAppName == null ? "" : webAppName;
        this.description = description;
        this.roleName = roleName;
        this.segmentName = segmentName;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
    }

    public String getEntAppName() {
        return entAppName;
    }

    public String getWebAppName() {
        return webAppName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getDescription() {
        return description;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public int getDataState() {
        return dataState;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    @Override
    public String toString() {
        return "role [" + entAppName + ", " + webAppName + ", " + roleName + "]";
    }
}

/*
 * Carries one stored role reference as a read-only value: the package-private constructor sets all
 * seven final fields once, and the public getters hand them back as they are.
 */
package com.bea.p13n.entitlements.management.persistence.internal;

import java.util.Date;

/** A stored role reference: its application id, name, segment, provider, description and dates. */
public class RoleRef {
    private final int appID;
    private final String roleName;
    private final String segmentName;
    private final String providerName;
    private final String description;
    /**
     * The Date objects are kept as passed in, and the getters return those same objects.
     */
    private final Date createdDate;
    private final Date modifiedDate;

    /**
     * Package-private, so only code in this package builds a RoleRef; no argument is checked, so a
     * null name or date is kept and later returned as null.
     */
    RoleRef(int appID, String roleName, String segmentName, String providerName, String description,
            Date createdDate, Date modifiedDate) {
        this.appID = appID;
        this.roleName = roleName;
        this.segmentName = segmentName;
        this.providerName = providerName;
        this.description = description;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
    }

    public int getAppID() {
        return appID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getDescription() {
        return description;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }
}

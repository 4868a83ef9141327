/*
 * Holds the three names that one application id row stands for; only code in this package can
 * build it, as RDBMSEntitlementRef.getEntitlementAppDescription does from a looked-up row.
 */
package com.bea.p13n.entitlements.management.persistence.internal;

/** The application an id of the reference store stands for: names and description. */
public class EntitlementApplicationId {
    private final String entAppName;
    private final String webAppName;
    private final String appDescription;

    EntitlementApplicationId(String entAppName, String webAppName, String appDescription) {
        this.entAppName = entAppName;
        this.webAppName = webAppName;
        this.appDescription = appDescription;
    }

    public String getEntAppName() {
        return entAppName;
    }

    public String getWebAppName() {
        return webAppName;
    }

    public String getAppDescription() {
        return appDescription;
    }
}

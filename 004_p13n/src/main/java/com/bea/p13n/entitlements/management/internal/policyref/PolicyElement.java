package com.bea.p13n.entitlements.management.internal.policyref;

import java.io.Serializable;

/**
 * A security policy as a role's reference names it: application, web application, resource id
 * and capability (a missing name is empty). Its data state says what the next store does with
 * it: 0 new, 1 modified, 2 deleted.
 */
public class PolicyElement implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String entAppName;
    private final String webAppName;
    private final String resourceId;
    private final String capability;
    private int dataState;

    public PolicyElement(String entAppName, String webAppName, String resourceId, String capability, int dataState) {
        this.entAppName = entAppName == null ? "" : entAppName;
        this.webAppName = webAppName == null ? "" : webAppName;
        this.resourceId = resourceId;
        this.capability = capability == null ? "" : capability;
        this.dataState = dataState;
    }

    public String getEntAppName() {
        return entAppName;
    }

    public String getWebAppName() {
        return webAppName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getCapability() {
        return capability;
    }

    public int getDataState() {
        return dataState;
    }

    @Override
    public String toString() {
        return "policy [" + entAppName + ", " + webAppName + ", " + resourceId + ", " + capability + "]";
    }
}

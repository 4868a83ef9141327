package com.bea.p13n.entitlements.management.internal;

import java.util.List;

import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyRefItem;
import com.bea.p13n.entitlements.management.internal.policyref.ResourceElement;
import com.bea.p13n.entitlements.management.persistence.internal.RDBMSEntitlementRef;
import com.bea.p13n.entitlements.service.P13nContextHandler;

/** The policy references of all roles of an application in a pool, read at once. */
public final class PolicyRefManager {
    private PolicyRefManager() {
    }

    /** The references (PolicyRefItem) of every role of the application in the namespace. */
    public static List getPolicyRefList(String entAppName, String webAppName, String namespace,
            P13nContextHandler context) throws PolicyRefException {
        return RDBMSEntitlementRef.getPolicyRefItems(entAppName, webAppName, namespace);
    }

    /** The references of the role in a list read before, or null. */
    public static PolicyRefItem getPolicyRefItem(ResourceElement role, List policyRefList, String namespace,
            P13nContextHandler context) {
        for (Object o : policyRefList) {
            PolicyRefItem item = (PolicyRefItem) o;
            if (item.getResourceElement().getRoleName().equals(role.getRoleName())) {
                return item;
            }
        }
        return null;
    }
}

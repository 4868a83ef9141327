package com.bea.p13n.security.management.authentication;

import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.usermgmt.UserManagementException;

/** Checks of the caller before users and groups are shown or managed. */
public final class AtnSecurityMgmtHelper {
    private AtnSecurityMgmtHelper() {
    }

    /**
     * Users and groups are shown to logged-in callers only (which of them a caller sees is the
     * group entitlement's business); an anonymous caller is refused the capability.
     */
    public static void validateGroupCallerRole(String capability, String groupName, P13nContextHandler context) {
        if (Authentication.isAnonymous(Authentication.getCurrentSubject())) {
            throw new UserManagementException("An anonymous caller may not " + capability
                    + (groupName == null ? "" : " on " + groupName));
        }
    }
}

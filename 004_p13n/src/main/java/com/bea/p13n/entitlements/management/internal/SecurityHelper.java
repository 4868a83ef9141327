package com.bea.p13n.entitlements.management.internal;

import java.util.HashSet;
import java.util.Set;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.PolicyMgmtAccessException;
import com.bea.p13n.entitlements.management.persistence.EntitlementRefPersistence;
import com.bea.p13n.entitlements.resource.GlobalRoleResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.http.Request;
import com.bea.p13n.management.ApplicationHelper;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidPredicateException;
import weblogic.security.acl.internal.AuthenticatedSubject;

/**
 * What the entitlement services need of the application and of the realm's security providers:
 * one authorizer and one role mapper, which keep the policies these services write.
 */
public final class SecurityHelper {
    /** The predicate that role expressions of the personalization services may name. */
    static final String WLP_PREDICATE = "com.bea.p13n.entitlements.rules.ExpressionPredicate";
    private static final ProviderMBean AUTHORIZER = () -> "P13nAuthorizer";
    private static final ProviderMBean ROLE_MAPPER = () -> "P13nRoleMapper";
    private static final EntitlementRefPersistence PERSISTENCE = new RDBMSPolicyRefManager();
    private static final Set<String> PREDICATES = new HashSet<String>();

    private SecurityHelper() {
    }

    public static String getApplicationName() {
        return ApplicationHelper.getNonVersionedAppName();
    }

    public static AuthenticatedSubject getAuthenticatedSubject(Subject subject) {
        return AuthenticatedSubject.getFromSubject(subject);
    }

    public static ProviderMBean getDefaultAuthorizerMBean() {
        return AUTHORIZER;
    }

    public static ProviderMBean getDefaultRoleMapperMBean() {
        return ROLE_MAPPER;
    }

    /** True: the policy references are kept on the database. */
    public static boolean getDefaultPersistenceMode() {
        return true;
    }

    public static EntitlementRefPersistence getPersistenceManager() {
        return PERSISTENCE;
    }

    /**
     * Returns true when the caller holds the global Admin or PortalSystemAdministrator role, and
     * throws PolicyMgmtAccessException otherwise.
     */
    public static boolean isAdminRole(P13nContextHandler context) throws PolicyMgmtAccessException {
        java.util.Map<String, Object> roles = Authorization.getRoles(new GlobalRoleResource("", "", "", ""), context);
        if (roles.containsKey("Admin") || roles.containsKey("PortalSystemAdministrator")) {
            return true;
        }
        throw new PolicyMgmtAccessException("The caller is no administrator");
    }

    /** Whether the request is a live request of the container, not a copy made for later use. */
    public static boolean isValidWlsRequest(HttpServletRequest request) {
        return request != null && !(request instanceof Request);
    }

    /** Registers the personalization predicate with the role mapper, once. */
    public static void registerWlpCustomPredicate() throws AlreadyExistsException, InvalidPredicateException {
        synchronized (PREDICATES) {
            if (!PREDICATES.add(WLP_PREDICATE)) {
                throw new AlreadyExistsException("Predicate " + WLP_PREDICATE + " is registered");
            }
        }
    }
}

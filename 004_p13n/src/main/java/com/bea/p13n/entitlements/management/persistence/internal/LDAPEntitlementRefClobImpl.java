/*
 * Stores and retrieves a policy reference document as the auxiliary data of a role kept by
 * RolePolicyDelegate. Every operation turns its three names into a HierarchyRoleResource with an
 * empty capability and uses that resource's string as the role's resource key, paired with the
 * role name in PR_NAME. create makes the role and stores the document in one call, update only
 * replaces the auxiliary data, get reads it back, delete removes the role, and exists asks whether
 * the role is there. Each call builds a fresh CallerContext from the handler it is given.
 */
package com.bea.p13n.entitlements.management.persistence.internal;

import com.bea.p13n.entitlements.common.EntitlementRefException;
import com.bea.p13n.entitlements.common.internal.PolicyExpressionHelper;
import com.bea.p13n.entitlements.management.internal.CallerContext;
import com.bea.p13n.entitlements.management.internal.RolePolicyDelegate;
import com.bea.p13n.entitlements.management.persistence.EntitlementRefClobPersistence;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.i18n.EntitlementsExceptionTextFormatter;
import com.bea.p13n.i18n.EntitlementsLogger;
import com.bea.p13n.util.debug.Debug;

/**
 * Provides the access methods for managing policy references, stored as
 * auxiliary data of roles held by the role policy delegate.
 */
public class LDAPEntitlementRefClobImpl
    implements EntitlementRefClobPersistence {

        private static Debug debug = Debug.getInstance(LDAPEntitlementRefClobImpl.class);


    /**
     * Role name under which the document is stored. The only constructor overwrites it with
     * clobExtension, so the initializer value never outlives construction and each instance's name
     * comes from its creator.
     */
    private String PR_NAME = "RP_REF";

    private RolePolicyDelegate rolePolicyDelegate = new RolePolicyDelegate();


    public LDAPEntitlementRefClobImpl(String clobExtension) {
        PR_NAME = clobExtension;
    }

    public void create(String entAppName, String webAppName, String resourceId,
                       String entRefDocument, P13nContextHandler aP13nContextHandler)

        throws EntitlementRefException {

        // createRole needs a policy expression besides the document; this one comes from
        // PolicyExpressionHelper.getValidUnusedPredicate rather than from the caller.
        String entExpr = PolicyExpressionHelper.getValidUnusedPredicate();
        // The empty capability keeps this key identical to the one built by update, get, delete
        // and exists, so all five address the same role.
        HierarchyRoleResource resource = new HierarchyRoleResource(entAppName, webAppName, resourceId, "");
        try {
            rolePolicyDelegate.createRole(resource.toString(), PR_NAME, entExpr, entRefDocument, getCallerContext(aP13nContextHandler));
        } catch (Exception e) {
            // Any failure, checked or unchecked, is logged with the operation name and rethrown as
            // EntitlementRefException with the original as its cause.
            EntitlementsLogger.entitlementRefException("Create", resource.toString(), entRefDocument, e);
            throw new EntitlementRefException(
                                              new EntitlementsExceptionTextFormatter().policyRefException(
                                                                                                          resource.toString(),
                                                                                                          entRefDocument), e);
        }
    }

    public void update(String entAppName, String webAppName, String resourceId,
                       String entRefDocument, P13nContextHandler aP13nContextHandler)

        throws EntitlementRefException {

        HierarchyRoleResource resource = new HierarchyRoleResource(entAppName, webAppName, resourceId, "");
        if (debug.ON) {
            debug.out("update policy ref doc:\n id: " +
                          resource.toString() + "\npolicy name: " + PR_NAME + "\npolicy: " + entRefDocument);
        }
        try {
            // This call does not create the role; createRole is used only by create.
            rolePolicyDelegate.setRoleAuxiliary(resource.toString(), PR_NAME, entRefDocument, getCallerContext(aP13nContextHandler));
        } catch (Exception e) {
            EntitlementsLogger.entitlementRefException("Update", resource.toString(), entRefDocument, e);
            throw new EntitlementRefException(
                                              new EntitlementsExceptionTextFormatter().policyRefException(
                                                                                                          resource.toString(),
                                                                                                          entRefDocument), e);
        }
    }

    public String get(String entAppName, String webAppName, String resourceId,
                      P13nContextHandler aP13nContextHandler) throws EntitlementRefException {

        HierarchyRoleResource resource = new HierarchyRoleResource(entAppName, webAppName, resourceId, "");
        // Stays null only if the delegate returns null; a failure throws instead of returning it.
        String policyRefDoc = null;
        try {
            policyRefDoc =
                    rolePolicyDelegate.getRoleAuxiliary(resource.toString(), PR_NAME,
                                                         getCallerContext(aP13nContextHandler));
        } catch (Exception e) {
            // No document is at hand here, so an empty string takes its place in the log entry and
            // in the message.
            EntitlementsLogger.entitlementRefException("Get", resource.toString(),
                                                       "", e);
            throw new EntitlementRefException(
                                              new EntitlementsExceptionTextFormatter().policyRefException(
                                                                                                          resource.toString(),
                                                                                                          ""), e);
        }
        return policyRefDoc;
    }

    public void delete(String entAppName, String webAppName, String resourceId,
                       P13nContextHandler aP13nContextHandler)

        throws EntitlementRefException {

        HierarchyRoleResource resource = new HierarchyRoleResource(entAppName, webAppName, resourceId, "");

        try {
            // Removes the whole role under PR_NAME, not just its auxiliary data.
            rolePolicyDelegate.removeRole(resource.toString(), PR_NAME, getCallerContext(aP13nContextHandler));
        } catch (Exception e) {
            EntitlementsLogger.entitlementRefException("Delete", resource.toString(),
                                                       "", e);
            throw new EntitlementRefException(new EntitlementsExceptionTextFormatter().policyRefException(resource.toString(), ""), e);
        }
    }

    public boolean exists(String entAppName, String webAppName, String resourceId, P13nContextHandler aP13nContextHandler) {

        HierarchyRoleResource resource = new HierarchyRoleResource(entAppName, webAppName, resourceId, "");
        // Unlike the other operations, nothing is caught here, so any exception from the delegate
        // reaches the caller unwrapped.
        return rolePolicyDelegate.roleExists(resource.toString(), PR_NAME, getCallerContext(aP13nContextHandler));
    }

    /**
     * A new CallerContext per call; nothing about the caller is kept between operations.
     */
    private static CallerContext getCallerContext(P13nContextHandler aContextHandler) {
        return new CallerContext(aContextHandler);
    }

    @Override
    public String toString() {
        return "LDAP Persistence Mgr";
    }
}

/*
 * Keeps policy reference documents in a database, addressed by a numeric application ID instead of
 * a role. Every operation first resolves entAppName, webAppName and resourceId to that ID through
 * RDBMSEntitlementRef.getAppID, then hands the ID and a fresh CallerContext to
 * RDBMSEntitlementRefClobDelegate. Only create passes true as the last argument of getAppID;
 * update, get, delete and exists pass false. An SQLException from either step is logged and
 * rethrown as EntitlementRefException with the cause attached; other exceptions are not caught.
 */
package com.bea.p13n.entitlements.management.persistence.internal;

import com.bea.p13n.entitlements.common.EntitlementRefException;
import com.bea.p13n.entitlements.management.internal.CallerContext;
import com.bea.p13n.entitlements.management.internal.RDBMSEntitlementRefClobDelegate;
import com.bea.p13n.entitlements.management.persistence.EntitlementRefClobPersistence;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.i18n.EntitlementsExceptionTextFormatter;
import com.bea.p13n.i18n.EntitlementsLogger;
import com.bea.p13n.util.debug.Debug;

import java.sql.SQLException;

public class RDBMSEntitlementRefClobImpl implements EntitlementRefClobPersistence {

        private static Debug debug = Debug.getInstance(RDBMSEntitlementRefClobImpl.class);
    /**
     * Created once in the constructor and used by every call on this instance.
     */
    private final RDBMSEntitlementRefClobDelegate refDelegate;
    
    public RDBMSEntitlementRefClobImpl() {
        refDelegate = new RDBMSEntitlementRefClobDelegate();
    }

    public void create(String entAppName, String webAppName, String resourceId, String entRefDocument, P13nContextHandler aP13nContextHandler)
            throws EntitlementRefException {
        try {
            // true here and false in every other operation; how getAppID treats the flag decides
            // what happens when no ID exists yet for these names.
            int appId = RDBMSEntitlementRef.getAppID(entAppName, webAppName, resourceId, true);
            refDelegate.create(appId, entRefDocument, getCallerContext(aP13nContextHandler));
        } catch (SQLException e) {
            // The log entry and message name only resourceId, not the application names, so two
            // applications with the same resource ID produce the same text.
            EntitlementsLogger.entitlementRefException("Create", resourceId, entRefDocument, e);
            throw new EntitlementRefException(
                    new EntitlementsExceptionTextFormatter().policyRefException(resourceId, entRefDocument), e);
        }
    }

    public void update(String entAppName, String webAppName, String resourceId, String entRefDocument,
            P13nContextHandler aP13nContextHandler)
            throws EntitlementRefException {
        if (debug.ON) debug.out("update policy ref doc:\n id: "+
                                        resourceId+"\npolicy: "+ entRefDocument);
        try {
            int appId = RDBMSEntitlementRef.getAppID(entAppName, webAppName, resourceId, false);
            refDelegate.update(appId, entRefDocument, getCallerContext(aP13nContextHandler));
        } catch (SQLException e) {
            EntitlementsLogger.entitlementRefException("Update", resourceId, entRefDocument, e);
            throw new EntitlementRefException(
                    new EntitlementsExceptionTextFormatter().policyRefException(resourceId, entRefDocument), e);
        }
    }

    public String get(String entAppName, String webAppName, String resourceId, P13nContextHandler aP13nContextHandler)
            throws EntitlementRefException {
        // Overwritten on success with whatever the delegate returns, which may be null; on
        // SQLException the method throws rather than returning it.
        String policyRefDoc = null;
        try {
            int appId = RDBMSEntitlementRef.getAppID(entAppName, webAppName, resourceId, false);
            policyRefDoc = refDelegate.get(appId, getCallerContext(aP13nContextHandler));
        } catch (SQLException e) {
            EntitlementsLogger.entitlementRefException("Get", resourceId, "", e);
            throw new EntitlementRefException(
                    new EntitlementsExceptionTextFormatter().policyRefException(resourceId, ""), e);
        }
        return policyRefDoc;
    }

    public void delete(String entAppName, String webAppName, String resourceId, P13nContextHandler aP13nContextHandler)
            throws EntitlementRefException {
        try {
            int appId = RDBMSEntitlementRef.getAppID(entAppName, webAppName, resourceId, false);
            refDelegate.remove(appId, getCallerContext(aP13nContextHandler));
        } catch (SQLException e) {
            EntitlementsLogger.entitlementRefException("Delete", resourceId, "", e);
            throw new EntitlementRefException(
                    new EntitlementsExceptionTextFormatter().policyRefException(resourceId, ""), e);
        }
    }
    
    /**
     * Unlike LDAPEntitlementRefClobImpl.exists, this one declares EntitlementRefException and
     * wraps SQLException, because the ID lookup can fail too.
     */
    public boolean exists(String entAppName, String webAppName, String resourceId, P13nContextHandler aP13nContextHandler)
        throws EntitlementRefException {
        try {
            int appId = RDBMSEntitlementRef.getAppID(entAppName, webAppName, resourceId, false);
            return refDelegate.exists(appId, getCallerContext(aP13nContextHandler));
        } catch (SQLException e) {
            // The operation name is logged in lower case here, while the other operations log
            // capitalized names.
            EntitlementsLogger.entitlementRefException("exists", resourceId, "", e);
            throw new EntitlementRefException(
                new EntitlementsExceptionTextFormatter().policyRefException(resourceId, ""), e);
        }
    }
    
    /**
     * A new CallerContext wraps the handler on each call.
     */
    private static CallerContext getCallerContext(P13nContextHandler aContextHandler) {
        return new CallerContext(aContextHandler);
    }
    
    @Override
    public String toString() {
        return "RDBMS Persistence Mgr";
    }
    
}

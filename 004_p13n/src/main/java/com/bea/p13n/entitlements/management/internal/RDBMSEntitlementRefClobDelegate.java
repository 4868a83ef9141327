/*
 * Stores one text document per application id in P13N_ENTITLEMENT_CLOB, sending each statement
 * through RDBMSEntitlementRef.update or query. exists is built on get, and update, unlike create,
 * needs a row for the id to be there already.
 */
package com.bea.p13n.entitlements.management.internal;

import java.sql.SQLException;
import java.util.List;

import com.bea.p13n.entitlements.management.persistence.internal.RDBMSEntitlementRef;

/** The documents kept by application id, in P13N_ENTITLEMENT_CLOB. */
public class RDBMSEntitlementRefClobDelegate {
    /**
     * Inserts without first looking for a row of the id, so the table decides what a second create
     * for one id does.
     */
    public void create(int appId, String document, CallerContext caller) throws SQLException {
        RDBMSEntitlementRef.update("INSERT INTO P13N_ENTITLEMENT_CLOB (APPLICATION_ID, DOCUMENT) VALUES (?, ?)", appId,
                document);
    }

    public void update(int appId, String document, CallerContext caller) throws SQLException {
        // A zero count from the update is taken to mean no row holds the id, and becomes an
        // SQLException.
        if (RDBMSEntitlementRef.update("UPDATE P13N_ENTITLEMENT_CLOB SET DOCUMENT = ? WHERE APPLICATION_ID = ?", document,
                appId) == 0) {
            throw new SQLException("No document of application id " + appId);
        }
    }

    /** The document, or null if there is none. */
    public String get(int appId, CallerContext caller) throws SQLException {
        List<Object[]> rows = RDBMSEntitlementRef.query("SELECT DOCUMENT FROM P13N_ENTITLEMENT_CLOB WHERE APPLICATION_ID = ?",
                appId);
        return rows.isEmpty() ? null : (String) rows.get(0)[0];
    }

    public void remove(int appId, CallerContext caller) throws SQLException {
        RDBMSEntitlementRef.update("DELETE FROM P13N_ENTITLEMENT_CLOB WHERE APPLICATION_ID = ?", appId);
    }

    /**
     * Because this goes through get, a row whose DOCUMENT is null counts as absent.
     */
    public boolean exists(int appId, CallerContext caller) throws SQLException {
        return get(appId, caller) != null;
    }
}

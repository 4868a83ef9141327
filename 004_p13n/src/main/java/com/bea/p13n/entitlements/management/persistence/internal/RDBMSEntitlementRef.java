/*
 * Keeps a record, through static methods on three relational tables, of which security policies
 * name which roles. getAppID turns an enterprise application, web application and description into
 * a sequence-assigned id in P13N_ENTITLEMENT_APPLICATION. Role rows in P13N_ENTITLEMENT_ROLE are
 * keyed by that id, a namespace and the role name, and each P13N_ENTITLEMENT_RESOURCE row ties
 * such a role key to a policy's application id, resource id and capability. Writers break
 * ResourceElement and PolicyElement values into these keys, and readers join the tables back into
 * those values and PolicyRefItem. Every statement goes through update and query on one data
 * source.
 */
package com.bea.p13n.entitlements.management.persistence.internal;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bea.p13n.entitlements.common.EntitlementRefException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyRefItem;
import com.bea.p13n.entitlements.management.internal.policyref.ResourceElement;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.util.jdbc.JdbcHelper;
import com.bea.p13n.util.jdbc.Sequencer;
import com.bea.p13n.util.jdbc.SequencerFactory;

/**
 * The policy references on the database (data source p13n.entitlementsDataSource, tables
 * P13N_ENTITLEMENT_*). An application id stands for an enterprise application, a web
 * application and a description: a role's references are kept under the id of its
 * application (description empty), in a namespace (the admin or the visitor policy pool); each
 * reference of a role names a policy element (the id of the policy's application, resource id,
 * capability). Documents kept per resource use the id whose description is the resource id.
 */
public final class RDBMSEntitlementRef {
    public static final String DATA_SOURCE = "p13n.entitlementsDataSource";
    /**
     * Each new application id is this sequencer's next value cast to int.
     */
    private static final Sequencer APPLICATION_IDS = SequencerFactory.createSequencer("ENTITLEMENT_APPLICATION_ID_SEQUENCE");
    /**
     * Seven columns in this order; roleRef reads them by position, so a change here must be
     * matched there.
     */
    private static final String ROLE_COLUMNS =
            "R.APPLICATION_ID, R.ROLE_NAME, R.SEGMENT_NAME, R.PROVIDER_NAME, R.DESCRIPTION, R.CREATED_DATE, R.MODIFIED_DATE";
    /**
     * Rows of this join have five columns: the policy's enterprise and web application, resource
     * id, capability and the role name, which elements ignores.
     */
    private static final String ELEMENT_QUERY =
            "SELECT A.ENTAPP_NAME, A.WEBAPP_NAME, E.RESOURCE_ID, E.CAPABILITY, E.ROLE_NAME"
            + " FROM P13N_ENTITLEMENT_RESOURCE E JOIN P13N_ENTITLEMENT_APPLICATION A ON A.APPLICATION_ID = E.APPLICATION_ID";

    private RDBMSEntitlementRef() {
    }

    /** The id of the application and description; -1 if there is none and create is false. */
    public static synchronized int getAppID(String entAppName, String webAppName, String description, boolean create)
            throws SQLException {
        // Null names become empty strings, so (app, null, null) is looked up and stored as ("app",
        // "", "").
        Object[] key = {nonNull(entAppName), nonNull(webAppName), nonNull(description)};
        // The method is synchronized, so within this JVM the lookup and the insert below run as
        // one step and two callers do not both insert one key.
        List<Object[]> rows = query("SELECT APPLICATION_ID FROM P13N_ENTITLEMENT_APPLICATION"
                + " WHERE ENTAPP_NAME = ? AND WEBAPP_NAME = ? AND APP_DESCRIPTION = ?", key);
        if (!rows.isEmpty()) {
            return ((Number) rows.get(0)[0]).intValue();
        }
        // With create false a missing application yields -1 and nothing is written; roleRefs reads
        // this way.
        if (!create) {
            return -1;
        }
        int id = (int) APPLICATION_IDS.getNext();
        update("INSERT INTO P13N_ENTITLEMENT_APPLICATION (APPLICATION_ID, ENTAPP_NAME, WEBAPP_NAME, APP_DESCRIPTION)"
                + " VALUES (?, ?, ?, ?)", id, key[0], key[1], key[2]);
        return id;
    }

    public static EntitlementApplicationId getEntitlementAppDescription(int appId) {
        try {
            List<Object[]> rows = query("SELECT ENTAPP_NAME, WEBAPP_NAME, APP_DESCRIPTION FROM P13N_ENTITLEMENT_APPLICATION"
                    + " WHERE APPLICATION_ID = ?", appId);
            // A missing id is reported as an EntitlementRefException with no cause, the same type
            // used for an SQLException below.
            if (rows.isEmpty()) {
                throw new EntitlementRefException("No application id " + appId, null);
            }
            Object[] r = rows.get(0);
            return new EntitlementApplicationId((String) r[0], (String) r[1], (String) r[2]);
        } catch (SQLException e) {
            throw new EntitlementRefException("Application id " + appId, e);
        }
    }

    public static void createRoleRef(ResourceElement role, String namespace, P13nContextHandler context)
            throws PolicyRefException {
        try {
            // One timestamp fills both CREATED_DATE and MODIFIED_DATE, so a new reference shows
            // them equal.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // roleAppId may insert the application row as its own statement before this insert
            // runs.
            update("INSERT INTO P13N_ENTITLEMENT_ROLE (APPLICATION_ID, NAMESPACE, ROLE_NAME, SEGMENT_NAME, PROVIDER_NAME,"
                    + " DESCRIPTION, CREATED_DATE, MODIFIED_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", roleAppId(role),
                    namespace, role.getRoleName(), role.getSegmentName(), role.getProviderName(), role.getDescription(),
                    now, now);
        } catch (SQLException e) {
            throw new PolicyRefException("Cannot create the reference of " + role, e);
        }
    }

    /** Changes the role's description, segment and provider. */
    public static void setRoleRef(ResourceElement role, String namespace, P13nContextHandler context)
            throws PolicyRefException {
        try {
            // Only segment, provider, description and the modified time change; a role without a
            // row matches nothing, and since the count is not checked no error follows.
            update("UPDATE P13N_ENTITLEMENT_ROLE SET SEGMENT_NAME = ?, PROVIDER_NAME = ?, DESCRIPTION = ?, MODIFIED_DATE = ?"
                    + " WHERE APPLICATION_ID = ? AND NAMESPACE = ? AND ROLE_NAME = ?", role.getSegmentName(),
                    role.getProviderName(), role.getDescription(), new Timestamp(System.currentTimeMillis()),
                    roleAppId(role), namespace, role.getRoleName());
        } catch (SQLException e) {
            throw new PolicyRefException("Cannot change the reference of " + role, e);
        }
    }

    /** Removes the role's reference with the policy elements it names. */
    public static void removeRoleRef(ResourceElement role, String namespace, P13nContextHandler context)
            throws PolicyRefException {
        try {
            // This statement deletes only from P13N_ENTITLEMENT_ROLE.
            update("DELETE FROM P13N_ENTITLEMENT_ROLE WHERE APPLICATION_ID = ? AND NAMESPACE = ? AND ROLE_NAME = ?",
                    roleAppId(role), namespace, role.getRoleName());
        } catch (SQLException e) {
            throw new PolicyRefException("Cannot remove the reference of " + role, e);
        }
    }

    /** Records that the policy names the role; the role's reference is made if it has none. */
    public static void createResourceRef(ResourceElement role, PolicyElement policy, String namespace,
            P13nContextHandler context) throws PolicyRefException {
        try {
            int roleApp = roleAppId(role);
            // The role row is made first when missing, because resource rows are keyed by the
            // role's application id, namespace and name.
            if (query("SELECT 1 FROM P13N_ENTITLEMENT_ROLE WHERE APPLICATION_ID = ? AND NAMESPACE = ? AND ROLE_NAME = ?",
                    roleApp, namespace, role.getRoleName()).isEmpty()) {
                createRoleRef(role, namespace, context);
            }
            Object[] key = resourceKey(roleApp, namespace, role, policy);
            // Checking before inserting turns a second record of the same policy for the same role
            // into a no-op.
            if (query("SELECT 1 FROM P13N_ENTITLEMENT_RESOURCE WHERE ROLE_APPLICATION_ID = ? AND NAMESPACE = ?"
                    + " AND ROLE_NAME = ? AND APPLICATION_ID = ? AND RESOURCE_ID = ? AND CAPABILITY = ?", key).isEmpty()) {
                update("INSERT INTO P13N_ENTITLEMENT_RESOURCE (ROLE_APPLICATION_ID, NAMESPACE, ROLE_NAME, APPLICATION_ID,"
                        + " RESOURCE_ID, CAPABILITY) VALUES (?, ?, ?, ?, ?, ?)", key);
            }
        } catch (SQLException e) {
            throw new PolicyRefException("Cannot record " + policy + " for " + role, e);
        }
    }

    public static void removeResourceRef(ResourceElement role, PolicyElement policy, String namespace,
            P13nContextHandler context) throws PolicyRefException {
        try {
            // resourceKey supplies the six values in this statement's column order, and on the way
            // it makes the policy's application row if that row is missing.
            update("DELETE FROM P13N_ENTITLEMENT_RESOURCE WHERE ROLE_APPLICATION_ID = ? AND NAMESPACE = ? AND ROLE_NAME = ?"
                    + " AND APPLICATION_ID = ? AND RESOURCE_ID = ? AND CAPABILITY = ?",
                    resourceKey(roleAppId(role), namespace, role, policy));
        } catch (SQLException e) {
            throw new PolicyRefException("Cannot remove " + policy + " from " + role, e);
        }
    }

    /** The role's reference with the policy elements that name it, or null if it has none. */
    public static PolicyRefItem getPolicyRefItem(ResourceElement role, String namespace, P13nContextHandler context)
            throws PolicyRefException {
        try {
            // The item's role element takes its names from the argument, because the role row
            // holds only the application id and not the names.
            int roleApp = roleAppId(role);
            List<Object[]> rows = query("SELECT " + ROLE_COLUMNS + " FROM P13N_ENTITLEMENT_ROLE R"
                    + " WHERE R.APPLICATION_ID = ? AND R.NAMESPACE = ? AND R.ROLE_NAME = ?", roleApp, namespace,
                    role.getRoleName());
            if (rows.isEmpty()) {
                return null;
            }
            // Policy elements come from the resource rows of this role key, joined to their own
            // application for names; duplicates fold into one and each gets data state 1.
            return new PolicyRefItem(element(role.getEntAppName(), role.getWebAppName(), roleRef(rows.get(0))),
                    elements(query(ELEMENT_QUERY + " WHERE E.ROLE_APPLICATION_ID = ? AND E.NAMESPACE = ? AND E.ROLE_NAME = ?",
                            roleApp, namespace, role.getRoleName())));
        } catch (SQLException e) {
            throw new PolicyRefException("Cannot read the references of " + role, e);
        }
    }

    /** The references of every role of the application in the namespace. */
    public static List<PolicyRefItem> getPolicyRefItems(String entAppName, String webAppName, String namespace)
            throws PolicyRefException {
        List<PolicyRefItem> items = new ArrayList<PolicyRefItem>();
        try {
            // APP_DESCRIPTION = '' keeps the search to ids stored with an empty description, as
            // roleAppId stores them.
            for (Object[] r : query("SELECT R.ROLE_NAME FROM P13N_ENTITLEMENT_ROLE R JOIN P13N_ENTITLEMENT_APPLICATION A"
                    + " ON A.APPLICATION_ID = R.APPLICATION_ID WHERE A.ENTAPP_NAME = ? AND A.WEBAPP_NAME = ?"
                    + " AND A.APP_DESCRIPTION = '' AND R.NAMESPACE = ? ORDER BY R.ROLE_NAME", nonNull(entAppName),
                    nonNull(webAppName), namespace)) {
                // Each name is read back through getPolicyRefItem with a null context, which looks
                // the application id up again, so each role costs its own set of queries.
                items.add(getPolicyRefItem(element(entAppName, webAppName, (String) r[0]), namespace, null));
            }
        } catch (SQLException e) {
            throw new PolicyRefException("Cannot read the references of " + entAppName, e);
        }
        return items;
    }

    /**
     * Removes the references to the policy element of the roles that are not in roleNames and
     * returns those roles' names.
     */
    public static List<String> removeUnusedResourceRefs(List roleNames, PolicyElement policy, String namespace,
            P13nContextHandler context) throws PolicyRefException {
        List<String> unused = new ArrayList<String>();
        for (RoleRef r : roleRefs(policy, namespace)) {
            // A null roleNames removes the reference of every role that names the policy;
            // otherwise names are compared with List.contains, that is by equals.
            if (roleNames == null || !roleNames.contains(r.getRoleName())) {
                // The role's names are rebuilt from its application id, because removeResourceRef
                // needs a ResourceElement that carries them.
                EntitlementApplicationId app = getEntitlementAppDescription(r.getAppID());
                removeResourceRef(element(app.getEntAppName(), app.getWebAppName(), r.getRoleName()), policy, namespace,
                        context);
                unused.add(r.getRoleName());
            }
        }
        return unused;
    }

    public static boolean resourceRefExists(PolicyElement policy, String namespace, P13nContextHandler context)
            throws PolicyRefException {
        // True as soon as one role in the namespace has a resource row for the policy's
        // application, resource id and capability.
        return !roleRefs(policy, namespace).isEmpty();
    }

    /** The first role (by name) whose references name the policy element, or null. */
    public static ResourceElement getResourceElement(PolicyElement policy, String namespace, P13nContextHandler context)
            throws PolicyRefException {
        List<RoleRef> refs = roleRefs(policy, namespace);
        if (refs.isEmpty()) {
            return null;
        }
        // roleRefs sorts by ROLE_NAME, so this is the lowest role name in the database's ordering.
        EntitlementApplicationId app = getEntitlementAppDescription(refs.get(0).getAppID());
        return element(app.getEntAppName(), app.getWebAppName(), refs.get(0));
    }

    /**
     * The policy elements of the namespace whose resource id begins with (onResourceIdRoot) or
     * holds the given text, in the enterprise application and, if one is named, the web
     * application; each element once.
     */
    public static List<PolicyElement> getMatchingResourceRefs(String resourceIdText, String entAppName,
            String webAppName, boolean onResourceIdRoot, String namespace, P13nContextHandler context)
            throws PolicyRefException {
        try {
            // A null web application drops that filter, so every web application of the enterprise
            // application is searched; a null enterprise application is searched as "".
            List<Object[]> rows = webAppName == null
                    ? query(ELEMENT_QUERY + " WHERE E.NAMESPACE = ? AND A.ENTAPP_NAME = ?", namespace, nonNull(entAppName))
                    : query(ELEMENT_QUERY + " WHERE E.NAMESPACE = ? AND A.ENTAPP_NAME = ? AND A.WEBAPP_NAME = ?",
                            namespace, nonNull(entAppName), webAppName);
            List<Object[]> matching = new ArrayList<Object[]>();
            for (Object[] r : rows) {
                String id = (String) r[2];
                // Matching runs in Java: with text "/portal" and onResourceIdRoot true,
                // "/portal/page" matches and "/my/portal" does not; with false, both match.
                if (onResourceIdRoot ? id.startsWith(resourceIdText) : id.contains(resourceIdText)) {
                    matching.add(r);
                }
            }
            // Rows of several roles that name one policy collapse into one element here.
            return elements(matching);
        } catch (SQLException e) {
            throw new PolicyRefException("Cannot search the references for " + resourceIdText, e);
        }
    }

    /** The roles whose references name the policy element, by name. */
    public static List<RoleRef> getRoleRefs(PolicyElement policy, String namespace, P13nContextHandler context) {
        try {
            return roleRefs(policy, namespace);
        } catch (PolicyRefException e) {
            // The checked PolicyRefException is rethrown as EntitlementRefException with the same
            // message and cause, so this method needs no throws clause.
            throw new EntitlementRefException(e.getMessage(), e.getCause());
        }
    }

    private static List<RoleRef> roleRefs(PolicyElement policy, String namespace) throws PolicyRefException {
        try {
            // The policy's application id is looked up without creating it, and the query then
            // joins role rows to that id's resource rows for the resource id and capability,
            // sorted by role name.
            int app = getAppID(policy.getEntAppName(), policy.getWebAppName(), "", false);
            List<RoleRef> refs = new ArrayList<RoleRef>();
            for (Object[] r : query("SELECT " + ROLE_COLUMNS + " FROM P13N_ENTITLEMENT_ROLE R JOIN P13N_ENTITLEMENT_RESOURCE E"
                    + " ON E.ROLE_APPLICATION_ID = R.APPLICATION_ID AND E.NAMESPACE = R.NAMESPACE AND E.ROLE_NAME = R.ROLE_NAME"
                    + " WHERE E.NAMESPACE = ? AND E.APPLICATION_ID = ? AND E.RESOURCE_ID = ? AND E.CAPABILITY = ?"
                    + " ORDER BY R.ROLE_NAME", namespace, app, policy.getResourceId(), policy.getCapability())) {
                refs.add(roleRef(r));
            }
            return refs;
        } catch (SQLException e) {
            throw new PolicyRefException("Cannot read the roles of " + policy, e);
        }
    }

    private static int roleAppId(ResourceElement role) throws SQLException {
        // Role ids always use an empty description and are created on demand, so even reading or
        // removing a role's reference can insert an application row.
        return getAppID(role.getEntAppName(), role.getWebAppName(), "", true);
    }

    private static Object[] resourceKey(int roleApp, String namespace, ResourceElement role, PolicyElement policy)
            throws SQLException {
        // Values follow the ROLE_APPLICATION_ID, NAMESPACE, ROLE_NAME, APPLICATION_ID,
        // RESOURCE_ID, CAPABILITY column order of every resource statement.
        return new Object[] {roleApp, namespace, role.getRoleName(),
            getAppID(policy.getEntAppName(), policy.getWebAppName(), "", true), policy.getResourceId(),
            policy.getCapability()};
    }

    private static RoleRef roleRef(Object[] r) {
        return new RoleRef(((Number) r[0]).intValue(), (String) r[1], (String) r[2], (String) r[3], (String) r[4],
                (Timestamp) r[5], (Timestamp) r[6]);
    }

    private static ResourceElement element(String entAppName, String webAppName, String roleName) {
        // A bare role element holds names only, with no description, segment, dates or provider,
        // and data state 0.
        return new ResourceElement(entAppName, webAppName, null, null, roleName, null, null, null, null);
    }

    private static ResourceElement element(String entAppName, String webAppName, RoleRef r) {
        ResourceElement e = new ResourceElement(entAppName, webAppName, null, r.getDescription(), r.getRoleName(),
                r.getSegmentName(), r.getCreatedDate(), r.getModifiedDate(), null);
        // The provider has no constructor parameter, so it is set afterwards.
        e.setProviderName(r.getProviderName());
        return e;
    }

    /** Policy elements of rows (entapp, webapp, resource id, capability, ...), each once. */
    private static List<PolicyElement> elements(List<Object[]> rows) {
        Map<String, PolicyElement> unique = new LinkedHashMap<String, PolicyElement>();
        for (Object[] r : rows) {
            // The key joins the four columns with newlines, so when two roles name (app, web,
            // /res, view), only the first row's element is kept.
            unique.putIfAbsent(r[0] + "\n" + r[1] + "\n" + r[2] + "\n" + r[3],
                    new PolicyElement((String) r[0], (String) r[1], (String) r[2], (String) r[3], 1));
        }
        return new ArrayList<PolicyElement>(unique.values());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Runs an update on the entitlements data source. */
    public static int update(String sql, Object... params) throws SQLException {
        // Every statement of this class and of the delegates that call it runs on DATA_SOURCE;
        // some callers test the returned count against 0.
        return JdbcHelper.update(DATA_SOURCE, sql, params);
    }

    /** Runs a query on the entitlements data source; each row is an array of its columns. */
    public static List<Object[]> query(String sql, Object... params) throws SQLException {
        // Rows come back as Object arrays in select-list order, and the private readers cast them
        // by position.
        return JdbcHelper.query(DATA_SOURCE, sql, params);
    }
}

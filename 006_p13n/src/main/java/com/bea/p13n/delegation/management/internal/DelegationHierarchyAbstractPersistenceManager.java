/*
 * Stores and loads the delegated-admin role hierarchy as one XML record, kept under the fixed id
 * "com_bea_da_role_hierarchy_" for the current application name, through whatever
 * EntitlementRefClobPersistence a subclass returns. Create, update and delete write straight
 * through to that store and wrap EntitlementRefException in
 * DelegationHierarchyPersistenceException. The get method bootstraps on first use: while holding
 * the shared SynchronizedLDAP lock, if no record exists it registers a custom predicate, stores
 * the hierarchy XML from the "delegation-bootstrap" resource bundle, and creates the root role
 * plus its delegate-further policy when that role is absent. It then reads the stored record and
 * parses it into a DelegationHierarchy.
 */
package com.bea.p13n.delegation.management.internal;

import com.bea.p13n.delegation.common.DelegatedAdminRolePolicyItem;
import com.bea.p13n.delegation.common.DelegatedAdminSecurityPolicyItem;
import com.bea.p13n.delegation.common.DelegationHierarchy;
import com.bea.p13n.delegation.common.DelegationSystemException;
import com.bea.p13n.delegation.management.DelegationHierarchyPersistenceException;
import com.bea.p13n.entitlements.common.EntitlementRefException;
import com.bea.p13n.entitlements.common.PolicyCreateException;
import com.bea.p13n.entitlements.common.PolicyException;
import com.bea.p13n.entitlements.common.PolicyExistsException;
import com.bea.p13n.entitlements.common.PolicyNotFoundException;
import com.bea.p13n.entitlements.common.internal.PolicyExpressionHelper;
import com.bea.p13n.entitlements.management.RolePolicyManager;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.management.internal.CallerContext;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.management.internal.SynchronizedLDAP;
import com.bea.p13n.entitlements.management.persistence.EntitlementRefClobPersistence;
import com.bea.p13n.entitlements.policy.RolePolicyItem;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.i18n.DelegationExceptionTextFormatter;
import com.bea.p13n.i18n.DelegationLogger;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidPredicateException;

public abstract class DelegationHierarchyAbstractPersistenceManager implements DelegationHierarchyPersistenceManager{

    private static Debug DEBUG = Debug.getInstance(DelegationHierarchyAbstractPersistenceManager.class);

    private static final String loaderBundleName = "delegation-bootstrap";
    /**
     * The bundle is loaded once, during class initialization, so a missing "delegation-bootstrap"
     * bundle makes the class itself fail to initialize rather than failing a later call.
     */
    private static ResourceBundle resourceBundle =
            ResourceBundle.getBundle(loaderBundleName);

    /**
     * Every public method calls this again on each use, so an implementation must return a usable
     * store every time; all reads and writes below go through it.
     */
    public abstract EntitlementRefClobPersistence getPersistenceManager();

    public void create(String data, P13nContextHandler aP13nContextHandler) throws DelegationHierarchyPersistenceException {
        if (DEBUG.ON) {
            DEBUG.out("create delegation hierarchy for:\n" +
                " id: " + "com_bea_da_role_hierarchy_" + "\n" +
                "data: " + data);
        }

        try {
            // The application name, an empty second argument and the fixed id form the same key in
            // create, update, delete, get and dataExists, so all of them address a single record.
            this.getPersistenceManager().create(SecurityHelper.getApplicationName(),"", "com_bea_da_role_hierarchy_", data,aP13nContextHandler);
        } catch (EntitlementRefException pre) {
            throw new DelegationHierarchyPersistenceException(pre);
        }
    } // create

    public void update(String data, P13nContextHandler aP13nContextHandler) throws DelegationHierarchyPersistenceException {
        if (DEBUG.ON) {
            DEBUG.out("update delegation hierarchy for:\n" +
                " id: " + "com_bea_da_role_hierarchy_" + "\n" +
                "data: " + data);
        }

        try {
            this.getPersistenceManager().update(SecurityHelper.getApplicationName(),"", "com_bea_da_role_hierarchy_", data,aP13nContextHandler);
        } catch (EntitlementRefException pre) {
            throw new DelegationHierarchyPersistenceException(pre);
        }
    } // update

    public void delete(P13nContextHandler aP13nContextHandler) throws DelegationHierarchyPersistenceException {
        if (DEBUG.ON) {
            DEBUG.out("delete delegation hierarchy for:\n" +
            " id: ", "com_bea_da_role_hierarchy_");
        }
        
        try {
            this.getPersistenceManager().delete(SecurityHelper.getApplicationName(),"", "com_bea_da_role_hierarchy_",aP13nContextHandler);
        } catch (EntitlementRefException pre) {
            throw new DelegationHierarchyPersistenceException(pre);
        }
    } // delete

    public DelegationHierarchy get(P13nContextHandler aP13nContextHandler) throws DelegationHierarchyPersistenceException {
        
        // This lock is the same SynchronizedLDAP instance that the role and security policy
        // managers synchronize on, which makes the exists-check and the bootstrap writes one step;
        // without it two callers could both see no data and both try to create it.
        synchronized (obtainLock()) {
        if (!dataExists(aP13nContextHandler)) {
            if (DEBUG.ON) {
                DEBUG.out("Delegation Hierarchy does not exist;  Creating data..");
            }
            // this will create the data based on properties file; if not found throw exception
            try {
                // An AlreadyExistsException only means an earlier bootstrap registered the
                // predicate, so it is ignored and bootstrap goes on; an invalid predicate aborts
                // with the unchecked DelegationSystemException.
                SecurityHelper.registerWlpCustomPredicate();
            }catch (AlreadyExistsException e) {
                // Ignore, already exists
            }catch (InvalidPredicateException e) {
                DelegationLogger.errorCreatingBootstrapInfo("Error registering custom predicate", "", e);
                throw new DelegationSystemException(
                    new DelegationExceptionTextFormatter().bootstrapException(
                    "Invalid custom predicate", e));
            }

            String daHierarchyXML = resourceBundle.getString("da.hierarchy");
            // The hierarchy record is written before the root role is made, so if role creation
            // fails below, the record stays and later calls find dataExists true and skip this
            // whole block.
            create(daHierarchyXML,aP13nContextHandler);
            String daRootString = resourceBundle.getString("da.root");
            // The "da.root" value must have the form name=expression and is split at the first
            // '='; for example "Root=expr" gives rootRoleName "Root" and expr "expr". With no '=',
            // idx is -1 and substring(0, -1) throws.
            int idx = daRootString.indexOf("=");
            String expr = daRootString.substring (idx+1);
            String rootRoleName = daRootString.substring (0, idx);
            if (DEBUG.ON) {
                DEBUG.out("Got from props file:" + rootRoleName +"/" + expr);
            }
            // The same user and group lists go both into the new role policy and into the global
            // PortalSystemAdministrator role.
            List users = PolicyExpressionHelper.getUsersFromEntExpr(expr);
            List grps = PolicyExpressionHelper.getGroupsFromEntExpr(expr);

            // If the root role does not exist, create it
            if (!doesRoleExist(rootRoleName,aP13nContextHandler)) {
                try {
                    if (DEBUG.ON) {
                        DEBUG.out("Bootstraping root DA role..");
                    }

                    createRole(rootRoleName,users,grps,aP13nContextHandler);
                    createDelegateFurtherPolicyForRole(rootRoleName,aP13nContextHandler);

                }
                catch (Exception e) {
                    DelegationLogger.errorCreatingBootstrapInfo(
                        "DA Root Role: " + daRootString + "\n" + "Delegation Role Hierarchy; " + daHierarchyXML, "", e);
                    throw new DelegationSystemException(
                            new DelegationExceptionTextFormatter().bootstrapException(
                            "DA root Role: " + rootRoleName, e));
                }
            }
        }
        }
        String hierarchy = null;
        try {
            // This read runs after the lock is released, so on first use it picks up the record
            // that the bootstrap above just stored.
            hierarchy = this.getPersistenceManager().get(SecurityHelper.getApplicationName(),"",
                "com_bea_da_role_hierarchy_",aP13nContextHandler);
            if (DEBUG.ON) {
                DEBUG.out("Delegation Hierarchy data: ", hierarchy);
            }
        } // try
        catch (EntitlementRefException pe) {
            DelegationLogger.daHierarchyPersistenceException(pe);
            throw new DelegationHierarchyPersistenceException(pe);
        }

        return parseData(hierarchy);


    } // get

    public boolean dataExists(P13nContextHandler aP13nContextHandler) {
        return this.getPersistenceManager().exists(SecurityHelper.getApplicationName(),"",
            "com_bea_da_role_hierarchy_",aP13nContextHandler);
    }

    /**
     * Parse failures, including a null string from the store, come out as the unchecked
     * DelegationSystemException carrying the parser's localized message, not the declared
     * persistence exception.
     */
    private DelegationHierarchy parseData(String hierarchyXML) {
        try {
            return DelegationHierarchyParser.getDelegationHierarchy(hierarchyXML);
        }
        catch (Exception e) {
            DelegationLogger.daHierarchyParseException(hierarchyXML, e);
            throw new DelegationSystemException(
                    new DelegationExceptionTextFormatter().daHierachyParsingException(
                    e.getLocalizedMessage()),e);
        }

    } // parseData


    private CallerContext getCallerContext(P13nContextHandler aP13nContextHandler) {
        return new CallerContext(aP13nContextHandler);
    } // getCallerContext

    private Object obtainLock() {
        return SynchronizedLDAP.getInstance();
    }


    private boolean doesRoleExist(String aRoleName, P13nContextHandler aP13nContextHandler ) {
        // Only the role name and context handler are set, so the existence check depends on the
        // name alone.
        RolePolicyItem rpi = new DelegatedAdminRolePolicyItem(aRoleName,null,null,null,aP13nContextHandler);
        return RolePolicyManager.rolePolicyExists(rpi);
    } // doesRoleExist

    private void createRole(String aRoleName, List users, List grps, P13nContextHandler aP13nContextHandler ) throws PolicyExistsException,
            PolicyCreateException,
            PolicyNotFoundException,
            PolicyException {
        RolePolicyItem rpi = new DelegatedAdminRolePolicyItem(aRoleName,
                                                              users,
                                                              grps,
                                                              null,aP13nContextHandler);
        // The role policy is created first; if that throws, the global admin role is left
        // unchanged.
        RolePolicyManager.createRolePolicy(rpi);

        //Add users and groups to the global portal system administrator role
        addPredicatesToGlobalDARole(users, grps, aP13nContextHandler);
    } // createRole

    private void addPredicatesToGlobalDARole(List users, List groups, P13nContextHandler aP13nContextHandler )throws PolicyNotFoundException,
            PolicyException {

        // Add groups
        Iterator grpIterator = groups.iterator();
        // Groups are added before users, one call each, to the global "PortalSystemAdministrator"
        // role; empty lists add nothing.
        while (grpIterator.hasNext()) {
            String aGrp = (String) grpIterator.next();
            RolePolicyManager.addGlobalRoleGroup("PortalSystemAdministrator",aGrp,aP13nContextHandler);
        }

        // Add users
        Iterator userIterator = users.iterator();
        while (userIterator.hasNext()) {
            String aUsr = (String) userIterator.next();
            RolePolicyManager.addGlobalRoleUser("PortalSystemAdministrator",aUsr,aP13nContextHandler);
        }
    } // addPredicatesToGlobalDARole


    // Creates the delegate further policy for the role, or adds the role to the existing policy
    private void createDelegateFurtherPolicyForRole(String aRoleName, P13nContextHandler aP13nContextHandler) throws PolicyExistsException,
            PolicyCreateException,
            PolicyNotFoundException {
        // The item is built from the role name and the fixed "delegate_further_manage" string,
        // which together select the single policy that is checked, created or extended below.
        SecurityPolicyItem dspi = new DelegatedAdminSecurityPolicyItem( null,
                                                                        aRoleName,
                                                                        "delegate_further_manage",
                                                                        null,aP13nContextHandler);

        // A new policy starts with a role list that holds only this role; an existing policy is
        // read back from the store so that its current roles are kept.
        if (!SecurityPolicyManager.policyExists(dspi)) {
            List newRoles = new ArrayList();
            newRoles.add(aRoleName);
            dspi.setRoleList(newRoles);
            SecurityPolicyManager.createSecurityPolicy(dspi);
        }
        else  {
            SecurityPolicyItem rdspi = SecurityPolicyManager.getSecurityPolicy(dspi);
            List originalRoles = rdspi.getRoleList();
            // The role is appended only when absent, so calling this twice for the same role
            // leaves one entry and skips the write.
            if (!originalRoles.contains(aRoleName)) {
                originalRoles.add(aRoleName);
                rdspi.setRoleList(originalRoles);
                SecurityPolicyManager.setSecurityPolicy(rdspi);
            }
        }
    } // createDelegateFurtherPolicyForRole
}

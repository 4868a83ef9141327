/*
 * Converts content-management delegated-administration policies to the current security model
 * once, after the application starts. postStart runs the work as the kernel identity.
 * postStartInternal checks for a marker policy; when it is missing, it rewrites policies under the
 * content, type and repository roots, adds an Anonymous view policy on each repository's content
 * root, then creates the marker. Policies are read by resource-id prefix, deduplicated, removed
 * and recreated on a taxonomy taken from their node or type, with capabilities mapped by
 * convertCapability. The policyListIncomplete field, set while reading lists, decides whether the
 * marker is written, so the steps must run in this order inside one thread-local scope.
 */
package com.bea.content.manager.internal;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.NodeCapability;
import com.bea.content.federated.TypeCapability;
import com.bea.content.federated.VirtualRepositoryCapability;
import com.bea.content.manager.i18n.ManagerLogger;
import com.bea.p13n.delegation.management.DelegationPolicyManagementException;
import com.bea.p13n.delegation.management.DelegationPolicyManager;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.common.PolicyExistsException;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.util.debug.Debug;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import weblogic.application.ApplicationException;
import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;

/**
 * This listener is called on the post-start event of the application.  The goal
 * is to convert any old policy to the new security model.
 */
public class ContentUpgradeListener extends ApplicationLifecycleListener {

    /**
     * Together with MARKER_TAXONOMY and the application name, this capability identifies the
     * single marker policy that hasUpgradeBeenDone looks up and createMarkerPolicy writes.
     */
    public final static String MARKER_CAPABILITY = "MARKER_CAPABILITY";
    
    /**
     * Tab-separated like the other resource ids here; it starts with the content root but not with
     * the content root followed by "Virtual Content Repository", so the content pass of
     * upgradePolicies never reads it back.
     */
    public final static String MARKER_TAXONOMY = "content\tMARKER_POLICY";

    /**
     * Several messages are concatenated only inside DEBUG.ON checks, so that string building is
     * skipped when debugging is off.
     */
    public final static Debug DEBUG = Debug.getInstance(ContentUpgradeListener.class);

    // The security subject for running as the kernel
    private final static AuthenticatedSubject kernelId =
        (AuthenticatedSubject)AccessController.doPrivileged(
            PrivilegedActions.getKernelIdentityAction());

    // Set when a policy list could not be read completely, so the marker is not created.
    private boolean policyListIncomplete;

    /**
     * The superclass runs first; the upgrade itself then runs under runAs with the kernel subject,
     * so every policy read, removal and creation happens as that identity. The PrivilegedAction
     * returns null because no result is needed.
     */
    public void postStart(ApplicationLifecycleEvent evt) throws ApplicationException {

        super.postStart(evt);

        // Run the upgrade as the kernel user.
        SecurityServiceManager.runAs(kernelId,
                                     kernelId,
                                     new PrivilegedAction() {
                                         public Object run() {
                                             postStartInternal();
                                             return null;
                                         }
                                     });
    }

    private void postStartInternal() {
        DEBUG.out("************ Application started, running content listener ************");
        DEBUG.out("************ Checking to see if upgrade required ************");
        DEBUG.out("************ The Current User is : '" + ContentSecurityHelper.getUserName() + "'");

        // The marker is checked before any work and is created only after both upgrade steps, and
        // only when every policy list was read completely. When it exists, the whole upgrade is
        // skipped on every later start.
        if (!hasUpgradeBeenDone()) {
            DEBUG.out("*!*!*!*!*!* Performing the upgrade *!*!*!*!*!*");
            try {
                // scopeBegin and scopeEnd bracket all repository access of the upgrade, and the
                // finally block ends the scope even if a step throws.
                RepositoryManagerThreadLocal.scopeBegin();
                // Reset before the steps because getSecurityPolicies only ever sets it to true; a
                // value left from an earlier call would otherwise hold back the marker.
                policyListIncomplete = false;
                // upgrade DA policies
                upgradeDAPolicies();
                // create default view policy for taxonomies
                createDefaultViewPolicy();
                // mark that we have done an upgrade
                if (!policyListIncomplete) {
                    createMarkerPolicy();
                }
            } finally {
                RepositoryManagerThreadLocal.scopeEnd();
            }
        }
        else {
            DEBUG.out("******* Found marker policy, no need for upgrade.........");
        }
    }

    /**
     * A marker policy ensures that we don't try to process the same policies twice.
     * If it exists, then there is no more work to be done.
     *
     * @return true if an upgrade has been done, otherwise false
     */
    private boolean hasUpgradeBeenDone() {

        // The lookup key is the application name, no web app, the marker resource id and
        // capability, and policy user 2, the same user value that getSecurityPolicies sets on the
        // items it reads.
        SecurityPolicyItem dspi = new SecurityPolicyItem();
        dspi.setEntAppName(SecurityHelper.getApplicationName());
        dspi.setWebAppName(null);
        dspi.setResourceId(MARKER_TAXONOMY );
        dspi.setCapability(MARKER_CAPABILITY);
        dspi.setPolicyUser(2);

        SecurityPolicyItem rdspi = SecurityPolicyManager.getSecurityPolicy(dspi);
        DEBUG.out("MARKER POLICY : ", dspi);

        // Any stored policy that matches the key counts as done; its roles are not examined.
        if (rdspi == null) {
            return false;
        }
        else {
            DEBUG.out("Resource Id :", rdspi.getResourceId());
            return true;
        }
    }

    /**
     * Create the marker policy used to tell that the upgrade has
     * been performed.
     */
    private void createMarkerPolicy() {
        try {
            DEBUG.out("Creating marker policy.........");

            // Grants the marker capability to the Admin role on MARKER_TAXONOMY. Each failure is
            // only logged, so a failed creation leaves no marker and the whole upgrade runs again
            // on the next start.
            ContentSecurityHelper.createDAPolicy(new ContentContext(),
                                                 MARKER_TAXONOMY,
                                                 Arrays.asList(new String[] {"Admin"}),
                                                 MARKER_CAPABILITY);
            DEBUG.out("marker policy successfully created.");
        } catch (DelegationPolicyManagementException e) {
            ManagerLogger.upgradeListenerMarkerPolicyCreateFailure(e);
        } catch (EntitlementsException e) {
            ManagerLogger.upgradeListenerMarkerPolicyCreateFailure(e);
        } catch (RepositoryException e) {
            ManagerLogger.upgradeListenerMarkerPolicyCreateFailure(e);
		}
    }

    /**
     * Each call reads and converts its own list. The root name also decides, in upgradePolicies,
     * whether ids resolve to nodes or object classes, and, in convertCapability, how "can manage"
     * is mapped.
     */
    private void upgradeDAPolicies() {
        // Start with the root taxonomy for the content
        upgradePolicies("content");
        // Continue on with the object class (type) taxonomy
        upgradePolicies("type");
        // Now for the virtual repositories
        upgradePolicies("repository");
    }

    private void createDefaultViewPolicy() {
        try {
            // For each virtual repository name, getRootTaxonomy gives the content root taxonomy,
            // and the Anonymous role gets the visitor VIEW capability on it. An exception ends the
            // loop and is only logged; it does not touch policyListIncomplete, so the marker can
            // still be written.
            List<String> repoNames = ContentManagerFactory.getVirtualRepositoryManager().getRepositoryNames(new ContentContext());
            for (String repoName : repoNames)
            {
                String taxonomy = ContentSecurityHelper.getRootTaxonomy(repoName,
                                                                        "content");
                DEBUG.out("*** Creating view policy for taxonomy :", taxonomy);

                List<String> roles = new ArrayList<String>();
                roles.add("Anonymous");
                ContentSecurityHelper.createVisitorSecurityPolicy(new ContentContext(),
                                                                  taxonomy,
                                                                  roles,
                                                                  NodeCapability.VIEW.getVisitorCapabilityName(),
                                                                  null);
            }
        }
        catch (Exception e) {
            DEBUG.out("error : ", e.getMessage());
            DEBUG.out(e);
        }
    }

    private void upgradePolicies(String resourceRoot) {
        DEBUG.out("** Getting policies for ResourceRoot :", resourceRoot);

        // Reads the policies whose resource id starts with the root, a tab and "Virtual Content
        // Repository", for example "content\tVirtual Content Repository".
        List<SecurityPolicyItem> list = getSecurityPolicies(resourceRoot +
                                                            "\t" +
                                                            "Virtual Content Repository");

        for (SecurityPolicyItem si : list) {
            String resourceId = si.getResourceId();
            String taxonomy = null;

            // The joined roles are used only in the debug message; for example, roles Admin and
            // Editor give "Admin,Editor,".
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < si.getRoleList().size(); j++) {
                sb.append(si.getRoleList().get(j)).append(",");
            }
            String roleString = sb.toString();
            if (DEBUG.ON) {
                DEBUG.out("* Updating Policy : '" + resourceId + "', capability :" +
                          si.getCapability() + ", roles :" + roleString);

            }

            // Resource ids are split on tabs. An id of three or fewer tokens is used unchanged as
            // the new taxonomy. For a longer id, the last token is resolved to a node or object
            // class.
            String[] tokens = resourceId.split("\t");
            DEBUG.out("Number of tokens :", tokens.length);

            // check if this is a virtual repository name policy.  if it is,
            // then we don't need to convert the taxonomy.
            if (tokens.length <= 3) {
                taxonomy = resourceId;
            }
            else {
                // get the last token, which should be the node or type id
                String lastToken = tokens[tokens.length -1];
                // A leading slash is added when missing before ID.fromString; for example, token
                // "12" becomes "/12".
                if (!lastToken.startsWith("/")) {
                    lastToken = "/" + lastToken;
                }

                DEBUG.out("The Last Token is : ", lastToken);

                ID id = ID.fromString(lastToken);
                DEBUG.out("Node/type Id for new policy :", id);

                try {
                    // Only the content root resolves the id as a node. The type and repository
                    // roots both resolve it as an object class, and the new taxonomy comes from
                    // the object that was found.
                    if (resourceRoot.equals("content")) {
                        Node node = ContentManagerFactory.getNodeManager().getNodeByUUID(new ContentContext(), id);
                        DEBUG.out("Found node, path :", node.getPath());
                        taxonomy = ContentSecurityHelper.getTaxonomy(node);
                    }
                    else {
                        ObjectClass objectClass = ContentManagerFactory.getTypeManager().getType(new ContentContext(), id);
                        taxonomy = ContentSecurityHelper.getTaxonomy(objectClass);
                    }
                } catch (NoSuchNodeException ne) {
                    if (DEBUG.ON) {
                        DEBUG.out("Node : " + id + ", does not exist, deleting security policy.");
                    }
                    // clean up the entry
                    try {
                        // The item is skipped whether or not this removal succeeds.
                        DelegationPolicyManager.removeDelegationPolicy(null,
                                                                       resourceId,
                                                                       si.getCapability(),
                                                                       new ContentContext().getP13nContextHandler());
                    }
                    catch (Exception e) {
                        DEBUG.out("error removing policy : ", e.getMessage());
                        DEBUG.out(e);
                        continue;
                    }
                    continue;
                } catch (NoSuchObjectClassException ne) {
                    // Same cleanup as for a missing node, applied when the object class for a type
                    // or repository policy no longer exists.
                    if (DEBUG.ON) {
                        DEBUG.out("ObjectClass : " + id + ", does not exist, deleting security policy.");
                    }
                    // clean up the entry
                    try {
                        DelegationPolicyManager.removeDelegationPolicy(null,
                                                                       resourceId,
                                                                       si.getCapability(),
                                                                       new ContentContext().getP13nContextHandler());
                    }
                    catch (Exception e)
                    {
                        DEBUG.out("error removing policy : ", e.getMessage());
                        DEBUG.out(e);
                        continue;
                    }
                    continue;
                }
                catch (RepositoryException e) {
                    // Any other repository failure skips the item and leaves its old policy in
                    // place, because no removal is attempted.
                    DEBUG.out("error removing policy : ", e.getMessage());
                    DEBUG.out(e);
                    continue;
                }
            }

            // By this point the taxonomy is either the unchanged resource id or the one derived
            // from the node or type.
            String[] newCapabilities = convertCapability(resourceRoot,
                                                         si.getCapability());

            if (DEBUG.ON) {
                DEBUG.out("* New taxonomy : '" + taxonomy + "', capability :" + Arrays.toString(newCapabilities));
            }

            // An unknown capability leaves the old policy in place.
            if (newCapabilities == null) {
                continue;
            }

            // The old policy is removed before any new ones are created. If the removal throws,
            // this item gets no new policies, and the outer catch logs the error and moves on to
            // the next item.
            try {
                // need to remove the old policy
                DelegationPolicyManager.removeDelegationPolicy(null,
                                                               resourceId,
                                                               si.getCapability(),
                                                               new ContentContext().getP13nContextHandler());

                // Creates one policy per mapped capability, each with the item's original role
                // list; for example, a content "can manage" policy becomes four policies on the
                // new taxonomy.
                for (String capability : newCapabilities ) {
                    // hasUpgradeBeenDone is checked before each creation, so no policy is created
                    // at this point once a marker exists.
                    try {
                        // check to see if we have done this already
                        if (!hasUpgradeBeenDone()) {
                            ContentSecurityHelper.createDAPolicy(new ContentContext(),
                                                                 taxonomy,
                                                                 si.getRoleList(),
                                                                 capability);
                        }
                    }
                    // an already existing policy is ignored, any other
                    // failure is rethrown
                    catch(DelegationPolicyManagementException pe) {
                        // A cause of PolicyExistsException means the target policy is already
                        // present, for example when two old items resolve to the same taxonomy and
                        // capability, and it is only logged. Any other cause goes to the outer
                        // catch, which skips the rest of this item's capabilities.
                        if (pe.getCause() != null &&
                            pe.getCause() instanceof PolicyExistsException) {
                            if (DEBUG.ON) {
                                DEBUG.out("Policy already exists for : " + taxonomy +
                                          ", capability :" + capability);
                            }
                        }
                        else {
                            throw pe;
                        }
                    }
                }
            }
            catch (Exception e) {
                DEBUG.out("error removing policy : ", e.getMessage());
                DEBUG.out(e);
            }
        }
    }

    /**
     * Convert the old capability to new one based on the resource root.
     *
     * @param resourceRoot the root of the taxonomy the policy belongs to
     * @param origCap the old capability
     *
     * @return an array of new capabilities, or null if the old capability is unknown
     */
    private String[] convertCapability(String resourceRoot,
                                       String origCap) {
        // Capability names are compared without regard to case. "can manage" depends on the root:
        // four node capabilities for content, five type capabilities for type, and one repository
        // MANAGE capability for any other root. "can publish" and "can delete" each map to one
        // node capability whatever the root. Any other name returns null, which makes
        // upgradePolicies keep the old policy.
        String[] capabilities = null;

        if (origCap.equalsIgnoreCase("can manage")) {
            if (resourceRoot.equals("content")) {
                capabilities = new String[4];
                capabilities[0] = NodeCapability.CREATE.getDelegatedCapabilityName();
                capabilities[1] = NodeCapability.UPDATE.getDelegatedCapabilityName();
                capabilities[2] = NodeCapability.DELETE.getDelegatedCapabilityName();
                capabilities[3] = NodeCapability.VIEW.getDelegatedCapabilityName();
            }
            else if (resourceRoot.equals("type")) {
                capabilities = new String[5];
                capabilities[0] = TypeCapability.CREATE.getDelegatedCapabilityName();
                capabilities[1] = TypeCapability.UPDATE.getDelegatedCapabilityName();
                capabilities[2] = TypeCapability.DELETE.getDelegatedCapabilityName();
                capabilities[3] = TypeCapability.VIEW.getDelegatedCapabilityName();
                capabilities[4] = TypeCapability.INSTANTIATE.getDelegatedCapabilityName();
            }
            else {
                capabilities = new String[1];
                capabilities[0] = VirtualRepositoryCapability.MANAGE.getDelegatedCapabilityName();
            }
        }
        else if (origCap.equalsIgnoreCase("can publish")) {
            capabilities = new String[1];
            capabilities[0] = NodeCapability.PUBLISH.getDelegatedCapabilityName();
        }
        else if (origCap.equalsIgnoreCase("can delete")) {
            capabilities = new String[1];
            capabilities[0] = NodeCapability.DELETE.getDelegatedCapabilityName();
        }

        return capabilities;
    }

    /**
     *
     * @param taxonomyStart can be a subset of the required portion of the taxonomy
     *
     * @return a List of SecurityPolicyItem
     */
    private List<SecurityPolicyItem> getSecurityPolicies(String taxonomyStart) {

        List<SecurityPolicyItem> securityPolicyList = new ArrayList<SecurityPolicyItem>();
        try {
            // The persistence query matches on a substring. The startsWith check below keeps only
            // ids that begin with taxonomyStart, so an id that merely contains the prefix further
            // in is dropped.
            List<?> policyElements =
                SecurityHelper.getPersistenceManager().getPolicyElementsForResourceSubString(taxonomyStart,
                                                                                             SecurityHelper.getApplicationName(),
                                                                                             null,
                                                                                             true,
                                                                                             2,
                                                                                             null);
            if (DEBUG.ON) {
                DEBUG.out("policy elements size : ", policyElements.size());
            }

            for (int i = 0; i < policyElements.size(); i++) {
                PolicyElement aPolicyElement = (PolicyElement)policyElements.get(i);

                String resourceId = aPolicyElement.getResourceId();
                if (DEBUG.ON) {
                    DEBUG.out("* original resource id: ", resourceId + ", capability :" + aPolicyElement.getCapability());
                }

                if (resourceId.startsWith(taxonomyStart)) {
                    String aCapability = aPolicyElement.getCapability();
                    SecurityPolicyItem aSPI = new SecurityPolicyItem();
                    aSPI.setEntAppName(aPolicyElement.getEntAppName());
                    aSPI.setWebAppName(null);
                    aSPI.setResourceId(resourceId);
                    aSPI.setCapability(aCapability);
                    // Each matching element is read again as a full SecurityPolicyItem, which
                    // carries the role list used to recreate policies. Policy user 2 matches the
                    // value used in the marker lookup.
                    SecurityPolicyItem resultSPI = SecurityPolicyManager.getSecurityPolicy(aSPI);
                    resultSPI.setPolicyUser(2);
                    securityPolicyList.add(resultSPI);
                }
            }
        }
        catch (Exception e) {
            // A failure partway through keeps the items collected so far, and the upgrade goes on
            // with that partial list, but the marker is not created so the upgrade runs again.
            policyListIncomplete = true;
            DEBUG.out("Exception in getting policy list : ", e.getMessage());
            e.printStackTrace();
        }

        // remove duplicate entries
        List<SecurityPolicyItem> result = new ArrayList<SecurityPolicyItem>();
        // Keys join the resource id and the capability with no separator, and a later item with
        // the same key replaces an earlier one. Hashtable enumeration order is unspecified, so the
        // returned list need not follow the query order.
        Hashtable<String, SecurityPolicyItem> resultHash = new Hashtable<String, SecurityPolicyItem>();
        for (int i = 0; i < securityPolicyList.size(); i++) {

            SecurityPolicyItem securityPolicyItem = securityPolicyList.get(i);
            resultHash.put(securityPolicyItem.getResourceId() + securityPolicyItem.getCapability(),
                           securityPolicyItem);
        }

        Enumeration<SecurityPolicyItem> elements = resultHash.elements();
        while(elements.hasMoreElements()) {
            SecurityPolicyItem securityPolicyItem = elements.nextElement();
            result.add(securityPolicyItem);
        }

        return result;
    }
}

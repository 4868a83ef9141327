package com.bea.content.manager;

import com.bea.content.RepositoryException;
import com.bea.p13n.delegation.DelegationService;
import com.bea.p13n.delegation.management.DelegationRoleManager;
import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.EntitlementHelper;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.resource.GlobalRoleResource;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 *  A helper class for operations relating to delegated administration
 *  functionality. Faciltates throughout the content management module.
 *
 *
 */
@Deprecated
public class DAHelper {
    private static final Debug DEBUG = Debug.getInstance(DAHelper.class);

    /** @deprecated */
    @Deprecated
    public static final int CAN_BROWSE = 0;

    /** @deprecated */
    @Deprecated
    public static final int CAN_MANAGE = 1;

    /**
     * Returns an integer indicating the given user's overall privilege level
     * for the resource at the given taxonomy. The checks are: <br>
     *
     * <ul>
     * <li> 1) The admin role has CAN_MANAGE on all
     * controllable content objects for all users.
     * </li>
     *
     * <li> 2) The content root delegated admin has CAN_MANAGE on all
     * controllable content objects.
     * </li>
     *
     * <li> 3a), 3b), 4) Otherwise the DelegationService decides: if access
     * is allowed, CAN_MANAGE; if there are administrable policies on the
     * resource, CAN_BROWSE.
     * </li>
     * </ul>
     *
     * @param path The ampc path to the resource in question.
     * @param action The action to check, viewaction or manageaction.
     * @param request The servlet request
     * @return  Integer indicating privilege for the given path, or -1 if
     *          there is none.
     */
    @Deprecated
    public static int getPermission( String path, String action,
        HttpServletRequest request )
        throws RepositoryException
    {
        DEBUG.out( "Path: ", path );
        DEBUG.out( "Capability: ", action );

        //1) and 2)
        if ( isRootDARole( request ) || isAdminRole() )
        {
            //can do anything to any Content object, so can manage
            DEBUG.out( "Is either Root DA or Admin role." );
            // Admin and content-root users get CAN_MANAGE for any path and action, without
            // consulting DelegationService.
            return CAN_MANAGE;
        }

        //Construct P13nContextHandler to pass to query methods
        P13nContextHandler cxtHandler = getP13nContextHandler( request );
        DEBUG.out( "ContextHandler: ", cxtHandler );

        //get full path to pass to query methods
        String fullpath = getFullTaxonomy( path );
        DEBUG.out( "fullTaxonomy: ", fullpath );

        //3a), 3b) and 4): All other permissions are determined via queries
        //to DelegationService.

        //Query 1: Check if the user can perform the given action on the
        //resource.
        if ( DelegationService.isAccessAllowed( null, fullpath, action,
            cxtHandler ) )
        {
            DEBUG.out( "Access allowed from DelegationService." );
            // An allowed action always yields CAN_MANAGE, even when the action checked is the view
            // action.
            return CAN_MANAGE;
        }

        //Query 2: Get the administrable policies on the resource
        try
        {
            // check if we have the PolicyRefList in the session
            List policyRefList = (List)request.getSession().
                getAttribute( "__policyRef__" );
            // The policy list is fetched once per session and then reused for every path. A null
            // result is stored as null, so the next call queries again. getSession() creates a
            // session if none exists.
            if ( policyRefList == null )
            {
                // POLICY REF NOT IN SESSION - GET THE POLICIES
                DEBUG.out( "PolicyRef is null" );
                policyRefList =
                    DelegationService.getPolicyRefList( cxtHandler );

                DEBUG.out( "PolicyRef: ", policyRefList );
                // set it in the session
                request.getSession().setAttribute( "__policyRef__",
                    policyRefList );
            }
            List<String> policies =
                DelegationService.getAdminPoliciesOnResourceRoot(
                    fullpath, policyRefList, cxtHandler );

            DEBUG.out( "AdminPoliciesOnResourceRoot: ", policies );

            // Null means no administrable policies. Any non-null list, even an empty one, gives
            // CAN_BROWSE.
            if ( policies == null )
            {
                // -1 means no privilege. It matches neither CAN_BROWSE nor CAN_MANAGE, so callers
                // must test for it explicitly.
                return -1;
            }
            else
            {
                //user can browse but not manage.
                return CAN_BROWSE;
            }
        }
        catch ( PolicyRefException e )
        {
            DEBUG.out( "PolicyRefException: ", e );
            // Callers only see RepositoryException; the original exception is kept as the cause.
            throw new RepositoryException( e.getMessage(), e );
        }
    }

    /**
     * Creates the complete taxonomy of the given path.
     *
     * @param path The ampc path
     * @return The full taxonomy.
     */
    private static String getFullTaxonomy( String path )
    {
        // Tab-separated resource name. For example, path "a/b" gives "content\tVirtual Content
        // Repository\ta/b". Both DelegationService queries receive this form.
        return "content\t" + "Virtual Content Repository" + "\t" + path;
    }

    /**
     * Convenience method: Checks to see if the user is the Virtual Content
     * Repository role (ie: the Content Root).
     *
     * @return  True if the user is an Virtual Content Repository role
     *                     Administrator.
     */
    private static boolean isRootDARole( ServletRequest request )
    {
        // A fresh handler is built here, separate from the one built in getPermission. The user
        // qualifies only if in the hierarchy-root role on the admin role policy pool resource.
        P13nContextHandler cxtHandler = null;
        //Construct P13nContextHandler to pass to query
        cxtHandler = getP13nContextHandler( request );

        //Get the roles mapped to the P13n Resource
        Map map = Authorization.getRoles( getP13nResource(), cxtHandler );

        //Is the user in the ampc root?
        return Authorization.isUserInRole(
            DelegationRoleManager.getHierarchyRoot( cxtHandler ).getName(),
            map );
    }

    /**
     * Convenience method: Checks to see if the user is an admin role.
     *
     * @return  True if the user is an admin role.
     * @deprecated
     */
    @Deprecated
    public static boolean isAdminRole()
    {
        // Roles come from the global resource with no context handler. The role name "Admin" must
        // match exactly as written.
        Map map = Authorization.getRoles( getGlobalResource(), null );
        return Authorization.isUserInRole( "Admin", map );
    }

    /**
     * Creates a P13nContextHandler carrying the entitlement request built
     * from the given servlet request.
     *
     * @param request The servlet request
     * @return P13nContextHandler
     */
    private final static P13nContextHandler getP13nContextHandler(
        ServletRequest request )
    {
        Object[] values = new Object[1];
        String[] names = new String[1];

        // names and values are parallel arrays, and index 0 pairs this name with the entitlement
        // request.
        names[0] = "com.bea.p13n.entitlements.rules.ExpressionPredicate.EntitlementRequest";

        try
        {
            // The request must be an HttpServletRequest, or this cast throws ClassCastException.
            values[0] =
                EntitlementHelper.createEntitlementRequest(
                    (HttpServletRequest)request );
        }
        catch ( EntitlementsException e )
        {
            throw new IllegalStateException( e.getMessage(), e );
        }

        return new P13nContextHandler( names, values );
    }

    //An admin role is allowed to do anything to a content object.
    private final static P13nResource getGlobalResource()
    {
        // A new resource is built on each call, scoped to the non-versioned application name.
        return new GlobalRoleResource( ApplicationHelper.getNonVersionedAppName(),
            "", "", "" );
    }

    private final static P13nResource getP13nResource()
    {
        return new HierarchyRoleResource(
            ApplicationHelper.getNonVersionedAppName(),
            "", "com_bea_p13n_admin_role_policy_pool", "" );
    }
}

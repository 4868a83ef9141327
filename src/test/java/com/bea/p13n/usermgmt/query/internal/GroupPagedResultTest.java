/*
 * Runs user and group searches of the DefaultAuthenticator realm through the paged result classes,
 * as different callers. Before the tests, visitor gets a role allowed to manage the
 * PortalSystemAdministrators group and a delegated administrator role allowed to manage
 * Administrators. The tests check which groups and users each caller sees and how pages, sorting,
 * iterator removal and the end of a page behave. They also check that a user search with a maximum
 * stops short and that an anonymous caller is refused.
 */
package com.bea.p13n.usermgmt.query.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.delegation.common.DelegatedAdminRolePolicyItem;
import com.bea.p13n.delegation.common.DelegationAdminContextHandler;
import com.bea.p13n.delegation.management.DelegationPolicyManager;
import com.bea.p13n.entitlements.management.RolePolicyManager;
import com.bea.p13n.entitlements.policy.RolePolicyItem;
import com.bea.p13n.entitlements.resource.SecurityToRolePolicyMapper;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.security.management.authentication.AtnManagerProxy;
import com.bea.p13n.usermgmt.UserManagementException;
import com.bea.p13n.usermgmt.hierarchy.AtnTree;
import com.bea.p13n.usermgmt.internal.AtnProxyHelper;
import com.bea.p13n.usermgmt.query.GroupQuerySpecification;
import com.bea.p13n.usermgmt.query.GroupView;
import com.bea.p13n.usermgmt.query.UserGroupView;
import com.bea.p13n.usermgmt.query.UserQuerySpecification;
import com.bea.p13n.usermgmt.query.UserView;

import testsupport.Deployed;

/** Paged user and group searches of the realm, limited to the groups the caller may see. */
public class GroupPagedResultTest {
    private static final AtnManagerProxy REALM = AtnProxyHelper.getAtnProxy("DefaultAuthenticator");

    @BeforeClass
    public static void visitorMayManageTheAdministrators() throws Exception {
        Deployed.start();
        // visitor holds GroupViewer at the enterprise application scope. Through the delegation
        // policy below, that role may manage the group at the path everyone then
        // PortalSystemAdministrators.
        RolePolicyManager.createRolePolicy(new RolePolicyItem("portal", "", "GroupViewer", SecurityToRolePolicyMapper.ENTAPP_SCOPE,
                Collections.singletonList("visitor"), null, null, null));
        DelegationPolicyManager.createDelegationPolicy(null, "everyone\tPortalSystemAdministrators", "Can Manage",
                Collections.singletonList("GroupViewer"), null);
        // GroupAdmins is a delegated administrator role whose policy covers Administrators.
        // visitor sees that group only when the search carries a DelegationAdminContextHandler.
        RolePolicyManager.createRolePolicy(new DelegatedAdminRolePolicyItem("GroupAdmins",
                Collections.singletonList("visitor"), null, null, null));
        DelegationPolicyManager.createDelegationPolicy(null, "everyone\tAdministrators", "Can Manage",
                Collections.singletonList("GroupAdmins"), null);
    }

    private static Object as(String user, String password, PrivilegedExceptionAction<Object> action) throws Exception {
        return Authentication.runAs(Authentication.authenticate(user, password), action);
    }

    /**
     * Drains the rest of the page, so each iterator passed here is at its end afterwards.
     */
    private static List<String> names(Iterator<? extends UserGroupView> page) {
        List<String> names = new ArrayList<String>();
        page.forEachRemaining(v -> names.add(v.getName()));
        return names;
    }

    private static GroupPagedResult groups(int pageSize) {
        return groups(pageSize, null);
    }

    private static GroupPagedResult groups(int pageSize, P13nContextHandler context) {
        // Searches the children of everyone for any name, for the given context handler.
        GroupPagedResult groups = new GroupPagedResult(REALM, pageSize,
                new GroupQuerySpecification(AtnTree.EVERYONE, AtnTree.CHILDREN, "*", 10), context);
        // Descending order puts PortalSystemAdministrators before Administrators, and the expected
        // lists below depend on that order.
        groups.reSort(SortOrder.DESCENDING, null, Locale.ENGLISH);
        return groups;
    }

    @Test
    public void theUsersOfSeveralEntitledGroupsAreCutToTheMaximum() throws Exception {
        // An in-memory realm file. Besides visitor, a1 and a2 are in Administrators and p1 and p2
        // are in PortalSystemAdministrators, giving four users across the two groups visitor may
        // manage.
        String realm = "visitor: visitor1\na1: a, Administrators\na2: a, Administrators\n"
                + "p1: p, PortalSystemAdministrators\np2: p, PortalSystemAdministrators\n";
        as("visitor", "visitor1", () -> {
            Thread thread = Thread.currentThread();
            ClassLoader loader = thread.getContextClassLoader();
            // The replacement loader serves security/realm.properties from the string and passes
            // every other resource to the previous loader, which the finally block puts back.
            thread.setContextClassLoader(new ClassLoader(loader) {
                @Override
                public InputStream getResourceAsStream(String name) {
                    return name.equals("security/realm.properties")
                            ? new ByteArrayInputStream(realm.getBytes()) : super.getResourceAsStream(name);
                }
            });
            try {
                UserPagedResult users = new UserPagedResult(REALM, 10, new UserQuerySpecification("*", null, 2),
                        new DelegationAdminContextHandler(null, null));
                // The specification's maximum of 2 cuts the four users to two, and the result is
                // marked incomplete.
                assertEquals(2, names(users.nextPage()).size());
                assertFalse(users.isCompleteResults());
            } finally {
                thread.setContextClassLoader(loader);
            }
            return null;
        });
    }

    @Test
    public void aCallerSeesTheGroupsItsRolesMayManageAndTheirUsers() throws Exception {
        as("visitor", "visitor1", () -> {
            // Without a context handler, visitor sees just the group its GroupViewer role may
            // manage.
            assertEquals(List.of("PortalSystemAdministrators"), names(groups(10).nextPage()));
            UserPagedResult users = new UserPagedResult(REALM, 10, new UserQuerySpecification("*", null, 10), null);
            // visitor's user search returns only portaladmin.
            assertEquals(List.of("portaladmin"), names(users.nextPage()));
            assertEquals("as a delegated administrator it also acts in its delegated roles",
                    List.of("PortalSystemAdministrators", "Administrators"),
                    names(groups(10, new DelegationAdminContextHandler(null, null)).nextPage()));
            return null;
        });
        as("portaladmin", "portaladmin1", () -> {
            // For portaladmin, one group per page gives two pages in descending order, with
            // nothing after the second.
            GroupPagedResult all = groups(1);
            assertEquals(List.of("PortalSystemAdministrators"), names(all.nextPage()));
            assertEquals(List.of("Administrators"), names(all.nextPage()));
            assertFalse(all.hasNextPage());
            UserPagedResult users = new UserPagedResult(REALM, 10, new UserQuerySpecification("port*", null, 10), null);
            assertEquals(List.of("portaladmin"), names(users.nextPage()));
            // Removing the first group of a page leaves the iterator able to return the one after
            // it.
            Iterator<GroupView> page = groups(10).nextPage();
            page.next();
            page.remove();
            assertEquals("a removed group leaves the next one", "Administrators", page.next().getName());
            // currentPage gives the single user of the page read earlier. After that user, as
            // after the last group, next must throw.
            Iterator<UserView> user = users.currentPage();
            user.next();
            for (Iterator<?> end : List.of(page, user)) {
                try {
                    end.next();
                    fail("read past the end");
                } catch (NoSuchElementException expected) {
                }
            }
            // One user per page in descending name order puts visitor on page 0 and portaladmin on
            // page 1.
            UserPagedResult byName = new UserPagedResult(REALM, 1, new UserQuerySpecification("*", null, 10), null);
            byName.reSort(SortOrder.DESCENDING, null, Locale.ENGLISH);
            assertEquals("visitor, then portaladmin", 1, byName.getPageIndexOf(new UserView("portaladmin", REALM.getName())));
            return null;
        });
        // Outside as there is no authenticated caller, and the group search refuses with
        // UserManagementException.
        try {
            groups(10).nextPage();
            fail("an anonymous caller saw groups");
        } catch (UserManagementException expected) {
        }
    }
}

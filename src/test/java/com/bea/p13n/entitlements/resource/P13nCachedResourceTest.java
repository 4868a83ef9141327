/*
 * Checks the parent chains that security resources build by scope, and that equal resources share
 * cached state. A helper walks getParentResource until it returns null, rendering each link as
 * class name, resource path with tabs shown as slashes, and capability. In the chains shown,
 * security and library resources alternate links with and without the capability up the path, and
 * hierarchy roles pass through a web application role. Each chain shown ends at the global role.
 */
package com.bea.p13n.entitlements.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.bea.p13n.cache.CacheFactory;

import weblogic.security.spi.Resource;

/** Security resources, their parent chain by scope and the resource cache. */
public class P13nCachedResourceTest {
    /**
     * Each link is cast to P13nResource, so a parent of any other type would end the walk with
     * ClassCastException.
     */
    private static List<String> chain(Resource r) {
        List<String> names = new ArrayList<String>();
        for (; r != null; r = r.getParentResource()) {
            P13nResource p = (P13nResource) r;
            names.add(p.getClass().getSimpleName() + ":" + p.getResourceName().replace('\t', '/') + ":" + p.getCapabilityName());
        }
        return names;
    }

    @Test
    public void parentsGoUpTheResourcePathThenThroughTheApplicationToTheGlobalRole() {
        // For a\tb with view, the chain runs: node with capability, same node without it, parent
        // node with and without it, then the enterprise, application and global role links.
        assertEquals(List.of("P13nSecurityResource:a/b:view", "P13nSecurityResource:a/b:", "P13nSecurityResource:a:view",
                "P13nSecurityResource:a:", "EnterpriseRoleResource:com_bea_p13n_appl_role_policy_pool:",
                "ApplicationResource::", "GlobalRoleResource::"),
                chain(new P13nSecurityResource("portal", "", "a\tb", "view")));
        // Hierarchy roles drop the capability at every link and pass through a WebappRoleResource
        // before the enterprise link.
        assertEquals(List.of("HierarchyRoleResource:a/b:", "HierarchyRoleResource:a:", "WebappRoleResource::",
                "EnterpriseRoleResource:com_bea_p13n_appl_role_policy_pool:", "ApplicationResource::", "GlobalRoleResource::"),
                chain(new HierarchyRoleResource("portal", "shop", "a\tb", "view")));
        // A library resource's first parent is the document without capability, followed by the
        // library named by the last constructor argument.
        assertEquals(List.of("P13nLibraryResource:doc:view", "P13nSecurityResource:doc:", "P13nSecurityResource:lib:view",
                "P13nSecurityResource:lib:", "EnterpriseRoleResource:com_bea_p13n_appl_role_policy_pool:",
                "ApplicationResource::", "GlobalRoleResource::"),
                chain(new P13nLibraryResource("portal", "", "doc", "view", "lib")));
        // A leaf role goes straight to the global role.
        assertEquals(List.of("LeafRoleResource:x:", "GlobalRoleResource::"), chain(new LeafRoleResource("portal", "", "x", "")));
    }

    @Test
    public void equalResourcesShareTheirCachedStringAndParent() {
        P13nSecurityResource first = new P13nSecurityResource("portal", "", "cached\tnode", "edit");
        P13nSecurityResource second = new P13nSecurityResource("portal", "", "cached\tnode", "edit");
        // Asking the first resource for its parent fills the cache, so the equal second resource
        // is found there and gets the same parent object.
        Resource parent = first.getParentResource();
        assertTrue(CacheFactory.getCache("p13nSecurityResourceCache").containsKey(second));
        assertSame(parent, second.getParentResource());
        assertEquals(first.toString(), second.toString());
        assertNotEquals("scopes keep equal names apart", first,
                new P13nSecurityResource("portal", "", "cached\tnode", "edit", SecurityToRolePolicyMapper.LIBRARY_SCOPE));
        // A global role renders as the empty string whatever its name, and one with an empty name
        // has no parent.
        assertEquals("", new GlobalRoleResource("portal", "", "x", "").toString());
        assertNull(new GlobalRoleResource("portal", "", "", "").getParentResource());
    }
}

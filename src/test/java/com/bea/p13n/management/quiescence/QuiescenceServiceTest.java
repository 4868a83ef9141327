/*
 * Checks the quiescence services from the factory: the set of mode descriptors, saving and
 * deleting the application's state, and the tree of manageable resources. A Blocked mode owned by
 * portaladmin is set on a runtime resource and the root, saved twice and read back, then the state
 * is deleted. The tree is checked by its root name, its child count and its first and last
 * children.
 */
package com.bea.p13n.management.quiescence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Deployed;

/** Quiescence modes, the application's state in P13N_QUIESCENT_STATE and the resource tree. */
public class QuiescenceServiceTest {
    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    @Test
    public void aModeSetOnResourcesIsSavedPerApplicationAndTheTreeListsTheManageableResources() throws Exception {
        QuiescenceManagementService service = QuiescenceServiceFactory.getManagementService();
        // There are four descriptors, Normal is the default, and an unknown name gives null, not
        // an exception.
        assertEquals(4, service.getModeDescriptors().size());
        assertEquals("Normal", service.getDefaultModeDescriptor().getIdentifier());
        assertNull(service.getModeDescriptorByName("Closed"));

        QuiescenceResourceManager resources = QuiescenceServiceFactory.getResourceService();
        // The resource prints as its path under portal, checked at the end as
        // portal/shop/portalTopLevelNode/Can Manage.
        QuiescenceResource portal = resources.createRuntimeResourceIdentifier("shop", "portalTopLevelNode", "Can Manage");
        QuiescenceMode blocked = new QuiescenceMode();
        blocked.setModeDescriptor(service.getModeDescriptorByName("Blocked"));
        blocked.setOwner("portaladmin");
        blocked.addResource(portal);
        blocked.addResource(resources.createRootRuntimeResourceIdentifier());
        QuiescencePersistence persistence = QuiescenceServiceFactory.getPersistenceService();
        persistence.saveState(new QuiescenceStateImpl(Collections.singletonList(blocked)));
        // Saving the same state twice still reads back one mode, so a save replaces the stored
        // state instead of adding to it.
        persistence.saveState(new QuiescenceStateImpl(Collections.singletonList(blocked)));

        QuiescenceMode read = persistence.getState().getCurrentModes().iterator().next();
        assertEquals(1, persistence.getState().getCurrentModes().size());
        assertEquals("Blocked", read.getModeDescriptor().getIdentifier());
        assertEquals("portaladmin", read.getOwner());
        // Both resources, the runtime one and the root, come back with the mode.
        assertEquals(2, read.getAffectedResources().size());
        assertTrue(read.getAffectedResources().contains(portal));
        // After deleteState, getState returns a state with no modes, not null.
        persistence.deleteState();
        assertTrue(persistence.getState().getCurrentModes().isEmpty());

        QuiescenceManageableResource tree = QuiescenceServiceFactory.getManagementResourceTree();
        List<QuiescenceManageableResource> managed = tree.getChildren();
        assertEquals("portal", tree.getDisplayName());
        // The root portal has 21 manageable children; the first is Authentication Provider
        // Management and the last is in CONTENT_CATEGORY.
        assertEquals(21, managed.size());
        assertEquals("Authentication Provider Management", managed.get(0).getDisplayName());
        assertEquals("CONTENT_CATEGORY", managed.get(20).getCategory());
        assertEquals("portal/shop/portalTopLevelNode/Can Manage", portal.toString());
    }
}

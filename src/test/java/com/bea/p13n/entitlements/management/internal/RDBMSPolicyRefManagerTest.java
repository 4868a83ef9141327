/*
 * Exercises the database-backed store of policy references and the per-resource document store
 * against a deployed database. The first test writes a role's resource element with two policy
 * elements and reads them back several ways. It then checks that a role still referenced cannot be
 * removed, strips a reference, and finally drops the role by writing it with data state 2. The
 * second test runs create, get, update, delete and exists on a single document key.
 */
package com.bea.p13n.entitlements.management.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.entitlements.common.InvalidArgsException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyElement;
import com.bea.p13n.entitlements.management.internal.policyref.PolicyRefItem;
import com.bea.p13n.entitlements.management.internal.policyref.ResourceElement;
import com.bea.p13n.entitlements.management.persistence.internal.RDBMSEntitlementRefClobImpl;
import com.bea.p13n.entitlements.policy.RolePolicyItem;

import testsupport.Deployed;

/** Policy references and entitlement documents on the database. */
public class RDBMSPolicyRefManagerTest {
    /**
     * JUnit builds a new instance for each test, so nothing is shared between tests through this
     * field.
     */
    private final RDBMSPolicyRefManager refs = new RDBMSPolicyRefManager();

    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    /**
     * Builds the role element for application portal with a fixed description. As used here, state
     * is 0 on the first write, 1 for reads and 2 for removal.
     */
    private static ResourceElement role(String name, int state) {
        ResourceElement r = new ResourceElement("portal", "", null, "editors of the news", name, null, null, null, null);
        r.setDataState(state);
        return r;
    }

    @Test
    public void aRolesReferencesAreStoredSearchedAndRemoved() throws Exception {
        // Two policy elements under content\tnews, the second one level deeper, both tied to the
        // role written below.
        PolicyElement update = new PolicyElement("portal", "", "content\tnews", "can_update", 0);
        PolicyElement view = new PolicyElement("portal", "", "content\tnews\tsports", "can_view", 0);
        // The 2 passed to each call selects a policy pool; the test expects pool 1 to hold none of
        // these references.
        refs.setPolicyRefItem(new PolicyRefItem(role("NewsEditors", 0), Arrays.asList(update, view)), 2, null);

        PolicyRefItem read = refs.getPolicyRefItem(role("NewsEditors", 1), 2, null);
        assertEquals("editors of the news", read.getResourceElement().getDescription());
        assertEquals(2, read.getPolicyElementList().size());
        assertTrue(refs.policyExists(update, 2, null));
        assertFalse("the visitor pool holds no such reference", refs.policyExists(update, 1, null));
        // With true, the substring must begin the resource id: content\tnews finds both elements,
        // but sports finds none. With false, sports matches inside content\tnews\tsports.
        assertEquals(2, refs.getPolicyElementsForResourceSubString("content\tnews", "portal", null, true, 2, null).size());
        assertEquals(1, refs.getPolicyElementsForResourceSubString("sports", "portal", null, false, 2, null).size());
        assertEquals(0, refs.getPolicyElementsForResourceSubString("sports", "portal", null, true, 2, null).size());
        // Maps a policy element back to the role that owns it.
        assertEquals("NewsEditors", refs.getResourceElement(view, 2, null).getRoleName());

        try {
            // Removal is refused while policy elements still name the role.
            refs.removeResourceElement(role("NewsEditors", 2), 2, null);
            fail("a role that policies still name was removed");
        } catch (PolicyRefException expected) {
        }
        // Keeping only Others on the update policy leaves NewsEditors unused. The returned list
        // holds the dropped role policy, and the reference for update is gone afterwards.
        List<?> unused = refs.removeUnusedPolicyRefs(Collections.singletonList("Others"), update, 2, null);
        assertEquals("NewsEditors", ((RolePolicyItem) unused.get(0)).getPolicyName());
        assertFalse(refs.policyExists(update, 2, null));

        // Same resource and capability as view, but with data state 2, so writing it removes the
        // last reference. With state 2 on the role as well, the role's item can no longer be read.
        PolicyElement gone = new PolicyElement("portal", "", view.getResourceId(), view.getCapability(), 2);
        refs.setPolicyRefItem(new PolicyRefItem(role("NewsEditors", 2), Collections.singletonList(gone)), 2, null);
        assertNull(refs.getPolicyRefItem(role("NewsEditors", 1), 2, null));
        try {
            // Policy user 7 is not accepted and must raise InvalidArgsException.
            refs.getPolicyRefNamespace(7);
            fail("an unknown policy user was taken");
        } catch (InvalidArgsException expected) {
        }
    }

    @Test
    public void documentsAreKeptPerApplicationAndResource() {
        // Documents are keyed by application, web application and resource id, so the same
        // resource under web application shop reads as null.
        RDBMSEntitlementRefClobImpl documents = new RDBMSEntitlementRefClobImpl();
        documents.create("portal", "", "segments\tgold", "<segment/>", null);
        assertEquals("<segment/>", documents.get("portal", "", "segments\tgold", null));
        assertNull(documents.get("portal", "shop", "segments\tgold", null));
        documents.update("portal", "", "segments\tgold", "<segment name=\"gold\"/>", null);
        assertEquals("<segment name=\"gold\"/>", documents.get("portal", "", "segments\tgold", null));
        documents.delete("portal", "", "segments\tgold", null);
        assertFalse(documents.exists("portal", "", "segments\tgold", null));
    }
}

/*
 * Exercises the profile, entity property and realm configuration managers of the deployed
 * application. The first test builds profiles in the Mixed set and links ann to sales as its Group
 * successor. It then checks where each value comes from: ann's own value, the successor's value,
 * or a property default. It also pages, lists entities, rejects an unstorable value and deletes a
 * profile. The second test creates a profile with no realm user and has the realm configuration
 * find it and remove it.
 */
package com.bea.p13n.usermgmt.profile.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.pagination.PagedResult;
import com.bea.p13n.property.EntityPropertyManager;
import com.bea.p13n.property.PropertyMapKey;
import com.bea.p13n.property.PropertyValidationException;
import com.bea.p13n.usermgmt.profile.ProfileFactory;
import com.bea.p13n.usermgmt.profile.ProfileManager;
import com.bea.p13n.usermgmt.profile.ProfileNotFoundException;
import com.bea.p13n.usermgmt.config.RealmConfiguration;
import com.bea.p13n.usermgmt.config.RealmConfigurationHome;
import com.bea.p13n.usermgmt.profile.ProfileValueCache;
import com.bea.p13n.util.JndiHelper;

import testsupport.Deployed;

/** The profile, entity property and realm managers through their generated remote objects. */
public class ProfileManagersTest {
    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    @Test
    public void profilesKeepTheirValuesAndFallBackToSuccessorsAndDefaults() throws Exception {
        ProfileManager users = ProfileFactory.getProfileManager("Mixed");
        users.createProfile("ann");
        users.createProfile("sales");
        users.setProperty("sales", "Work", "Office", "Berlin");
        users.setProperty("ann", "Work", "Desk", 12);
        // From here ann has no Office of its own, so reading it falls through to sales.
        users.setSuccessor("ann", "Group", "sales");

        assertEquals(12, users.getProperty("ann", "Work", "Desk"));
        assertEquals("Berlin", users.getProperty("ann", "Work", "Office"));
        assertFalse(users.isPropertyValueSet("ann", "Work", "Office"));
        // No value is set for Browser ScreenWidth, so this read returns the property default while
        // the NoDefault read below returns null.
        assertEquals("1024", users.getProperty("REQUEST", "ann", "Browser", "ScreenWidth"));
        assertNull(users.getPropertyNoDefault("REQUEST", "ann", "Browser", "ScreenWidth"));
        // Only ann's own Desk counts; the Office value inherited from sales is not among its
        // properties.
        assertEquals(1, users.getProperties("ann").size());
        assertEquals("ann", users.getProfileName(users.getUniqueId("ann")));

        // With one profile per page, ann and sales make two pages, and ann comes first.
        PagedResult<ProfileValueCache> all = users.listAllProfiles(1);
        Iterator<ProfileValueCache> first = all.nextPage();
        assertEquals("ann", first.next().getProfileName());
        assertEquals(2, all.getPageCount());

        EntityPropertyManager epm = ProfileFactory.getEntityPropertyManager();
        assertArrayEquals(new String[] {"ann", "sales"}, epm.getEntityNames("Mixed"));
        assertEquals(12, epm.getProperties(epm.getPropertyLocator(users.getUniqueId("ann")))
                .get(new PropertyMapKey("Work", "Desk")));

        try {
            // A plain Object cannot be stored as a property value, so setProperty must throw
            // PropertyValidationException.
            users.setProperty("ann", "Work", "Lock", new Object());
            fail("a value that cannot be kept was kept");
        } catch (PropertyValidationException expected) {
        }
        users.deleteProfile("ann");
        assertFalse(users.profileExists("ann"));
        try {
            users.getProperty("ann", "Work", "Desk");
            fail("a deleted profile answered");
        } catch (ProfileNotFoundException expected) {
        }
        // Deleting ann leaves its successor sales in place.
        assertTrue(users.profileExists("sales"));
        users.createProfile("bob");
        assertEquals("a profile without values", 0, users.getProperties("bob").size());
        users.setSuccessor("bob", "Custom", "sales");
        users.setSuccessor("sales", "Group", "staff");
        // Successors are kept per type, so neither bob's Custom link to sales nor sales' own Group
        // link gives bob a Group successor.
        assertNull("bob has no group of its own", users.getSuccessor("bob", "Group"));
    }

    @Test
    public void theRealmConfigurationRemovesTheProfilesOfUsersTheRealmLacks() throws Exception {
        RealmConfiguration realm = ((RealmConfigurationHome) JndiHelper.lookupNarrow(
                "portal.BEA_personalization.RealmConfiguration", RealmConfigurationHome.class)).create();
        ProfileManager users = ProfileFactory.getProfileManager(ProfileFactory.USER);
        users.createProfile("visitor");
        users.createProfile("ghost");
        assertArrayEquals(new String[] {"Administrators", "PortalSystemAdministrators"}, realm.getRealmGroups());
        // ghost has a profile but no user in the realm, so it alone is misconfigured. visitor is
        // also passed to the cleanup but keeps its profile.
        assertArrayEquals(new String[] {"ghost"}, realm.getMisconfiguredUsers());
        realm.cleanupMisconfiguredUsers(new String[] {"ghost", "visitor"});
        assertArrayEquals(new String[] {"visitor"}, realm.getUserProfileNames());
        assertFalse(realm.isManageableRealm());
    }
}

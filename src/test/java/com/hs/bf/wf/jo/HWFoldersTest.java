/*
 * Runs folder, project and check-out operations with two sessions, the admin (user ID 0000000001)
 * and a second user (0000000002), so that one user's check-out can be seen from the other. A
 * check-out is made through HWCheckInOut or an object's checkOut and lasts until the matching
 * check-in. While it lasts, another check-out returns the current holder; after check-in, the next
 * caller becomes the holder. Objects read earlier keep the old holder until refreshCheckOutStatus.
 */
package com.hs.bf.wf.jo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.wf.util.HWIDList;

/** Folders, projects and their publication folders, check-out and check-in of objects. */
public class HWFoldersTest {

	/**
	 * Both sessions come from the same reset state and stay logged in for the whole test.
	 */
	private HWSession admin, kim;

	@Before
	public void login() throws Exception {
		HWSessionJNIImplAccess.reset();
		admin = HWSessionImplTest.connect();
		admin.login("admin", "admin01", true);
		kim = HWSessionImplTest.connect();
		kim.login("kim", "kim01", true);
	}

	@Test
	public void addsFoldersAndChecksThemOutAndIn() throws Exception {
		// Folder type 'D' starts with one folder and type 'I' with one; adding to 'D' leaves the
		// 'I' count at 1.
		HWFolders folders = admin.getFolders('D');
		assertEquals(1, folders.getCount());
		HWFolder added = folders.add();
		added.setName("Contracts");
		folders.update();
		assertTrue(added.getID() > 0);
		assertEquals(2, admin.getFolders('D').getCount());
		assertEquals(1, admin.getFolders('I').getCount());

		// HWCheckInOut works from a session's info object, so each user needs its own.
		HWCheckInOut adminOut = new HWCheckInOut(((HWObject) admin).getSessionInfo());
		assertEquals("0000000001", adminOut.checkOutFolder(51, false).getUserID());
		// The second user's check-out while the admin holds folder 51 returns the admin's ID
		// rather than taking the folder.
		assertEquals("0000000001", new HWCheckInOut(((HWObject) kim).getSessionInfo()).checkOutFolder(51, false).getUserID());
		adminOut.checkInFolder(51);
		assertEquals("0000000002", new HWCheckInOut(((HWObject) kim).getSessionInfo()).checkOutFolder(51, false).getUserID());

		// An object check-out of type 'V' with ID "77" returns the holder's user ID as a string.
		assertEquals("0000000001", admin.checkOutObject(admin.getServerID(), 'V', "77", false));
		admin.checkInObject(admin.getServerID(), 'V', "77");
	}

	@Test
	public void aNewFolderInheritsTheGroupsOfItsUnsavedParent() throws Exception {
		HWFolder parent = admin.getFolders('D').add();
		// With role inheritance off, the unsaved parent has its own access group; a child that
		// inherits must get that very instance, which assertSame checks.
		parent.setRoleInherit(false);
		HWFolderMembers members = parent.getAllAccessAuthorityGroup();
		HWFolder child = parent.addChild();
		child.setRoleInherit(true);
		assertSame(members, child.getInheritedAccessGroups());
	}

	@Test
	public void refreshesACheckOutThatAnotherUserEnded() throws Exception {
		HWCheckInOut adminOut = new HWCheckInOut(((HWObject) admin).getSessionInfo());
		adminOut.checkOutFolder(51, false);
		// The second user reads folder 51 while the admin holds it, so its check-out user is the
		// admin.
		HWFolder folder = kim.getFolders('D').getFolder(51);
		assertEquals("0000000001", folder.getCheckOutUser().getUserID());
		adminOut.checkInFolder(51);
		// refreshCheckOutStatus reads the holder again; after the admin's check-in it is null.
		folder.refreshCheckOutStatus();
		assertNull(folder.getCheckOutUser());

		HWProjects projects = new HWProjectsImpl(((HWObject) admin).getSessionString());
		HWProject project = projects.add();
		project.setName("Office move");
		projects.update();
		project.checkOut(false);
		// The project is read through the second user's session after the admin's check-out.
		HWProject seen = new HWProjectsImpl(((HWObject) kim).getSessionString()).getProject(project.getID());
		assertEquals("0000000001", seen.getCheckOutUser().getUserID());
		project.checkIn();
		seen.refreshCheckOutStatus();
		assertNull(seen.getCheckOutUser());
	}

	@Test
	public void publishesFoldersToAProject() throws Exception {
		HWProjects projects = new HWProjectsImpl(((HWObject) admin).getSessionString());
		HWProject project = projects.add();
		project.setName("Office move");
		projects.update();
		int id = project.getID();
		assertTrue(id > 0);

		HWProject saved = new HWProjectsImpl(((HWObject) admin).getSessionString()).getProject(id);
		assertEquals("Office move", saved.getName());
		HWIDList publish = new HWIDList();
		// Each publication entry is an ID string plus an object type, here folder 51 of type 'D'.
		publish.addObject("51", 'D');
		saved.updatePublicationFolders(publish);
		// Reading back under type 'D' gives the one published folder with its name.
		HWFolders published = saved.getPublicationFolders('D');
		assertEquals(1, published.getCount());
		assertEquals("Process definitions", published.getItem(0).getName());
	}
}

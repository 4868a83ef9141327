/*
 * Runs UserGroupManager on a freshly reset backend that holds one hierarchy, 0000000300, with the
 * group 0000000200 in it. New groups are created with add, each is saved with update, and the
 * hierarchy is written with updateUserGroup. A second manager is then initialised on the same
 * session and reads the groups back. The final checks therefore see what reached the backend, not
 * what the first manager holds in memory.
 */
package com.hs.bf.web.admin.usergroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWSessionJNIImpl;
import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.web.beans.HWString;

/** The user-group admin bean reads hierarchies and their groups, adds groups (one under the other) and saves them. */
public class UserGroupManagerTest {

	@Test
	public void addsAGroupToAHierarchy() throws Exception {
		HWSessionJNIImplAccess.reset();
		HWSessionInfo info = new HWSessionInfo();
		info.setSessionInfo(new HWSessionJNIImpl().logIn("localhost", 7201, "admin", "admin01", true, new HWString()));
		UserGroupManager manager = new UserGroupManager();
		manager.init(new HWSessionFactory(), info);
		assertEquals(1, manager.getUserGroupHierarchyCount());
		UserGroupHierarchy board = manager.getUserGroupHierarchy("0000000300");
		// Called for its effect: the hierarchy's groups are loaded before the manager is asked for
		// group 0000000200.
		board.getUserGroups();
		UserGroup reviewers = manager.getUserGroup("0000000200");
		assertEquals("/Review board/Reviewers", reviewers.getGroupPath());
		assertSame(board.getXrsAdminGroup(), reviewers.getInheritableAdminGroups());

		UserGroup legal = board.add("Legal", "0000000200");
		// The first group added gets the ID _GROP00001. Its path extends the parent's path by its
		// own name.
		assertEquals("_GROP00001", legal.getId());
		assertEquals("/Review board/Reviewers/Legal", legal.getGroupPath());
		legal.update();
		board.add("Tax law", legal.getId()).update();
		board.updateUserGroup();

		UserGroupManager again = new UserGroupManager();
		again.init(new HWSessionFactory(), info);
		again.getUserGroupHierarchy("0000000300").getUserGroups();
		// Three groups after the reload: Reviewers plus the two added above.
		assertEquals(3, again.getUserGroups().size());
		for (Object g : again.getUserGroups().values())
			if ("Tax law".equals(((UserGroup) g).getFieldValue("NAME")))
				assertEquals("/Review board/Reviewers/Legal/Tax law", ((UserGroup) g).getGroupPath());
	}
}

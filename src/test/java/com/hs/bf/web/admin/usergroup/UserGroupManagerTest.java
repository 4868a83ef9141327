package com.hs.bf.web.admin.usergroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWSessionJNIImpl;
import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.web.beans.HWString;

/** 010-J13: the user-group admin bean reads hierarchies and their groups, adds a group and saves it. */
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
		board.getUserGroups();
		UserGroup reviewers = manager.getUserGroup("0000000200");
		assertEquals("/Review board/Reviewers", reviewers.getGroupPath());

		UserGroup auditors = board.add("Auditors", "0000000200");
		assertEquals("_GROP00001", auditors.getId());
		assertEquals("/Review board/Reviewers/Auditors", auditors.getGroupPath());
		auditors.update();
		board.updateUserGroup();
		boolean saved = false;
		for (Object g : HWSessionJNIImplAccess.table("GROUP"))
			saved |= "Auditors".equals(((Map) g).get("NAME")) && "0000000200".equals(((Map) g).get("PARENTID"));
		assertTrue(saved);
	}
}

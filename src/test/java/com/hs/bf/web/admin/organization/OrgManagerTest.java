/*
 * Drives OrgManager through one editing session on a backend that HWSessionJNIImplAccess.reset()
 * reseeds, so the department, user and group IDs asserted here come from that seed. Edits are made
 * between checkOut and checkIn. The test then reads the backend's rows directly through
 * HWSessionJNIImplAccess.table to see what checkIn wrote. A second checkout adds a licence seat
 * and expects checkIn to throw. init is then called again, which makes the bean reload its state
 * from the backend.
 */
package com.hs.bf.web.admin.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWSessionJNIImpl;
import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.remotescripts.DelUser;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.frmwk.web.util.StringUtility;

/** The organisation admin bean gives a department the managers it inherits (none for the root organisation), checks a department out, adds one, deletes a user, grants an authority group, checks in; seats are counted (an authority group takes none), and one beyond the licence is refused. */
public class OrgManagerTest {

	@Test
	public void editsTheOrganisationUnderACheckOut() throws Exception {
		// Resetting first keeps rows left by earlier tests from shifting the IDs and counts
		// asserted below.
		HWSessionJNIImplAccess.reset();
		HWSessionInfo info = new HWSessionInfo();
		info.setSessionInfo(new HWSessionJNIImpl().logIn("localhost", 7201, "admin", "admin01", true, new HWString()));
		HWSessionFactory factory = new HWSessionFactory();
		OrgManager org = new OrgManager();
		org.init(factory, info, "Administrator");
		assertEquals("0000000101", org.getDepartmentTreeViewModel().getTreeNode("9000000000").childAt(0).getNodeID());
		// No seats remain in the seeded licence, which is why the seat added near the end is
		// expected to be refused.
		assertEquals(0, org.getUserRemain());
		assertEquals(0, org.getDepartmentInheritedAuthorityGroups(org.getDepartment("9000000000"), "MANAGER").getRowCount());
		// assertSame: the child department's inherited managers are expected to be the root's own
		// manage-members recordset object, not an equal copy.
		assertSame(org.getDepartment("9000000000").getManageMembersRecordset(),
				org.getDepartmentInheritedAuthorityGroups(org.getDepartment("0000000101"), "MANAGER"));

		// The value starts at -1, so the assertion below proves that checkOut wrote the reason
		// code 0.
		HWInteger reason = new HWInteger(-1);
		org.checkOut("9000000000", false, reason);
		assertEquals(0, reason.getValue());
		assertEquals("Administrator", org.getCheckedOutTreeNode().getInfo("CHECKOUTUSERNAME"));
		Department head = org.getDepartment("9000000000");
		// With INHERITTYPE M on the root, the child department inherits no managers. The value is
		// then set to N before the test continues.
		head.setFieldValue("INHERITTYPE", "M");
		head.update();
		assertEquals(0, org.getDepartmentInheritedAuthorityGroups(org.getDepartment("0000000101"), "MANAGER").getRowCount());
		head.setFieldValue("INHERITTYPE", "N");
		head.update();
		Department sales = org.getDepartment("0000000101");
		// If removing the root throws, the OrgException number must be 2.
		try {
			org.removeDepartment("9000000000");
		} catch (OrgException e) {
			assertEquals(2, e.getNumber());
		}
		Department east = org.addDepartment("0000000101");
		east.setFieldValue("NAME", "Sales East");
		east.update();
		// The first department added through this bean gets the ID _DEPT00001.
		assertEquals("_DEPT00001", east.getDepartmentID());
		assertEquals("Sales East", org.getDepartmentTreeViewModel().getTreeNode("0000000101").childAt(0).getNodeName());
		// DelUser is expected to return "0" when it deletes user 0000000003 from department
		// 0000000101. The user ID list ends with a semicolon.
		assertEquals("0", new DelUser(null, info, factory, null, null, new StringUtility(), org, new Vector(), new Vector())
				.deluser("0000000003;", "1", "0000000101"));
		assertNull(sales.getUser("0000000003"));
		XMLResultSet auth = sales.getUser("0000000002").getAuthGroupsRecordset();
		// add() returns the index of the new row, which the next three calls fill in. Type A is
		// used here for an authority group; the seat added later uses type L.
		int grant = auth.add();
		auth.setFieldValueAt(grant, "USERGROUPID", "0000000400");
		auth.setFieldValueAt(grant, "PARTICIPANTID", "0000000002");
		auth.setFieldValueAt(grant, "TYPE", "A");
		org.checkIn();

		assertTrue(!org.isCheckedOut());
		boolean added = false;
		// Backend rows are plain maps. A DEPARTMENT row named Sales East shows that the new
		// department was written at checkIn.
		for (Object d : HWSessionJNIImplAccess.table("DEPARTMENT")) added |= "Sales East".equals(((java.util.Map) d).get("NAME"));
		assertTrue(added);
		// After the deletion is checked in, no USER row may still have the login ID lee.
		for (Object u : HWSessionJNIImplAccess.table("USER")) assertTrue(!"lee".equals(((java.util.Map) u).get("LOGINID")));
		assertEquals("0000000400", org.getDepartment("0000000101").getUser("0000000002").getAuthGroupsRecordset().getFieldValueAt(0, "USERGROUPID"));

		org.checkOut("9000000000", false, reason);
		XMLResultSet seats = org.getDepartment("0000000101").getUser("0000000002").getLicGroupsRecordset();
		int seat = seats.add();
		seats.setFieldValueAt(seat, "USERGROUPID", "licsgrp004");
		seats.setFieldValueAt(seat, "PARTICIPANTID", "0000000002");
		seats.setFieldValueAt(seat, "TYPE", "L");
		try {
			org.checkIn();
			fail("a seat beyond the licence was granted");
		} catch (HWException e) {
			// 3601 is the error number the test expects when a seat beyond the licence is
			// requested.
			assertEquals(3601, e.getNumber());
		}
		// Re-initialising reloads from the backend after the refused checkIn. Zero seats still
		// remain, so the refused seat was not counted.
		org.init(factory, info, "Administrator");
		assertEquals(0, org.getUserRemain());
	}
}

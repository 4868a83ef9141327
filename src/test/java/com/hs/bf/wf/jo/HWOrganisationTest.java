/*
 * Reads and changes organisation data through an admin HWSession opened before each test: users,
 * org units, user groups, job titles, project roles, licence authority groups and member
 * calendars. IDs are the fixed ten-digit strings of the server's starting data. Changes are sent
 * with update and checked either by reading again or through the object that sent them. Calendar
 * days are built as HWCalDayInfoImpl objects and sent one at a time through the calendar's update.
 */
package com.hs.bf.wf.jo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;

/** Organisation: users, departments, user groups, project roles, calendars. */
public class HWOrganisationTest {

	private HWSession s;

	@Before
	public void login() throws Exception {
		HWSessionJNIImplAccess.reset();
		s = HWSessionImplTest.connect();
		s.login("admin", "admin01", true);
	}

	@Test
	public void readsAndChangesTheOrganisation() throws Exception {
		// The % pattern matches names that begin with K, and the first match is checked.
		assertEquals("Kim", s.getUsersByName("K%").getItem(0).getName());
		HWUser lee = s.getUserByLoginID("lee");
		assertEquals("0000000003", lee.getID());
		assertEquals(2, s.getUsersByOrgUnitID("0000000101").getCount());

		HWUser me = s.getCurrentUser();
		me.setEMail("boss@localhost");
		// update sends the change; reading the user again by ID shows the new e-mail.
		me.update();
		assertEquals("boss@localhost", s.getUserByID("0000000001").getEMail());

		assertEquals(2, s.getOrgUnits().getCount());
		assertEquals("Sales", s.getOrgUnit("0000000101").getName());
		assertEquals("Reviewers", s.getUserGroups("0000000300").getItem(0).getName());
		// Given an empty string, the group ID and a user ID, the implementation constructor finds
		// the same group that getUserGroups does.
		assertEquals("Reviewers", new HWUserGroupsImpl(((HWObject) s).getSessionString(), "", "0000000300", "0000000002").getItem(0).getName());
		HWJobTitles titles = s.getJobTitles();
		titles.add().setName("Clerk");
		// The new title is saved through the list's update; the checks below find it at index 1
		// with an ID not starting with _USER.
		titles.update();
		assertEquals("Manager", s.getJobTitles().getItem("0000000400").getName());
		assertEquals("Clerk", s.getJobTitles().getItem(1).getName());
		assertFalse(s.getJobTitles().getItem(1).getID().startsWith("_USER"));

		HWRolesImpl roles = new HWRolesImpl(((HWObject) s).getSessionString(), s.getServerID(), 7);
		HWRole role = roles.add();
		// A new role's ID already begins with the server ID before it is saved.
		assertTrue(role.getID().startsWith(s.getServerID()));
		role.setName("Buyers");
		// Each role is saved with its own update rather than through the list.
		role.update();
		HWRoles again = new HWRolesImpl(((HWObject) s).getSessionString(), s.getServerID(), 7);
		assertEquals(1, again.getCount());
		assertEquals("Buyers", again.getItem(0).getName());
		// Adding to a list read from the server must not replace the saved role; a fresh read
		// finds both.
		role = again.add();
		role.setName("Sellers");
		role.update();
		assertEquals(2, new HWRolesImpl(((HWObject) s).getSessionString(), s.getServerID(), 7).getCount());
	}

	@Test
	public void savesTheDefaultFunctionsOfALicenceGroup() throws Exception {
		HWAuthorityGroupImpl group = (HWAuthorityGroupImpl) s.getAuthorityGroups().getItem("licsgrp002");
		// The licence type set is the group's own ID; after update, the group holds two default
		// functions.
		group.setLicenseType("licsgrp002");
		group.setDescription("design");
		group.update();
		assertEquals(2, group.getFunctions().getCount());
	}

	@Test
	public void keepsAMembersWorkingDays() throws Exception {
		// getCalendars takes 1-based months while java.util.Calendar months are 0-based, so month
		// index 2 in day.set below is the month read here.
		HWCalendarImpl cal = s.getCalendars("0000000002", 2026, 3);
		assertEquals(0, cal.getCount());
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// clear() in GMT leaves no time-of-day fields, so the stored Date can be compared exactly.
		day.clear();
		day.set(2026, 2, 16);
		// Day info objects are made from a separate HWCalendarImpl; only the member ID and date
		// tie them to cal.
		HWCalDayInfoImpl info = new HWCalendarImpl().addDayInfo();
		info.setMemberID("0000000002");
		info.setDate(day.getTime());
		info.setDayType("H");
		info.setDefault(false);
		info.setDescription("holiday");
		cal.update(info);
		// Months once read are kept by the calendar classes (a static cache), so the row sent is
		// what the calendar shows.
		assertEquals(1, cal.getCount());
		assertEquals("H", cal.getItem(0).getDayType());
		// A fresh read of the same month finds the day, and the following month has none.
		assertEquals(1, s.getCalendars("0000000002", 2026, 3).getCount());
		assertEquals(0, s.getCalendars("0000000002", 2026, 4).getCount());
	}

	@Test
	public void keepsEachNewDayOfAMonth() throws Exception {
		HWCalendarImpl cal = s.getCalendars("0000000003", 2026, 5);
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		day.clear();
		day.set(2026, 4, 4);
		java.util.Date first = day.getTime();
		// Two holidays on consecutive days of month index 4 (month 5 for getCalendars); both must
		// be kept, with the earlier day first.
		for (int d = 4; d <= 5; d++) {
			day.set(2026, 4, d);
			HWCalDayInfoImpl info = new HWCalendarImpl().addDayInfo();
			info.setMemberID("0000000003");
			info.setDate(day.getTime());
			info.setDayType("H");
			info.setDefault(false);
			cal.update(info);
		}
		assertEquals(2, cal.getCount());
		// The first item equals the first day's Date, so both order and time of day were kept.
		assertEquals(first, cal.getItem(0).getDate());
	}

	@Test
	public void aCalendarThatCannotBeReadIsAnError() throws Exception {
		String si = ((HWObject) s).getSessionString();
		// The session string is kept and the session ended, so the calendar read below runs on a
		// logged-out session.
		s.logout();
		try {
			new HWCalendarImpl(si, "0000000002", 2026, 3);
			fail("calendar read with an ended session");
		} catch (com.hs.bf.web.beans.HWException expected) {
			assertEquals(3101, expected.getNumber());
		}
	}
}

/*
 * Tests session login by password, web login and single sign-on, the server and user details
 * reported afterward, a second login on one session, and password change. Each test starts from
 * the reset state. connect is the shared helper other test classes use to get a session pointed at
 * localhost:7201 that is not yet logged in.
 */
package com.hs.bf.wf.jo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;

/** Log in (password, web, single sign-on), server time and ID, change password, log out. */
public class HWSessionImplTest {

	@Before
	public void freshServer() {
		HWSessionJNIImplAccess.reset();
	}

	/**
	 * Only sets the address and port; callers log in themselves before using the session.
	 */
	static HWSession connect() {
		HWSession s = new HWSessionFactory().newInstance();
		s.setServerIP("localhost");
		s.setServerPort(7201);
		return s;
	}

	@Test
	public void logsInWorksAndLogsOut() throws Exception {
		HWSession s = connect();
		s.login("admin", "admin01", true);
		assertTrue(s.getConnected());
		assertEquals("STANDIN", s.getServerID());
		assertEquals("0000000001", s.getUserID());
		assertNotNull(s.getCurrentServerTime(true));
		assertEquals("Administrator", s.getCurrentUser().getName());

		HWSession web = connect();
		// kim and lee get IDs 0000000002 and 0000000003; the work-item and web-service tests
		// expect the same IDs for participants.
		web.loginWeb("kim", "kim01", "10.0.0.9", false);
		assertEquals("0000000002", web.getUserID());
		HWSession sso = connect();
		sso.login(1, "lee", "10.0.0.9", false);
		assertEquals("0000000003", sso.getUserID());

		s.logout();
		assertFalse(s.getConnected());
	}

	@Test
	public void aNewLoginOnTheSameSessionShowsTheNewUser() throws Exception {
		HWSession s = connect();
		s.login("admin", "admin01", true);
		assertEquals("Administrator", s.getCurrentUser().getName());
		s.logout();
		// Logging in again on the same object after logout must report the new user, not the
		// Administrator of the earlier login.
		s.login("kim", "kim01", true);
		assertEquals("Kim", s.getCurrentUser().getName());
	}

	@Test
	public void wrongPasswordFailsAndChangedPasswordCounts() throws Exception {
		try {
			connect().login("admin", "nope", true);
			fail("wrong password accepted");
		} catch (HWException expected) {
		}
		// changePassword is called on a fresh session that is not logged in. After it, the old
		// password is refused and only the new one is accepted.
		connect().changePassword("kim", "kim01", "kim02");
		try {
			connect().login("kim", "kim01", true);
			fail("old password accepted");
		} catch (HWException expected) {
		}
		connect().login("kim", "kim02", true);
	}
}

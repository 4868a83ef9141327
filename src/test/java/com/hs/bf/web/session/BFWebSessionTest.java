/*
 * Three independent tests. The first binds a BFWebSession to an HTTP session, makes one server
 * call that must succeed, then unbinds and expects the same server session to be rejected with
 * error 3101. The second gives SystemTemporaryCleaner a fresh directory holding one _hwr file and
 * one other file. The third passes CheckDateValidity a session whose TargetFormat begins with a
 * day-name pattern.
 */
package com.hs.bf.web.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;

import org.junit.Test;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWSessionJNIImpl;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.remotescripts.CheckDateValidity;
import com.hs.bf.web.storage.SystemTemporaryCleaner;

import testsupport.WebFakes;

/**
 * The web session logs its user out of the workflow server when the HTTP session lets it
 * go; the temporary-file cleaner deletes the "_hwr" files of its directory; a date range is checked
 * in the session's date format.
 */
public class BFWebSessionTest {

	@Test
	public void logsOutWhenUnbound() throws Exception {
		HWSessionJNIImpl server = new HWSessionJNIImpl();
		String session = server.logIn("localhost", 7201, "kim", "kim01", true, new HWString());
		HWSessionInfo info = new HWSessionInfo();
		info.setSessionInfo(session);
		BFWebSession web = new BFWebSession();
		web.setHWSessionFactory(new HWSessionFactory());
		web.setHWSessionInfo(info);
		HttpSessionBindingEvent event = new HttpSessionBindingEvent(WebFakes.session(new HashMap<>()), "bfsession");
		web.valueBound(event);
		// This call proves the session is live while bound, so the later failure comes from
		// valueUnbound.
		server.getCurrentServerTime(session);
		web.valueUnbound(event);
		try {
			server.getCurrentServerTime(session);
		} catch (HWException e) {
			assertEquals(3101, e.getNumber());
			return;
		}
		// Reached only if the second call did not throw.
		throw new AssertionError("still logged in");
	}

	@Test
	public void clearsTheTemporaryFiles() throws Exception {
		File dir = Files.createTempDirectory("temp").toFile();
		// The two files differ only in their name prefix.
		File temporary = new File(dir, "_hwr1.xml"), other = new File(dir, "form.xml");
		temporary.createNewFile();
		other.createNewFile();
		SystemTemporaryCleaner cleaner = new SystemTemporaryCleaner();
		cleaner.setTempDir(dir.getPath());
		cleaner.clearTemporaryFiles();
		assertFalse(temporary.exists());
		assertTrue(other.exists());
	}

	@Test
	public void checksADateRangeInAFormatWithAPrefix() {
		Map<String, Object> attrs = new HashMap<>(Map.of("TargetFormat", "EEE yyyy-MM-dd", "TIMEZONE", "GMT"));
		// The dates are given without the EEE prefix of TargetFormat. A start before the end
		// yields 1.
		assertEquals("1", new CheckDateValidity(WebFakes.session(attrs)).checkdatevalidty("2090-01-01 10:00:00", "2090-01-02 10:00:00"));
		// An empty start date yields -3.
		assertEquals("-3", new CheckDateValidity(WebFakes.session(attrs)).checkdatevalidty("", "2090-01-02 10:00:00"));
	}
}

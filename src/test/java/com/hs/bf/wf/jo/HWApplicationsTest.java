/*
 * Exercises application definitions and custom attributes through an HWSession logged in as admin
 * before each test. Every collection here follows the same pattern: read from the server, add or
 * change items in memory, send them with update, then read afresh to see what the server kept.
 * Custom attribute lists are opened from the session string and server ID, with numeric ids passed
 * as given.
 */
package com.hs.bf.wf.jo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;

/** Application definitions and custom attributes. */
public class HWApplicationsTest {

	private HWSession s;

	@Before
	public void login() throws Exception {
		// Reset comes before connect so every test starts from the same server rows.
		HWSessionJNIImplAccess.reset();
		s = HWSessionImplTest.connect();
		s.login("admin", "admin01", true);
	}

	@Test
	public void addsAnApplicationDefinitionWithItsFile() throws Exception {
		// Folder 52 with type 'O' starts with no application definitions.
		HWAppDefinitions defs = s.getAppDefinitions(52, 'O');
		assertEquals(0, defs.getCount());
		File form = File.createTempFile("form", ".html");
		Files.write(form.toPath(), "<form/>".getBytes());
		HWAppDefinition def = defs.add();
		def.setName("Quote form");
		def.setFilePath(form.getPath());
		HWAppDefinition order = defs.add();
		order.setName("Order form");
		((HWAppDefinitionsImpl) defs).update();
		// A positive ID after update shows the added definition was written to the server.
		assertTrue(def.getID() > 0);

		HWAppDefinitions again = s.getAppDefinitions(52, 'O');
		assertEquals(2, again.getCount());
		// The definition with the file comes back first, in the order the two were added.
		assertEquals("Quote form", again.getItem(0).getName());
	}

	@Test
	public void keepsCustomAttributesOfATemplateAndRefusesClashingNames() throws Exception {
		String si = ((HWObject) s).getSessionString();
		HWCustomAttributesImpl attrs = new HWCustomAttributesImpl(si, s.getServerID(), 3);
		attrs.add().setName("cost centre");
		// update returns null when no name clashes.
		assertEquals(null, attrs.update());
		HWCustomAttributesImpl again = new HWCustomAttributesImpl(si, s.getServerID(), 3);
		assertEquals(1, again.getCount());
		assertEquals("cost centre", again.getItem(0).getName());
		assertNull(again.getAttribute(99));

		// A second attribute with a name already saved makes update return a list with one clash
		// entry.
		again.add().setName("cost centre");
		List clashes = again.update();
		assertEquals(1, clashes.size());
	}

	@Test
	public void aRemovedEnumEntryIsNotSentAgain() throws Exception {
		String si = ((HWObject) s).getSessionString();
		HWCustomAttributeEnumsImpl enums = new HWCustomAttributeEnumsImpl(si, s.getServerID(), 3, 1);
		enums.add().setValue("red");
		enums.add().setValue("blue");
		// Both new entries are sent in one update, and a fresh read finds two.
		enums.update();
		HWCustomAttributeEnumsImpl saved = new HWCustomAttributeEnumsImpl(si, s.getServerID(), 3, 1);
		assertEquals(2, saved.getCount());
		saved.remove(0);
		saved.update();
		// Neither the removed entry nor the unchanged one comes back as a new entry. (The stand-in
		// keys enum rows by an ID the list does not send, so it cannot show the delete itself.)
		assertEquals(2, new HWCustomAttributeEnumsImpl(si, s.getServerID(), 3, 1).getCount());
	}
}

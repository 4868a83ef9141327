/*
 * Builds a resource directory holding an English and a Korean file, initialises the servlet
 * against it with a file-name prefix and suffix, and then issues GET requests through fake
 * request, session and response objects, reading back the written body.
 */
package com.hs.frmwk.web.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.WebFakes;

/** The resource servlet answers one item as HTML, a whole language as XML, an unknown item as empty. */
public class ResourceBagTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Each call gets a new fake session, so no state passes between requests through the session;
	 * the Answer returns what the servlet wrote.
	 */
	private String get(ResourceBag bag, Map<String, String> params, WebFakes.Answer answer) {
		bag.doGet(WebFakes.request(params, WebFakes.session(new HashMap<>())), WebFakes.response(answer));
		return answer.body();
	}

	@Test
	public void answersItemsAndLanguages() throws Exception {
		File res = dir.newFolder("res");
		Files.writeString(new File(res, "res_en.xml").toPath(), "<resources><section sectionid=\"stringtable\">"
				+ "<item itemid=\"WORKAREA\">Work &amp; area</item><item itemid=\"HELLO\">Hi ${user}</item></section></resources>");
		Files.writeString(new File(res, "res_ko.xml").toPath(), "<resources><section sectionid=\"stringtable\"><item itemid=\"WORKAREA\">작업</item></section></resources>");
		ResourceBag bag = new ResourceBag();
		bag.init(WebFakes.config(WebFakes.context(dir.getRoot(), new HashMap<>()), Map.of("resources-dir-uri", "/res",
				"resources-file-prefix", "res_", "resources-file-suffix", ".xml", "set-terminology", "false")));

		// The entity in the file comes back decoded, and carriage returns are stripped so the
		// comparison holds whatever line separator is written.
		assertEquals("<html>\nstringtable.WORKAREA: Work & area\n</html>\n",
				get(bag, Map.of("lang", "en", "section", "stringtable", "item", "WORKAREA"), new WebFakes.Answer()).replace("\r", ""));
		// Only res_en.xml exists for English, so en_US is answered from it, and the placeholder
		// text passes through unchanged.
		assertTrue(get(bag, Map.of("lang", "en_US", "section", "stringtable", "item", "HELLO"), new WebFakes.Answer()).contains("HELLO: Hi ${user}"));
		// The Korean file lacks HELLO, and the value stays empty rather than being taken from the
		// English file.
		assertTrue(get(bag, Map.of("lang", "ko", "section", "stringtable", "item", "HELLO"), new WebFakes.Answer()).contains("stringtable.HELLO: \n"));
		WebFakes.Answer whole = new WebFakes.Answer();
		String xml = get(bag, Map.of("lang", "ko"), whole);
		assertEquals("text/xml", whole.contentType);
		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<item itemid=\"WORKAREA\" >작업</item>"));
		// No file exists for fr.
		assertEquals("", get(bag, Map.of("lang", "fr"), new WebFakes.Answer()));
	}
}

/*
 * Drives the workflow JSP tags the way a page would: each tag gets its attributes, then a page
 * context, then doStartTag and doEndTag, and leaves its result as a page attribute. The tags chain
 * through those attributes. The session tag stores an HWSession under its id in session scope, and
 * the user and definition-list tags find it by that name through setSession. The single-definition
 * tag then reads the list by name and index. A wrong password makes the session tag throw
 * JspException.
 */
package com.hs.bf.web.taglibs.jo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.wf.jo.HWProcessDefinition;
import com.hs.bf.wf.jo.HWProcessDefinitions;
import com.hs.bf.wf.jo.HWSession;
import com.hs.bf.wf.jo.HWUser;

import testsupport.TagPage;
import testsupport.WebFakes;

/** The tags of workflow/index.jsp, run as the JSP runs them (attributes, doStartTag, doEndTag). */
public class HWTagsTest {

	/**
	 * Each call builds a new context rooted at the working directory, a session with its own empty
	 * attribute map, and a request with no parameters, so a page from one call sees nothing stored
	 * through another.
	 */
	private static TagPage page() {
		ServletContext context = WebFakes.context(new File("."), new HashMap<>());
		HttpSession session = WebFakes.session(new HashMap<>(), context);
		return new TagPage(WebFakes.request(Map.of(), session), null, session, context);
	}

	/**
	 * Follows the order a JSP uses: the page context must be set before doStartTag, because the
	 * tags read and store their attributes through it; the return values of both calls are
	 * ignored.
	 */
	private static void run(Tag tag, TagPage page) throws JspException {
		tag.setPageContext(page);
		tag.doStartTag();
		tag.doEndTag();
	}

	/**
	 * Session tag preset to store its result as "hws" in session scope; only the password differs
	 * between the successful and the failing login.
	 */
	private static HWSessionTag login(String password) {
		HWSessionTag login = new HWSessionTag();
		login.setId("hws");
		login.setScope("session");
		login.setLoginid("admin");
		login.setPassword(password);
		login.setServerip("localhost");
		login.setServerport("7201");
		return login;
	}

	@Test
	public void logsInAndPutsTheObjectsInTheirScopes() throws Exception {
		// Reset comes before the login so that the user ID and folder contents checked below start
		// from the same server state in every test.
		HWSessionJNIImplAccess.reset();
		TagPage page = page();
		run(login("admin01"), page);
		// The session tag was given session scope, so the lookup must name SESSION_SCOPE; the
		// admin login yields user ID 0000000001.
		assertEquals("0000000001", ((HWSession) page.getAttribute("hws", PageContext.SESSION_SCOPE)).getUserID());

		HWUserTag user = new HWUserTag();
		user.setId("me");
		user.setSession("hws");
		run(user, page);
		// The user tag has no scope set, so its result is read with the one-argument getAttribute,
		// which looks in page scope.
		assertEquals("Administrator", ((HWUser) page.getAttribute("me")).getName());

		HWProcessDefinitionsTag defs = new HWProcessDefinitionsTag();
		defs.setId("defs");
		defs.setSession("hws");
		// Folder 51 holds one process definition, so the list count is 1 and index 0 below is its
		// only entry.
		defs.setFolderid("51");
		run(defs, page);
		assertEquals(1, ((HWProcessDefinitions) page.getAttribute("defs")).getCount());

		HWProcessDefinitionTag def = new HWProcessDefinitionTag();
		def.setId("def");
		def.setList("defs");
		def.setIndex("0");
		run(def, page);
		assertEquals("Purchase request", ((HWProcessDefinition) page.getAttribute("def")).getName());

		try {
			// A fresh page keeps the failing login away from the session that holds "hws"; the
			// JspException caught below is the expected outcome.
			run(login("wrong"), page());
			fail("logged in with a wrong password");
		} catch (JspException expected) {
		}
	}
}

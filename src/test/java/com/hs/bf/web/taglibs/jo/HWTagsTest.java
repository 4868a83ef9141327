package com.hs.bf.web.taglibs.jo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.wf.jo.HWProcessDefinition;
import com.hs.bf.wf.jo.HWProcessDefinitions;
import com.hs.bf.wf.jo.HWSession;
import com.hs.bf.wf.jo.HWUser;

import testsupport.Fakes;

/** 009-J8: the tags of workflow/index.jsp, run as the JSP runs them (attributes, doStartTag, doEndTag). */
public class HWTagsTest {

	/** The page's attributes in their scopes; the rest of a page context is not used by the tags. */
	static class Page extends PageContext {
		final Map[] scopes = {new HashMap(), new HashMap(), new HashMap(), new HashMap(), new HashMap()};
		public void setAttribute(String n, Object v) { setAttribute(n, v, PAGE_SCOPE); }
		public void setAttribute(String n, Object v, int scope) { scopes[scope].put(n, v); }
		public Object getAttribute(String n) { return getAttribute(n, PAGE_SCOPE); }
		public Object getAttribute(String n, int scope) { return scopes[scope].get(n); }
		public Object findAttribute(String n) {
			for (int s = PAGE_SCOPE; s <= APPLICATION_SCOPE; s++) if (scopes[s].containsKey(n)) return scopes[s].get(n);
			return null;
		}
		public void removeAttribute(String n) { }
		public void removeAttribute(String n, int scope) { }
		public int getAttributesScope(String n) { return 0; }
		public Enumeration getAttributeNamesInScope(int scope) { return null; }
		public JspWriter getOut() { return null; }
		public ExpressionEvaluator getExpressionEvaluator() { return null; }
		public VariableResolver getVariableResolver() { return null; }
		public javax.el.ELContext getELContext() { return null; }
		public void initialize(Servlet s, ServletRequest q, ServletResponse r, String e, boolean n, int b, boolean f) { }
		public void release() { }
		public HttpSession getSession() { return null; }
		public Object getPage() { return null; }
		public ServletRequest getRequest() { return Fakes.of(ServletRequest.class, Map.of("getRemoteAddr", "127.0.0.1")); }
		public ServletResponse getResponse() { return null; }
		public Exception getException() { return null; }
		public ServletConfig getServletConfig() { return null; }
		public ServletContext getServletContext() { return Fakes.of(ServletContext.class, Map.of()); }
		public void forward(String p) { }
		public void include(String p) { }
		public void include(String p, boolean f) { }
		public void handlePageException(Exception e) { }
		public void handlePageException(Throwable t) { }
	}

	private static void run(Tag tag, Page page) throws JspException {
		tag.setPageContext(page);
		tag.doStartTag();
		tag.doEndTag();
	}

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
		HWSessionJNIImplAccess.reset();
		Page page = new Page();
		run(login("admin01"), page);
		assertEquals("0000000001", ((HWSession) page.getAttribute("hws", PageContext.SESSION_SCOPE)).getUserID());

		HWUserTag user = new HWUserTag();
		user.setId("me");
		user.setSession("hws");
		run(user, page);
		assertEquals("Administrator", ((HWUser) page.getAttribute("me")).getName());

		HWProcessDefinitionsTag defs = new HWProcessDefinitionsTag();
		defs.setId("defs");
		defs.setSession("hws");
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
			run(login("wrong"), new Page());
			fail("logged in with a wrong password");
		} catch (JspException expected) {
		}
	}
}

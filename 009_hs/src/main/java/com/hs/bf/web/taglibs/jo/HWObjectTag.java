package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWSession;
import com.hs.frmwk.web.taglibs.util.MsgFormat;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the tags that put a workflow object in a scope under the name id. With the attribute
 * session (the name of an HWSession in some scope) the tag builds its object with createHWObject,
 * filling a missing serverid from the session; then subProcessObject may select or build it
 * otherwise (from the collection named by list, at index or where lookup equals value).
 * The attribute scope is page (default), request, session or application.
 */
public class HWObjectTag extends TagSupport {

	protected String scope = null;
	protected String index = null;
	protected String list = null;
	protected String lookup = null;
	protected String value = null;
	protected String serverid = null;
	protected String session = null;

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setList(String list) {
		this.list = list;
	}

	public void setLookup(String lookup) {
		this.lookup = lookup;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public int doStartTag() throws JspException {
		try {
			Object hwObj = null;
			if (null != session) {
				HWSession hwSession = (HWSession) getPointedObject(session);
				if (null == hwSession) {
					log(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at session [{1}]", "HWSession", session));
					throw new JspTagException(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at session [{1}]", "HWSession", session));
				}
				if (null == serverid) {
					serverid = hwSession.getServerID();
				}
				hwObj = createHWObject(hwSession);
				if (null != hwObj) {
					setPointedObject(id, hwObj, scope);
				}
			}
			subProcessObject(hwObj);
		} catch (HWException e) {
			log(MsgFormat.getFormated("HWError : {0}", e.getMessage()));
			throw new JspTagException(MsgFormat.getFormated("HWError : {0}", e.getMessage()));
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		clearProperties();
		return EVAL_PAGE;
	}

	/** Builds the object from the session; this base builds none. */
	protected Object createHWObject(HWSession hwSession) throws JspException, HWException {
		return null;
	}

	/** Selects or builds the object another way; this base does nothing. */
	protected void subProcessObject(Object hwObj) throws JspException, HWException {
	}

	/** The attribute name in any scope (page first), or null. */
	protected Object getPointedObject(String name) {
		return null == name ? null : pageContext.findAttribute(name);
	}

	protected void setPointedObject(String name, Object value, String scope) {
		pageContext.setAttribute(name, value, toScope(scope));
	}

	private static int toScope(String scope) {
		if ("request".equalsIgnoreCase(scope)) return PageContext.REQUEST_SCOPE;
		if ("session".equalsIgnoreCase(scope)) return PageContext.SESSION_SCOPE;
		if ("application".equalsIgnoreCase(scope)) return PageContext.APPLICATION_SCOPE;
		return PageContext.PAGE_SCOPE;
	}

	protected ServletRequest getRequest() {
		return pageContext.getRequest();
	}

	protected void log(String message) {
		pageContext.getServletContext().log(message);
	}

	public void clearProperties() {
		id = null;
		scope = null;
		index = null;
		list = null;
		lookup = null;
		value = null;
		serverid = null;
		session = null;
	}
}

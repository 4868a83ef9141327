/*
 * Guards a page by checking the session attribute named by key, LoginID by default. When that
 * attribute is missing or an empty string, doStartTag redirects to errorpage and records skipPage,
 * which doEndTag later turns into SKIP_PAGE so the rest of the page is not rendered.
 */
package com.hs.bf.web.taglibs;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class SessionCheckTag extends TagSupport {

	public static final String SESSION_EXPIRED_ATTR = "sessionExpired";
  
	private String errorpage = "/error.jsp";
  	private String key = "LoginID";  
	/**
	 * Set by doStartTag and read by doEndTag, so both must run on the same instance within one tag
	 * use.
	 */
	private boolean skipPage = false;
	/**
	 * Constructor
	 */
	public SessionCheckTag() {
	}

	public void setErrorpage(String errorpage) {
		this.errorpage = errorpage;
	}

	public void setKey(String key)
	{
		this.key = key;
	}
	/**
	 * @see TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {

		try {
			HttpSession session = this.pageContext.getSession();
			boolean isValid = true;
			Object keyValue = session.getAttribute(this.key);
			
			// Non-String values count as valid whatever they hold; only null or an empty String
			// fails.
			if(null == keyValue)
				isValid = false;
			else if((keyValue instanceof String) && "".equals(keyValue.toString()))
				isValid = false;
				
			this.skipPage = !isValid;
			if(isValid == false)
			{		
				ServletContext ctx = this.pageContext.getServletContext();
				ServletRequest req = this.pageContext.getRequest();
				ServletResponse res = this.pageContext.getResponse();
				this.pageContext.getOut();

				String serverInfo = ctx.getServerInfo();
				if(null == serverInfo)
					serverInfo = "";
				serverInfo = serverInfo.toLowerCase();
				StringBuffer errorURI = new StringBuffer(20);
				// Example: with context path /app and the default errorpage, the redirect goes to
				// /app/error.jsp, but when the server info contains websphere in any case it goes
				// to /error.jsp.
				int _idx = serverInfo.indexOf("websphere");
				if(-1 == _idx) {
					// not WebSphere: prefix the context path
					errorURI.append(((HttpServletRequest)req).getContextPath());
				}
				errorURI.append(this.errorpage);
				req.setAttribute(SESSION_EXPIRED_ATTR, "yes");
				((HttpServletResponse)res).sendRedirect(errorURI.toString());

			}
			
			return SKIP_BODY;
		} catch (Exception ex) {
			// Any failure, including an IOException from sendRedirect, is rethrown as a
			// JspTagException that keeps only the message.
			throw new JspTagException(ex.getMessage());
		}
	}

	/**
	 * @see TagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException {
		// SKIP_PAGE stops evaluation of the rest of the JSP after a redirect.
		return this.skipPage ? SKIP_PAGE : EVAL_PAGE;
	}
}

/*
 * Prints one img element when the start tag is reached and skips any body. The src is resolved
 * through ThemeTag's getResourcePath.
 */
package com.hs.bf.web.taglibs;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/** An img element whose relative src lies in the current theme's directory. */
public class ThemeImageTag extends ThemeTag {

	private String src = "";
	private String alt = "";
	/**
	 * Null leaves the border attribute out entirely.
	 */
	private String border = null;

	public void setSrc(String src) {
		this.src = src;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public void setBorder(String border) {
		this.border = border;
	}

	public int doStartTag() throws JspException {
		try {
			pageContext.getOut().print("<img src=\"" + getResourcePath(src) + "\" alt=\"" + alt + "\""
					+ (border == null ? "" : " border=\"" + border + "\"") + "/>");
		} catch (IOException e) {
			// An IOException from the page writer becomes a JspTagException that carries only its
			// message.
			throw new JspTagException(e.getMessage());
		}
		return SKIP_BODY;
	}
}

package com.hs.bf.web.taglibs;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the page tags: the style class they render with and whether their resources lie in
 * the session language's directory (uselang).
 */
public class GeneralTag extends TagSupport implements HttpSessionBindingListener {

	private String classname = "";
	private boolean uselang = false;

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public boolean isUselang() {
		return uselang;
	}

	public void setUselang(boolean uselang) {
		this.uselang = uselang;
	}

	public void valueBound(HttpSessionBindingEvent e) {
	}

	public void valueUnbound(HttpSessionBindingEvent e) {
	}
}

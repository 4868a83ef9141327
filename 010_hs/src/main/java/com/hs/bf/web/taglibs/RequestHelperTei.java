/*
 * Declares a scripting variable named by the id attribute, typed as RequestHelperTag, which that
 * tag fills with itself.
 */
package com.hs.bf.web.taglibs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class RequestHelperTei extends TagExtraInfo {

	/*
	 * Cached class of RequestHelperTag, loaded on first use.
	 */
	static Class requestHelperTagClass;

	public RequestHelperTei() {
	}

	/**
	 * The class is looked up once through loadClass and cached in the static field; only its name
	 * is used here.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return (new VariableInfo[] { new VariableInfo(data.getAttributeString("id"),
				(requestHelperTagClass != null ? requestHelperTagClass
						: (requestHelperTagClass = loadClass("com.hs.bf.web.taglibs.RequestHelperTag"))).getName(),
				true, 1) });
	}

	/**
	 * Turns a missing class into NoClassDefFoundError so that the caller does not have to handle a
	 * checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}

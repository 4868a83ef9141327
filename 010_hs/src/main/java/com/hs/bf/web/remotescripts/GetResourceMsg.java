/*
 * Looks up a localized message and marks missing ones so the caller can tell them apart.
 */
package com.hs.bf.web.remotescripts;

import com.hs.bf.web.xslt.resource.ResourceBag;

import javax.servlet.http.HttpSession;

public class GetResourceMsg{
	// fields
	private HttpSession session = null;
	private ResourceBag res = null;

	// constructor
	public GetResourceMsg(){}
	public GetResourceMsg(HttpSession session, ResourceBag res){
		this.session = session;
		this.res = res;
	}

	// methods
	public String getresourcemsg(String language, String type, String name){
		String sMsg = res.getString(language, type, name);

		// An empty lookup result for name "title" becomes "NoMsg$title"; a null result is passed
		// back unchanged.
		if("".equals(sMsg) ){
			sMsg = "NoMsg$"+name;
		}
		return sMsg;
	}
}

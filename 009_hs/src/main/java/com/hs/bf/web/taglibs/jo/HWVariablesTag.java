package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWRelDataCollectionImpl;
import com.hs.bf.wf.jo.HWSession;

import javax.servlet.jsp.JspException;

public class HWVariablesTag extends HWCollectionTag {

	
	protected Object createHWObject(HWSession hwSession) throws JspException,HWException {
    	// The inherited processid must be a numeric string, or parseInt throws.
    	return new HWRelDataCollectionImpl(hwSession.getSessionInfoXML(), serverid, Integer.parseInt(processid));
		
    }

	public void clearProperties() {
		super.clearProperties();
	}

}

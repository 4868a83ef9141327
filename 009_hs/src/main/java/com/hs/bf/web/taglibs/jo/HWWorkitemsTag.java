package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWFilters;
import com.hs.bf.wf.jo.HWSession;
import com.hs.bf.wf.jo.HWWorkitemsImpl;
import com.hs.frmwk.web.taglibs.util.MsgFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class HWWorkitemsTag extends HWCollectionTag {

	protected String filters = null;
  
	public void setFilters(String filters) {
		this.filters = filters;
	}

	/**
	 * Builds HWWorkitemsImpl from the session info XML and the resolved filters, with no serverid.
	 */
	protected Object createHWObject(HWSession hwSession) throws JspException,HWException {
		// A filters name that resolves to nothing is logged and thrown.
		HWFilters hwFilters = (HWFilters)getPointedObject(filters);
		if (null != hwFilters) {
			return new HWWorkitemsImpl(hwSession.getSessionInfoXML(), hwFilters);    
		}
		log(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at fiters [{1}]", "HWFilters", filters));
		throw new JspTagException(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at fiters [{1}]", "HWFilters", filters));
    }

	public void clearProperties() {
		filters = null;
		super.clearProperties();
	}

}

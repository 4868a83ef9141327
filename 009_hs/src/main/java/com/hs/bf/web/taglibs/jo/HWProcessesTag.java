package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWFilters;
import com.hs.bf.wf.jo.HWSession;
import com.hs.frmwk.web.taglibs.util.MsgFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class HWProcessesTag extends HWCollectionTag {
	
    protected String filters = null;
  
	public void setFilters(String filters) {
		this.filters = filters;
	}
	
	/**
	 * filters names an HWFilters object. If it resolves to nothing, the error is logged and thrown
	 * instead of returning null.
	 */
	protected Object createHWObject(HWSession hwSession) throws JspException,HWException {
		HWFilters hwFilters = (HWFilters)getPointedObject(filters);
		if (null != hwFilters) {
			// The list comes from the session itself, so serverid plays no part.
			return hwSession.getProcesses(hwFilters);
		}
		log(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at fiters [{1}]", "HWFilters", filters));
		throw new JspTagException(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at fiters [{1}]", "HWFilters", filters));
    }

	public void clearProperties() {
		filters = null;
		super.clearProperties();
	}

}

package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWOrgUnitImpl;
import com.hs.bf.wf.jo.HWSession;

import javax.servlet.jsp.JspException;

public class HWOrgUnitTag extends HWObjectTag {

    protected String orgunitid = null;

    public void setOrgunitid(String orgunitid) {
        this.orgunitid = orgunitid;
    }

    /**
     * Builds the org unit from the session info XML. Unlike the process tags, orgunitid is passed
     * on as a string and never parsed.
     */
    protected Object createHWObject(HWSession hwSession) throws JspException, HWException {
        return new HWOrgUnitImpl(hwSession.getSessionInfoXML(), serverid, orgunitid);

    }

    public void clearProperties() {
        orgunitid = null;
        super.clearProperties();
    }
}

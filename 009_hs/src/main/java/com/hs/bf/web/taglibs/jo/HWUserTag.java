package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWSession;
import com.hs.bf.wf.jo.HWUserImpl;

import javax.servlet.jsp.JspException;

public class HWUserTag extends HWObjectTag {
    protected String userid = null;
    
    
    public void setUserid(String userid) {
        this.userid = userid;
    }
    
	protected Object createHWObject(HWSession hwSession) throws JspException,HWException {
    	Object hwObj = null;
        // Without userid, the session's current user is returned. Otherwise the user is built by
        // id on serverid.
        if (null == userid){
            hwObj = hwSession.getCurrentUser();	
        }
        else{
            hwObj = new HWUserImpl(hwSession.getSessionInfoXML(), serverid, userid);
        }
        
        return hwObj;
    }
    
    public void clearProperties() {
        userid = null;
        super.clearProperties();
    }
    
    
}

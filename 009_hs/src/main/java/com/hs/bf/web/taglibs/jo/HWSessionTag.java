package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWSession;
import com.hs.bf.wf.jo.HWSessionFactory;
import com.hs.frmwk.web.taglibs.util.MsgFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class HWSessionTag extends HWObjectTag {
	
	protected String loginid = null;
	protected String password = null;
    protected String serverip = null;
    protected int serverport = 0;

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

    public void setServerip(String serverip) {
        this.serverip = serverip;
    }
    
    /**
     * An empty string means port 0, the same as the cleared value. Other text must parse as an
     * int.
     */
    public void setServerport(String serverport) {
        if ("".equals(serverport)) {
            this.serverport = 0;
        } else {
            this.serverport = Integer.parseInt(serverport);
        }
    }
    
    public void setServerport(int serverport) {
        this.serverport = serverport;
    }
    
    /**
     * Logs in with a fresh session and stores it under id only after loginWeb returns.
     */
    protected void subProcessObject(Object hwObj) throws JspException {

        try{
			HWSession hwSession = (HWSession)getPointedObject(id); 
			HWSessionFactory hwFactory = new HWSessionFactory();
		  
			hwSession = hwFactory.newInstance();
			// The client address from the request is sent with the credentials.
			String userIp = getRequest().getRemoteAddr();
			hwSession.setServerIP(serverip);
			hwSession.setServerPort(serverport);
			hwSession.loginWeb(loginid, password, userIp, false);    
			setPointedObject(id, hwSession, scope);
		} catch (HWException hwe) {
			log(MsgFormat.getFormated("HWError : {0}",hwe.getMessage()));
			throw new JspTagException(MsgFormat.getFormated("HWError : {0}",hwe.getMessage()));
		}
    }

	public void clearProperties() {
		loginid = null;
		password = null;
   		serverip = null;
		serverport = 0;
		super.clearProperties();
	}
}

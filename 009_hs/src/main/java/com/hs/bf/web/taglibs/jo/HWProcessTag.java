package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWProcessImpl;
import com.hs.bf.wf.jo.HWProcesses;
import com.hs.bf.wf.jo.HWSession;
import com.hs.frmwk.web.taglibs.util.MsgFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class HWProcessTag extends HWObjectTag {

    protected String processid = null;
    
    public void setProcessid(String processid) {
        this.processid = processid;
    }
    
    public void setProcessid(int processid) {
        this.processid = String.valueOf(processid);
    }
    
	/**
	 * Index takes priority over lookup and value. Without a list, the process is built from the
	 * session and processid.
	 */
	protected void subProcessObject(Object hwObj) throws JspException ,HWException {
		
		if (null != list) {//在HWProcesses中指索
			HWProcesses hwProcList = (HWProcesses) getPointedObject(list);
			if (null == hwProcList) {//工具病没有获取到指针
				log(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at list [{1}]", "HWProcesses", list));
				throw new JspTagException(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at list [{1}]", "HWProcesses", list));
			}
			if (null != index) {//通过索引指索到HWProcList中的某一个成员
				// index must parse as an int.
				hwObj = hwProcList.getItem(Integer.parseInt(index));
				setPointedObject(id, hwObj, scope);	
			}
			else if (null != lookup && null != value) {
				hwObj = hwProcList.getItem(value);
				setPointedObject(id, hwObj, scope);				
			}
		}//直接获取HWProcess
		else if (null != session) {
			HWSession hwSession = (HWSession) getPointedObject(session);
			if (null == hwSession) {//工具包没有获取到指针
				log(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at session [{1}]", "HWSession", session));
				throw new JspTagException(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at session [{1}]", "HWSession", session));
			}
			// A missing serverid is filled from the session into the field itself.
			if (null == serverid) {
				serverid = hwSession.getServerID();
			}
			// processid must be numeric. The int setter turns an int into that form.
			hwObj = new HWProcessImpl(hwSession.getSessionInfoXML(), serverid, Integer.parseInt(processid));
			setPointedObject(id, hwObj, scope);
		}
	}

	public void clearProperties() {
		processid = null;
		super.clearProperties();
	}
}

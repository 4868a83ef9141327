package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWProcessDefinitionImpl;
import com.hs.bf.wf.jo.HWProcessDefinitions;
import com.hs.bf.wf.jo.HWSession;
import com.hs.frmwk.web.taglibs.util.MsgFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class HWProcessDefinitionTag extends HWObjectTag {

    protected String folderid = null;
	protected String processdefinitionid = null;

    public void setfolderid(String folderid) {
        this.folderid = folderid;
    }

    public void setprocessdefinitionid(String processdefinitionid) {
        this.processdefinitionid = processdefinitionid;
    }

    public void setfolderid(int folderid) {
        this.folderid = String.valueOf(folderid);
    }

    public void setprocessdefinitionid(int processdefinitionid) {
        this.processdefinitionid = String.valueOf(processdefinitionid);
    }

	/**
	 * Picks a member of the list by index, or else by lookup and value. With no list, it builds
	 * the definition from the session.
	 */
	protected void subProcessObject(Object hwObj) throws JspException,HWException {

		if (null != list) {//在HWProcessDefinitions中指索
			HWProcessDefinitions hwProcDefList = (HWProcessDefinitions) getPointedObject(list);
			if (null == hwProcDefList) {//工具病没有获取到指针
				log(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at list [{1}]", "HWProcessDefinitions", list));
				throw new JspTagException(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at list [{1}]", "HWProcessDefinitions", list));
			}
			if (null != index) {//通过索引指索到HWProcessDefinitions中的某一个成员
				// index must parse as an int, otherwise a NumberFormatException propagates.
				hwObj = hwProcDefList.getItem(Integer.parseInt(index));
				setPointedObject(id, hwObj, scope);	
			}
			else if (null != lookup && null != value) {
				// lookup only has to be non-null. The search uses value alone.
				hwObj = hwProcDefList.getItem(value);
				setPointedObject(id, hwObj, scope);				
			}
		}//直接获取HWProcessDefinition
		else if (null != session) {
			HWSession hwSession = (HWSession) getPointedObject(session);
			if (null == hwSession) {//工具包没有获取到指针
				log(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at session [{1}]", "HWSession", session));
				throw new JspTagException(MsgFormat.getFormated("HWTagError: no class for HWOjbect [{0}] at session [{1}]", "HWSession", session));
			}
			// Falls back to the session's server. The write goes to the field, not a local.
			if (null == serverid) {
				serverid = hwSession.getServerID();
			}
			// processdefinitionid must be a numeric string. Null or other text makes parseInt
			// throw NumberFormatException.
			hwObj = new HWProcessDefinitionImpl(hwSession.getSessionInfoXML(), serverid, Integer.parseInt(processdefinitionid));
			setPointedObject(id, hwObj, scope);
		}
	}

    public void clearProperties() {
        folderid = null;
	  processdefinitionid = null;
        super.clearProperties();
    }
}

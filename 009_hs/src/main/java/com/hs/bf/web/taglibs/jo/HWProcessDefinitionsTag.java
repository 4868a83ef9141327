package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWProcessDefinitionsImpl;
import com.hs.bf.wf.jo.HWSession;

import javax.servlet.jsp.JspException;

public class HWProcessDefinitionsTag extends HWCollectionTag {

	protected String folderid = null;
	protected char environmentType='O';

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}

	public void setFolderid(int folderid) {
		this.folderid = String.valueOf(folderid);
	}

	public void setEnvironmentType(char environmentType) {
		this.environmentType = environmentType;
	}
    
	protected Object createHWObject(HWSession hwSession) throws JspException,HWException {
		// folderid must be a numeric string. Null or other text makes parseInt throw
		// NumberFormatException. environmentType defaults to 'O'.
		return new HWProcessDefinitionsImpl(hwSession.getSessionInfoXML(), serverid, Integer.parseInt(folderid), environmentType);
	}

	public void clearProperties() {
		folderid = null;
		super.clearProperties();
	}
}

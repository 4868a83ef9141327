package com.hs.bf.web.taglibs.jo;

import com.hs.bf.wf.jo.HWException;
import com.hs.bf.wf.jo.HWSession;
import com.hs.bf.wf.jo.HWUserGroupImpl;

import javax.servlet.jsp.JspException;

public class HWUserGroupTag extends HWObjectTag {

  protected String usergroupid = null;
  protected String hierarchyid = null;
  protected String session = null;
  protected String serverid = null;
  protected String id = null;

  public void setUsergroupid(String usergroupid) {
    this.usergroupid = usergroupid;
  }

  public void setHierarchyid(String hierarchyid) {
    this.hierarchyid = hierarchyid;
  }


	/**
	 * Builds the group from the session info XML with hierarchyid and usergroupid. Both are passed
	 * as given, null included.
	 */
	protected Object createHWObject(HWSession hwSession) throws JspException ,HWException{
		return new HWUserGroupImpl(hwSession.getSessionInfoXML(), super.serverid, hierarchyid, usergroupid);
    }

  public void clearProperties() {
    usergroupid = null;
    hierarchyid = null;
    super.clearProperties();
  }
}

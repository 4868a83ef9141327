/*
 * Removes departments or users from an organization model held in OrgManager, and returns an error
 * number as a string. For users, it first asks the server whether each one can be removed. It then
 * removes them from the department and records the change in two vectors shared with the caller.
 * Users added earlier in the same session are simply dropped from the added list. Other removed
 * users are appended to the deleted list.
 */
package com.hs.bf.web.remotescripts;

import com.hs.bf.web.admin.organization.Department;
import com.hs.bf.web.admin.organization.OrgException;
import com.hs.bf.web.admin.organization.OrgManager;
import com.hs.bf.web.admin.organization.User;
import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.frmwk.web.util.StringUtility;

import java.io.InputStream;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class DelUser{

	// fields
	private HttpSession session = null;
	private HWSessionInfo hwSessionInfo = null;
	private HWSessionFactory hwSessionFactory = null;
	private XMLResultSetImpl hwUserXML = null;
	private HWFilter hwUserFilterXML = null;
	private StringUtility strUtil = null;
	private OrgManager orgMgm = null;
	/**
	 * Login IDs removed in this session. The caller owns this list, and deluser only appends to
	 * it.
	 */
	private Vector deletedLoginID = null;
	/**
	 * Login IDs added in this session. deluser removes entries from it instead of recording them
	 * as deleted.
	 */
	private Vector addedLoginID = null;

	// constructor
	public DelUser(){}
	public DelUser(	HttpSession session, HWSessionInfo hwSessionInfo, HWSessionFactory hwSessionFactory,
					XMLResultSetImpl hwUserXML, HWFilter hwUserFilterXML, StringUtility strUtil,
					OrgManager orgMgm, Vector addedLoginID, Vector deletedLoginID){
		this.session = session;
		this.hwSessionInfo = hwSessionInfo;
		this.hwSessionFactory = hwSessionFactory;
		this.hwUserXML = hwUserXML;
		this.hwUserFilterXML = hwUserFilterXML;
		this.strUtil = strUtil;
		this.orgMgm = orgMgm;
		this.addedLoginID = addedLoginID;
		this.deletedLoginID = deletedLoginID;
	}

	// methods
	public void checkIsRemovable(){}

	/**
	 * Returns the OrgException number. It returns 0 on success, when the department does not
	 * exist, or when any other exception occurs; the message text is not returned.
	 */
	public String deldept(String deptID){
		int errorNumber = 0;
		String msgError = "";
		try{
			Department delDept = orgMgm.getDepartment(deptID);
			if(delDept!=null){
				orgMgm.removeDepartment(deptID);
			}

		}catch(OrgException e){
			errorNumber = e.getNumber();
			msgError = e.getMessage();
		}catch(Exception e){
			msgError = e.toString();
		}
		StringBuffer retMsg = new StringBuffer();
		retMsg.append(errorNumber);
		return retMsg.toString();
	}

	public String deluser(String hUSERID, String count, String deptID){
		HWSession hwSession = null;
		InputStream resultStream = null;
		String filterXML = "";
		String lang = null;
		String hTagProcessID = null;
		String language = null;

		String pagecount = null;
		String userid = null;
		User delUser = null;
		Department dept = null;
		int icount = 0;


		int errorNumber = 0;
		String msgError = "";
		errorNumber = 0;
		int test = 0;
		int arrUserIDLen = 0;
		try{
			hwSessionInfo.get("ServerID");
			// count must parse as a non-negative int or the call fails before any check. The array
			// it sizes is then replaced by the split result.
			icount = Integer.parseInt(count);
			String[] arrUserID = new String[icount];

			arrUserID = strUtil.split(hUSERID,";");
			arrUserIDLen = arrUserID.length;
			dept = orgMgm.getDepartment(deptID);

			// check that every user not added in this session can be removed
			for(int i = arrUserIDLen-1; i>=0 ;i--){
				// Each ID is cut to its first 10 characters. A shorter ID throws, which ends the
				// call with 0 returned and nothing removed.
				arrUserID[i] = arrUserID[i].substring(0,10);
				delUser = dept.getUser(arrUserID[i]);
				String loginID = delUser.getFieldValue("LOGINID");

				if(!addedLoginID.contains(loginID)){
					HWFilter filter = new HWFilter();
					filter.setName("HWUSER");
					filter.addFilter("SERVERID", "E", hwSessionInfo.get("SERVERID") );
					filter.addFilter("MEMBERID", "E", arrUserID[i]);
					hwSession = hwSessionFactory.newInstance();
					// An exception here leaves the try block before the second loop, so no user in
					// the list is removed.
					hwSession.isRemovable(hwSessionInfo.toString(), filter.toByteArray() );
					filter = null;
				}
			}
			// This runs only after every check has passed. Trimming again leaves the
			// already-trimmed IDs unchanged.
			for(int i = arrUserIDLen-1; i>=0 ;i--){
				arrUserID[i] = arrUserID[i].substring(0,10);
				delUser = dept.getUser(arrUserID[i]);
				String loginID = delUser.getFieldValue("LOGINID");
				dept.removeUser(arrUserID[i]);
				// A user added and then removed in the same session cancels out, so the server
				// never sees either change.
				if(addedLoginID.contains(loginID)){
					addedLoginID.remove(loginID);
				}else{
					deletedLoginID.add(loginID);
				}
			}

		}catch(HWException hwe){
			msgError = hwe.toString();
			errorNumber = hwe.getNumber();
		}catch(Exception e){
			msgError = e.toString();
		}

		StringBuffer retMsg = new StringBuffer();
		retMsg.append(errorNumber);
		return retMsg.toString();
	}
}

/*
 * Wraps the session's check-out and check-in calls for the workflow objects kept on the server,
 * and offers queries for current check-out records. Every call uses the session string inherited
 * from HWObject, and most calls also use the server ID, so the session info given to the
 * constructor is needed by all methods. Each check-out sends its request through the session and
 * takes back the user ID or result stream that the session returns. It then looks up the object's
 * check-out record by object ID and type code through a filtered check-out list. Check-ins only
 * forward to the session and return nothing. Library HWException instances are rewrapped as this
 * package's HWException.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;

/**
 * 用于检查签入，檢查簽出相關操作
 * 
 */
public class HWCheckInOut extends HWObject
{
	/** 文件夹签出編號. */
	private static String ROOT_FOLDER_ID = "9000000000";
	/** 组织签出編號. */
	private static String ROOT_ORG_ID = "9000000000";
	/** 群组签出編號. */
	private static String ROOT_GROUP_ID = "0000000000";
	/** 系统配置签出編號. */
	private static String SYSTEMINI_ID = "9000000000";
	/** LDAP签出編號. */
	private static String LDAP_ID = "9000000000";
	/** 许可证签出編號. */
	private static String LICENSE_ID = "9000000000";
	
	/**
	 * Stores the session info on the base class, where every later method reads the session,
	 * session string and server ID.
	 */
	public HWCheckInOut(HWSessionInfo sessionInfo)
	{
		super.setSessionInfo(sessionInfo);
	}

	/**
	 * Builds an HWCheckOutUser filter and returns the parsed list. When userID is non-empty, the
	 * filter matches MEMBERID, adds TYPE only if HWConstant.checkCheckOutType accepts the type,
	 * and ignores nodeID. Otherwise TYPE is always added, and NODEID is added only when non-empty.
	 * For example, getCheckUsers(null, 'F', "12") filters on TYPE=F and NODEID=12.
	 */
	private HWCheckOutUsers getCheckUsers(String userID, char objectType,
			String nodeID) throws HWException
	{
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWCheckOutUser");

		if (isValidValue(userID)){
			filter.addFilter("MEMBERID", "E", userID);

			if (HWConstant.checkCheckOutType(objectType)){
				filter.addFilter("TYPE", "E", String.valueOf(objectType));
			}
		}else{
			filter.addFilter("TYPE", "E", String.valueOf(objectType));

			if (this.isValidValue(nodeID)){
				filter.addFilter("NODEID", "E", nodeID);
			}
		}

		try{
			// The filter goes to the server as bytes, and the returned stream is parsed with this
			// session info into a list whose items are HWCheckOutUserImpl.
			InputStream is = super.getSession().getCheckOutList(
					super.getSessionString(), filter.toByteArray());
			HWCheckOutUsersImpl users = new HWCheckOutUsersImpl();
			users.parse(is, super.getSessionInfo());

			return users;
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}
	
	/**
	 * 获取所有签出对象信息
	 * @param projectID
	 * @param userID
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUsers getCheckOutList(String projectID,String userID) throws HWException
	{
		// Takes the same query path as getCheckUsers but filters by project and member. Each
		// criterion is added only when non-empty, so null or "" for both sends a filter with no
		// conditions.
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWCheckOutUser");
		if (this.isValidValue(projectID)){
				filter.addFilter("PROJECTID", "E", projectID);
		}
		
		if (this.isValidValue(userID)){
			filter.addFilter("MEMBERID", "E", userID);
		}

		try{
			InputStream is = super.getSession().getCheckOutList(
					super.getSessionString(), filter.toByteArray());
			HWCheckOutUsersImpl users = new HWCheckOutUsersImpl();
			users.parse(is, super.getSessionInfo());

			return users;
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 根据用户编号获取签出信息
	 * 
	 * @param userID
	 *            用户编号
	 * @return <code>HWCheckOutUsers</code>
	 * @throws HWException
	 */
	public HWCheckOutUsers getCheckUsersByUserID(String userID)
			throws HWException
	{
		// Passes '?' as the type, so whether a TYPE condition is added depends on whether
		// HWConstant.checkCheckOutType accepts '?'.
		return getCheckUsers(userID, '?', null);
	}

	/**
	 * 根据用户编号，对象类型获取签出信息
	 * 
	 * @param userID
	 *            用户编号
	 * @param type
	 *            签出对象类型
	 * @return <code>HWCheckOutUsers</code>
	 * @throws HWException
	 */
	public HWCheckOutUsers getCheckUsersByUserID(String userID, char type)
			throws HWException
	{
		return getCheckUsers(userID, type, null);
	}

	/**
	 * 根据对象类型获取签出信息
	 * 
	 * @param type
	 *            签出对象类型
	 * @return <code>HWCheckOutUsers</code>
	 * @throws HWException
	 */
	public HWCheckOutUsers getCheckUsersByType(char type) throws HWException
	{
		// With no user ID, TYPE is always filtered and no NODEID condition is added.
		return getCheckUsers(null, type, null);
	}

	/**
	 * 根据node id和对象类型获取签出信息
	 * 
	 * @param nodeID
	 *            对象编号
	 * @param type
	 *            签出对象类型
	 * @return <code>HWCheckOutUser</code>
	 * @throws HWException
	 */
	public HWCheckOutUser getCheckUsersByObject(int nodeID, char type)
			throws HWException
	{
		// Converts the numeric ID to its decimal string (42 becomes "42") and uses the string
		// overload.
		return getCheckUsersByObject(String.valueOf(nodeID), type);
	}

	/**
	 * 根据node id和对象类型获取签出信息
	 * 
	 * @param nodeID
	 *            node id
	 * @param type
	 *            签出对象类型
	 * @return <code>HWCheckOutUser</code>
	 * @throws HWException
	 */
	public HWCheckOutUser getCheckUsersByObject(String nodeID, char type)
			throws HWException
	{
		// Only the first matching record is returned and any others are dropped; null means no
		// check-out record of that type exists for the node.
		HWCheckOutUsers users = getCheckUsers(null, type, nodeID);

		if (0 < users.getCount()){
			return users.getItem(0);
		}

		return null;
	}

	/**
	 * Resolves the check-out record from a result stream, as returned by the org, group and folder
	 * check-outs. A null stream, or one with no rows, falls back to the session's own user ID.
	 * Otherwise row 0's CHECKOUTUSERID is used, or USERID when reading that column throws, and an
	 * ID column in that row replaces the passed object ID. The record is then fetched by ID and
	 * type.
	 */
	private HWCheckOutUser getUser(InputStream is, String ID, char objectType)
			throws HWException
	{
		try{
			String checkOutUserID = null;

			if (null != is){
				XMLResultSet rs = new XMLResultSetImpl();
				rs.parse(is);

				if (0 < rs.getRowCount()){
					try{
						checkOutUserID = rs.getFieldValueAt(0, "CHECKOUTUSERID");
					}catch (RuntimeException e){
						checkOutUserID = rs.getFieldValueAt(0, "USERID");
					}

					try{
						// When reading ID throws, the caller's ID is kept.
						ID = rs.getFieldValueAt(0, "ID");
					}catch (RuntimeException e){
						// ignore
					}
				}else{
					checkOutUserID = super.getUserID();
				}
			}else{
				checkOutUserID = super.getUserID();
			}

			return getUser(checkOutUserID, ID, objectType);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * Returns null when no user ID is available; otherwise it returns the record found by object
	 * ID and type. checkOutUserID only decides between those two outcomes and is not compared with
	 * the user in the record.
	 */
	private HWCheckOutUser getUser(String checkOutUserID, String ID,
			char objectType) throws HWException
	{
		try{
			if (null == checkOutUserID){
				return null;
			}

			return getCheckUsersByObject(ID, objectType);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * True only for a non-null, non-empty string; a string of spaces counts as valid.
	 */
	private boolean isValidValue(String value)
	{
		if ((null != value) && !value.equals("")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 签出应用模板
	 * 
	 * @param templateID
	 * @param envType
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutAppTemplate(int templateID, char envType,
			boolean forceCheckOut) throws HWException
	{
		// Maps the environment code to the check-out type code: 'O' becomes 'X', 'P' becomes '2',
		// and any other value becomes '?'.
		switch (envType)
		{
			case 'O':
				envType = 'X';

				break;

			case 'P':
				envType = '2';

				break;

			default:
				envType = '?';
		}

		// The numeric template ID is sent as its decimal string through the generic object
		// check-out.
		return checkOutObject(String.valueOf(templateID), envType,
				forceCheckOut);
	}

	/**
	 * 签出应用程序定义
	 * 
	 * @param defID
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutAppDefinition(int defID, boolean forceCheckOut)
			throws HWException
	{
		// Application definitions use type code 'V', the same code that checkInAppDefinition
		// sends.
		return checkOutObject(String.valueOf(defID),
				'V', forceCheckOut);
	}

	/**
	 * 签出项目角色
	 * 
	 * @param roleID
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutProjectRole(String roleID,
			boolean forceCheckOut) throws HWException
	{
		// Project roles use 'U', matching checkInProjectRole.
		return checkOutObject(roleID, 'U',
				forceCheckOut);
	}

	/**
	 * 签出项目
	 * 
	 * @param projectID
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutProject(int projectID, boolean forceCheckOut)
			throws HWException
	{
		// Projects use 'P', matching checkInProject.
		return checkOutObject(String.valueOf(projectID),
				'P', forceCheckOut);
	}

	/**
	 * 签出流程定义
	 * 
	 * @param defID
	 * @param envType
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutProcessDefinition(int defID, char envType,
			boolean forceCheckOut) throws HWException
	{
		// 'O' maps to 'B', 'P' maps to '1', and any other value maps to '?';
		// checkInProcessDefinition sends '1' for other values instead.
		switch (envType)
		{
			case 'O':
				envType = 'B';

				break;

			case 'P':
				envType = '1';

				break;

			default:
				envType = '?';
		}

		return checkOutObject(String.valueOf(defID), envType, forceCheckOut);
	}

	/**
	 * 签出工作事项
	 * 
	 * @param processID
	 * @param workItemSequence
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutWorkItem(int processID,
			int workItemSequence, boolean forceCheckOut) throws HWException
	{
		try{
			HWString checkOutUserID = new HWString();
			// The server writes the user ID into the HWString out-parameter. The record is then
			// looked up by process ID alone under type 'W', so the work item sequence plays no
			// part in the lookup.
			super.getSession().checkOutWorkitem(super.getSessionString(),
					super.getServerID(), processID, workItemSequence,
					forceCheckOut, checkOutUserID);

			String userID = checkOutUserID.getValue();

			return getUser(userID, String.valueOf(processID),
					'W');
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签出系统配置
	 * 
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutSystemConfiguration(boolean forceCheckOut)
			throws HWException
	{
		try{
			HWString checkOutUserID = new HWString();
			// System configuration has no caller-supplied ID, so the record is looked up under the
			// fixed SYSTEMINI_ID with type 'S'.
			super.getSession().checkOutSystemConfiguration(
					super.getSessionString(), forceCheckOut, checkOutUserID);

			String userID = checkOutUserID.getValue();

			return getUser(userID, SYSTEMINI_ID,
					'S');
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签出流程
	 * 
	 * @param AppID
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutProcess(int AppID, boolean forceCheckOut)
			throws HWException
	{
		try{
			// Process check-out returns the user ID directly, and the record is looked up under
			// the application ID with type 'C'.
			String userID = super.getSession().checkOutProcess(
					super.getSessionString(), super.getServerID(), AppID,
					forceCheckOut);

			return getUser(userID, String.valueOf(AppID),
					'C');
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签出组织
	 * 
	 * @param DeptID
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutOrg(String DeptID, boolean forceCheckOut)
			throws HWException
	{
		try{
			HWInteger reasonNumber = new HWInteger();
			// Org check-out returns a result stream, which the stream-based getUser reads for the
			// user and ID under type 'O'.
			InputStream is = super.getSession().checkOutOrg(
					super.getSessionString(), forceCheckOut, DeptID,
					reasonNumber);
			return getUser(is, DeptID, 'O');
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * Shared path for objects checked out by a type code. The server returns the checking-out user
	 * ID, and the record is looked up with the same ID and code that were sent.
	 */
	private HWCheckOutUser checkOutObject(String objectID,
			char objectCheckOutType, boolean forceCheckOut) throws HWException
	{
		try{
			String userID = super.getSession().checkOutObject(
					super.getSessionString(), super.getServerID(),
					objectCheckOutType, objectID, forceCheckOut);

			return getUser(userID, objectID, objectCheckOutType);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签出群组层架
	 * 
	 * @param groupID
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutUserGroupHierarchy(String groupID,
			boolean forceCheckOut) throws HWException
	{
		try{
			HWInteger reasonNumber = new HWInteger();
			// Hierarchy and plain group check-outs share checkOutUserGroup. They differ only in
			// the "USERGROUPHIERARCHY" or "USERGROUP" string and in the record type, 'H' here and
			// 'G' for plain groups.
			InputStream is = super.getSession().checkOutUserGroup(
					super.getSessionString(), this.getServerID(), groupID,
					"USERGROUPHIERARCHY", forceCheckOut, reasonNumber);

			return getUser(is, groupID, 'H');
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签出群组
	 * 
	 * @param groupID
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutUserGroup(String groupID, boolean forceCheckOut)
			throws HWException
	{
		try{
			HWInteger reasonNumber = new HWInteger();
			InputStream is = super.getSession().checkOutUserGroup(
					super.getSessionString(), this.getServerID(), groupID,
					"USERGROUP", forceCheckOut, reasonNumber);

			return getUser(is, groupID, 'G');
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签出文件夹
	 * 
	 * @param folderID
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutFolder(int folderID, boolean forceCheckOut)throws HWException
	{
		try
		{
			// In this session call, forceCheckOut comes before the server ID. The record is then
			// looked up by the decimal folder ID with type 'F'.
			InputStream is=super.getSession().checkOutFolder(super.getSessionString(), forceCheckOut, super.getServerID(), folderID);
			return getUser(is,String.valueOf(folderID),'F');
		}
		catch (com.hs.bf.web.beans.HWException e)
		{
			throw new HWException(e);
		}
	}

	/**
	 * 签出客户化属性模版
	 * 
	 * @param folderID
	 * @param forceCheckOut
	 * @return
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutCustomAttributeTemplate(int folderID,
			boolean forceCheckOut) throws HWException
	{
		try{
			// Custom attribute templates are checked out as folders, so the record comes back
			// under type 'F'.
			return checkOutFolder(folderID, forceCheckOut);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}
	
	/**
	 * 签出LDAP用户目录配置
	 * 
	 * @param forceCheckOut
	 * @throws HWException
	 */
	public HWCheckOutUser checkOutLDAP(boolean forceCheckOut) throws HWException
	{
		try
		{
			HWString checkOutUserID = new HWString();
			// LDAP uses an out-parameter, as system configuration does, and the record is looked
			// up under LDAP_ID with type 'D'.
			super.getSession().checkOutLDAP(super.getSessionString(), forceCheckOut, checkOutUserID);
			String userID = checkOutUserID.getValue();
			return getUser(userID, LDAP_ID, 'D');
		}
		catch (com.hs.bf.web.beans.HWException e)
		{
			throw new HWException(e);
		}
	}

	/**
	 * 检查签入应用程序定义
	 * 
	 * @param defintionID
	 * @throws HWException
	 */
	public void checkInAppDefinition(int defintionID) throws HWException
	{
		try{
			// Sends type 'V', the code checkOutAppDefinition uses, so the definition is released
			// under the same code it was taken with.
			super.getSession().checkInObject(
					super.getSessionString(),
					super.getServerID(),
					'V',
					String.valueOf(defintionID));
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 检查签入应用模板
	 * 
	 * @param templateID
	 * @param envType
	 * @throws HWException
	 */
	public void checkInAppTemplate(int templateID, char envType)
			throws HWException
	{
		try{
			// Same mapping as checkOutAppTemplate, so check-in sends the code the check-out used.
			switch (envType)
			{
				case 'O':
					envType = 'X';

					break;

				case 'P':
					envType = '2';

					break;

				default:
					envType = '?';
			}

			super.getSession().checkInObject(super.getSessionString(),
					super.getServerID(), envType, String.valueOf(templateID));
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入application
	 * 
	 * @param processID
	 * @param workitemSequence
	 * @param appID
	 * @param mapID
	 * @throws HWException
	 */
	public void checkInApplication(int processID, int workitemSequence,
			int appID, int mapID) throws HWException
	{
		try{
			// Application check-in has its own session call, keyed by process, work item sequence,
			// application and map IDs.
			super.getSession().checkInApplication(super.getSessionString(),
					super.getServerID(), processID, workitemSequence, appID,
					mapID);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入文件夹
	 * 
	 * @param folderID
	 * @throws HWException
	 */
	public void checkInFolder(int folderID) throws HWException
	{
		try{
			// Releases a folder taken with checkOutFolder.
			super.getSession().checkInFolder(super.getSessionString(),
					super.getServerID(), folderID);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入自定义属性模版文件夹
	 * 
	 * @param folderID
	 * @throws HWException
	 */
	public void checkInCustomAttributeTemplate(int folderID)
			throws HWException
	{
		try{
			// Uses the folder check-in because checkOutCustomAttributeTemplate checks out through
			// checkOutFolder.
			super.getSession().checkInFolder(super.getSessionString(),
					super.getServerID(), folderID);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入组织
	 * 
	 * @param deptID
	 * @throws HWException
	 */
	public void checkInOrg(String deptID) throws HWException
	{
		try{
			// Org check-in sends only the session string and the department ID, with no server ID.
			super.getSession().checkInOrg(super.getSessionString(), deptID);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入LDAP
	 * 
	 * @throws HWException
	 */
	public void checkInLDAP() throws HWException
	{
		try{
			super.getSession().checkInLDAP(super.getSessionString());
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入流程
	 * 
	 * @param processID
	 * @throws HWException
	 */
	public void checkInProcess(int processID) throws HWException
	{
		try{
			super.getSession().checkInProcess(super.getSessionString(),
					super.getServerID(), processID);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入流程定义
	 * 
	 * @param defintionID
	 * @param envType
	 * @throws HWException
	 */
	public void checkInProcessDefinition(int defintionID, char envType)
			throws HWException
	{
		try{
			// Any environment type other than 'O' is sent as '1', the same as 'P'.
			switch (envType)
			{
				case 'O':
					envType = 'B';

					break;

				case 'P':
					envType = '1';

					break;

				default:
					envType = '1';
			}

			super.getSession().checkInObject(super.getSessionString(),
					super.getServerID(), envType, String.valueOf(defintionID));
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入项目
	 * 
	 * @param projectID
	 * @throws HWException
	 */
	public void checkInProject(int projectID) throws HWException
	{
		try{
			super.getSession().checkInObject(super.getSessionString(),
					super.getServerID(), 'P',
					String.valueOf(projectID));
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入项目角色
	 * 
	 * @param roleID
	 * @throws HWException
	 */
	public void checkInProjectRole(String roleID) throws HWException
	{
		try{
			super.getSession().checkInObject(super.getSessionString(),
					super.getServerID(), 'U', roleID);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入群组
	 * 
	 * @param userGroupID
	 * @throws HWException
	 */
	public void checkInUserGroup(String userGroupID) throws HWException
	{
		try{
			// Passes "USERGROUP"; the hierarchy check-in differs only in this string.
			super.getSession().checkInUserGroup(super.getSessionString(),
					super.getServerID(), userGroupID, "USERGROUP");
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入群组层架
	 * 
	 * @param userGroupID
	 * @throws HWException
	 */
	public void checkInUserGroupHierarchy(String userGroupID)
			throws HWException
	{
		try{
			super.getSession().checkInUserGroup(super.getSessionString(),
					super.getServerID(), userGroupID, "USERGROUPHIERARCHY");
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入系统配置
	 * 
	 * @param userGroupID
	 * @throws HWException
	 */
	public void checkInSystemConfiguration(String userGroupID)
			throws HWException
	{
		try{
			// Only the session string is sent to the server.
			super.getSession().checkInSystemConfiguration(
					super.getSessionString());
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}

	/**
	 * 签入任务项
	 * 
	 * @param processID
	 * @param workItemSequence
	 * @throws HWException
	 */
	public void checkInWorkItem(int processID, int workItemSequence)
			throws HWException
	{
		try{
			// Keyed by the same process ID and work item sequence that checkOutWorkItem takes.
			super.getSession().checkInWorkitem(super.getSessionString(),
					super.getServerID(), processID, workItemSequence);
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		}
	}
}

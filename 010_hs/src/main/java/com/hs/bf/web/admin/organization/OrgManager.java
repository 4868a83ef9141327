/*
 * Holds one session's state for editing an organization tree. init opens a server session, loads
 * the department rows and the check-out list, and builds a tree of departments ordered by parent
 * and display order. From the check-out rows it finds any subtree the session user already holds.
 * Department objects are created lazily over shared rows of xrsDepts and cached in deptsTable.
 * Editing methods require a checkout, and checkIn gathers the changed rows of every cached
 * department, its users and their groups into one updateOrg call before releasing the checkout.
 * License counters are read at init and adjusted locally as users gain or lose licenses. init must
 * run before any other method, and dispose ends the object's use.
 */
package com.hs.bf.web.admin.organization;

import com.hs.bf.web.admin.KeyGenerator;
import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.frmwk.algorithm.QSortAlgorithm;
import com.hs.frmwk.common.tree.TreeNode;
import com.hs.frmwk.common.tree.TreeViewModel;
import com.hs.frmwk.web.util.DebugUtil;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Acts as the KeyGenerator for new departments and users, and implements
 * HttpSessionBindingListener so that removing it from an HTTP session calls dispose.
 */
public class OrgManager implements KeyGenerator, Serializable, HttpSessionBindingListener {

	/**
	 * Departments and users created before check-in get temporary keys built from these prefixes
	 * and a five-digit counter, for example "_DEPT00001" or "_USER00012".
	 */
	public static final String NEW_KEY_PREFIX = "_";
	public static final String NEW_DEPT_KEY_PREFIX = NEW_KEY_PREFIX + "DEPT";
	public static final String NEW_USER_KEY_PREFIX = NEW_KEY_PREFIX + "USER";

	/**
	 * Placement codes for moveDepartment; any value outside these three falls through to the child
	 * case.
	 */
	public static final int MOVE_DEPT_AS_CHILD 			= 1;
	public static final int MOVE_DEPT_AS_NEXT_SIBLING 	= 2;
	public static final int MOVE_DEPT_AS_PREV_SIBLING 	= 3;

	public static final String INHERITED_TYPE_MANAGER 	= "MANAGER";
	public static final String INHERITED_TYPE_USER 		= "USER";

	/**
	 * Values act as bit flags: user is 1, manager is 2, and both is 3 with both bits set, so
	 * isInheritedDepartment can test one kind with a bitwise AND; the chars are the stored
	 * INHERITTYPE codes that map to these numbers.
	 */
	public static final int INHERITED_TYPE_NONE_NUM 	= 0;
	public static final int INHERITED_TYPE_USER_NUM 	= 1;
	public static final int INHERITED_TYPE_MANAGER_NUM 	= 2;
	public static final int INHERITED_TYPE_BOTH_NUM 	= 3;
	public static final char INHERITED_TYPE_NONE_CH		= 'N';
	public static final char INHERITED_TYPE_USER_CH		= 'U';
	public static final char INHERITED_TYPE_MANAGER_CH	= 'M';
	public static final char INHERITED_TYPE_BOTH_CH		= 'B';

	/**
	 * License IDs matched by the switch statements in addLicenseUser and deleteLicenseUser.
	 */
	public static final int USERLICENSEID		 	= 4;
	public static final int TEMPUSERLICENSEID	 	= 5;
	public static final int DESIGNERLICENSEID 		= 3;
	public static final int GALICENSEID 			= 2;
	public static final int SALICENSEID 			= 1;

	/**
	 * Column order of the combined user result set that checkIn builds and fills by merging each
	 * department's user rows.
	 */
	public static final String[] userRSFieldNames = {
		"ID", "TYPE", "STATE", "ISABSENT", "MEMBERINFOID", 
		"INHERITTYPE", "CHANGEPASSWD", "NAME", "DISPORDER", "LOGINID", 
		"JOBTITLEID", "JOBTITLEIDA", "JOBTITLEIDB", "SERVERID", "DEPTID", 
		"DEPTNAME", "JOBTITLENAME", "JOBTITLENAMEA", "JOBTITLENAMEB", "CUSTOMA", 
		"CUSTOMB", "CUSTOMC", "CUSTOMD", "CUSTOME", "SHORTNAME", 
		"EMPLOYEENUMBER", "EMAIL", "MANAGERID", "PASSWORD", "ABSENCESTARTTIME", 
		"ABSENCEENDTIME", "ABSENCESURROGATER", "DESCRIPTION", "ABSENCEMESSAGE", "DN", 
		"MANAGERNAME", "DEPTMANAGERID", "LICENSETYPE", "PASSWDFAILCOUNT", "PASSWORDDTIME", "FORMSTYLE" };

	public static final String[] grpPrtcpFieldNames = {
		"USERGROUPID", "PARTICIPANTID", "TYPE", "DISPORDER", "DEPTNAME", 
		"JOBTITLENAME", "NAME", "GROUPPATH", "DEPTID" };

	/**
	 * Columns of the combined organization-manager result set built in checkIn.
	 */
	public static final String[] mngMembersFieldNames = {
		"SERVERID", "MANAGERID", "MEMBERID", "AUTHORITY", "DISPORDER", "NAME" };

	public static final String[] authGrpsFieldNames = {
		"ID", "TYPE", "NAME", "DESCRIPTION", "DISPORDER" };

	private String userName = "";
	private HWSessionFactory factory = null;
	private HWSessionInfo sessionInfo = null;
	private HWSession hwSession = null;

	/**
	 * Department whose subtree is checked out; it is passed to checkInOrg and is the default
	 * parent for addDepartment().
	 */
	private String rootDeptID = null;

	/**
	 * Cache of Department objects keyed by department ID, filled by getDepartment and
	 * addDepartment; checkIn collects changes only from departments in this table, so a department
	 * never fetched sends nothing.
	 */
	private Hashtable deptsTable = new Hashtable();

	/**
	 * Pads key counters to five digits, so counter 7 becomes "00007"; counters above 99999 just
	 * print more digits.
	 */
	private DecimalFormat keyFormat = new DecimalFormat("00000");
	private int newDeptID = 0;
	private int newUserID = 0;
	/**
	 * Gates every editing method; it is set by checkOut, or by init when the user already holds a
	 * checkout, and cleared by checkIn and undoCheckOut.
	 */
	private boolean checkedOut = false;
	private String tag = "";

	/**
	 * Every department row in one result set; each Department keeps a row index into it, so
	 * removing a row requires shifting the indices of later cached departments.
	 */
	private XMLResultSet xrsDepts = null;
	private XMLResultSet xrsCheckOuts = null;
	private TreeViewModel deptTree = null;
	private TreeNode checkedOutTreeNode = null;
	
	/**
	 * Counts completed init calls.
	 */
	private int rfCount = 0;
	/**
	 * Remaining license counts, each computed as purchased minus used at init and then moved by
	 * one with each addLicenseUser or deleteLicenseUser call.
	 */
	private int saRemain = 0;
	private int gaRemain = 0;
	private int designerRemain = 0;
	private int userRemain = 0;
	private int tempUserRemain = 0;
	
	// concurrent user license counts
	private int totalCountConcUser = 0;
	private int totalCountConctempUser = 0;
	private int totalCountConcUserRemain = 0;
	private int totalCountConctempUserRemain = 0;
	/**
	 * Purchased named-user and temporary-user counts as read from the license info, without the
	 * used amount subtracted.
	 */
	private int userCount = 0;
	private int tempUserCount = 0;
	private String viewModel = "";

	/**
	 * Restarts the key counter of one category; categories other than "dept" and "user" are
	 * ignored.
	 */
	public synchronized void resetKeyGenerator(String category) {
		if ("dept".equals(category)) {
			newDeptID = 0;
		} else if ("user".equals(category)) {
			newUserID = 0;
		}
	}
	/**
	 * Pre-increments the counter, so the first key of a category ends in "00001"; an unknown
	 * category yields "". Both methods are synchronized, so key creation and reset cannot
	 * interleave on the shared counters.
	 */
	public synchronized String getNewKey(String category) {
		String key = "";
		if ("dept".equals(category)) {
			key = new StringBuffer().append(NEW_DEPT_KEY_PREFIX).append(keyFormat.format(++newDeptID)).toString();
		} else if ("user".equals(category)) {
			key = new StringBuffer().append(NEW_USER_KEY_PREFIX).append(keyFormat.format(++newUserID)).toString();
		}
		return key;
	}

	public String getTag() {
		return this.tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Same as the three-argument init with an empty user name.
	 */
	public void init(HWSessionFactory factory, HWSessionInfo sessionInfo) throws HWException, Exception {
		init(factory, sessionInfo, "");
	}
	/**
	 * The order matters: the server session is created first, the check-out list is loaded before
	 * initDepartmentTree because the tree build reads xrsCheckOuts to find the user's checked-out
	 * node, and license info is read last.
	 */
	public void init(HWSessionFactory factory, HWSessionInfo sessionInfo, String userName) throws HWException, Exception {
		this.factory = factory;
		this.sessionInfo = sessionInfo;

		// Drops Department objects built over the previous xrsDepts, whose row indices would not
		// match the freshly parsed rows.
		deptsTable.clear();

		hwSession = this.factory.newInstance();

		this.checkedOut = false;

		xrsDepts = new XMLResultSetImpl();
		HWFilter filter = new HWFilter();
		filter.setName("HWDepartments");
		filter.addFilter("SERVERID", "E", this.sessionInfo.get("SERVERID"));
		filter.addFilter("TYPE","E","D");
		BufferedInputStream bis = new BufferedInputStream(hwSession.getDepartments(this.sessionInfo.toString(), filter.toByteArray()));
		// The lookup field must be set before parse so that lookupField("ID", ...) in
		// getDepartment and removeDepartment can find rows by department ID.
		xrsDepts.setLookupField("ID");
		xrsDepts.parse(bis);
		bis.close();

		getCheckOutList();

		initDepartmentTree();
		this.userName = userName;

		// If the session user already holds a checkout, that node becomes the checkout root and
		// the manager resumes in checked-out mode without calling the server.
		if (null != this.checkedOutTreeNode) {
			this.rootDeptID = this.checkedOutTreeNode.getNodeID();
			// we just need checkedout user id here.
			this.checkedOutTreeNode.setInfo("CHECKOUTUSERID", this.sessionInfo.get("USERID"));
			this.userName = userName;
			this.checkedOutTreeNode.setInfo("CHECKOUTUSERNAME", this.userName);
			this.checkedOut = true;
			Enumeration deptKeys = this.deptsTable.keys();
			while (deptKeys.hasMoreElements()) {
				String deptKey = (String) deptKeys.nextElement();
				Department dept = (Department) this.deptsTable.get(deptKey);
				dept.setReadOnly(false);
				Enumeration userKeys = dept.getUserKeys();
				while (userKeys.hasMoreElements()) {
					String userKey = (String) userKeys.nextElement();
					User user = dept.getUser(userKey);
					user.setReadOnly(false);
				}
			}
		}

		// License counters are reloaded on every init, which discards any local adjustments made
		// since the last load.
		getLicenseInfo();
		rfCount++;
	}

	public int getRefreshCount() {
		return rfCount;
	}

	public XMLResultSet getDepartmentsRecordset() {
		return this.xrsDepts;
	}

	public XMLResultSet getCheckOutsRecordset() {
		return this.xrsCheckOuts;
	}

	public TreeViewModel getDepartmentTreeViewModel() {
		return deptTree;
	}

	public TreeNode getCheckedOutTreeNode() {
		return checkedOutTreeNode;
	}

	public boolean isCheckedOut() {
		return this.checkedOut;
	}

	/**
	 * Asks the server to check out the subtree at deptID and returns the server's result stream
	 * unread; reason is passed straight to the server call. rootDeptID is assigned before the
	 * call, so it holds the requested ID even if the call throws.
	 */
	public InputStream checkOut(String deptID, boolean forceCheckOut, HWInteger reason) throws HWException, Exception {
		InputStream checkOutResultStream = null;
		this.rootDeptID = deptID;
		checkOutResultStream = hwSession.checkOutOrg(this.sessionInfo.toString(), forceCheckOut, this.rootDeptID, reason);

		// The tree node is marked with the session user, so views of the tree show who holds the
		// checkout.
		TreeNode treeNode = this.deptTree.getTreeNode(this.rootDeptID);
		if (null != treeNode) {
			treeNode.setInfo("CHECKOUTUSERID", this.sessionInfo.get("USERID"));
			treeNode.setInfo("CHECKOUTUSERNAME", this.userName);
			this.checkedOutTreeNode = treeNode;
		}
		
		this.checkedOut = true;

		// Cached departments were created read-only while nothing was checked out, so they and
		// their users are made writable here.
		Enumeration deptKeys = this.deptsTable.keys();
		while (deptKeys.hasMoreElements()) {
			String deptKey = (String) deptKeys.nextElement();
			Department dept = (Department) this.deptsTable.get(deptKey);
			dept.setReadOnly(false);
			Enumeration userKeys = dept.getUserKeys();
			while (userKeys.hasMoreElements()) {
				String userKey = (String) userKeys.nextElement();
				User user = dept.getUser(userKey);
				user.setReadOnly(false);
			}
		}
		return checkOutResultStream;
	}
	
	// 0 if the string is not a number
	private int getIntegerFromString(String s) {
		int n = 0;
		try {
			n = Integer.parseInt(s);
		} catch(Exception exc) {
		}
		return n;
	}
	
	/**
	 * Reads license name/value pairs keyed by NAME and derives the remaining counts as purchased
	 * minus used; for example, SYSTEM_ADMIN "5" and USED_SYSTEM_ADMIN "3" give saRemain 2.
	 */
	private void getLicenseInfo() throws HWException, Exception {
		BufferedInputStream bis = new BufferedInputStream(hwSession.getLicenseInfoXML(sessionInfo.toString()));
		XMLResultSet xrsLicenseInfo = new XMLResultSetImpl();
		xrsLicenseInfo.setLookupField("NAME");
		xrsLicenseInfo.parse(bis);
		bis.close();
		
		int indx = 0;
		indx = xrsLicenseInfo.lookupField("NAME", "SYSTEM_ADMIN");
		String saLicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
		
		indx = xrsLicenseInfo.lookupField("NAME", "USED_SYSTEM_ADMIN");
		String usedSALicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
		
		indx = xrsLicenseInfo.lookupField("NAME", "GENERAL_ADMIN");
		String gaLicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
		
		indx = xrsLicenseInfo.lookupField("NAME", "USED_GENERAL_ADMIN");
		String usedGALicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
		
		indx = xrsLicenseInfo.lookupField("NAME", "DESIGNER");
		String designerLicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
		
		indx = xrsLicenseInfo.lookupField("NAME", "USED_DESIGNER");
		String usedDesignerLicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
		
		indx = xrsLicenseInfo.lookupField("NAME", "USER");
		String userLicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
		userCount = getIntegerFromString(userLicense);
		
		indx = xrsLicenseInfo.lookupField("NAME", "USED_USER");
		String usedUserLicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
		
		// used for TempUser
		indx = xrsLicenseInfo.lookupField("NAME", "OFFICEENGINE_USER");
		if(indx > -1){
			String tempUserLicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
			tempUserCount = getIntegerFromString(tempUserLicense);
			
			indx = xrsLicenseInfo.lookupField("NAME", "USED_OFFICEENGINE_USER");
			String usedTempUserLicense = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
			tempUserRemain = tempUserCount - getIntegerFromString(usedTempUserLicense);
		}
		
		// concurrent user licenses
		indx = xrsLicenseInfo.lookupField("NAME", "CONC_USER");
		if( indx > -1){
			totalCountConcUser = getIntegerFromString(xrsLicenseInfo.getFieldValueAt(indx, "VALUE"));
		}
		indx = xrsLicenseInfo.lookupField("NAME","CONC_OFFICEENGINE_USER");
		if(indx > -1){
			totalCountConctempUser = getIntegerFromString(xrsLicenseInfo.getFieldValueAt(indx, "VALUE"));	
		}
		indx = xrsLicenseInfo.lookupField("NAME", "USED_CONC_USER");
		if(indx > -1){
			totalCountConcUserRemain = totalCountConcUser - getIntegerFromString(xrsLicenseInfo.getFieldValueAt(indx,"VALUE"));
		}
		indx = xrsLicenseInfo.lookupField("NAME","USED_CONC_OFFICEENGINE_USER");
		if(indx >-1){
			totalCountConctempUserRemain = totalCountConctempUser - getIntegerFromString(xrsLicenseInfo.getFieldValueAt(indx, "VALUE"));	
		}
		indx = xrsLicenseInfo.lookupField("NAME","CONC_LICENSE_MODEL");
		if(indx > -1){
			viewModel = xrsLicenseInfo.getFieldValueAt(indx, "VALUE");
		}
		// The base counts are computed last, and any unparseable value counts as 0.
		saRemain = getIntegerFromString(saLicense) - getIntegerFromString(usedSALicense);
		gaRemain = getIntegerFromString(gaLicense) - getIntegerFromString(usedGALicense);
		designerRemain = getIntegerFromString(designerLicense) - getIntegerFromString(usedDesignerLicense);
		userRemain = getIntegerFromString(userLicense) - getIntegerFromString(usedUserLicense);
	}
	
	/**
	 * Takes one license from the matching pool. For the user and temporary-user IDs, 'C' picks the
	 * concurrent pool and 'N' the named pool; any other type char, or an unknown license ID,
	 * changes nothing. No bound is checked, so a counter can go below zero.
	 */
	public void addLicenseUser(char licenseType, int licenseNum) {
		switch (licenseNum) {
		case SALICENSEID: saRemain--; break;
		case GALICENSEID: gaRemain--; break;
		case DESIGNERLICENSEID: designerRemain--; break;
		case USERLICENSEID: {
			if('C' == licenseType){			// for conc license
				totalCountConcUserRemain--; 
			}else if ('N' == licenseType){	// for named user license
				userRemain--;
			}
			break;
		}
		case TEMPUSERLICENSEID: {
			if('C' == licenseType){
				totalCountConctempUserRemain--;
			}else if ('N' == licenseType){
				tempUserRemain--;
			}
			break;
		}
		default: break;
		}
	}
	
	/**
	 * Inverse of addLicenseUser: it returns one license to the same pool under the same type and
	 * ID rules, with no upper bound checked.
	 */
	public void deleteLicenseUser(char licenseType, int licenseNum) {
		switch (licenseNum) {
		case SALICENSEID: saRemain++; break;
		case GALICENSEID: gaRemain++; break;
		case DESIGNERLICENSEID: designerRemain++; break;
		case USERLICENSEID: {
			if('C' == licenseType){
				totalCountConcUserRemain++;
			}else if ('N' == licenseType){
				userRemain++;
			}
			break;
		}
		case TEMPUSERLICENSEID: {
			if('C' == licenseType){
				totalCountConctempUserRemain++;
			}else if ('N' == licenseType){
				tempUserRemain++;
			}
			break;
		}
		default: break;
		}
	}

	public int getSARemain() {
		return saRemain;
	}
	public int getGARemain() {
		return gaRemain;
	}
	public int getDesignerRemain() {
		return designerRemain;
	}
	public int getUserRemain() {
		return userRemain;
	}
	public int getTempUserRemain() {
		return tempUserRemain;
	}
	public int getTotalCountConcUser() {
		return totalCountConcUser;
	}
	public int getTotalCountConctempUser() {
		return totalCountConctempUser;
	}
	public int getTotalCountConcUserRemain() {
		return totalCountConcUserRemain;
	}
	public int getTotalCountConctempUserRemain() {
		return totalCountConctempUserRemain;
	}
	public String getViewModel() {
		return viewModel;
	}
	public int getPurchasedNamedUserCount() {
		return userCount;
	}
	public int getPurchasedNamedTempUserCount() {
		return tempUserCount;
	}
	
	/**
	 * Returns "" when the job-title set has no rows; otherwise it looks up the NAME of the row
	 * whose JOBTITLEID matches.
	 */
	private String getJobTitleName(String jobTitleID, XMLResultSet xrsJobTitles) throws HWException {
		String jobTitleName = "";
		if (xrsJobTitles.getRowCount() > 0) {
			jobTitleName = xrsJobTitles.getLookupFieldValueAt("JOBTITLEID", jobTitleID, "NAME");
		}
		return jobTitleName;
	}

	/**
	 * Builds empty combined result sets, merges in the rows of every cached department and its
	 * users, sends the selected rows in a single updateOrg call, then releases the checkout and
	 * resets local state. It throws if nothing is checked out.
	 */
	public void checkIn() throws HWException, Exception {

		if (this.checkedOut == false) {
			throw new RuntimeException("You didn't check out!");
		}

		XMLResultSet xrsAllUsers = new XMLResultSetImpl();
		xrsAllUsers.createResultSet("HWUsers", "HWUSER");
		xrsAllUsers.addFields(userRSFieldNames);

		XMLResultSet xrsAllAuthGrps = new XMLResultSetImpl();
		xrsAllAuthGrps.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");

		XMLResultSet xrsAllLicGrps = new XMLResultSetImpl();
		xrsAllLicGrps.createResultSet("HWGroupParticipants", "HWGROUPPARTICIPANT");

		XMLResultSet xrsAllMngMembers = new XMLResultSetImpl();
		xrsAllMngMembers.createResultSet("HWOrgManagers", "HWORGMANAGER");
		xrsAllMngMembers.addFields(mngMembersFieldNames);

		Iterator it = deptsTable.values().iterator();
		XMLResultSet xrsJobTitles = null;
		// Job titles are fetched once per check-in and keyed by JOBTITLEID so that names can be
		// filled in for user rows.
		InputStream jobTitleStream = hwSession.getJobTitles(sessionInfo.toString());
		xrsJobTitles = new XMLResultSetImpl();
		xrsJobTitles.setLookupField("JOBTITLEID");
		xrsJobTitles.parse(jobTitleStream);
		jobTitleStream.close();
		while (it.hasNext()) {
			Department dept = (Department) it.next();
			dept.getDepartmentID();
			XMLResultSet xrsUsers = null;
			if (dept.getUserRecordCount() > 0) {
				xrsUsers = dept.getUsersRecordSet();
			}
			XMLResultSet xrsMngMembers = null;
			if (dept.getManageMebersRecordSetCount() > 0) {
				xrsMngMembers = dept.getManageMembersRecordset();
			}
			if (null != xrsUsers) {
				// Merges this department's user rows under filter 14, the same filter later
				// applied to every combined set before sending.
				xrsAllUsers.merge(xrsUsers, 14);
				// This local count shadows the license field of the same name. The loop refills
				// JOBTITLENAME for every row merged so far, including rows of departments handled
				// in earlier passes.
				int userCount = xrsAllUsers.getRowCount();
				for (int i = 0; i < userCount; i++) {
					String jobTitleID = xrsAllUsers.getFieldValueAt(i, "JOBTITLEID");
					String jobTitleName = getJobTitleName(jobTitleID, xrsJobTitles);
					xrsAllUsers.setFieldValueAt(i, "JOBTITLENAME", jobTitleName);
				}
				// Authority-group and license-group rows are collected only for users of
				// departments that have user rows.
				Enumeration userKeys = dept.getUserKeys();
				while (userKeys.hasMoreElements()) {
					String userID = (String) userKeys.nextElement();
					User user = dept.getUser(userID);
					XMLResultSet xrsUserAuthGrp = null;
					if (user.getAuthGroupsRecordsetCount() > 0) {
						xrsUserAuthGrp = user.getAuthGroupsRecordset();
						if (null != xrsUserAuthGrp) {
							xrsAllAuthGrps.merge(xrsUserAuthGrp, 14);
						}
					}
					XMLResultSet xrsUserLicGrp = null;
					if (user.getLicGroupsRecordsetCount() > 0) {
						xrsUserLicGrp = user.getLicGroupsRecordset();
						if (null != xrsUserLicGrp) {
							xrsAllLicGrps.merge(xrsUserLicGrp, 14);
						}
					}
				}
			}
			if (null != xrsMngMembers) {
				xrsAllMngMembers.merge(xrsMngMembers, 14);
			}
		}

		// only the changed rows go to the server
		xrsDepts.setFilter(14);
		xrsAllUsers.setFilter(14);
		xrsAllAuthGrps.setFilter(14);
		xrsAllLicGrps.setFilter(14);
		xrsAllMngMembers.setFilter(14);

		// Row counts are taken after the filters are set, so each count covers only the rows
		// selected for sending.
		int deptRowCount = xrsDepts.getRowCount();
		int userRowCount = xrsAllUsers.getRowCount();
		int authGrpRowCount = xrsAllAuthGrps.getRowCount();
		int licGrpRowCount = xrsAllLicGrps.getRowCount();
		int mngMembersRowCount = xrsAllMngMembers.getRowCount();

		// At debug level 4, this prints the counts and writes each set to
		// checkin_<kind>_<millis>.xml in the working directory before sending.
		if (4 == DebugUtil.level) {
			System.out.println("depts row count: " + deptRowCount);
			System.out.println("users row count: " + userRowCount);
			System.out.println("authgrps row count: " + authGrpRowCount);
			System.out.println("licgrps row count: " + licGrpRowCount);
			System.out.println("mngmbrs row count: " + mngMembersRowCount);
			long t = System.currentTimeMillis();
			FileOutputStream fos = new FileOutputStream("checkin_depts_" + t + ".xml");
			System.out.println("will serialize checkin_depts_" + t + ".xml");
			xrsDepts.serialize(fos);
			fos.close();
			fos = new FileOutputStream("checkin_users_" + t + ".xml");
			System.out.println("will serialize checkin_users_" + t + ".xml");
			xrsAllUsers.serialize(fos);
			fos.close();
			fos = new FileOutputStream("checkin_authgrps_" + t + ".xml");
			System.out.println("will serialize checkin_authgrps_" + t + ".xml");
			xrsAllAuthGrps.serialize(fos);
			fos.close();
			fos = new FileOutputStream("checkin_licgrps_" + t + ".xml");
			System.out.println("will serialize checkin_licgrps_" + t + ".xml");
			xrsAllLicGrps.serialize(fos);
			fos.close();
			fos = new FileOutputStream("checkin_mngmbrs_" + t + ".xml");
			System.out.println("will serialize checkin_mngmbrs_" + t + ".xml");
			xrsAllMngMembers.serialize(fos);
			fos.close();
		}
		// The update is skipped when no set has rows, and any empty set is passed as null rather
		// than as an empty document.
		if (0 != (deptRowCount + userRowCount + authGrpRowCount + licGrpRowCount + mngMembersRowCount)) {
			hwSession.updateOrg(this.sessionInfo.toString(),
				(0 == deptRowCount ? null : xrsDepts.toByteArray()),
				(0 == userRowCount ? null : xrsAllUsers.toByteArray()),
				(0 == authGrpRowCount ? null : xrsAllAuthGrps.toByteArray()),
				(0 == licGrpRowCount ? null : xrsAllLicGrps.toByteArray()),
				(0 == mngMembersRowCount ? null : xrsAllMngMembers.toByteArray()));
		}
		// Filter 7 replaces 14 once the update is sent, so xrsDepts, which lives on after
		// check-in, is no longer limited to the rows selected for sending.
		xrsDepts.setFilter(7);
		xrsAllUsers.setFilter(7);
		xrsAllAuthGrps.setFilter(7);
		xrsAllLicGrps.setFilter(7);
		xrsAllMngMembers.setFilter(7);

		if (4 == DebugUtil.level) {
			System.out.println("%%%%%%%%%%%%%%%%%%%%% will call checkIn ....");
			System.out.println("%%%%%%%%%%%%%%%%%%%%% [SessionInfo] " + sessionInfo.toString());
			System.out.println("%%%%%%%%%%%%%%%%%%%%% [DepartmentID] " + this.rootDeptID);
		}

		// The checkout is released only after updateOrg, so the changes are sent while the user
		// still holds it; if updateOrg throws, this line is not reached and the checkout stays.
		hwSession.checkInOrg(this.sessionInfo.toString(), this.rootDeptID);

		this.deptTree.getTreeNode(this.rootDeptID);
		if (null != this.checkedOutTreeNode) {
			this.checkedOutTreeNode.setInfo("CHECKOUTUSERID", "");
			this.checkedOutTreeNode.setInfo("CHECKOUTUSERNAME", "");
			this.checkedOutTreeNode = null;
		}
		// Clearing the cache and the key counters means the next edit starts from fresh Department
		// objects and from key "00001".
		this.deptsTable.clear();
		this.newDeptID = 0;
		this.newUserID = 0;
		this.checkedOut = false;
	}

	/**
	 * Releases the server checkout without sending anything and resets the same local state as
	 * checkIn. Rows already added or changed in xrsDepts stay there until the next init reparses
	 * it.
	 */
	public void undoCheckOut() throws HWException, Exception {
		if (this.checkedOut == false) {
			throw new RuntimeException("You didn't check out!");
		}

		if (4 == DebugUtil.level) {
			System.out.println("%%%%%%%%%%%%%%%%%%%%% will call checkIn ....");
			System.out.println("%%%%%%%%%%%%%%%%%%%%% [SessionInfo] " + sessionInfo.toString());
			System.out.println("%%%%%%%%%%%%%%%%%%%%% [DepartmentID] " + this.rootDeptID);
		}

		hwSession.checkInOrg(this.sessionInfo.toString(), this.rootDeptID);
		if (null != this.checkedOutTreeNode) {
			this.checkedOutTreeNode.setInfo("CHECKOUTUSERID", "");
			this.checkedOutTreeNode.setInfo("CHECKOUTUSERNAME", "");
			this.checkedOutTreeNode = null;
		}
		this.deptsTable.clear();
		this.newDeptID = 0;
		this.newUserID = 0;
		this.checkedOut = false;
	}

	// null if the department is not found
	public Department getDepartment(String deptID) {
		Department dept = (Department) deptsTable.get(deptID);
		if (null == dept) {
			int r = xrsDepts.lookupField("ID", deptID);
			if (-1 != r) {
				dept = new Department(this, xrsDepts, r, (!checkedOut));
				dept.setTreeViewModel(deptTree);
				dept.setHWSession(hwSession, sessionInfo);
				deptsTable.put(deptID, dept);
			}
		} else if (null == dept.getTreeViewModel()) {
			dept.setTreeViewModel(deptTree);
		}
		return dept;
	}
	
	// error if not checked out
	public Department addDepartment() throws Exception {
		return addDepartment(rootDeptID);
	}

	// error if not checked out
	public Department addDepartment(String parentDeptID) throws Exception {
		if (checkedOut == false) {
			throw new RuntimeException("You didn't check out!");
		}
		Department dept = null;
		int r = xrsDepts.add();
		dept = new Department(this, xrsDepts, r, !checkedOut);
		String deptID = getNewKey("dept");
		dept.setDepartmentID(deptID);
		dept.setTreeViewModel(deptTree);
		dept.setHWSession(hwSession, sessionInfo);
		dept.setFieldValue("ID", deptID);
		dept.setFieldValue("PARENTDEPTID", parentDeptID);
		dept.setFieldValue("DISPORDER", "100");
		dept.update();
		deptsTable.put(deptID, dept);
		return dept;
	}

	/**
	 * Returns null when nothing is checked out or the ID is unknown. Otherwise it refuses with
	 * code 2 if the tree node has children, and then with code 1 if the department has users.
	 */
	public Department removeDepartment(String deptID) throws OrgException, Exception {
		if (!this.checkedOut) {
			return null;
		}
		Department removed = getDepartment(deptID);
		TreeNode treeNode = this.deptTree.getTreeNode(deptID);
		if (null == removed) {
			return null;
		}
		if (treeNode.getChildCount() > 0) {
			throw (new OrgException(2, "Cannot remove department having subdepartment(s)"));
		}
		if (removed.getUsers().size() > 0) {
			throw (new OrgException(1, "Cannot remove department having user(s)"));
		}
		int r = xrsDepts.lookupField("ID", deptID);
		if (-1 != r) {
			// Manage-member rows are removed from last to first, so each removal leaves unvisited
			// indices in place; with 3 rows, the order is 2, 1, 0.
			XMLResultSet xrsMngMbrs = removed.getManageMembersRecordset();
			int rowCount = xrsMngMbrs.getRowCount();
			for (int i = rowCount - 1; i != -1; i--) {
				xrsMngMbrs.remove(i);
			}
			xrsDepts.remove(r);
			if (null != treeNode) {
				TreeNode parent = treeNode.getParent();
				if (null != parent) {
					parent.removeChild(treeNode);
				}
			}

			// rows after the removed one shift up by one
			Iterator it = deptsTable.values().iterator();
			while (it.hasNext()) {
				Department curDept = (Department) it.next();
				// For example, after removing row 4, a cached department at row 7 now points to
				// row 6.
				int curDeptRowIndex = curDept.getRowIndex();
				if (curDeptRowIndex > r) {
					curDept.setRowIndex(curDeptRowIndex - 1);
				}
			}
			// When the removed department was the checkout root, the reference is dropped.
			if (null != this.checkedOutTreeNode && this.checkedOutTreeNode.getNodeID().equals(deptID)) {
				this.checkedOutTreeNode = null;
			}
		}
		return removed;
	}

	/**
	 * Does nothing unless checked out. Each case detaches the node from its old parent, inserts it
	 * at the new place, writes PARENTDEPTID, and then renumbers DISPORDER of the new parent's
	 * children to 1..n.
	 */
	public void moveDepartment(Department movingDept, Department targetDept, int type) throws Exception {
		if (!checkedOut) {
			return;
		}
		TreeNode oldParent = null;
		TreeNode newParent = null;
		TreeNode newSibling = null;
		TreeNode movingDeptNode = null;
		TreeNode curTreeNode = null;
		Department curDept = null;
		String movingDeptID = null;
		int cnt = 0;
		switch (type) {
			case MOVE_DEPT_AS_CHILD:
			default:
				movingDeptID = movingDept.getDepartmentID();
				movingDeptNode = deptTree.getTreeNode(movingDeptID);
				oldParent = movingDeptNode.getParent();
				oldParent.removeChild(movingDeptNode);
				newParent = deptTree.getTreeNode(targetDept.getDepartmentID());
				newParent.addChild(movingDeptNode);
				movingDept.setFieldValue("PARENTDEPTID", newParent.getNodeID());
				movingDept.update();
				cnt = newParent.getChildCount();
				// Only children whose order differs are updated; for example, moving into a parent
				// whose children are A and B gives A=1, B=2 and the moved node 3. getDepartment
				// here caches each sibling, so they take part in checkIn; the old parent's
				// remaining children are not renumbered.
				for (int i = 0; i != cnt; i++) {
					curTreeNode = newParent.childAt(i);
					curDept = this.getDepartment(curTreeNode.getNodeID());
					if (curDept.getIntFieldValue("DISPORDER") != i + 1) {
						curDept.setFieldValue("DISPORDER", i + 1);
						curDept.update();
					}
				}
				break;
			case MOVE_DEPT_AS_NEXT_SIBLING:
				movingDeptID = movingDept.getDepartmentID();
				movingDeptNode = deptTree.getTreeNode(movingDeptID);
				oldParent = movingDeptNode.getParent();
				oldParent.removeChild(movingDeptNode);
				newSibling = deptTree.getTreeNode(targetDept.getDepartmentID());
				newParent = newSibling.getParent();
				newParent.addChildAfter(movingDeptNode, newSibling);
				movingDeptNode.setParentNodeID(newParent.getNodeID());
				movingDept.setFieldValue("PARENTDEPTID", newParent.getNodeID());
				movingDept.update();
				cnt = newParent.getChildCount();
				for (int i = 0; i != cnt; i++) {
					curTreeNode = newParent.childAt(i);
					curDept = this.getDepartment(curTreeNode.getNodeID());
					if (curDept.getIntFieldValue("DISPORDER") != i + 1) {
						curDept.setFieldValue("DISPORDER", i + 1);
						curDept.update();
					}
				}
				break;
			case MOVE_DEPT_AS_PREV_SIBLING:
				movingDeptID = movingDept.getDepartmentID();
				movingDeptNode = deptTree.getTreeNode(movingDeptID);
				oldParent = movingDeptNode.getParent();
				oldParent.removeChild(movingDeptNode);
				newSibling = deptTree.getTreeNode(targetDept.getDepartmentID());
				newParent = newSibling.getParent();
				newParent.addChildBefore(movingDeptNode, newSibling);
				movingDeptNode.setParentNodeID(newParent.getNodeID());
				movingDept.setFieldValue("PARENTDEPTID", newParent.getNodeID());
				movingDept.update();
				cnt = newParent.getChildCount();
				for (int i = 0; i != cnt; i++) {
					curTreeNode = newParent.childAt(i);
					curDept = this.getDepartment(curTreeNode.getNodeID());
					if (curDept.getIntFieldValue("DISPORDER") != i + 1) {
						curDept.setFieldValue("DISPORDER", i + 1);
						curDept.update();
					}
				}
				break;
		}
	}
	
	/**
	 * Walks up from the parent past every ancestor whose INHERITTYPE includes the requested kind,
	 * and takes the first ancestor that does not inherit. For "MANAGER", it returns that
	 * ancestor's manage-members rows; in every other case it returns an empty result set. For
	 * example, if D's parent P has 'M' and the grandparent G has 'N', the result is G's rows.
	 * Department "9000000000" skips the walk.
	 */
	public XMLResultSet getDepartmentInheritedAuthorityGroups(Department dept, String inheritedType) throws HWException, Exception {
		XMLResultSet xrsInherited = new XMLResultSetImpl();
		
		String deptID = dept.getDepartmentID();
		TreeNode treeNode = deptTree.getTreeNode(deptID);
		TreeNode parent = null;
		
		if (!"9000000000".equals(deptID)) {
			parent = treeNode.getParent();
			String parentDeptID = parent.getNodeID();
			
			// walk up past the departments that inherit themselves
			Department parentDept = getDepartment(parentDeptID);
			while (null != parent && null != parentDept && isInheritedDepartment(parentDept, inheritedType)) {
				parent = parent.getParent();
				if (null != parent) {
					String parentParentDeptID = parent.getNodeID();
					parentDept = getDepartment(parentParentDeptID);
				}
			}
			if (null != parent && null != parentDept) {
				if (INHERITED_TYPE_MANAGER.equals(inheritedType)) {
					xrsInherited = parentDept.getManageMembersRecordset();
				}
			}
		}
		
		return xrsInherited;
	}
	
	// second parameter : 'MANAGER' or 'USER'
	private boolean isInheritedDepartment(Department dept, String inheritedType) {
		boolean inInherited = false;
		
		int inheritedTypeNum = getInheritedTypeNum(dept.getFieldValue("INHERITTYPE"));
		if (INHERITED_TYPE_MANAGER.equals(inheritedType)) {
			inInherited = INHERITED_TYPE_MANAGER_NUM == (INHERITED_TYPE_MANAGER_NUM & inheritedTypeNum);
		} else {
			inInherited = INHERITED_TYPE_USER_NUM == (INHERITED_TYPE_USER_NUM & inheritedTypeNum);
		}
		
		return inInherited;
	}
	
	/**
	 * Only the first character counts, so "BOTH" maps to 3. Null, empty or unknown codes map to 0.
	 */
	private int getInheritedTypeNum(String inheritedType) {
		int num = 0;
		if (null != inheritedType && inheritedType.length() > 0) {
			char ch = inheritedType.charAt(0);
			switch (ch) {
			case INHERITED_TYPE_NONE_CH: num = INHERITED_TYPE_NONE_NUM; break;
			case INHERITED_TYPE_USER_CH: num = INHERITED_TYPE_USER_NUM; break;
			case INHERITED_TYPE_MANAGER_CH: num = INHERITED_TYPE_MANAGER_NUM; break;
			case INHERITED_TYPE_BOTH_CH: num = INHERITED_TYPE_BOTH_NUM; break;
			default: break;
			}
		}
		return num;
	}

	/**
	 * Loads the check-out rows for this server, filtered by TYPE "O" and keyed by ID.
	 */
	private void getCheckOutList() throws HWException, Exception {
		xrsCheckOuts = new XMLResultSetImpl();
		HWFilter filter = new HWFilter();
		filter.setName("HWCheckOutUsers");
		filter.addFilter("SERVERID", "E", this.sessionInfo.get("SERVERID"));
		filter.addFilter("TYPE", "E", "O");
		BufferedInputStream bis = new BufferedInputStream(hwSession.getCheckOutList(this.sessionInfo.toString(), filter.toByteArray()));
		xrsCheckOuts.setLookupField("ID");
		xrsCheckOuts.parse(bis);
		bis.close();
	}

	/**
	 * Builds the department tree from xrsDepts in sorted-key order. With no rows, nothing is built
	 * and deptTree keeps its previous value, which is null on the first init.
	 */
	private void initDepartmentTree() throws Exception {
		int rc = xrsDepts.getRowCount();
		if (0 != rc) {
			DecimalFormat dispOrderFormat = new DecimalFormat("0000");
			Hashtable rowIndexTable = new Hashtable();
			String[] rowKeysArray = new String[rc];
			int diffNum = 0;
			int r = 0;
			// sort key: parent id + display order + running number to keep keys unique
			for (r = 0; r != rc; r++) {
				// A DISPORDER that is missing or not numeric counts as 0.
				String parentDeptID = xrsDepts.getFieldValueAt(r, "PARENTDEPTID");
				int dispOrder = 0;
				try {
					dispOrder = Integer.parseInt(xrsDepts.getFieldValueAt(r, "DISPORDER"));
				} catch (Exception e) {}
				// For example, parent "100", display order 3 and running number 7 give "100" +
				// "0003" + "0007". The running number keeps keys unique, so no row overwrites
				// another in rowIndexTable.
				String rowKey = new StringBuffer()
					.append(parentDeptID)
					.append(dispOrderFormat.format(dispOrder))
					.append(dispOrderFormat.format(++diffNum))
					.toString();
				rowKeysArray[r] = rowKey;
				rowIndexTable.put(rowKeysArray[r], new Integer(r));
			}
			// The sorted order decides the order in which children are attached below.
			QSortAlgorithm.sort(rowKeysArray, 0, rc - 1, false);

			deptTree = new TreeViewModel();
			TreeNode root = deptTree.getRootTreeNode();
			root.setNodeID("0000000000");
			// Every node is registered before any linking, so a parent that comes later in sorted
			// order can still be found.
			for (r = 0; r != rc; r++) {
				String deptID = xrsDepts.getFieldValueAt(r, "ID");
				String parentDeptID = xrsDepts.getFieldValueAt(r, "PARENTDEPTID");
				String deptName = xrsDepts.getFieldValueAt(r, "NAME");
				String checkOutUserID = xrsDepts.getFieldValueAt(r, "CHECKOUTUSERID");
				String checkOutUserName = xrsDepts.getFieldValueAt(r, "CHECKOUTUSERNAME");
				TreeNode treeNode = new TreeNode(deptID);
				treeNode.setParentNodeID(parentDeptID);
				treeNode.setNodeName(deptName);
				treeNode.setInfo("CHECKOUTUSERID", checkOutUserID);
				treeNode.setInfo("CHECKOUTUSERNAME", checkOutUserName);
				deptTree.addLookUp(deptID, treeNode);
			}
			for (r = 0; r != rc; r++) {
				String rowKey = rowKeysArray[r];
				int rowIndex = ((Integer) rowIndexTable.get(rowKey)).intValue();
				String deptID = xrsDepts.getFieldValueAt(rowIndex, "ID");
				TreeNode treeNode = deptTree.getTreeNode(deptID);
				if (null != treeNode) {
					TreeNode parent = deptTree.getTreeNode(treeNode.getParentNodeID());
					// A department whose parent is not in the table is attached to the root node
					// set above.
					if (null == parent) {
						parent = root;
					}
					parent.addChild(treeNode);
				}
			}
			// Check-out rows overwrite the check-out info copied from the department rows. If two
			// of the user's nodes have equal depth, the first one found is kept.
			this.checkedOutTreeNode = null;
			String sessionUserID = sessionInfo.get("USERID");
			int checkOutRowCount = xrsCheckOuts.getRowCount();
			// the session user's checked-out node closest to the root wins
			for (r = 0; r != checkOutRowCount; r++) {
				String deptID = xrsCheckOuts.getFieldValueAt(r, "ID");
				String userID = xrsCheckOuts.getFieldValueAt(r, "USERID");
				String userName = xrsCheckOuts.getFieldValueAt(r, "USERNAME");
				TreeNode treeNode = deptTree.getTreeNode(deptID);
				if (null != treeNode) {
					treeNode.setInfo("CHECKOUTUSERID", userID);
					treeNode.setInfo("CHECKOUTUSERNAME", userName);
				}
				if (null != treeNode && sessionUserID.equals(userID)) {
					if (null == this.checkedOutTreeNode) {
						this.checkedOutTreeNode = treeNode;
					} else {
						if (treeNode.getDepth() < this.checkedOutTreeNode.getDepth()) {
							this.checkedOutTreeNode = treeNode;
						}
					}
				}
			}
		}
	}

	/**
	 * Binding needs no action, and unbinding, whether by removal or by the session ending,
	 * releases all references through dispose.
	 */
	public void valueBound(HttpSessionBindingEvent e) {}
	public void valueUnbound(HttpSessionBindingEvent e) {
		this.dispose();
	}

	public OrgManager() {}

	/**
	 * After this, the manager cannot be reused: any method that touches deptsTable, xrsDepts or
	 * hwSession would throw NullPointerException.
	 */
	public void dispose() {
		this.userName = null;
		this.viewModel = null;
		this.rootDeptID = null;
		this.deptsTable = null;
		this.tag = null;
		this.factory = null;
		this.sessionInfo = null;
		this.hwSession = null;
		this.xrsDepts = null;
		this.xrsCheckOuts = null;
		this.deptTree = null;
		this.checkedOutTreeNode = null;
	}
}

/*
 * Holds an editable list of workflow folder rows keyed by folder ID. The list is loaded from the
 * server session through a filter built from server, folder type, project or a single folder ID,
 * and each loaded folder is then marked with the user who has it checked out. New folders get
 * temporary negative IDs from a per-list counter. Folders returned by add and getItem are pointed
 * at the outermost list, so root lookups span nested lists. update() gathers rows marked added,
 * modified or deleted, with their member and manager authority rows, and sends them in one call.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;

public class HWFoldersImpl extends HWList implements HWFolders {
	/**
	 * Equals 2^31. Cast to int it gives the first temporary ID, and doubled (2^32) it is the base
	 * that makeID adds negative IDs to.
	 */
	private static long	startMetaID = 2147483648l;
	// Temporary IDs for new folders start at Integer.MIN_VALUE and are therefore negative
	private int	metaID = (int)startMetaID;
	/**
	 * Parent ID of top-level folders. isModifiable stops climbing at a folder with this ID, and
	 * getRoot() returns the first item directly when its parent is this value.
	 */
	public static final int rootTreeNodeID = 0;
	/**
	 * Stays '*' for lists loaded by folder ID or from a stream. add() applies this type to new
	 * folders only when HWConstant.checkFolderType accepts it.
	 */
	private char	folderType = '*';
	/**
	 * When non-null, root lookups and the root list given to each folder use this outer list
	 * instead of this one.
	 */
	protected HWFolders 	rootFolders = null;
	
	/**
	 * Becomes 'P' when the constructor gets a project ID of 0 or more, and 'O' otherwise. It
	 * decides whether new folders get PROJECTID and whether roles or access groups are sent as
	 * members.
	 */
	private char		environmentType = 'O';
	private int 		projectID = 0;
	public HWFoldersImpl() {
		// Loads HWFolderImpl once into the shared static field so HWList can create rows of that
		// class, keyed by the ID field that getFolder and remove look up.
		super(folderImplClass == null ? (folderImplClass = classForName("com.hs.bf.wf.jo.HWFolderImpl")) : folderImplClass, "ID");
	}
	
	/**
	 * Passes a null server ID, so no SERVERID filter is added, and ends at project -1, so the list
	 * works in the 'O' environment.
	 */
	public HWFoldersImpl(String sessInfo, char folderType) throws HWException {
		this(sessInfo, null, folderType);
	}

	public HWFoldersImpl(String sessInfo, char folderType, int projectID) throws HWException {
		this(sessInfo, null, folderType, projectID);
	}

	/**
	 * A project ID of -1 fails the projectID > -1 test, leaving environmentType 'O' and no
	 * PROJECTID filter.
	 */
	public HWFoldersImpl(String sessInfo, String serverID, char folderType) throws HWException {
		this(sessInfo, serverID, folderType, -1);
	}
	
	public HWFoldersImpl(String sessInfo, String serverID, char folderType, int projectID) throws HWException {
		this();

		// Error 3101 is raised for a session string that isValidValue rejects, before any server
		// call.
		if(!super.isValidValue(sessInfo)) {
			throw new HWException(3101);
		}

		// The type is checked before the mapping below, so the default branch only covers letters
		// that checkFolderType accepts but that have no specific filter value.
		if (!HWConstant.checkFolderType(folderType)) {
			throw new HWException(19000);
		}
		
		com.hs.bf.web.beans.HWFilter filter=new com.hs.bf.web.beans.HWFilter();

		filter.setName("HWFolder");
		
		if(super.isValidValue(serverID)) {
			filter.addFilter("SERVERID", "E", serverID);
		}
		
		String filterValue = null;
		// Maps the type letter to the FOLDERTYPE filter value; for example 'D' gives
		// PROCESSDEFINITION, and other accepted letters ask for ALLFOLDER.
		switch(folderType) {
			case 'A' :
				filterValue = "APPDEFINITION";
				break;
			case 't' :
				filterValue = "TOOL";
				break;
			case 'D' :
				filterValue = "PROCESSDEFINITION";
				break;
			case 'V' :
				filterValue = "GLOBALVARIABLE";
				break;
			case 'S' :
				filterValue = "PROCESSARCHIVE";
				break;
			case 'I' :
				filterValue = "PROCESSINSTANCE";
				break;
			default :
				filterValue = "ALLFOLDER";
				break;
		}
		
		this.folderType = folderType;
		filter.addFilter("FOLDERTYPE", "E", filterValue);

		// Project 0 counts as a project here, since only negative values keep the 'O' environment.
		if (projectID > -1) {
			filter.addFilter("PROJECTID", "E", String.valueOf(projectID));
			this.projectID = projectID;
			environmentType = 'P';
		}
		else {
			environmentType = 'O';
		}
		
		// Server errors from the session bean are rewrapped as this package's HWException.
		try {
			InputStream in = super.getSession().getFolders(sessInfo, filter.toByteArray());
			super.parse(in, sessInfo);
		}catch(com.hs.bf.web.beans.HWException bfException) {
			throw new HWException(bfException);
		}		

		// Runs after parse so that check-out users can be matched to the folders just loaded.
		refreshCheckOutStatus();
	}

	/**
	 * Loads the folders matching this FOLDERID. folderType stays '*' and environmentType stays
	 * 'O'.
	 */
	public HWFoldersImpl(String sessInfo, int folderID) throws HWException {
		this();
		if(!super.isValidValue(sessInfo)) {
			throw new HWException(3101);
		}
		
		com.hs.bf.web.beans.HWFilter filter=new com.hs.bf.web.beans.HWFilter();
		
		filter.setName("HWFolder"); 
		filter.addFilter("FOLDERID", "E", String.valueOf(folderID));
		
		try { 
			InputStream in = super.getSession().getFolders(sessInfo, filter.toByteArray()); 
			super.parse(in, sessInfo);
		} catch(com.hs.bf.web.beans.HWException bfException) { 
			throw new HWException(bfException); 
		}

		refreshCheckOutStatus();
	}

	/**
	 * Builds a list straight from an already fetched stream, without validating the session or
	 * refreshing check-out status.
	 */
	HWFoldersImpl(String sessInfo, InputStream in) throws HWException {
		this();
		super.parse(in, sessInfo);
	}

	
	/**
	 * Copies another folder's fields into a new row. A temporary ID is assigned only when the
	 * source folder's ID is 0.
	 */
	public HWFolder add(HWFolderImpl aFolder) {
		// The result set is created on the first add, so an empty list can still accept rows.
		if(!super.isExistRecord()) {
			super.createResultSet("HWFolders", "HWFOLDER");
		}

		HWFolderImpl folder = (HWFolderImpl)super.addNew();
		folder.setFieldValues(aFolder);

		if (0 == aFolder.getID()) {
			// Post-increment, so the first new folder gets -2147483648 and the next gets
			// -2147483647.
			folder.setFieldValue("ID", String.valueOf(metaID++));
		}

		if (rootFolders == null)
			folder.setRootFolders(this);
		else
			folder.setRootFolders(rootFolders);

		return folder;
	}
		/**
		 * Creates a blank folder with defaults of public, inherit type 'B', display order 0 and a
		 * temporary ID. Project and type come from how the list was loaded.
		 */
		public HWFolder add() {
			if (!super.isExistRecord()) {
				super.createResultSet("HWFolders", "HWFOLDER"); 
			}

			HWFolderImpl folder = (HWFolderImpl)super.addNew();
			
			folder.setFieldValue("ISPUBLIC", "T");
			folder.setFieldValue("INHERITTYPE", "B");
			folder.setFieldValue("DISPORDER", "0");
			folder.setFieldValue("ID", String.valueOf(metaID++));
			
			if (environmentType == 'P')
				folder.setFieldValue("PROJECTID", projectID);

			if (HWConstant.checkFolderType(folderType)) {
				folder.setType(folderType);
			}

			if (rootFolders == null)
				folder.setRootFolders(this);
			else
				folder.setRootFolders(rootFolders);

			return folder;
		}


	/**
	 * Returns null when the parent cannot take children; otherwise the child copies the parent's
	 * type and the list's server ID. getFolder(parentID) is non-null here because isModifiable
	 * already returned false for a missing folder.
	 */
	public HWFolder addChild(int parentID) {
		if (isModifiable(parentID) == false) {
			return null;
		}

		HWFolder parentFolder = getFolder(parentID);
		HWFolder folder = add();
		folder.setServerID(super.getServerID());
		folder.setType(parentFolder.getType());
		folder.setParentID(parentFolder.getID());
		folder.setDispOrder(folder.getMaxDisplayOrder() + 1);
		
		return folder;
	}

		public HWFolder getFolder(int nId) {
			return getItem(Integer.toString(nId));
		}


	/**
	 * The decision comes from the ancestors, not the folder itself. A missing or deleted folder is
	 * refused, and then each parent up the chain is checked until one settles it.
	 */
	public boolean isModifiable(int folderID) {
		HWFolderImpl folder = (HWFolderImpl)getFolder(folderID);
		
		if (null == folder || folder.getRowDirty() == 'D')
			return false;

		// Example: folder 10 has parent 5. If 5 is not in the list the answer is true, and if 5 is
		// deleted it is false. If 5 is added, modified or reports isModifialbe, the answer is
		// true; otherwise the walk moves on to 5's parent. Reaching ID 0 without a decision gives
		// false, as does starting at ID 0.
		while (rootTreeNodeID != folder.getID()) {
			folder = (HWFolderImpl)getFolder(folder.getParentID());
			if (null == folder) {
				return true;
			}

			if (folder.getRowDirty() == 'D') {
				return false;
			}

			if (folder.getRowDirty() == 'A' || folder.getRowDirty() == 'M') {
				return true;
			}

			if (folder.isModifialbe()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Both getItem overloads attach the root list to the returned folder before handing it out.
	 */
	public HWFolder getItem(int index) {
		HWFolderImpl folder = (HWFolderImpl)super.getListItem(index);
		if (folder != null) {
			if (rootFolders == null)
				folder.setRootFolders(this);
			else
				folder.setRootFolders(rootFolders);
		}

		return folder;	
	}

	public HWFolder getItem(String key) {
		HWFolderImpl folder = (HWFolderImpl)super.getListItem(key);
		if (folder != null) {
			if (rootFolders == null)
				folder.setRootFolders(this);
			else
				folder.setRootFolders(rootFolders);
		}

		return folder;
	}

	public int getCount() {
		return super.getCount();
	}
	
	public String toString() {
		return super.toString();
	}	

	public byte[] toByteArray() {
		return super.toByteArray();
	}
	
	/**
	 * Follows only one level. If the first item's parent is not 0, that parent is looked up in the
	 * outer list (or in this one) even if it has a parent of its own. Returns null for an empty
	 * list.
	 */
	public HWFolder getRoot() {
		HWFolder rootFolder = null;
		int count = getCount();
		if(count > 0) {
			rootFolder = getItem(0);
			int parentID = rootFolder.getParentID();
			if(parentID == rootTreeNodeID)
				return rootFolder;
			else {
				if(rootFolders == null) {
					return getItem(Integer.toString(parentID));
				}
				else {
					return rootFolders.getItem(Integer.toString(parentID));
				}
			}
		}
		else
			return null;
	}
	
	/**
	 * Each listed type letter maps to a fixed root folder ID, which is looked up in the outer list
	 * when one is set. Any other letter returns null.
	 */
	public HWFolder getRoot(char folderType) {
		String strRootID = null;
		
		switch (folderType) {
		case 'D':
			strRootID = "51";
			break;
		case 'A':
			strRootID = "52";
			break;
		case 'I':
			strRootID = "53";
			break;
		case 'S':
			strRootID = "55";
			break;
		case 'V':
			strRootID = "58";
			break;
		default :
			return null;
		}
		
		if (strRootID != null) {
			if (rootFolders == null) {
				return getItem(strRootID);
			}
			else {
				return rootFolders.getItem(strRootID);
		 	}
		}
		else
			return null;
	}

	/**
	 * Set on sub-lists so the folders they hand out resolve roots against the given list.
	 */
	public void setRootFolders(HWFolders rootFolders) {
		this.rootFolders = rootFolders;	
	}

	 /**
	  * Removes by ID key, not by position.
	  */
	 public void remove(int folderID) {
		super.removeItem(String.valueOf(folderID));
	}

	/**
	 * Requires a connected session (error 3101). The list filter is switched to 14 while the
	 * request is built and restored in finally, even when a step throws.
	 */
	public HWFolders update() throws HWException {
		if(!super.getConnected()) {
			throw new HWException(3101);
		}

		int orignalFilter = getFilter();

		try {
			setFilter(14);
			XMLResultSet xrsFolder = createXRS();
			// Empty result sets become null so the server receives null for that part. No call is
			// made at all when all three parts are empty.
			if (xrsFolder.getRowCount() == 0)
				xrsFolder = null;

			XMLResultSet xrsUserAuth = createXRSUserAuth();
			if (xrsUserAuth.getRowCount() == 0)
				xrsUserAuth = null;

			XMLResultSet xrsAdminAuth = createXRSAdminAuth();
			if (xrsAdminAuth.getRowCount() == 0)
				xrsAdminAuth = null;

			if (xrsFolder != null || xrsUserAuth != null || xrsAdminAuth != null) {
				InputStream in = super.getSession().updateFolders(super.getSessionString(), (xrsFolder == null ? null : xrsFolder.toByteArray()) 
															, (xrsUserAuth == null ? null : xrsUserAuth.toByteArray()) 
															, (xrsAdminAuth == null ? null : xrsAdminAuth.toByteArray()));
			
				// Each returned number is passed to getItem(int), the positional overload, and the
				// folder at that position is reset.
				int[] nIdList = refreshFromResult(in);
				if(null != nIdList) {
					for(int i = 0; i < nIdList.length; i++) {
						((HWFolderImpl)getItem(nIdList[i])).reset();
					}
				}
			}
		}
		
		catch(com.hs.bf.web.beans.HWException bfException) {
			throw new HWException(bfException);
		}catch(Exception e) {
			// Other exceptions are printed and rewrapped, so callers only see HWException.
			e.printStackTrace();
			throw new HWException(e);
		}
		finally {
			if(orignalFilter != getFilter()) {
				setFilter(orignalFilter);
			}
		}

		return this;
	}
	

	
	// Negative temporary IDs are sent to the server shifted into the unsigned 32-bit range
	private String makeID(int defID) {
		// For example, -2147483648 becomes 4294967296 - 2147483648 = 2147483648, and -1 becomes
		// 4294967295. Non-negative IDs pass unchanged.
		if(defID < 0) {
			long metaID = (startMetaID << 1) + defID;
			return String.valueOf(metaID);
		}
		
		return String.valueOf(defID);
	}

	/**
	 * Only rows marked 'A', 'M' or 'D' are sent. Server and creator IDs come from the session
	 * rather than the folder, while each field's dirty flag is copied from the folder.
	 */
	private XMLResultSet createXRS() throws Exception {
		XMLResultSet xrs = new XMLResultSetImpl();
		xrs.createResultSet("HWFOLDERS", "HWFOLDER");
		xrs.setFilter(14);

		for (int i = 0, folderCount = getCount(); i < folderCount; i++) {
			HWFolderImpl folder = (HWFolderImpl)getItem(i);
			char dirty = folder.getRowDirty();
			if ((dirty == 'A') || (dirty == 'M') || (dirty == 'D')) {
				String serverid = sessionInfo.get("SERVERID");
				String creatorid = sessionInfo.get("USERID");			
				
				int newRow = xrs.add();
				xrs.setFieldValueAt(newRow, "SERVERID", serverid);
				xrs.setFieldDirty(newRow, "SERVERID", folder.getFieldDirty("SERVERID"));
				xrs.setFieldValueAt(newRow, "ID", makeID(folder.getID()));
				xrs.setFieldDirty(newRow, "ID", folder.getFieldDirty("ID"));
				xrs.setFieldValueAt(newRow, "TYPE", folder.getFieldValue("TYPE"));
				xrs.setFieldDirty(newRow, "TYPE", folder.getFieldDirty("TYPE"));
				// Parent IDs also go through makeID, so a child of a new folder carries the same
				// shifted ID as its parent's row.
				xrs.setFieldValueAt(newRow, "PARENTID", makeID(folder.getParentID()));
				xrs.setFieldDirty(newRow, "PARENTID", folder.getFieldDirty("PARENTID"));
				xrs.setFieldValueAt(newRow, "DISPORDER", folder.getFieldValue("DISPORDER"));
				xrs.setFieldDirty(newRow, "DISPORDER", folder.getFieldDirty("DISPORDER"));
				xrs.setFieldValueAt(newRow, "NAME", folder.getFieldValue("NAME"));
				xrs.setFieldDirty(newRow, "NAME", folder.getFieldDirty("NAME"));
				xrs.setFieldValueAt(newRow, "CREATORID", creatorid);
				xrs.setFieldDirty(newRow, "CREATORID", folder.getFieldDirty("CREATORID"));
				xrs.setFieldValueAt(newRow, "INHERITTYPE", folder.getFieldValue("INHERITTYPE"));
				xrs.setFieldDirty(newRow, "INHERITTYPE", folder.getFieldDirty("INHERITTYPE"));
				xrs.setFieldValueAt(newRow, "PROJECTID", folder.getFieldValue("PROJECTID"));
				xrs.setFieldDirty(newRow, "PROJECTID", folder.getFieldDirty("PROJECTID"));
				
				xrs.setRowDirty(newRow, dirty);
			}
		}
		return xrs;
	}

	/**
	 * Builds member rows for each folder not marked 'N'. If a modified folder's inherit type was
	 * changed to 'B' or 'U', its current members are fetched from the server and all marked 'D'.
	 * Otherwise the folder's roles (project) or access groups are used. Each member not marked 'N'
	 * is sent with TYPE 'A' and DISPORDER 100.
	 */
	private XMLResultSet createXRSUserAuth() throws Exception {
		XMLResultSet xrs = new XMLResultSetImpl();
		xrs.createResultSet("HWFOLDERMEMBERS", "HWFOLDERMEMBER");
		xrs.setFilter(14);

		for (int i = 0; i < getCount(); i++) {
			HWFolderImpl folder = (HWFolderImpl)getItem(i);
			char folderDirty = folder.getRowDirty();
			if (folderDirty != 'N') {
				HWFolderMembersImpl members = null;
				if (folder.getRowDirty() == 'M' && folder.getFieldDirty("INHERITTYPE") == 'T' 
					&& (folder.getInheritType() == 'B' || folder.getInheritType() == 'U')) {
					members = new HWFolderMembersImpl(super.getSessionString(), super.getServerID(), folder.getID(), environmentType);
					for (int k = 0; k < members.getCount(); k++) {
						((HWItem)members.getItem(k)).setRowDirty('D');
					}
						
				}
				else {
					// An environment other than 'O' or 'P' leaves members null, so the folder
					// contributes no rows.
					if (environmentType == 'O') {
						members = (HWFolderMembersImpl)folder.getAllAccessAuthorityGroup();
					}
					else if (environmentType == 'P') {
						members = (HWFolderMembersImpl)folder.getAllRoles();
					}
				}
				if (null != members) {
					HWFolderMemberImpl member = null;
					for (int k = 0; k < members.getCount(); k++) {
						member = (HWFolderMemberImpl)members.getItem(k);
						char dirty = member.getRowDirty();
						if (dirty != 'N') {
							int newRow = xrs.add();	
							xrs.setFieldValueAt(newRow, "SERVERID", sessionInfo.get("SERVERID"));
							xrs.setFieldValueAt(newRow, "FOLDERID", makeID(member.getFolderID()));
							xrs.setFieldValueAt(newRow, "MEMBERID", member.getFieldValue("MEMBERID"));
							xrs.setFieldValueAt(newRow, "TYPE", "A");
							xrs.setFieldValueAt(newRow, "DISPORDER", "100");
							xrs.setFieldValueAt(newRow, "NAME", member.getFieldValue("NAME"));
							xrs.setFieldValueAt(newRow, "AUTHORITY", member.getFieldValue("AUTHORITY"));
							xrs.setRowDirty(newRow, dirty);
						}
					}
				}
			}
		}
		return xrs;
	}

	/**
	 * Follows the same scheme as createXRSUserAuth for managers. Here the fetch-and-delete path
	 * applies when the inherit type becomes 'B' or 'M', and admin groups are used whatever the
	 * environment.
	 */
	private XMLResultSet createXRSAdminAuth() throws Exception {
		XMLResultSet xrs = new XMLResultSetImpl();
		xrs.createResultSet("HWFOLDERMANAGERS", "HWFOLDERMANAGER");
		xrs.setFilter(14);

		for (int i = 0; i < getCount(); i++) {
			HWFolderImpl folder = (HWFolderImpl)getItem(i);
			char folderDirty = folder.getRowDirty();
			if (folderDirty != 'N') {
				HWFolderManagersImpl managers = null;
				if (folder.getRowDirty() == 'M' && folder.getFieldDirty("INHERITTYPE") == 'T' 
					&& (folder.getInheritType() == 'B' || folder.getInheritType() == 'M')) {
					managers = new HWFolderManagersImpl(super.getSessionString(), super.getServerID(), folder.getID());
					for (int k = 0; k < managers.getCount(); k++) {
						((HWItem)managers.getItem(k)).setRowDirty('D');
					}
						
				}
				else {
					managers = (HWFolderManagersImpl)folder.getAllAdminAuthorityGroup();
				}
				if (null != managers) {
					HWFolderManagerImpl manager = null;
					for (int k = 0; k < managers.getCount(); k++) {
						manager = (HWFolderManagerImpl)managers.getItem(k);
						char dirty = manager.getRowDirty();
						if (dirty != 'N') {
							String serverid = sessionInfo.get("SERVERID");			
							int newRow = xrs.add();		
							xrs.setFieldValueAt(newRow, "SERVERID", serverid);
							xrs.setFieldValueAt(newRow, "FOLDERID", makeID(manager.getFolderID()));
							xrs.setFieldValueAt(newRow, "MANAGERID", manager.getFieldValue("MANAGERID"));
							xrs.setFieldValueAt(newRow, "DISPORDER", "100");
							xrs.setFieldValueAt(newRow, "AUTHORITY", manager.getFieldValue("AUTHORITY"));
							xrs.setFieldValueAt(newRow, "NAME", manager.getFieldValue("NAME"));
							xrs.setRowDirty(newRow, dirty);
						}
					}
				}
			}
		}
		return xrs;
	}
	
	public char getEnvironmentType() {
		return environmentType;
	}

	/**
	 * Clears every folder's check-out user first, so folders that are no longer checked out lose
	 * their mark. It then gives each 'F' check-out entry to the folder with that ID and ignores
	 * entries for folders outside this list. A non-numeric ID makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void refreshCheckOutStatus() throws HWException {
		HWFolderImpl folder = null;
		HWCheckOutUser user = null;
		HWCheckOutUsers checkUsers = new HWCheckInOut(super.getSessionInfo()).getCheckUsersByType('F');

		for (int i = 0; i < getCount(); i++) {
			((HWFolderImpl)getItem(i)).setCheckOutUser(null);
		}

		for (int i = 0; i < checkUsers.getCount(); i++) {
			user = checkUsers.getItem(i);

			folder = (HWFolderImpl)getFolder(Integer.parseInt(user.getID()));
			if (null != folder) {
				folder.setCheckOutUser(user);
			}
		}
	}

	static Class folderImplClass;

    /**
     * Turns a missing class into NoClassDefFoundError, so the constructor's super(...) call can
     * load the class inline without a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}

/*
 * Represents one workflow project as a field-backed item: the constructor loads its row from the
 * server by server ID and project ID, and fields are read and written through the inherited
 * accessors. The administrative authority group, the roles and the check-out holder are fetched on
 * first access and cached in fields, and reset clears the first two. Import, publication folder
 * update, folder lookups and publishing return early or return null while the project ID is zero
 * or negative. Authority checks test bit masks, either against the cached AUTHORITY field or
 * against a fresh server query.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.util.HWIDList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HWProjectImpl extends HWItem implements HWProject {
	/**
	 * Cached group; null means it is not loaded yet, so the next getter call builds or fetches it.
	 */
	private HWFolderManagers adminAuthorityGroup = null;	
	private HWRoles roles = null;
	/**
	 * Cached check-out holder. checkIn and isModifiable read only this field, so checkOut,
	 * getCheckOutUser or refreshCheckOutStatus must set it first, and reset leaves it untouched.
	 */
	private HWCheckOutUser checkOutUser = null;
	
	/**
	 * Construct - default
 	*/	
	public HWProjectImpl() {}	

	/**
	 * Construct - Connected status
	 * Loads the project with the given ID from the given server.
 	*/	
	public HWProjectImpl(String sessionInfo, String serverID, int projectID) throws HWException {	
		// The session is checked before the server ID and project ID, so a bad session raises 3101
		// even when the IDs are also invalid.
		if ( !super.isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}
		
		HWFilter filter = new HWFilter();
		filter.setName("HWProject");
		if ( isValidValue(serverID) ) {			
			filter.addFilter("SERVERID","E",serverID);			
			// A missing server ID and a non-positive project ID raise the same error code, 19000.
			if ( projectID > 0 ) {
				filter.addFilter("ID","E",String.valueOf(projectID));
				try {
					// The filter matches on both SERVERID and ID, and parse then fills this item's
					// fields from the returned stream.
					InputStream inputStream = super.getSession().getProject(sessionInfo,filter.toByteArray());
					super.parse(inputStream,sessionInfo);				
				} catch( com.hs.bf.web.beans.HWException ex ) {
					// Library exceptions are wrapped in this package's HWException, here and in
					// the other methods of the class.
					throw new HWException(ex);
				}			
			} else {
				throw new HWException(19000);
			}
		} else {
			throw new HWException(19000);
		}		
	}		
	
	//Resets the cached authority group and roles.
	public void reset() {
		// The next getAdministrativeAuthorityGroup or getRoles call then reloads from the server.
		this.adminAuthorityGroup = null;
		this.roles = null;
	}	
	
	public String getCreatorID(){
		return super.getFieldValue( "CREATORID");
	}

	public void setCreatorID(String value) {
		super.setFieldValue( "CREATORID",value);		
	}	

	public int getID() {
		return super.getIntFieldValue( "ID" );
	}

	public void setID(int value) {
		super.setFieldValue( "ID" ,value);
	}

	public String getName() {
		return super.getFieldValue( "NAME" );		
	}

	public void setName(String value) {
		super.setFieldValue( "NAME" ,value);		
	}

	public String getServerID() {
		return super.getFieldValue( "SERVERID" );		
	}

	public void setServerID(String value) {
		super.setFieldValue( "SERVERID",value);		
	}

	public String getDescription() {
		return super.getFieldValue( "DESCRIPTION" );		
	}

	public void setDescription(String value) {
		super.setFieldValue( "DESCRIPTION",value);		
	}
	
	public Date getCreationDate() {
		return super.getDateFieldValue( "CREATIONDATE" );
	}
	
	public String getCreatorName(){
		return super.getFieldValue( "CREATORNAME");
	}	
	
	public HWFolderManagers getAdministrativeAuthorityGroup()throws HWException{
		if ( null != this.adminAuthorityGroup ) {
			return this.adminAuthorityGroup;
		}
		
		// A project not yet stored has no group on the server, so an empty group bound only to the
		// session is created.
		if ( this.getID() <= 0 ) {
			this.adminAuthorityGroup = new HWFolderManagersImpl();
			((HWFolderManagersImpl)this.adminAuthorityGroup).setSessionInfo(super.getSessionInfo());
		} else {
			try {
				HWFilter filter = new HWFilter();
				filter.setName("HWFolderManager");
				filter.addFilter("SERVERID","E",super.getServerID());			
				// The project ID is used as the FOLDERID filter value.
				filter.addFilter("FOLDERID","E",String.valueOf(this.getID()));
				this.adminAuthorityGroup = new HWFolderManagersImpl(this.getSessionString(),filter);
			} catch( com.hs.bf.web.beans.HWException ex ) {
				throw new HWException(ex);
			}						
		}		
		
		return this.adminAuthorityGroup;		
	}
	
	public void setAdministrativeAuthorityGroup(HWFolderManagers adminAG){
		this.adminAuthorityGroup = adminAG;
		this.modified();
	}
	
	public HWRoles getRoles() throws HWException {
		if ( null != this.roles ) {
			return this.roles;
		}

		// Stored projects load their roles from the server. New projects get four default roles,
		// each with the same ID and alias.
		if ( this.getID() > 0 ) {
			try {
				this.roles = new HWRolesImpl(this.getSessionString(),super.getServerID(),this.getID());
			} catch( com.hs.bf.web.beans.HWException ex ) {
				throw new HWException(ex);
			}	
		} else {
			this.roles = new HWRolesImpl(this.getSessionString());
			HWRole role = roles.add();
			role.setID("PROJECTMANAGER");
			role.setName("Project Manager");
			role.setAlias("PROJECTMANAGER");
			
			role = roles.add();
			role.setID("DESIGNER");
			role.setName("Designer");
			role.setAlias("DESIGNER");			
			
			role = roles.add();
			role.setID("PUBLISHER");
			role.setName("Publisher");
			role.setAlias("PUBLISHER");	
			
			role = roles.add();
			role.setID("GUEST");
			role.setName("Guest");			
			role.setAlias("GUEST");	
		}
		
		return roles;		
	}
	
	public void setRoles(HWRoles roles) {
		// Replaces the cache so that getRoles returns this object, and marks the row modified.
		this.roles = roles;
		this.modified();
	}
	
	public void importFromOperEnv(HWProjectImportObjects objects) throws HWException {
		if ( this.getID() <= 0 ) {
			//Import operation could only be executed after the project is created successfully.
			return;
		}			
		
		try {
			super.getSession().importObjectFromOperationalEnv(
				super.getSessionString(),this.getID(),objects.toImportXMLResultSet().toByteArray());
			// postImport runs only after the server call returns without an exception, so the
			// objects' project folder IDs are updated only on success.
			objects.postImport();	
		} catch( com.hs.bf.web.beans.HWException ex ) {
			throw new HWException(ex);
		}	
	}
	
	public HWFolders getPublicationFolders( char type )throws HWException {
		List objects = new ArrayList();
		
		HWFilter filter = new HWFilter();
		filter.setName("PublicationFolders");
		// The project ID is sent as it is, even when zero or negative, together with the folder
		// type character.
		filter.addFilter("PROJECTID","E",String.valueOf(this.getID()));
		filter.addFilter("FOLDERTYPE","E",String.valueOf(type));
		
		try {
			InputStream inputStream = super.getSession().getPublicationFolders(super.getSessionString(),filter.toByteArray() );
			
			return new HWFoldersImpl(this.getSessionString(),inputStream);
		} catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}		
	}
	
	public void updatePublicationFolders(List folders)throws HWException{
		if (this.getID() <= 0 ) {
			//This project is not added yet
			return;	
		}
		
		// A null or empty list does nothing.
		if ( null == folders || 0 == folders.size() ) {
			return;
		}
		
		try {
			// The list must be an HWIDList, or the cast throws ClassCastException. Only modified
			// rows are sent, and no call is made when there are none.
			XMLResultSet xrs = ((HWIDList)folders).toModifiedXMLResultSet();
			if ( null != xrs && 0 < xrs.getRowCount() ) {
				super.getSession().updateProjectPublicationFolder(super.getSessionString(),this.getID(),xrs.toByteArray());
			}
		} catch( com.hs.bf.web.beans.HWException ex ) {
			throw new HWException(ex);
		}		
	}
	
	public HWFolders getProcessDefinitionFolders() throws HWException {
		if (this.getID() <= 0 ) {
			//This project is not added yet
			return null;
		}
		
		try {
			// Callers get null, not an exception, for an unsaved project. Otherwise the folders
			// are built from the session, the type character 'D' and the project ID.
			return new HWFoldersImpl(super.getSessionString(),'D',this.getID());
		} catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}
	
	public HWFolders getAppDefinitionFolders() throws HWException {
		if (this.getID() <= 0 ) {
			//This project is not added yet
			return null;
		}
			
		try {
			return new HWFoldersImpl(super.getSessionString(),'A',this.getID());
		} catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}
	
	public HWDependencyItems checkPublishConstraints(HWDependencyItems dependencyItems)throws HWException{
		if (this.getID() <= 0 ) {
			//This project is not added yet
			return null;
		}
		
		try {
			InputStream is  = super.getSession().checkPublishConstraints(
				super.getSessionString(),this.getID(),dependencyItems.toByteArray());	
			// The result is built from the server response together with the submitted items.
			HWDependencyItems result = new HWDependencyItems(super.getSessionString(),is,dependencyItems);
			return result;
		} catch( com.hs.bf.web.beans.HWException ex ) {
			throw new HWException(ex);
		}				
	}
	
	public HWDependencyItems publish(HWDependencyItems dependencyItems)throws HWException{
		if (this.getID() <= 0 ) {
			//This project is not added yet
			return null;
		}
		
		try {
			// Has the same shape as checkPublishConstraints: null for an unsaved project,
			// otherwise a result built from the server response and the input items.
			InputStream is  = super.getSession().publishObjects(super.getSessionString(),this.getID(),dependencyItems.toByteArray());			
			return new HWDependencyItems(super.getSessionString(),is,dependencyItems);
		} catch( com.hs.bf.web.beans.HWException ex ) {
			throw new HWException(ex);
		}
	}
	
	private void modified() {
		// Only a clean row ('N') is marked 'M'. Any other row state is kept, so repeated setter
		// calls do not overwrite it.
		if ( super.getRowDirty() == 'N' ) {
			super.setRowDirty( 'M');
		}
	}
	
	public void checkIn()throws HWException {
		// Ownership is checked against the cached holder before the connection check. A null cache
		// raises 19009 even if the server records a check-out by this user, so a fresh instance
		// needs getCheckOutUser or refreshCheckOutStatus first.
		if ( null == checkOutUser || !checkOutUser.getUserID().equals(super.getUserID())) {
			throw new HWException(19009);
		}
		
		if ( !super.getConnected()) {
			throw new HWException(3101);
		}
		
		(new HWCheckInOut(super.getSessionInfo())).checkInProject(this.getID());
		// The cache is cleared only after checkInProject returns without an exception.
		this.checkOutUser = null;		
	}
	public HWCheckOutUser checkOut(boolean forceCheckOut) throws HWException {
		if ( !super.getConnected()) {
			throw new HWException(3101);
		}
		
		// The holder the server returns replaces the cache, so isModifiable reflects it at once.
		this.checkOutUser = (new HWCheckInOut(super.getSessionInfo())).checkOutProject(this.getID(),forceCheckOut);
		return this.checkOutUser;		
	}

	public HWCheckOutUser getCheckOutUser() throws HWException {
		// Fetched lazily with object type 'P'. A null result leaves the cache empty, so the next
		// call queries the server again.
		if ( null == this.checkOutUser ) {
			this.checkOutUser = (new HWCheckInOut(super.getSessionInfo())).getCheckUsersByObject(this.getID(),'P');
		}		
		return this.checkOutUser;
	}		
	
	void setCheckOutUser(HWCheckOutUser checkOutUser) {
		this.checkOutUser = checkOutUser;
	}
	public boolean isModifiable() {
		// Uses only the cached holder and makes no server call. Returns false when the holder is
		// null or belongs to another user.
		if ( null != this.checkOutUser && this.checkOutUser.getUserID().equals(super.getUserID())) {
			return true;
		}
		return false;		
	}
	
	public void refreshCheckOutStatus()throws HWException{		
		// Always queries the server and replaces the cache, even with null.
		this.checkOutUser = (new HWCheckInOut(super.getSessionInfo())).getCheckUsersByObject(this.getID(),'P');
	}	
	
	public int getAuthority() {
		return super.getIntFieldValue("AUTHORITY");
	}	
	
	public boolean isGranted(int authorityValue) {
		//Manage, change-permission and import authorities are checked against the server;
		//all others against the cached project authority.
		final int importAuthority = 640;
		// A value goes to the server check when it equals 112 or 128, or when it contains every
		// bit of 640, that is, when 640 & value equals 640.
		if ( authorityValue == 112 
			|| authorityValue == 128 
			|| importAuthority == ( importAuthority & authorityValue) ) {
			return this.isGrantedManageAuth(authorityValue);
		}
		
		// Every requested bit must be set. With AUTHORITY 7, asking for 5 gives 7 & 5 = 5, so it
		// is granted; asking for 8 gives 0, so it is refused. A value of 0 always passes this
		// test.
		return ( authorityValue == (this.getAuthority() & authorityValue) );
	}
	
	private boolean isGrantedManageAuth(int authorityValue) {
		try {			
			HWFilter filter = new HWFilter();
			filter.addFilter("FOLDERSERVERID","E",super.getServerID());
			filter.addFilter("FOLDERID","E",String.valueOf(this.getID()));
			InputStream is  = super.getSession().getManageAuthority(super.getSessionString(),filter.toByteArray());
			
			XMLResultSet xrs = new XMLResultSetImpl();
			xrs.parse(is);			
			// An empty result means the authority is not granted.
			if ( 0 >= xrs.getRowCount() ) {
				return false;
			}
			
			// Only the first row's AUTHORITY is used, tested with the same all-bits rule.
			int auth = Integer.parseInt(xrs.getFieldValueAt(0,"AUTHORITY"));
			return ( authorityValue == (auth & authorityValue));			
		} catch( com.hs.bf.web.beans.HWException ex ) {
			// Server errors are printed and reported as not granted, instead of being thrown to
			// the caller.
			ex.printStackTrace();
			return false;
		}
	}
	
	public void refreshProjectAuthority()throws HWException{
		try {
			int newAuth  = super.getSession().getAuthority(
				super.getSessionString(),this.getServerID(),this.getID());
			
			// The row state is saved first so that storing the refreshed value does not make the
			// project look modified.
			char orginalRowDirty = super.getRowDirty();
			
			super.setFieldValue("AUTHORITY",newAuth);
			// The field is marked clean so it is not treated as a pending change.
			super.setFieldDirty( "AUTHORITY",'N');
			
			if ( super.getRowDirty() != orginalRowDirty ) {
				super.setRowDirty(orginalRowDirty);
			}
		} catch( com.hs.bf.web.beans.HWException ex ) {
			throw new HWException(ex);	
		}	
	}
}

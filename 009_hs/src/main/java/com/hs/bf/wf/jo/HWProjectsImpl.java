/*
 * Keeps the project records of one session. The session constructor loads them from the server and
 * attaches check-out users through refreshCheckOutStatus, and add and remove then edit the list in
 * memory. update sends pending changes in three passes: deletions, then modifications, then
 * additions. createXRS builds each pass from the rows whose dirty flag matches, and
 * admin-authority and role-member result sets go along where needed. New projects get negative
 * temporary IDs from metaID, which makeID maps to values above Integer.MAX_VALUE before they are
 * sent.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;

public class HWProjectsImpl extends HWList implements HWProjects{

	/**
	 * 2147483648, one more than Integer.MAX_VALUE; makeID doubles it to 4294967296 when mapping
	 * temporary IDs.
	 */
	static private long startMetaID=(long)Integer.MAX_VALUE+1;	
	/**
	 * Casting 2147483648 to int wraps to Integer.MIN_VALUE, so the first project added in each
	 * instance gets ID -2147483648, the next -2147483647, and so on.
	 */
	private int metaID=(int)startMetaID;
	
	public HWProjectsImpl(){
		super(HWProjectImpl.class,"ID");
	}
		
	public HWProjectsImpl(String sessionInfo)throws HWException{
		this();

		if(!super.isValidValue(sessionInfo))
			throw new HWException(3101);

		com.hs.bf.web.beans.HWFilter filter=new com.hs.bf.web.beans.HWFilter();		
		filter.setName("HWProject");
		
		// Session info must be stored before getSession is called, and refreshCheckOutStatus later
		// reads it back through getSessionInfo.
		super.setSessionInfo(sessionInfo);
			
		try{
			InputStream inputStream=super.getSession().getProject(sessionInfo,filter.toByteArray());
			super.parse(inputStream,sessionInfo);
		}catch(com.hs.bf.web.beans.HWException eb){
			// Web-layer errors and any other exception both leave the constructor wrapped in this
			// package's HWException.
			throw new HWException(eb);
		}catch(Exception e){
			throw new HWException(e);
		}
		
		refreshCheckOutStatus();		
	}
	
	/**
	 * First clears the check-out user on every project so none keeps a stale one, then attaches
	 * each 'P'-type checked-out user to the project whose ID matches. An ID that is not a number
	 * makes Integer.parseInt throw NumberFormatException out of this method, and users whose ID
	 * matches no project are skipped.
	 */
	public void refreshCheckOutStatus() throws HWException{
		HWProjectImpl project 				= null;
		HWCheckOutUser 		user 			= null;
		HWCheckOutUsers 	checkUsers		= 
			new HWCheckInOut(super.getSessionInfo()).getCheckUsersByType('P');	
 		
		for(int i=0;i<getCount();i++){
			((HWProjectImpl)getItem(i)).setCheckOutUser(null);
		}
 		
		for(int i=0;i<checkUsers.getCount();i++){
			user=checkUsers.getItem(i);	
			project=(HWProjectImpl)getProject(Integer.parseInt(user.getID()));
			
			if(null!=project)
				project.setCheckOutUser(user); 			
		}
	}
	
	/**
	 * Creates the backing result set on first use, then fills defaults on the new row. PROJECTID
	 * copies the temporary ID, so both read -2147483648 for the first project added.
	 */
	public HWProject add(){
		if(!super.isExistRecord())
			super.createResultSet("HWFolders","HWFolder");

		HWProjectImpl project=(HWProjectImpl)super.addNew();
		
		project.setFieldValue("SERVERID",super.getServerID());	
		project.setFieldValue("PARENTID","0");	
		project.setFieldValue("ISPUBLIC","T");
		project.setFieldValue("INHERITTYPE","N");	
		project.setFieldValue("DISPORDER","100");
		project.setFieldValue("CREATORID",super.getUserID());
		project.setFieldValue("TYPE",'J');		
		project.setFieldValue("ID",String.valueOf(metaID++));
		project.setFieldValue("PROJECTID",project.getFieldValue("ID"));
		
		return project;
	}

	/**
	 * Looks up by project ID converted to a string key, not by list position.
	 */
	public HWProject getProject(int ProjectID){
		return getItem(String.valueOf(ProjectID));
	}

	public HWProject getItem(int index){
		return (HWProjectImpl)super.getListItem(index);
	}

	public HWProject getItem(String value){
		return (HWProjectImpl)super.getListItem(value);
	}

	public int getCount(){
		return super.getCount();
	}

	public String toString(){
		return super.toString();
	}
	
	public byte[] toByteArray(){
		return super.toByteArray();
	}

	/**
	 * Takes a project ID, not an index, and removes by its string form.
	 */
	public void remove(int ProjectID){
		super.removeItem(String.valueOf(ProjectID));
	}

	public HWProjects update()throws HWException{
		if(!super.getConnected())
			throw new HWException(3101);
		
		// The filter stays at 14 for the whole update, and the finally block restores the caller's
		// value even when a pass fails.
		int currentFilter=getFilter();
		setFilter(14);
		
		boolean successAddProject=false;
	
		try{
			// Each pass sends a request only when its result set has rows.
			XMLResultSet xrsProject=createXRS('D');
			
			if(xrsProject.getRowCount()>0)
				super.getSession().deleteProject(super.getSessionString(),xrsProject.toByteArray());

			xrsProject=createXRS('M');
			
			XMLResultSet xrsAdminAuth=null;
			
			if(xrsProject.getRowCount()>0){
				// Manager rows cover every project with an authority group, not only the modified
				// ones.
				xrsAdminAuth=createXRSAdminAuth();
				super.getSession().modifyProject(super.getSessionString(),
					xrsProject.toByteArray(),(xrsAdminAuth==null?null:xrsAdminAuth.toByteArray()));	
			}
			
			xrsProject=createXRS('A');

			if(xrsProject.getRowCount()>0){
				XMLResultSet xrsRoleMember=createXRSRoleMember();
				xrsAdminAuth=createXRSAdminAuth();

				InputStream			is=
					super.getSession().addProject(super.getSessionString(),xrsProject.toByteArray(),
											(xrsRoleMember==null?null:xrsRoleMember.toByteArray()),
											(xrsAdminAuth==null?null:xrsAdminAuth.toByteArray()));
											
				// Projects at the indices returned by the add response are reset; a null array
				// skips this step.
				int[] refreshedProjectIndex=refreshFromResult(is);

				if(null!=refreshedProjectIndex){
					for(int i=0;i<refreshedProjectIndex.length;i++){
						((HWProjectImpl)getItem(refreshedProjectIndex[i])).reset();
					}
				}
				
				successAddProject=true;
			}

			/** Reset All Object **/
			for(int i=0;i<getCount();i++){
				HWProjectImpl project=(HWProjectImpl)getItem(i);
				project.reset();
			}
			
			/** Drop deleted rows and clear row states unless projects were added. **/ 
			if(!successAddProject){
				super.removeDeleteMarkedItem();
				super.setAllRowInitialize();
			}
		}catch(com.hs.bf.web.beans.HWException eb){
			throw new HWException(eb);
		}catch(Exception e){
			// The 19009 error thrown by createXRS is this package's HWException, so it lands here
			// and reaches the caller wrapped again.
			e.printStackTrace();
			throw new HWException(e);
		}finally{
			if(currentFilter!=getFilter())
				setFilter(currentFilter);
		}

		return this;
	}
		
	/**
	 * Non-negative IDs pass through unchanged. A negative temporary ID becomes 4294967296 plus the
	 * ID, e.g. -2147483648 gives 2147483648 and -2147483647 gives 2147483649.
	 */
	private String makeID(int ProjectID){
		if(ProjectID<0){
			long meta = (startMetaID<<1)+ProjectID;
			return String.valueOf(meta);
		}
		
		return String.valueOf(ProjectID);
	}
	
	/**
	 * Copies each project whose row flag equals dirtyFilter ('D', 'M' or 'A' in update) into a new
	 * HWFolders result set. Each copied field keeps its value and dirty flag, the row keeps its
	 * flag, and the ID goes through makeID.
	 */
	private XMLResultSet createXRS(char dirtyFilter) throws Exception{
		XMLResultSet xrs=new XMLResultSetImpl();
		
		xrs.createResultSet("HWFolders","HWFolder");
		xrs.setFilter(14);

		int length=getCount();

		for(int i=0;i<length;i++){
			HWProjectImpl project=(HWProjectImpl)getItem(i);
			int newRow;
			char dirty=project.getRowDirty();
			
			// Only in the 'M' pass does a project that is not modifiable abort the whole build
			// with error 19009.
			if(dirty==dirtyFilter&&dirty=='M'&&!project.isModifiable()){
				throw new HWException(19009);
			}
						
			if(dirty==dirtyFilter){
				newRow=xrs.add();
				xrs.setFieldValueAt(newRow,"SERVERID", project.getFieldValue("SERVERID"));
				xrs.setFieldDirty(newRow,"SERVERID",project.getFieldDirty("SERVERID"));
				xrs.setFieldValueAt(newRow,"ID",makeID(project.getID()));
				xrs.setFieldDirty(newRow,"ID",project.getFieldDirty("ID"));
				xrs.setFieldValueAt(newRow,"TYPE",project.getFieldValue("TYPE"));
				xrs.setFieldDirty(newRow,"TYPE",project.getFieldDirty("TYPE"));
				xrs.setFieldValueAt(newRow,"ISPUBLIC",project.getFieldValue("ISPUBLIC"));
				xrs.setFieldDirty(newRow,"ISPUBLIC",project.getFieldDirty("ISPUBLIC"));							
				xrs.setFieldValueAt(newRow,"PARENTID",project.getFieldValue("PARENTID"));
				xrs.setFieldDirty(newRow,"PARENTID",project.getFieldDirty("PARENTID"));
				xrs.setFieldValueAt(newRow,"DESCRIPTION",project.getFieldValue("DESCRIPTION"));
				xrs.setFieldDirty(newRow,"DESCRIPTION",project.getFieldDirty("DESCRIPTION"));
				xrs.setFieldValueAt(newRow,"DISPORDER",project.getFieldValue("DISPORDER"));
				xrs.setFieldDirty(newRow,"DISPORDER",project.getFieldDirty("DISPORDER"));
				xrs.setFieldValueAt(newRow,"NAME",project.getFieldValue("NAME"));
				xrs.setFieldDirty(newRow,"NAME",project.getFieldDirty("NAME"));
				xrs.setFieldValueAt(newRow,"CREATORID",project.getFieldValue("CREATORID"));
				xrs.setFieldDirty(newRow,"CREATORID",project.getFieldDirty("CREATORID"));
				xrs.setFieldValueAt(newRow,"INHERITTYPE",project.getFieldValue("INHERITTYPE"));
				xrs.setFieldDirty(newRow,"INHERITTYPE",project.getFieldDirty("INHERITTYPE"));
				xrs.setRowDirty(newRow,dirty);
			}
		}
		
		return xrs;
	}

	/**
	 * Adds one row per participant of every role of each project whose row flag is not 'N',
	 * keeping each participant's own row flag. Roles are set to filter 15 and participants to 14
	 * before they are counted.
	 */
	private XMLResultSet createXRSRoleMember()throws HWException{
		XMLResultSet xrs=new XMLResultSetImpl();		
		xrs.createResultSet("HWGroupParticipants","HWGroupParticipant");
		xrs.setFilter(14);
		
		for(int i=0;i<getCount();i++){
			HWProjectImpl project=(HWProjectImpl)getItem(i);
			char projectDirty=project.getRowDirty();
			
			if(projectDirty=='N') continue;
			
			int newRow;
			HWRoles 					roles					= null;
			HWRole 						role					= null;			
			HWRoleParticipants 	participants		 	= null;
			HWRoleParticipant 	participant				= null;
			
			roles=project.getRoles();
			
			if(null==roles) continue;						
			((HWRolesImpl)roles).setFilter(15);	
				
			for(int r=0;r<roles.getCount();r++){
				role=roles.getItem(r);
				participants=role.getRoleParticipants();
				
				if(null==participants) continue;
				
				((HWRoleParticipantsImpl)participants).setFilter(14);
							
				for(int p=0;p<participants.getCount();p++){
					participant=participants.getItem(p);
					char dirty=((HWRoleParticipantImpl)participant).getRowDirty();

					newRow=xrs.add();
					xrs.setFieldValueAt(newRow,"USERGROUPID",participant.getRoleID());
					xrs.setFieldValueAt(newRow,"PARTICIPANTID",participant.getParticipantID());
					xrs.setFieldValueAt(newRow,"DEPTID",participant.getOrgUnitID());
					xrs.setFieldValueAt(newRow,"GROUPNAME",role.getName());
					xrs.setFieldValueAt(newRow,"TYPE","U");
					xrs.setFieldValueAt(newRow,"DISPORDER","100");	
					
					xrs.setRowDirty(newRow,dirty);
				}
			}
		}
		
		return xrs;
	}
	
	/**
	 * Adds one row per manager of every project with an authority group, whatever the project's
	 * own row state. FOLDERID comes from makeID, and each row keeps the manager's own row flag.
	 */
	private XMLResultSet createXRSAdminAuth()throws Exception{
		XMLResultSet xrs=new XMLResultSetImpl();		
		xrs.createResultSet("HWFOLDERMANAGERS","HWFOLDERMANAGER");
		xrs.setFilter(14);
		HWFolderManagersImpl managers=null;

		for(int i=0;i<getCount();i++){
			HWProjectImpl project=(HWProjectImpl)getItem(i);		
			managers=(HWFolderManagersImpl)project.getAdministrativeAuthorityGroup();

			if(null==managers){//no manager
				continue;
			}
				
			managers.setFilter(14);
			HWFolderManagerImpl manager=null;

			for(int k=0;k<managers.getCount();k++){
				manager=(HWFolderManagerImpl)managers.getItem(k);
				char dirty=manager.getRowDirty();
				// The server ID is read from sessionInfo, not from the project's SERVERID field.
				String serverid=sessionInfo.get("SERVERID");

				int newRow=xrs.add();
				xrs.setFieldValueAt(newRow,"SERVERID",serverid);
				xrs.setFieldValueAt(newRow,"FOLDERID",makeID(project.getID()));
				xrs.setFieldValueAt(newRow,"MANAGERID",manager.getFieldValue("MANAGERID"));
				xrs.setFieldValueAt(newRow,"DISPORDER","100");
				xrs.setFieldValueAt(newRow,"AUTHORITY",String.valueOf(240));
				xrs.setFieldValueAt(newRow,"NAME",manager.getFieldValue("NAME"));
				xrs.setRowDirty(newRow,dirty);
			}
		}

		return xrs;
	}
	
	/**
	 * Returns true only when the folders loaded with 't' include the project-administration tool
	 * folder and its authority grants mask 2146959359. An empty folder list or a missing folder
	 * gives false.
	 */
	public boolean canCreateProject() throws HWException{
		HWFolders folders=new HWFoldersImpl(super.getSessionString(),'t'); 

		if(folders.getCount()>0){
			HWFolder folder=folders.getFolder(HWConstant.FOLDERID_TOOL_PROJECT_ADMINISTRATION);
			
			if(null==folder){
				return false;
			}else{
				return folder.getAuthority().isGranted(2146959359);
			}
			
		}else{
			return false;
		}
	}

}

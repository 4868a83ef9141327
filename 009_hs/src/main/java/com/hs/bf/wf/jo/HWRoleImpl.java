/*
 * Models one project role whose plain fields live in HWItem, together with per-folder member and
 * manager lists and a participant list that are fetched from the server on first use and then kept
 * as pending changes. The setters and add/remove methods only change these cached objects.
 * update() merges the folder lists into XML result sets and sends them, with the role row and the
 * participants, through addProjectRole or modifyProjectRole, then empties every cache so the next
 * read goes back to the server. reset() drops pending changes without sending them. Check-out
 * state is cached separately in checkOutUser.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class HWRoleImpl extends HWItem implements HWRole
{
	/**
	 * Null until getRoleParticipants or setRoleParticipants fills it; update() sets it back to
	 * null after a successful send.
	 */
	protected HWRoleParticipants	roleParticipants = null;
	
	/**
	 * Maps a folder ID as a decimal string (folder 12 becomes "12") to that folder's member list.
	 * update() sends every list in this map, including lists that were only read.
	 */
	protected HashMap				accessAuthority = new HashMap();

	/**
	 * Same keying as accessAuthority, but holds folder manager lists; update() turns modified
	 * entries with authority 0 into deletions before sending.
	 */
	protected HashMap				adminAuthority = new HashMap();

	private String					licenseID = "licsgrp003";

	/**
	 * Cached result of the last check-out query; null means not yet read or released.
	 */
	private HWCheckOutUser			checkOutUser = null;


	public String getID()
	{
		return super.getFieldValue("ID");
	}

	public void setID(String value)
	{
		super.setFieldValue("ID", value);
	}

	public String getName()
	{
		return super.getFieldValue("NAME");
	}

	public void setName(String value)
	{
		super.setFieldValue("NAME", value);
	}

	public String getAlias()
	{
		return super.getFieldValue("ALIAS"); 
	}

	public void setAlias(String value)
	{
		super.setFieldValue("ALIAS", value);
	}

	public int getDispOrder()
	{
		return super.getIntFieldValue("DISPORDER");
	}

	public void setDispOrder(int value)
	{
		super.setFieldValue("DISPORDER", value);
	}

	public String getCreatorID()
	{
		return super.getFieldValue("CREATORID");
	}

	public void setCreatorID(String creatorID)
	{
		super.setFieldValue("CREATORID", creatorID);
	}

	public Date getCreationDate()
	{
		return super.getDateFieldValue("CREATIONDATE");
	}

	public void setCreationDate(Date creationDate)
	{
		super.setFieldValue("CREATIONDATE", creationDate);
	}

	public String getLicenseID()
	{
		return licenseID;
	}

	public int getProjectID()
	{
		return super.getIntFieldValue("PROJECTID");
	}

	public void setProjectID(int projectID)
	{
		super.setFieldValue("PROJECTID", projectID);
	}

	/**
	 * Loads the folder's member list once and caches it, then scans for the entry whose folder ID
	 * and member ID both match this role. Returns HWAuthority(0) when there is no entry. Even a
	 * read puts the list into accessAuthority, so the next update() sends it.
	 */
	public HWAuthority getFolderAuthority(int folderID) throws HWException
	{
		HWFolderMembers roleFolderAuthorities = null;
		roleFolderAuthorities = (HWFolderMembers)accessAuthority.get(String.valueOf(folderID));

		if (null == roleFolderAuthorities) {
			try {
				roleFolderAuthorities = new HWFolderMembersImpl(super.getSessionString(), super.getServerID(), folderID, 'P');
				accessAuthority.put(String.valueOf(folderID), roleFolderAuthorities);
			} catch (com.hs.bf.web.beans.HWException ex) {
				// Wraps the bean-layer exception so callers only see this package's HWException.
				throw new HWException(ex);
			}
		}
		
		HWFolderMember m = null;
		for (int i = 0; i < roleFolderAuthorities.getCount(); i++) {
			m = roleFolderAuthorities.getItem(i);
			if (m.getFolderID() == folderID && getID().equals(m.getMemberID())) {
				return m.getAuthority();
			}
		}
		
		return new HWAuthority(0);
	}

	/**
	 * Same lookup as getFolderAuthority, but over the folder's manager list matched by manager ID.
	 */
	public HWAuthority getFolderAdminAuthority(int folderID) throws HWException
	{
		HWFolderManagers roleFolderAdmin = null;
		roleFolderAdmin = (HWFolderManagers)adminAuthority.get(String.valueOf(folderID));

		if (null == roleFolderAdmin) {
			try {
				roleFolderAdmin = new HWFolderManagersImpl(super.getSessionString(), super.getServerID(), folderID);
				adminAuthority.put(String.valueOf(folderID), roleFolderAdmin);
			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
		}
		
		HWFolderManager m = null;
		for (int i = 0; i < roleFolderAdmin.getCount(); i++) {
			m = roleFolderAdmin.getItem(i);
			if (m.getFolderID() == folderID && getID().equals(m.getManagerID())) {
				return m.getAuthority();
			}
		}
		
		return new HWAuthority(0);
	}

	/**
	 * Reuses this role's entry in the folder's member list, or appends one, and then overwrites
	 * every field. Display order is always 100 and exclude is always false. Nothing reaches the
	 * server until update().
	 */
	public void setFolderAuthority(int folderID, int authority) throws HWException
	{
		HWFolderMembers roleFolderAuthorities = null;
		roleFolderAuthorities = (HWFolderMembers)accessAuthority.get(String.valueOf(folderID));

		if (null == roleFolderAuthorities) {
			try {
				roleFolderAuthorities = new HWFolderMembersImpl(super.getSessionString(), super.getServerID(), folderID, 'P');
				accessAuthority.put(String.valueOf(folderID), roleFolderAuthorities);
			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
		}
		
		HWFolderMember m = null;
		boolean found = false;
		for (int i = 0; i < roleFolderAuthorities.getCount(); i++) {
			m = roleFolderAuthorities.getItem(i);
			if (m.getFolderID() == folderID && getID().equals(m.getMemberID())) {
				found = true;
				break;
			}
		}
		
		// Without the found flag, m would still point at the last scanned entry, which belongs to
		// another member, and that entry would be overwritten.
		if (!found) {
			m = roleFolderAuthorities.add();
		}

		m.setMemberID(getID());
		m.setName(getName());
		m.setType('A');
		m.setFolderID(folderID);
		m.setAuthority(authority);
		m.setDisplayOrder(100);
		m.setExclude(false);
		m.setServerID(super.getServerID());
	}

	/**
	 * Manager counterpart of setFolderAuthority. Setting authority 0 on an existing entry marks it
	 * modified, and update() then sends it as a deletion.
	 */
	public void setFolderAdminAuthority(int folderID, int authority) throws HWException
	{
		HWFolderManagers roleFolderAdmin = null;
		roleFolderAdmin = (HWFolderManagers)adminAuthority.get(String.valueOf(folderID));

		if (null == roleFolderAdmin) {
			try {
				roleFolderAdmin = new HWFolderManagersImpl(super.getSessionString(), super.getServerID(), folderID);
				adminAuthority.put(String.valueOf(folderID), roleFolderAdmin);
			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
		}
		
		HWFolderManager m = null;
		boolean found = false;
		for (int i = 0; i < roleFolderAdmin.getCount(); i++) {
			m = roleFolderAdmin.getItem(i);
			if (m.getFolderID() == folderID && getID().equals(m.getManagerID())) {
				found = true;
				break;
			}
		}
		
		if (!found) {
			m = roleFolderAdmin.add();
		}

		m.setManagerID(getID());
		m.setName(getName());
		m.setFolderID(folderID);
		m.setAuthority(authority);
		m.setDisplayOrder(100);
		m.setServerID(super.getServerID());
	}

	
	/**
	 * Drops only the cached manager list for the folder, so its pending changes are not sent by
	 * update(). Returns true only if a list was cached.
	 */
	public boolean removeFolderAdminAuthority(int folderID) 
	{
		return (null != adminAuthority.remove(String.valueOf(folderID)));
	}

	/**
	 * Returns the cached list if there is one. Otherwise it loads the participants for this role
	 * ID from the server, which requires a connection.
	 */
	public HWRoleParticipants getRoleParticipants() throws HWException
	{
		if (roleParticipants != null) {
			return roleParticipants;
		}
		
		String id = getID();
		// IDs that are invalid, equal to "0", begin with '\016' or are project default role IDs
		// skip the server query. They get an empty list bound only to the session string, and no
		// connection is needed.
		if (!super.isValidValue(id) || id.equals("0")
			|| id.charAt(0) == '\016'
			|| HWConstant.checkProjectDefaultRoleID(id))
		{
			return roleParticipants = new HWRoleParticipantsImpl(super.getSessionString());
		}
		
		if (!super.getConnected()) {
			throw new HWException(3101);
		}
		
		try {
			roleParticipants = new HWRoleParticipantsImpl(super.getSessionString(), super.getServerID(), id);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
		return roleParticipants;
	}
	
	/**
	 * Replaces the cached list without checking it, and stamps the creation date with the current
	 * time.
	 */
	public void setRoleParticipants(HWRoleParticipants participants)
	{
		roleParticipants = participants;
		setCreationDate(new Date());
	}

	/**
	 * Needs a connection even when the list is already cached. A participant ID that is already
	 * present returns the list unchanged. A new row gets its role ID, TYPE and DISPORDER from
	 * HWRoleParticipantsImpl.add().
	 */
	public HWRoleParticipants addRoleParticipant(String participantID) throws HWException
	{
		if (!super.getConnected()) {
			throw new HWException(3101);
		}

		try {
			if (null == roleParticipants) {
				roleParticipants = getRoleParticipants();
			} 

			if (null != roleParticipants.getItem(participantID)) {
				return roleParticipants;
			}
			
			HWRoleParticipant participant = null;
			participant = roleParticipants.add();
			participant.setParticipantID(participantID);
			
			setCreationDate(new Date());
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		} catch (Exception e) {
			throw new HWException(e);
		}
		
		return roleParticipants;
	}

	/**
	 * Removes the first participant with a matching ID; an absent ID leaves the list as it is. The
	 * loop must break after removing, because removal shifts the later items and prtCnt no longer
	 * matches the list.
	 */
	public HWRoleParticipants removeRoleParticipant(String participantID) throws HWException
	{
		if (!super.getConnected()) {
			throw new HWException(3101);
		}
		
		try {
			if (null == roleParticipants) {
				roleParticipants = getRoleParticipants();
			} 
			
			int prtCnt = roleParticipants.getCount();
			HWRoleParticipant rolePrtcp = null;
			for (int i = 0; i < prtCnt; i++) {
				rolePrtcp = roleParticipants.getItem(i);
				if (rolePrtcp.getParticipantID().equals(participantID)) {
					roleParticipants.remove(rolePrtcp.getParticipantID());		
					break;
				}
			}
		} catch (Exception e) {
			throw new HWException(e);
		}

		return roleParticipants;
	}

	/**
	 * Builds the folder payloads first, because both the add path and the modify path send them
	 * together with the role row and the participants.
	 */
	public void update() throws HWException
	{
		if (!super.getConnected()) {
			throw new HWException(3101);
		}

		try {
			XMLResultSet roleFolderAuthorities = null;		
			
			// All cached member lists are merged under filter 14 into one result set. An empty map
			// leaves the payload null, and null is what gets sent.
			if (0 < accessAuthority.size()) {
				roleFolderAuthorities = new XMLResultSetImpl();
		        roleFolderAuthorities.createResultSet("HWFOLDERMEMBERS", "HWFOLDERMEMBER");
		        roleFolderAuthorities.setFilter(14);

		        Iterator itor = accessAuthority.keySet().iterator();
		        while (itor.hasNext()) {
		        	roleFolderAuthorities.merge(((HWFolderMembersImpl)accessAuthority.get(itor.next())).getResultSet(), 14);
		        }
			}
			
			XMLResultSet roleFolderAdmin = null;
			
			if (0 < adminAuthority.size()) {
				roleFolderAdmin = new XMLResultSetImpl();
				roleFolderAdmin.createResultSet("HWFOLDERMANAGERS", "HWFOLDERMANAGER");
				roleFolderAdmin.setFilter(14);

				Iterator itor = adminAuthority.keySet().iterator();
				while (itor.hasNext()) {

					HWFolderManagerImpl manager = null;
					HWFolderManagersImpl managers = (HWFolderManagersImpl)adminAuthority.get(itor.next());

					// modified managers left without any authority are deleted
					for (int i = 0; i < managers.getCount(); i++) {
						manager = (HWFolderManagerImpl)managers.getItem(i);
						if ('M' == manager.getRowDirty() && 0 == manager.getAuthority().parseInt()) {
							manager.setRowDirty('D');
						}
					}
					roleFolderAdmin.merge(managers.getResultSet(), 14);
				}
			}
			
			// A new row is sent through addProjectRole. The reply's first row supplies the
			// server-assigned ID, the creator and the creation date. Caches and dirty flags are
			// cleared only when the reply stream is non-null.
			if (super.getRowDirty() == 'A') {
				InputStream is = super.getSession().addProjectRole(super.getSessionString(), getProjectID(), super.toByteArray(), 
										(null != roleParticipants) ? roleParticipants.toByteArray() : null,
										(null != roleFolderAuthorities) ? roleFolderAuthorities.toByteArray() : null,
										(null != roleFolderAdmin) ? roleFolderAdmin.toByteArray() : null);
				
				if (null != is) {
					XMLResultSet newResult = new XMLResultSetImpl();
					newResult.parse(is);
					setID(newResult.getFieldValueAt(0, "ID"));
					setCreatorID(newResult.getFieldValueAt(0, "CREATORID"));
					// The reply date must match "yyyy/MM/dd HH:mm:ss", for example "2020/01/31
					// 09:05:00". Any other text throws ParseException, which the generic catch
					// wraps.
					setCreationDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(newResult.getFieldValueAt(0, "CREATIONDATE")));

					roleParticipants = null;
					accessAuthority = new HashMap();
					adminAuthority = new HashMap();
					super.setAllFieldsDirty('N');
					super.setRowDirty('N');
				}
			} else if (super.getRowDirty() != 'D') {
				// The role is sent when the row is 'M', when any folder list is cached, or when
				// the participant list is non-empty. A clean row whose participants were all
				// removed, with no folder lists cached, is not sent, because the count is then 0.
				boolean modified = false;
				if (super.getRowDirty() == 'M') {
					modified = true;
				}

				if (null != roleFolderAuthorities || null != roleFolderAdmin) {
					modified = true;
				}

				if (null != roleParticipants) {
					((HWRoleParticipantsImpl)roleParticipants).setFilter(14);
					if (!modified && roleParticipants.getCount() > 0) {
						modified = true;
					}
				}
				
				if (modified) {
					super.getSession().modifyProjectRole(super.getSessionString(), super.toByteArray(), 
								(null != roleParticipants) ? roleParticipants.toByteArray() : null,
								null != roleFolderAuthorities ? roleFolderAuthorities.toByteArray() : null,
								null != roleFolderAdmin ? roleFolderAdmin.toByteArray() : null);

					// Clearing the caches forces later reads to fetch what the server now holds.
					roleParticipants = null;
					accessAuthority = new HashMap();
					adminAuthority = new HashMap();
					super.setAllFieldsDirty('N');
					super.setRowDirty('N');
				}
			}
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		} catch (Exception e) {
			throw new HWException(e);
		} finally {
			// Puts the participant filter back to 7 after the send used 14. Because this is in
			// finally, it also runs when the send throws.
			if (null != roleParticipants) {
				((HWRoleParticipantsImpl)roleParticipants).setFilter(7);
			}
		}
	}

	/**
	 * Allowed only when the cached check-out user is the session user. Otherwise it throws 19009,
	 * which also happens when no check-out is cached, even if the server has one.
	 */
	public void checkIn() throws HWException
	{
		if (null != checkOutUser && checkOutUser.getUserID().equals(super.getUserID())) {
			if (!super.getConnected()) {
				throw new HWException(3101);
			}

			(new HWCheckInOut(super.getSessionInfo())).checkInProjectRole(getID());
			this.checkOutUser = null;
		} else {
			throw new HWException(19009);
		}
	}

	/**
	 * The server's answer replaces the cache; forceCheckOut is passed to the server unchanged.
	 */
	public HWCheckOutUser checkOut(boolean forceCheckOut) throws HWException
	{
		if (!super.getConnected()) {
			throw new HWException(3101);
		}
		
		this.checkOutUser = (new HWCheckInOut(super.getSessionInfo())).checkOutProjectRole(getID(), forceCheckOut);
		return this.checkOutUser;
	}
	
	/**
	 * Queries the server only when nothing is cached, so an earlier null result is queried again
	 * on the next call.
	 */
	public HWCheckOutUser getCheckOutUser() throws HWException
	{
		if (null == this.checkOutUser) {
			this.checkOutUser = (new HWCheckInOut(super.getSessionInfo())).getCheckUsersByObject(getID(), 'U');
		}
		return this.checkOutUser;
	}

	void setCheckOutUser(HWCheckOutUser checkOutUser)
	{
		this.checkOutUser = checkOutUser;
	}
	
	public boolean isModifiable()
	{
		// Uses only the cached check-out user; refreshCheckOutStatus() reads it again from the
		// server.
		if (null != checkOutUser && checkOutUser.getUserID().equals(super.getUserID())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Clearing the cache first makes getCheckOutUser query the server again.
	 */
	public void refreshCheckOutStatus() throws HWException
	{
		checkOutUser = null;
		getCheckOutUser();
	}
	
	public HWDependencyItems getDependencyList() throws HWException
	{
		return new HWDependencyItems(super.getSessionString(), String.valueOf(getID()), 'U');
	}
	
	/**
	 * Discards unsent participant and folder changes; the role's own fields and the check-out
	 * cache are kept.
	 */
	public void reset()
	{
		roleParticipants = null;
		accessAuthority = new HashMap();
		adminAuthority = new HashMap();
	}
}

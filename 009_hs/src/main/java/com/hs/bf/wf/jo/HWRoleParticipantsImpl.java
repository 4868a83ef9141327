/*
 * List of HWRoleParticipantImpl rows keyed by PARTICIPANTID. It is either built empty or filled
 * from the server with an HWGROUPPARTICIPANT filter on role ID, TYPE "U" and an optional server
 * ID. add() creates the result set on first use and fills default fields.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;

public class HWRoleParticipantsImpl extends HWList implements HWRoleParticipants
{
	private String roleID = null;
	
	public HWRoleParticipantsImpl()
	{
		// The row class is resolved once and kept in the static field; PARTICIPANTID is the key
		// column that getItem(String) and remove(String) use.
		super((roleParticipantImplClass == null)
				? roleParticipantImplClass = classForName("com.hs.bf.wf.jo.HWRoleParticipantImpl")
				: roleParticipantImplClass, "PARTICIPANTID");
	}
	
	public HWRoleParticipantsImpl(String sessionInfo)
	{
		this();
		super.setSessionInfo(sessionInfo);
	}

	/**
	 * Session info and role ID are required, each failing with its own error code. The server ID
	 * filter is added only when a valid server ID is given.
	 */
	public HWRoleParticipantsImpl(String sessionInfo, String serverID, String roleID) throws HWException
	{
		this();

		if (!super.isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}

		if (!super.isValidValue(roleID)) {
			throw new HWException(19000);
		}
		
		this.roleID = roleID;

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWGROUPPARTICIPANT");
		if (super.isValidValue(serverID)) {
			filter.addFilter("SERVERID", "E", serverID);
		}
		filter.addFilter("ID", "E", roleID);
		filter.addFilter("TYPE", "E", "U");
					
		try {
			InputStream inputStream = super.getSession().getParticipants(sessionInfo, filter.toByteArray());
			super.parse(inputStream, sessionInfo);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}
	
	public HWRoleParticipant add() throws HWException
	{
		// An empty list has no result set structure yet, so the first add creates it before
		// appending a row.
		if (!super.isExistRecord()) {
			super.createResultSet("HWGROUPPARTICIPANTS","HWGROUPPARTICIPANT");
		}

		HWRoleParticipant roleParticipant = (HWRoleParticipant)super.addNew();
		// Lists made by the session-only constructors have no role ID, so their new rows get no
		// USERGROUPID until setRoleID is called.
		if (null != roleID) {
			roleParticipant.setRoleID(roleID);
		}
		((HWRoleParticipantImpl)roleParticipant).setFieldValue("TYPE", "U");
		((HWRoleParticipantImpl)roleParticipant).setFieldValue("DISPORDER", "100");
		
		return roleParticipant;
	}
	
	public HWRoleParticipant getItem(int index)
	{
		return (HWRoleParticipant)super.getListItem(index);
	}

	public HWRoleParticipant getItem(String participantID)
	{
		return (HWRoleParticipant)super.getListItem(participantID);
	}

	public boolean remove(int index)
	{
		return super.removeItem(index);
	}

	public boolean remove(String value)
	{
		return super.removeItem(value);
	}

	public int getCount()
	{
		return super.getCount();
	}

	public byte[] toByteArray()
	{
		return super.toByteArray();
	}

	public String toString()
	{
		return super.toString();
	}

	public String getRoleID()
	{
		return roleID;
	}
	
	public void setRoleID(String value)
	{
		roleID = value;
	}
	
	/**
	 * Cached item class of the list, loaded on first use.
	 **/
	static Class roleParticipantImplClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so the constructor can call
	 * this method inside its super(...) argument.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

/*
 * Loads the application definitions of one folder into an HWList of HWAppDefinitionImpl rows keyed
 * by ID. The constructor filters by folder server, environment type and a folder column chosen by
 * that type. add creates rows with temporary IDs counted by metaID and fills their defaults.
 * update walks only the changed rows, calls each row's update, then drops deleted rows and resets
 * row state and the counter.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.util.Date;

public class HWAppDefinitionsImpl extends HWList implements HWAppDefinitions
{
	protected char environmentType;
	protected String folderServerID = "";
	protected int folderID = 0;
	/**
	 * Next temporary ID for rows made by add; update sets it back to 1 once the server has
	 * assigned real IDs.
	 */
	protected int metaID = 1;

	public HWAppDefinitionsImpl() 
	{
		super(HWAppDefinitionImpl.class, "ID");
	}

	/**
	 * Requires a valid session, a folder ID above zero and an environment type accepted by
	 * checkEnvironmentType. An invalid folder server ID falls back to the session's SERVERID.
	 * folderID and environmentType are stored only after parsing succeeds.
	 */
	public HWAppDefinitionsImpl(String aSessionInfo, String aFolderServerID, int aFolderID, char environmentType) throws HWException
	{
		this();
		if (!super.isValidValue(aSessionInfo))
			throw new HWException(3101);
		if(aFolderID <= 0)
			throw new HWException(19000);
		if(!HWConstant.checkEnvironmentType(environmentType))
			throw new HWException(19000);
			
		super.setSessionInfo(aSessionInfo);
			
		if(super.isValidValue(aFolderServerID))
			folderServerID = aFolderServerID;
		else 
			folderServerID = super.getSessionString("SERVERID");
		
		try {
			com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
			filter.setName("HWAppDefinition");
			filter.addFilter("FOLDERSERVERID", "E", folderServerID);
			filter.addFilter("ENVIRONMENTTYPE", "E", String.valueOf(environmentType));
			
			// The environment type picks the folder column: 'O' uses FOLDERID, 'P' uses
			// PROJECTFOLDERID, and any other type uses TESTINGFOLDERID.
			if('O' == environmentType)
				filter.addFilter("FOLDERID", "E",Integer.toString(aFolderID));
			else if('P' == environmentType)
				filter.addFilter("PROJECTFOLDERID", "E",Integer.toString(aFolderID));
			else
				filter.addFilter("TESTINGFOLDERID", "E",Integer.toString(aFolderID));
			// Rows must also have ISFINAL equal to "A".
			filter.addFilter("ISFINAL", "E","A");
			InputStream inputStream = super.getSession().getAppDefinitions(aSessionInfo, filter.toByteArray());
			super.parse(inputStream);

			folderID = aFolderID;
			this.environmentType = environmentType;
		} catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);	
		}
	}

	public HWAppDefinitionsImpl(String aSessionInfo, int folderID, char environmentType) throws HWException 
	{
		this(aSessionInfo, null, folderID, environmentType);
	}

	/**
	 * Creates the result set on first use, so add works on a collection built with the no-argument
	 * constructor. Each call takes metaID and then increments it: the first new row gets ID 1 and
	 * the second gets 2.
	 */
	public HWAppDefinition add() 
	{
		if (!super.isExistRecord())
			super.createResultSet("HWAppDefinitions", "HWAPPDEFINITION");

		HWAppDefinitionImpl def = (HWAppDefinitionImpl)super.addNew();
		def.setFieldValue("DMDOCRTYPE", 'N');
		def.setFieldValue("ID", metaID++);
		def.setAuthor(super.getUserID());
		
		try
		{
			// A failed user lookup is ignored and AUTHORNAME stays unset; the row is still
			// returned.
			HWUser user = new HWUserImpl(super.getSessionString(), super.getServerID(), super.getUserID());
			def.setAuthorName(user.getName());
		} catch(HWException e) {}
			
		def.setCreationDate(new Date());
		def.setFieldValue("DMSAVEFLAG", "F");
		def.setFieldValue("VERSION", "0");
		def.setFieldValue("DMIDTYPE", 'C');
		def.setFieldValue("KEEPINGFLAG", "F");
		def.setFieldValue("SERVERID", super.getSessionString("SERVERID"));
		def.setFieldValue("ENVIRONMENTTYPE", getEnvironmentType());
		def.setFieldValue("DIGITALSIGNATURE", 'N');
		def.setCollection(this);

		if(super.isValidValue(folderServerID))
			def.setFieldValue("FOLDERSERVERID", folderServerID);
		// For 'O' the folder is written only when folderID is above 0; the other types always
		// write it, even 0.
		if('O' == environmentType) {
			if(0 < folderID)
				def.setFieldValue("FOLDERID", Integer.toString(folderID));
		} else {
			if('P' == environmentType)
				def.setFieldValue("PROJECTFOLDERID", Integer.toString(folderID));
			else
				def.setFieldValue("TESTINGFOLDERID", Integer.toString(folderID));
		}
		return def;
	}

	public HWAppDefinition getItem(int anIndex) 
	{
		return (HWAppDefinition)super.getListItem(anIndex);
	}

	public HWAppDefinition getItem(String anID)
	{
		return (HWAppDefinition)super.getListItem(anID);
	}
	
	public HWAppDefinition getAppDefinition(int appDefintionID) {
		return getItem(String.valueOf(appDefintionID));
	}

	public boolean remove(int anIndex) 
	{
		return super.removeItem(anIndex);
	}

	public boolean remove(String anID) 
	{
		return super.removeItem(anID);
	}

	public int getCount() 
	{
		return super.getCount();
	}

	public String toString() 
	{
		return super.toString();
	}

	public byte[] toByteArray() 
	{
		return super.toByteArray();
	}

	public String getFolderServerID() 
	{
		return folderServerID;
	}

	public int getFolderID() 
	{
		return folderID;
	}

	public void setFolderID(int aFolderID) 
	{
		folderID = aFolderID;
	}

	/**
	 * Each row's update sends its own server call, so a failure partway leaves earlier rows
	 * already saved. The finally block restores the caller's filter even when a row throws.
	 */
	public void update() throws HWException 
	{
		int currentFilter = getFilter();
		// only rows marked as deleted, added or modified
		setFilter(14);
		
		try
		{
			for (int i=0; i<super.getResultSet().getRowCount(); i++)
			{
				getItem(i).update();
			}
			super.removeDeleteMarkedItem();
			super.setAllRowInitialize();

			metaID = 1;
		}
		catch(com.hs.bf.web.beans.HWException ex)
		{
			throw new HWException(ex);
		} 
		finally
		{
			if(currentFilter != getFilter())
				setFilter(currentFilter);
		}
	}

	public char getEnvironmentType() 
	{
		return environmentType;
	}
}

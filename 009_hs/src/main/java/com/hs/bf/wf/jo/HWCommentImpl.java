/*
 * Stores a workflow comment's data as named fields of an HWItem. Each setter writes one field, and
 * each getter reads it back with the matching typed accessor. Some getters read a field whose name
 * differs from the method's name, and the two flow-type setters validate their value before
 * writing.
 */
package com.hs.bf.wf.jo;

import java.util.Date;

public class HWCommentImpl extends HWItem implements HWComment 
{
	public HWCommentImpl(){}
	
	
	/**
	 * @see com.hs.bf.wf.jo.HWComment#getActivityName()
	 */
	public String getActivityName() 
	{
		// This class has no setter for ACTIVITYNAME.
		return super.getFieldValue("ACTIVITYNAME");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#setContents(java.lang.String)
	 */
	public void setContents(String contents) 
	{
		super.setFieldValue("CONTENTS",contents);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getContents()
	 */
	public String getContents() 
	{
		return super.getFieldValue("CONTENTS");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#setCreationDate(java.util.Date)
	 */
	public void setCreationDate(Date creationDate) 
	{
		// Stored as a Date and read back through getDateFieldValue.
		super.setFieldValue("CREATIONDATE",creationDate);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getCreationDate()
	 */
	public Date getCreationDate() 
	{
		return super.getDateFieldValue("CREATIONDATE");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#setCreatorID(java.lang.String)
	 */
	public void setCreatorID(String creatorID) 
	{
		super.setFieldValue("CREATORID",creatorID);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getCreatorID()
	 */
	public String getCreatorID() 
	{
		return super.getFieldValue("CREATORID");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getOrgUnitName()
	 */
	public String getOrgUnitName() 
	{
		// Reads the DEPTNAME field; this class has no setter for it.
		return super.getFieldValue("DEPTNAME");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#setID(int)
	 */
	public void setID(int id) 
	{
		// Stored as an int and read back through getIntFieldValue in getID.
		super.setFieldValue("ID",id);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getID()
	 */
	public int getID() 
	{
		return super.getIntFieldValue("ID");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#setInType(char)
	 */
	public void setInType(char inType) 
	{
		// An in-type that HWConstant.checkInType rejects is dropped without error, and the
		// previous INTYPE value stays.
		if(HWConstant.checkInType(inType))
			super.setFieldValue("INTYPE",inType);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getInType()
	 */
	public char getInType() 
	{
		return super.getCharFieldValue("INTYPE");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getJobTitle()
	 */
	public String getJobTitle() 
	{
		return super.getFieldValue("JOBTITLE");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#setOutType(char)
	 */
	public void setOutType(char outType) 
	{
		// Same rule for the out-type, which HWConstant.checkOutType checks, so a rejected value
		// leaves OUTTYPE unchanged.
		if(HWConstant.checkOutType(outType))
			super.setFieldValue("OUTTYPE",outType);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getOutType()
	 */
	public char getOutType() 
	{
		return super.getCharFieldValue("OUTTYPE");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getParticipantName()
	 */
	public String getParticipantName() 
	{
		// Reads CREATORNAME; this class has no setter for it.
		return super.getFieldValue("CREATORNAME");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#setProcessID(int)
	 */
	public void setProcessID(int processID) 
	{
		super.setFieldValue("PROCESSID",processID);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getProcessID()
	 */
	public int getProcessID() 
	{
		return super.getIntFieldValue("PROCESSID");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#setServerID(java.lang.String)
	 */
	public void setServerID(String serverID) 
	{
		super.setFieldValue("SERVERID",serverID);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getServerID()
	 */
	public String getServerID() 
	{
		return super.getFieldValue("SERVERID");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#setWorkItemSequence(int)
	 */
	public void setWorkItemSequence(int workItemSequence) 
	{
		super.setFieldValue("WORKITEMSEQUENCE",workItemSequence);
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#getWorkItemSequence()
	 */
	public int getWorkItemSequence() 
	{
		return super.getIntFieldValue("WORKITEMSEQUENCE");
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#toString()
	 */
	public String toString() 
	{
		// Delegates to HWItem's string form of the fields.
		return super.toString();
	}

	/**
	 * @see com.hs.bf.wf.jo.HWComment#toByteArray()
	 */
	public byte[] toByteArray() 
	{
		// Delegates to HWItem's byte form of the fields.
		return super.toByteArray();
	}

}

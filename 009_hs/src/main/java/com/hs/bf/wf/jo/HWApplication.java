/*
 * Declares one application attached to a process or work item, read through its definition, map,
 * participant and sequence getters. Setters exist only for the file path, pending signature, SQL
 * parameter, state and variable sequences.
 */
package com.hs.bf.wf.jo;

import java.util.Date;

public interface HWApplication 
{
	public void complete();
	
	public boolean getChecked();

	public int getDefinitionID();

	public String getDefinitionServerID();

	public String getDescription();

	public char getDigitalSignature();

	public String getExtName();

	public String getFilePath();

	public void setFilePath(String filePath);

	public char getInitOption();

	public String getInvokedMethod();

	public int getJobSequence();

	public char getMandatory();

	public int getMapID();

	public Date getModificationDate();

	public String getName();

	public char getNewDigitalSignature();

	public void setNewDigitalSignature(char newDigitalSignature);

	public String getParticipantID();

	public String getParticipantName();

	public int getProcessAppSequence();

	public int getProcessID();

	public String getSqlParameter();

	public void setSqlParameter(String sqlParameter);

	public char getState();

	public void setState(char state);

	public char getType();

	public boolean getUpdatable();

	public int getWorkitemAppSequence();

	public int getWorkitemSequence();

	public int getInVariableSequence();

	public void setInVariableSequence(int inVariableSequence);

	public int getOutVariableSequence();

	public void setOutVariableSequence(int outVariableSequence);

	/**
	 * checkIn and download are the only members declaring HWException, so only these two need
	 * failure handling by callers.
	 */
	public void checkIn() throws HWException;

	public String download(boolean isReadOnly, boolean isDecode, HWUser user) throws HWException;

	public String toString();

	public byte[] toByteArray();
}

/*
 * Declares the accessors of a global variable: name, folder, server, description, application name
 * and creator and modifier details. Its value can be set and read as text, number, date, file,
 * participant or application definition. Elements of array-valued variables are reached through
 * getArrayValues, and many setters and getters declare HWException.
 */
package com.hs.bf.wf.jo;

import java.io.File;
import java.util.Date;

public interface HWGlobalVariable {
	public void setApplicationName(String appName);
	public String getApplicationName();

	public void setDescription(String description);
	public String getDescription();
	
	public HWGlobalVariableArray getArrayValues() throws HWException;
	public void setName(String variableName);
	public String getName();
	/**
	 * HWGlobalVariableArray refuses to load elements when this is negative (error 19000) and
	 * copies it to new elements only when it is positive.
	 */
	public int getFolderID();
	public String getServerID();
	public void setServerID(String serverID);
	public void setValue(String gVariableValue);
	public void setValue(int gVariableValue) throws HWException;
	

	public void setValue(HWAppDefinition gVariableValue) throws HWException;
	public void setValue(HWParticipant gVariableValue) throws HWException;
	public void setValue(HWUser value) throws HWException;
	public void setValue(HWUserGroup value) throws HWException;
	public void setValue(HWOrgUnit value) throws HWException;
	public void setValue(Date gVariableValue) throws HWException;
	public void setValue(File gVariableValue) throws HWException;

	public void setValue(String filePath, String fileName, HWGlobalVariableArray aGlobalVariable);
	public void removeValue();
	public File getDataFile();
	public String getValue();
	
	public void setValueType(char globalVariableType);
	/**
	 * HWGlobalVariableArray maps this type through getPrimitiveType to set the value type of the
	 * elements it creates.
	 */
	public char getValueType();
	public void setFolderID(int folderID);
	public int getID();
	public String getCreatorID();
	public String getCreatorName();
	public String getCreatorDeptName();
	public Date getCreationDate();
	public Date getModifyDate();
	public String getModifierName();
	public String getModifierID();
	public void setOperator(char operator);

	public Object getObjectValue();
	public String getStringValue();
	public int getNumberValue();
	public Date getDateValue();
	public HWObject getParticipantValue() throws HWException;

	
	public HWAppDefinition getAppDefinitionValue() throws HWException;
	public File getFileValue() throws HWException;
	public void setArrayName(String arrayName);
	/**
	 * HWGlobalVariableArray calls this on an element it creates when no element is keyed '#' +
	 * array name + '.' + index.
	 */
	public void setDimensionIndex(String dimensionIndex);
	public String getDimensionIndex();
	public String getDimension();
	public void move(int folderID) throws HWException;
	public HWDependencyItems getDependencyList() throws HWException;
	public int getRowIndex();
}

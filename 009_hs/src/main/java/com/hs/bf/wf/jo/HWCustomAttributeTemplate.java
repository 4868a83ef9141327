/*
 * Declares a custom attribute template that can be checked in and out, with server, template,
 * parent and folder IDs, a type, name, description and check-in comment, plus lookups of admin
 * authority groups and dependencies that may throw HWException.
 */
package com.hs.bf.wf.jo;

public interface HWCustomAttributeTemplate extends HWCheckInOutObject
{
	String getServerID();

	void setServerID(String ServerID);

	int getTmpltID();

	void setTmpltID(int TmpltID);

	char getType();

	void setType(char Type);

	int getParentID();

	void setParentID(int ParentID);

	int getFolderID();

	void setFolderID(int FolderID);

	String getName();

	void setName(String Name);

	String getDescription();

	void setDescription(String Description);

	String getCheckinComment();

	void setCheckinComment(String Comment);

	HWFolderManagers getAllAdminAuthorityGroup() throws HWException;

	HWFolderManagers getCurrentAuthorityAdminGroups() throws HWException;

	HWDependencyItems getDependencyList() throws HWException;
}

/*
 * Accessors for an authority group's fields, its participants and its function permissions, plus
 * update(), which the implementation uses to send an add or modify request based on the record's
 * dirty state.
 */
package com.hs.bf.wf.jo;

public interface HWAuthorityGroup
{
    String getDescription();
    void setDescription(String value);
    int getDispOrder();
    void setDispOrder(int value);
    HWGroupParticipants getGroupParticipants() throws HWException;
    HWFolderMembers getFunctions() throws HWException;
    HWFolderMembers getAllFunctions() throws HWException;
    void setAllFunctions() throws HWException;
    String getID();
    void setID(String value);
    String getName();
    void setName(String value);
    String getLicenseID();
    void setLicenseID(String value);
    String getInheritGroupID();
    String getInheritGroupName();
    String getInheritGroupPath();
    String getType();
    void setType(String value);
    void update() throws HWException;
}

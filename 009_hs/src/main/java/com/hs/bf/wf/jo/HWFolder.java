package com.hs.bf.wf.jo;

/**
 * Interface that abstracts a folder
 * 
 * @see HWObject
 */
public interface HWFolder extends HWCheckInOutObject {

    /**
     * Returns the contents of the folder restricted to the given object type.
     *
     * @param objectType the type of the objects to be retrieved from the folder
     */
    public HWObject getContents(char objectType) throws HWException;

    /**
     * Returns all the objects contained in the folder.
     */
    public HWObject getContents() throws HWException;

    /**
     * Returns the child folders of this folder.
     *
     * @see HWFolders
     */
    public HWFolders getChildFolders() throws HWException;

    /**
     * Returns the creator ID.
     */
    public String getCreatorID();

    /**
     * Sets the creator ID.
     */
    public void setCreatorID(String creatorID);

    /**
     * Returns the display order.
     */
    public int getDispOrder();

    /**
     * Sets the display order.
     */
    public void setDispOrder(int dispOrder);

    /**
     * Returns the folder ID.
     */
    public int getID();

    /**
     * Sets the folder ID.
     */
    public void setID(int folderID);

    /**
     * Returns the project ID.
     */
    public int getProjectID();

    /**
     * Returns the inherited access groups.
     *
     * @see HWFolderMembers
     */
    public HWFolderMembers getInheritedAccessGroups() throws HWException;

    /**
     * Returns the inherited admin groups.
     *
     * @see HWFolderManagers
     */
    public HWFolderManagers getInheritedAdminGroups() throws HWException;

    /**
     * Returns the explicitly assigned access groups.
     *
     * @see HWFolderMembers
     */
    public HWFolderMembers getExplicitedAccessGroups() throws HWException;

    /**
     * Returns the explicitly assigned admin groups.
     *
     * @see HWFolderManagers
     */
    public HWFolderManagers getExplicitedAdminGroups() throws HWException;

    /**
     * <p>Gets all access authority groups for the folder.</p>
     *
     * @see HWFolderMembers
     */
    public HWFolderMembers getAccessAuthorityGroup() throws HWException;

    /**
     * <p>Gets all admin authority groups for the folder.</p>
     *
     * @see HWFolderManagers
     */
    public HWFolderManagers getAdminAuthorityGroup() throws HWException;

    /**
     * Returns the inherit type as a single character code.
     */
    public char getInheritType();

    /**
     * <p>Returns the Inheritance value for the folder's Users
     * </p>
     */
    public boolean isUserInherit();

    /**
     * Returns the Inheritance value for the folder's Managers.
     */
    public boolean isManagerInherit();

    /**
     * Returns the Inheritance value for the folder's Roles.
     */
    public boolean isRoleInherit();

    /**
     * Sets the Inheritance value for the folder's Roles.
     */
    public void setRoleInherit(boolean roleInherit);

    /**
     * Sets the Inheritance value for the folder's Users.
     */
    public void setUserInherit(boolean userInherit);

    /**
     * Sets the Inheritance value for the folder's Managers.
     */
    public void setManagerInherit(boolean managerInherit);

    /**
     * Returns whether the folder is public.
     */
    public boolean isPublic();

    /**
     * Sets whether the folder is public.
     */
    public void setPublic(boolean isPublic);

    /**
     * Returns the highest display order among the folder's entries.
     */
    public int getMaxDisplayOrder();

    /**
     * Returns the folder name.
     */
    public String getName();

    /**
     * Sets the folder name.
     */
    public void setName(String name);

    /**
     * Returns the parent folder ID.
     */
    public int getParentID();

    /**
     * Sets the parent folder ID.
     */
    public void setParentID(int parentID);

    /**
     * Returns the server ID.
     */
    public String getServerID();

    /**
     * Sets the server ID.
     */
    public void setServerID(String serverID);

    /**
     * Returns the folder type.
     */
    public char getType();

    /**
     * Sets the folder type.
     */
    public void setType(char type);

    /**
     * Returns the version.
     */
    public int getVersion();

    /**
     * <p>Returns all App Definitions for the Folder
     * </p>
     */
    public HWAppDefinitions getAppDefinitions() throws HWException;

    /**
     * <p>Returns all Process Definitions for the Folder
     * </p>
     */
    public HWProcessDefinitions getProcessDefinitions() throws HWException;

    /**
     * <p>Returns all Process Instances for the Folder
     * </p>
     */
    public HWProcesses getProcessInstances() throws HWException;

    /**
     * <p>Returns all Process Archives for the Folder
     * </p>
     */
    public HWProcesses getProcessArchives() throws HWException;

    /**
     * Returns whether the folder can be removed. It may need the server, so it can throw
     * HWException.
     */
    public boolean isRemovable() throws HWException;

    /**
     * <p>The interface can be used to associate the publication projects</p>
     *
     * @param projects the IDs of the projects
     * @param action the action to be performed with the publications
     */
    public void updatePublicationProjects(int[] projects, char action) throws HWException;

    /**
     * <p>Returns the projects to which the folder is associated</p>
     */
    public com.hs.bf.wf.jo.HWProject[] getPublicationProjects() throws HWException;

    /**
     * Adds a child folder under this folder and returns it.
     */
    public HWFolder addChild() throws HWException;

    /**
     * <p>Gets all access authority groups including roles for the folder (inherited and included)</p>
     *
     * @see HWFolderMembers
     */
    public HWFolderMembers getAllAccessAuthorityGroup() throws HWException;

    /**
     * <p>Gets all admin authority groups including roles for the folder (inherited and included)</p>
     *
     * @see HWFolderManagers
     */
    public HWFolderManagers getAllAdminAuthorityGroup() throws HWException;

    /**
     * Returns the roles this folder inherits.
     */
    public HWFolderMembers getInheritedRoles() throws HWException;

    /**
     * Returns the roles explicitly assigned to this folder.
     */
    public HWFolderMembers getExplicitedRoles() throws HWException;

    /**
     * Returns the roles of this folder.
     */
    public HWFolderMembers getRoles() throws HWException;

    /**
     * Returns all roles of this folder, inherited and explicitly assigned.
     */
    public HWFolderMembers getAllRoles() throws HWException;

    /**
     * Sets the full path from the given folder hierarchy.
     */
    public void setFullPath(com.hs.bf.wf.jo.HWFolders folderHierarchy);

    /**
     * Returns the full path set by setFullPath.
     */
    public String getFullPath();

    /**
     * <p>Get access authority for the specified role ID.</p>
     */
    public HWAuthority getRoleAuthority(String roleID) throws HWException;

    /**
     * <p>Get admin authority for the specified role ID.</p>
     */
    public HWAuthority getRoleAdminAuthority(String roleID) throws HWException;

    /**
     * <p>Set access authority for the specified role ID.</p>
     */
    public void setRoleAuthority(String roleID, HWAuthority authority) throws HWException;

    /**
     * <p>Set admin authority for the specified role ID.</p>
     */
    public void setRoleAdminAuthority(String roleID, HWAuthority authority) throws HWException;

    /**
     * <p>Moves folder to a new specified parent folder ID.
     * </p>
     */
    public void move(int newParentID) throws HWException;

    /**
     * Returns the admin authority for the folder.
     */
    public HWAuthority getAdminAuthority() throws HWException;

    /** The authority the session user holds on this folder. */
    public HWAuthority getAuthority();

    /**
     * <p>Sets the sort keys used with the retrieval of Contents in a folder
     * </p>
     *
     * @param sortKeys
     */
    public void setSortKeys(HWSortKeys sortKeys);

    /**
     * @see #setSortKeys(HWSortKeys)
     */
    public HWSortKeys getSortKeys();
}

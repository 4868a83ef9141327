package com.hs.bf.wf.jo;

/**
 * <b>Description:</b><br>
 * The object class which allow you to read user group hierarchy. 
 */
public interface HWUserGroups {
    /**
     * Adds new instance of user group within the current collection.
     *  
     * @return User group added.
     */
    HWUserGroup add();
    
    /**
     * Remove user group from the current collection.
     * 
     * @param slot Slot in collection for removal.
     * @return Returns the final result of remove operation.
     */
    boolean remove(int slot);
    
    /**
     * Retrieve user group from current collection.
     * 
     * @param slot Slot of HWUserGroup in collection.
     * @return An instance of user group within current collection.
     */
    HWUserGroup getItem(int slot);
    
    /**
     * Retrieve user group from current collection with specified field.
     * 
     * @param field Field of HWUserGroup in collection.
     * @return An instance of user group within current collection
     */
    HWUserGroup getItem(String field);
    
    /**
     * to return internal user group slot count.
     * 
     * @return Return number of user group contained within collection.
     */
    int getCount();
    
    /**
     * Convert data in collection to string.
     */
    String toString();
    
    /**
     * Convert data in collection to byte array.
     * @return byte[]
     */
    byte[] toByteArray();
    
    /**
     * Retrieve hierarchy ID to which this user group belongs.
     * 
     * @return Hierarchy ID
     */
    String getHierarchyID();
    
    /**
     * Retrieve parent id of this user group.
     * 
     * @return Parent ID.
     */
    String getParentID();
    
}

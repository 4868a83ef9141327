package com.hs.bf.wf.jo;

/**
 * <b>Description:</b><br>
 * The object class which allows access to all the Users Objects. 
 */
public interface HWUsers {
    /**
     * Adds new instance of user within the current collection.
     *  
     * @return User added.
     */
    HWUser add();
    
    /**
     * Remove user from the current collection.
     * 
     * @param index Slot in collection for removal.
     * @return Returns the final result of remove operation.
     */
    boolean remove(int index);

    /**
     * Retrieve user from current collection.
     * 
     * @param slot Slot of HWUser in collection.
     * @return An instance of user within current collection.
     */
    HWUser getItem(int slot);
    
    /**
     * Retrieve user from current collection with specified Field.
     * 
     * @param field String, user ID value
     * @return An instance of user within current collection.
     */
    HWUser getItem(String field);
    
    /**
     * to return internal user slot count.
     * 
     * @return Return number of users contained within collection.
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
}

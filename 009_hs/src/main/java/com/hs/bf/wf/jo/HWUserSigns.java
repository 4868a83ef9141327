package com.hs.bf.wf.jo;

/**
 * <b>Description:</b><br>
 * The object class to allow access to the User Sign Collections.
 */
public interface HWUserSigns {
    
    /**
     * Adds new instance of HWUserSign to the current collection.
     * 
     * @return added HWUserSign
     */
    HWUserSign add();
    
    /**
     * Retrieve HWUserSign from collection object.
     * 
     * @param slot int slot number of collection object
     * @return HWUserSign
     */
    HWUserSign getItem(int slot);
    
    /**
     * Retrieve HWUserSign from current collection with specified field.
     * 
     * @param field String 
     * @return HWUserSign
     */
    HWUserSign getItem(String field);
    
    /**
     * Remove HWUserSign from current collection at specified slot.
     * 
     * @param slot int slot number of collection object
     * @return boolean true: remove operation is success, false: remove operation is fail
     */
    boolean remove(int slot);
    
    /**
     * Remove HWUserSign from current collection with specified field.
     * 
     * @param field String 
     * @return boolean true: remove operation is success, false: remove operation is fail
     */
    boolean remove(String field);
    
    /**
     * Retrieve HWUserSign count from current collection object.
     * 
     * @return retrieved HWUserSign count
     */
    int getCount();
    
    /**
     * current collection to ByteArray
     * 
     * @return byte[]
     */
    byte[] toByteArray();
    
    /**
     * current collection to String
     * 
     * @return String
     */
    String toString();
}

package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * <b>Description:</b><br>
 * This is the class that represents an UserSigns item. 
 */ 
public class HWUserSignsImpl extends HWList implements HWUserSigns {
    
    /**
     * Constructor for HWUserSigns object
     */
    public HWUserSignsImpl() {
        // Items are keyed by their ID field for getItem(String) and remove(String).
        super(HWUserSignImpl.class, "ID");
    }

    /**
     * Retrieve user sign list in the Workflow Server with specified user ID.
     * 
     * @param sessionInfo A session string, which is the variable returned from calling method
     * <tt>connect</tt> of <tt>HWSession</tt> or <tt>HWServer</tt>
     * @param userID String
     * 
     * @throws HWException
     */
    public HWUserSignsImpl(String sessionInfo, String userID) throws HWException {
        // Loads all signs of one user. Session and user ID must be valid before any request.
        this();
        
        // check session info
        if (!super.isValidValue(sessionInfo)) {
            throw new HWException(3101);
        }
        // check user id
        if (!super.isValidValue(userID)) {
            throw new HWException(19000);
        }
            
        try {
            // get HWUserSign resultset stream  
            InputStream stream = super.getSession().getUserSigns(sessionInfo, userID);
            // parse input stream
            super.parse(stream, sessionInfo);
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex); 
        }
    }
    
    /* (non-Javadoc)
     * @see HWUserSigns#add()
     */
    public HWUserSign add() {
        // The first add on an empty collection creates the result set. Unlike user groups, no
        // field defaults or IDs are set here.
        if (!super.isExistRecord()) {
            super.createResultSet("HWUserSigns", "HWUSERSIGN");
        }
        return (HWUserSign)super.addNew();
    }
    
    /* (non-Javadoc)
     * @see HWUserSigns#getItem(int)
     */
    public HWUserSign getItem(int slot) {
        return (HWUserSign)super.getListItem(slot);
    }
    
    /* (non-Javadoc)
     * @see HWUserSigns#getItem(String)
     */
    public HWUserSign getItem(String field) {
        return (HWUserSign)super.getListItem(field);
    }
    
    /* (non-Javadoc)
     * @see HWUserSigns#remove(int)
     */
    public boolean remove(int slot) {
        return super.removeItem(slot);
    }
    
    /* (non-Javadoc)
     * @see HWUserSigns#remove(String)
     */
    public boolean remove(String field) {
        return super.removeItem(field);
    }
    
    /* (non-Javadoc)
     * @see HWUserSigns#getCount()
     */
    public int getCount() {
        return super.getCount();
    }
    
    /* (non-Javadoc)
     * @see HWUserSigns#toByteArray()
     */
    public byte[] toByteArray() {
        return super.toByteArray();
    }
    
    /* (non-Javadoc)
     * @see HWUserSigns#toString()
     */
    public String toString() {
        return super.toString();
    }
}

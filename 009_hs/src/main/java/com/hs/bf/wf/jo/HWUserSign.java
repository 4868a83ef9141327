package com.hs.bf.wf.jo;

/**
 * <b>Description:</b><br>
 * The object class to allow access to the User Sign.
 */
public interface HWUserSign {
    /**
     * Get Sign description.
     * 
     * @return String
     */
    String getDescription();
    
    /**
     * Set Sign description.
     * 
     * @param value String
     */
    void setDescription(String value);

    /**
     * Get Extension name of Sign data
     * 
     * @return String
     */
    String getExtName();
    
    /**
     * Set Extension name of Sign data
     * 
     * @param value String
     */
    void setExtName(String value);
    
    /**
     * Get File Path of Sign data
     * 
     * @return String
     */
    String getFilePath();
    
    /**
     * Set File path of Sign data
     * 
     * @param value String
     */
    void setFilePath(String value);
    
    /**
     * Get Sign ID
     * 
     * @return int
     */
    int getID();
    
    /**
     * Set UserSign ID
     * 
     * @param value int
     */
    void setID(int value);
    
    /**
     * Get Member ID(User ID) of Sign
     * 
     * @return String
     */
    String getMemberID();
    
    /**
     * Set Member ID(User ID) of Sign
     * 
     * @param value String
     */
    void setMemberID(String value);
    
    /**
     * Get Server ID of Sign
     * 
     * @return String
     */
    String getServerID();
    
    /**
     * Set Server ID of Sign
     * 
     * @param value String
     */
    void setServerID(String value);
    
    /**
     * Download UserSign from server to a local file.
     * 
     * @return file path of downloaded sign data
     * @throws HWException
     */
    String download() throws HWException;
}

package com.hs.bf.wf.jo;

import java.io.File;

/**
 * <b>Description:</b><br>
 * This is the class that represents an User Sign item. 
 */
public class HWUserSignImpl extends HWItem implements HWUserSign {
    
    /**
     * Local copy of the sign data. Set by download() or setFilePath, empty until then.
     */
    protected String filePath = "";
    /**
     * Timestamp recorded at download. It stays 0 after setFilePath.
     */
    protected long lastModified = 0;
    /**
     * True only for files written by download(). Only those are deleted in finalize.
     */
    protected boolean downloadFlag = false;
    
    /**
     * Get Sign description.
     * 
     * @return String
     */
    public String getDescription() {
        return super.getFieldValue("DESCRIPTION");
    }
    
    /**
     * Set Sign description.
     * 
     * @param value String
     */
    public void setDescription(String value) {
        super.setFieldValue("DESCRIPTION", value);
    }

    /**
     * Get Extension name of Sign data
     * 
     * @return String
     */
    public String getExtName() {
        return super.getFieldValue("EXTNAME");
    }
    
    /**
     * Set Extension name of Sign data
     * 
     * @param value String
     */
    public void setExtName(String value) {
        super.setFieldValue("EXTNAME", value);
    }
    
    /**
     * Get File Path of Sign data
     * 
     * @return String
     */
    public String getFilePath() {
        return filePath;
    }
    
    /**
     * Set File path of Sign data
     * 
     * @param value String
     */
    public void setFilePath(String value) {
        // Null or invalid paths are ignored and leave all state unchanged.
        if (super.isValidValue(value)) {
            // A caller-supplied file is not owned: it will never be deleted by finalize. With a 0
            // timestamp, isFileChanged reports an existing file as changed.
            lastModified = 0;
            downloadFlag = false;
            filePath = value;
            
            // The extension is taken after the last dot. "sign.bmp" gives "bmp", "a.tar.gz" gives
            // "gz", and a file name without a dot keeps the previous EXTNAME.
            int pos = value.lastIndexOf('.');
            int sep = Math.max(value.lastIndexOf('/'), value.lastIndexOf('\\'));
            if (pos != -1 && pos > sep) {
                setExtName(value.substring(pos + 1));
            }
            
            // set state
            if (super.getRowDirty() != 'A') {
                super.setRowDirty('M');
            }
        }
    }
    
    /**
     * Get Sign ID
     * 
     * @return int
     */
    public int getID() {
        return super.getIntFieldValue("ID");
    }
    
    /**
     * Set UserSign ID
     * 
     * @param value int
     */
    public void setID(int value) {
        super.setFieldValue("ID", value);
    }
    
    /**
     * Get Member ID(User ID) of Sign
     * 
     * @return String
     */
    public String getMemberID() {
        return super.getFieldValue("MEMBERID");
    }
    
    /**
     * Set Member ID(User ID) of Sign
     * 
     * @param value String
     */
    public void setMemberID(String value) {
        super.setFieldValue("MEMBERID", value);
    }
    
    /**
     * Get Server ID of Sign
     * 
     * @return String
     */
    public String getServerID() {
        return super.getFieldValue("SERVERID");
    }
    
    /**
     * Set Server ID of Sign
     * 
     * @param value String
     */
    public void setServerID(String value) {
        super.setFieldValue("SERVERID", value);
    }
    
    /**
     * Download UserSign from server to a local file.
     * 
     * @return file path of downloaded sign data
     * @throws HWException
     */
    public String download() throws HWException {
        // check session
        if (!super.getConnected()) {
            throw new HWException(3101);
        }
        
        // download sign from server.
        try {
            // The server returns the local path it wrote the sign to. That path replaces any
            // earlier one.
            filePath = super.getSession().downloadUserSign(super.getSessionString(), getMemberID(), getID(), getExtName());
            downloadFlag = true;
            
            // Get It File Last Modified Stamp
            File file = new File(filePath);
            // File.lastModified returns 0 when the file is missing. A missing download therefore
            // looks unchanged later.
            lastModified = file.lastModified();
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex);
        }
        
        // return
        return filePath;
    }
    
    /**
     * Check it data is changed. 
     * 
     * @return true: file is changed, false: file is not changed
     */
    public boolean isFileChanged() {
        // The current timestamp is compared with the one recorded at download. A file that is
        // missing or unreadable, or an empty path, counts as unchanged.
        if (super.isValidValue(filePath)) {
            try {
                // Get It File Last Modified Stamp
                File file = new File(filePath);
                if (lastModified == file.lastModified()) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception ex) {
                // treated as unchanged
            }
        }
        return false;
    }
    
    /**
     * Remove downloaded file from local system.
     */
    protected void finalize() {
        // Deletes only the file created by download(). A delete failure is ignored.
        // Garbage-collector timing decides when, or whether, this runs.
        if (downloadFlag && (super.isValidValue(filePath))) {
            try {
                File tempfile = new File(filePath);
                // Delete Sign data at local computer
                tempfile.delete();
            } catch (Exception ex) {
                // ignore
            }
        }
    }
}

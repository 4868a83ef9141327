/*
 * Deletes the files whose names begin with "_hwr" directly inside a configured temporary
 * directory, selecting them with a BizflowFileFilter keyed to that directory's path. isExcuted
 * becomes true only after the listing and delete loop finish; failed deletions and other errors
 * are ignored silently.
 */
package com.hs.bf.web.storage;

import java.io.File;
import java.io.Serializable;

/**
 * 임시 File들 제거용 Class
 */
public class SystemTemporaryCleaner implements Serializable
{
    private static final String TEMP_FILE_PREFIX = "_hwr"; 

    public boolean isExcuted = false;

    protected String tempDir = null;


    public SystemTemporaryCleaner()
    {
        this.isExcuted = false;
        this.tempDir = "";
    }
	
    
    /**
     * Null or empty values are rejected, and a trailing separator is added, so "/tmp" becomes
     * "/tmp/".
     */
    public void setTempDir(String tempDir)
    {
        if (tempDir==null || "".equals(tempDir))
            throw new IllegalArgumentException("TempDir cannot be null or empty.");

        this.tempDir = tempDir;
        if ( !tempDir.endsWith(File.separator) )
            this.tempDir = this.tempDir + File.separator;
    }

	
    public String getTempDir()
    {
        return this.tempDir;
    }

	
    public void clearTemporaryFiles()
    {	
        try
        {
            BizflowFileFilter filter = new BizflowFileFilter();    
            filter.setPrefix(TEMP_FILE_PREFIX);                
            
            File targetDir = new File(this.tempDir);            
            // The filter's directory is the same path that listFiles passes as dir, so its
            // directory check matches.
            filter.setDir(targetDir.getPath());
            // listFiles returns null when the directory is missing or unreadable; reading length
            // then throws, the outer catch absorbs it, and isExcuted stays false.
            File[] tmpFiles = targetDir.listFiles(filter);  

            int cnt = tmpFiles.length;			
            for (int i = 0; i < cnt; i++)
            {
                try
                {
                    tmpFiles[i].delete();    			
                }
                catch(Exception fe)
                {
                    // Logging해야 하는 부분이다.
                }
            }		
            this.isExcuted = true;	
        }
        catch(Exception e)
        {
            // Logging해야 하는 부분이다.
        }        
    }	
	 


	
}

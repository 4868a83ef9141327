/*
 * Accepts file names that begin with a set prefix, but only when they are listed from the set
 * directory. Both settings start as empty strings, so an unset prefix matches every name.
 */
package com.hs.bf.web.storage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 지정한 Directory에서 동일한 Prefix만을 가진 File들을 filtering하기 위한
 * FilenameFilter
 */
public class BizflowFileFilter implements FilenameFilter 
{
	private String fileDir = "";
	private String filePrefix = "";


	public String getDir() {
		return fileDir;
	}	
  
	public String getfilePrefix() {
		return filePrefix;
	}	
	

	public void setDir(String dirString) throws Exception
	{
		if (dirString == null)
			throw new Exception("dirString cannot be null.");

		fileDir = dirString;			
	}	
	
	
	public void setPrefix(String prefixString) throws Exception
	{
		if (prefixString == null)
			throw new Exception("prefixString cannot be null.");

		filePrefix = prefixString;		
	}
  

	public boolean accept(File dir, String name) 
	{		
		// Either the absolute or the given path of dir may match, so setDir can take a relative or
		// an absolute path.
		if (!fileDir.equals(dir.getAbsolutePath()) && !fileDir.equals(dir.getPath()) )
			return false;				
					
		if (!name.startsWith(filePrefix)) 
			return false; 
		
		return true;			
	}

 
}

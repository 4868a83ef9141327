/*
 * Keeps one TxFileSystemHelper per repository name in a static map and creates it on first
 * request. The first overload looks the repository configuration up through the virtual repository
 * manager; the second takes it from the caller. Both overloads run checkDuplicateStores before
 * building a helper, so no two helpers share a name, a store directory or a temp directory.
 * Because both are static synchronized, the lookup, check and insert happen as one step for
 * callers of these methods.
 */
package com.bea.content.manager.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryId;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.repo.i18n.FileRepoExceptionTextFormatter;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TxFileSystemFactory { 

  private static final Debug debug = Debug.getInstance(TxFileSystemFactory.class);
  private static final FileRepoExceptionTextFormatter textFormatter = new FileRepoExceptionTextFormatter();
	
  /**
   * Keyed by repository name. getTxHelpers returns the map's values view, which is backed by this
   * map.
   */
  private static Map<String, TxFileSystemHelper> txHelpers = Collections.synchronizedMap(new HashMap<String, TxFileSystemHelper>());
    
  public static synchronized TxFileSystemHelper getTxFileSystemHelper(RepositoryId repoId) throws RepositoryException {
	String repoName = repoId.getName();
	TxFileSystemHelper txHelper = txHelpers.get(repoName);
	if(txHelper == null) {
		IVirtualRepositoryManager vrMgr = ContentManagerFactory.getVirtualRepositoryManager();
        ContentContext context = new ContentContext();  
        RepositoryConfig repoConfig = vrMgr.getRepositoryConfig(context, repoName); 
        // At this point the name is absent from the map, so the check can only reject reuse of a
        // store or temp directory.
        checkDuplicateStores(repoName, repoConfig);
		txHelper = new TxFileSystemHelper(repoConfig);
		txHelpers.put(repoName, txHelper);
	}
	return txHelper;
  }  
	
  public static synchronized TxFileSystemHelper getTxFileSystemHelper(String repoName, RepositoryConfig repoConfig) throws RepositoryException {
	TxFileSystemHelper txHelper = txHelpers.get(repoName);
	if(txHelper == null) {
		checkDuplicateStores(repoName, repoConfig);
		txHelper = new TxFileSystemHelper(repoConfig);
		txHelpers.put(repoName, txHelper);
	}
	return txHelper;
  }  
     
  public static Collection<TxFileSystemHelper> getTxHelpers() {
	return txHelpers.values();
  }
  
  /**
   * Repeats the temp-directory choice of TxFileSystemHelper.initRepoDirs, so the result can equal
   * a helper's getTempFolder path. For example, with no cm_fileSystem_temp_path, repository "docs"
   * maps to the application temp dir plus docs/txTempFiles.
   */
  private static String getTempDir(RepositoryConfig repoConfig) {
	  Properties properties = repoConfig.getProperties();
	  
	  String tempPath = (String)properties.get("cm_fileSystem_temp_path");
	  File tempDir;
	  String repoName = repoConfig.getName();
	  
	  if(tempPath == null) { 
		  tempDir = ApplicationHelper.getApplicationTempDir();
	      tempDir = new File(tempDir, repoName + "/txTempFiles");
	  } else {
			tempDir = new File(tempPath);
	  }
	  return tempDir.getAbsolutePath();
  }
  
  private static String getRepoDir(RepositoryConfig repoConfig) {
	  Properties properties = repoConfig.getProperties();
	  String repoPath = (String)properties.get("cm_fileSystem_path");
	  // Returns null when cm_fileSystem_path is unset. equals(null) never matches, and the
	  // TxFileSystemHelper constructor then throws for that configuration.
	  return repoPath == null ? null : new File(repoPath).getAbsolutePath();
  }
  
   
  private static void checkDuplicateStores(String repoName, RepositoryConfig repoConfig) throws RepositoryException {

	// An empty map skips every check. Otherwise a duplicate name throws, and each existing helper
	// is tested against both candidate directories by comparing absolute path strings; the first
	// match throws.
	if(!txHelpers.isEmpty()) {
		Set<String> repoNames = txHelpers.keySet();
		if (repoNames.contains(repoName)) {
			throw new RepositoryException("Already have a TxFileSystemHelper for " + repoName);
		}
		String repoDir = getRepoDir(repoConfig);
		String tempDir = getTempDir(repoConfig);
		Collection<TxFileSystemHelper> helpers = txHelpers.values();
		for (TxFileSystemHelper tsh : helpers) {
			if (tsh.getTempFolder().getAbsolutePath().equals(tempDir)) {
				throw new RepositoryException(tempDir + " is already being used by another repository");
			}
			if(tsh.getRepoFolder().getAbsolutePath().equals(repoDir)) {
				throw new RepositoryException(repoDir + " is already being used by another repository");
			}
		}
	}
  }
  
}

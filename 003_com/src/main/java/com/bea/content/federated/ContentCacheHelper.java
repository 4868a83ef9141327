package com.bea.content.federated;

import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.manager.internal.CacheHelper;

/**
 * flushes node, binary, type and search caches
 */
public class ContentCacheHelper {

	/**
	 * flush a cached node entry
	 * @param repositoryName
	 * @param nodeId
	 * @param nodePath
	 */
    public static void flushNodeCacheEntry(String repositoryName, String nodeId, String nodePath) {

        // Every method here only delegates to CacheHelper and adds no checks or state of its own.
        CacheHelper.flushNodeCacheEntry(repositoryName, nodeId, nodePath);
    }	
    
	/**
	 * flush a cached binary entry
	 * @param repositoryName
	 * @param nodeId
	 * @param propertyUid
	 */
    public static void flushBinaryCacheEntry(String repositoryName, String nodeId, String propertyUid ) {

        CacheHelper.flushBinaryCacheEntry(repositoryName, nodeId, propertyUid);
    }		
    
    /**
     * Flushes the entry for one search. Use flushSearchCache to drop them all.
     */
    public static void flushSearchCacheEntry( Search search ) {
    	
    	CacheHelper.flushSearchCacheEntry(search);
    }	
    
	/**
	 * flush all cached binary entries of a node
	 * @param repositoryName
	 * @param nodeId
	 */
    public static void flushAllBinaryCacheEntries(String repositoryName, String nodeId) throws RepositoryException {

        // This is the only flush that declares RepositoryException, passed up from CacheHelper.
        CacheHelper.flushAllBinaryCacheEntries(repositoryName, nodeId);
    }	    
    
	/**
	 * flush Node Cache
	 * @param repositoryName
	 */
    public static void flushNodeCache(String repositoryName) {

        CacheHelper.flushNodeCache(repositoryName);
    }	    
    
	/**
	 * flush Type Cache
	 * @param repositoryName
	 */
    public static void flushTypeCache(String repositoryName) {

        // Delegates to the plural flushTypeCaches for the given repository.
        CacheHelper.flushTypeCaches(repositoryName);
    }	      
    
    
 
	/**
	 * flush Binary Cache
	 * @param repositoryName
	 */
    public static void flushBinaryCache(String repositoryName) {

        CacheHelper.flushBinaryCache(repositoryName);
    }	     
    
    
    
	/**
	 * flush Search Cache
	 */
    public static void flushSearchCache() {

        // Takes no repository name, so the flush is not limited to one repository.
        CacheHelper.flushSearchCache();
    }
    

  
    
}

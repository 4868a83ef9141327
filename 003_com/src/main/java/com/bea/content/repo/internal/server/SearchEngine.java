package com.bea.content.repo.internal.server;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryId;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.repo.internal.server.logic.search.SearchConfig;

/**
 * This interface manages a search engine client.
 */
public interface SearchEngine
{
    /**
     * Interface fields are implicitly public static final, so this one prefix is shared by every
     * implementation and caller.
     */
    static final String DATABASE_PREFIX = "WLP_CM_REPO_";

    /**
     * Call initialize before using any other method.
     */
    public void initialize(SearchConfig config) throws RepositoryException;
    
    /**
     * Runs a full text search against the given repository.
     * 
     * @param expr The boolean expression to search against
     * @param n The maximum size of the result list.
     */
    public ID[] executeQuery(FullTextSearch expr, RepositoryId searchRepoID, int n) throws RepositoryException;
    
    /**
     * Add new XML file to search engine.
     */
    public int importData(String filePath) throws RepositoryException;
    
    /**
     * Indexes the repository data.
     */
    public int indexData(String threadCount) throws RepositoryException;

    /**
     * Indexes the data that is local only.
     */
    public int indexLocalData(String externalRepoId) throws RepositoryException;
    
    /**
     * Checks if indexing is complete.
     */
    public boolean isAllIndexingComplete() throws RepositoryException;
    
    /**
     * Deletes the indexed documents matching the query.
     */
    public int deleteDocuments(String query) throws RepositoryException;
}

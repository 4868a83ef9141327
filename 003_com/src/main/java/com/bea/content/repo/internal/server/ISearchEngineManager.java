/*
 * Declares how a search engine manager opens a SearchEngine for a named target, or clears that
 * target's database, using a SearchConfig; SearchEngineManagerFactory loads one implementation.
 */
package com.bea.content.repo.internal.server;

import com.bea.content.RepositoryException;
import com.bea.content.repo.internal.server.logic.search.SearchConfig;

/**
 * This is used by the SearchEngineManagerFactory.
 */
public interface ISearchEngineManager
{
    SearchEngine connect(String target, SearchConfig config) throws RepositoryException;
    
    int clearDatabase(String target, SearchConfig config) throws RepositoryException;    
}

/*
 * Lazily creates one process-wide ISearchEngineManager and caches it in a static field. It loads a
 * fixed implementation class by name through reflection. getInstance is synchronized, so
 * concurrent first calls create only one instance. Any load, instantiation or cast failure is
 * wrapped in a RepositoryException and leaves the field null, so a later call tries again.
 */
package com.bea.content.repo.internal.server;

import com.bea.content.RepositoryException;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;

/**
 * This singleton class loads the search engine manager.
 */
public class SearchEngineManagerFactory
{
    protected static final SearchExceptionTextFormatter textFormatter = new SearchExceptionTextFormatter();

    private static ISearchEngineManager instance;
    
    private SearchEngineManagerFactory() {}
    
    /**
     * Returns the search engine manager, loading it on first use.
     */
    public static synchronized ISearchEngineManager getInstance() throws RepositoryException
    {
        if (instance==null)
        {
            Class c;
            try {
                c = Class.forName("com.bea.content.repo.internal.server.logic.search.AutonomyClient46Manager");
                instance = (ISearchEngineManager)c.newInstance();
            }
            catch (Exception e) {
                throw new RepositoryException(textFormatter.loadSearchEngineManagerError(), e);
            }
        }
        return instance;
    }
}

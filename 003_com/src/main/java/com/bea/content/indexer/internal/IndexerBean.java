/*
 * Exposes three content-indexing operations as an EJB session bean: checking that a repository's
 * full-text search database exists, indexing content under a folder path, and indexing content of
 * one type. Each operation gets its managers from ContentManagerFactory and builds a new
 * ContentContext for each call. Nothing is kept between calls, so the empty lifecycle callbacks
 * have nothing to set up or release.
 */
package com.bea.content.indexer.internal;

import com.bea.content.ContentContext;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ISearchManager;
import com.bea.content.federated.ITypeManager;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.repo.i18n.IndexerExceptionTextFormatter;
import com.bea.content.repo.internal.server.logic.search.SearchConfig;
import com.bea.p13n.util.debug.Debug;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class IndexerBean implements SessionBean
{
    private static final IndexerExceptionTextFormatter textFormatter = new IndexerExceptionTextFormatter();
    private static final Debug debug = Debug.getInstance(IndexerBean.class);

    public boolean pingRepository(String repositoryName, int waitTime) throws RepositoryException
    {
        // The named repository's public config is wrapped in a SearchConfig whose maximum wait is
        // set to waitTime. The boolean from ensureFullTextSearchDatabaseExists is returned as is.
        // A RepositoryException propagates unchanged here, unlike in the two indexing methods.
        IVirtualRepositoryManager vrMgr = ContentManagerFactory.getVirtualRepositoryManager();
        ContentContext context = new ContentContext();
        RepositoryConfig config = vrMgr.getPublicRepositoryConfig(context, repositoryName);

        SearchConfig searchConfig = new SearchConfig(config);
        searchConfig.setMaxWaitTime(waitTime);
        return RepositoryHelper.ensureFullTextSearchDatabaseExists(config, searchConfig);
    }

    public void indexContentByPath(String folderPath) throws RemoteException {
        ISearchManager searchMgr = ContentManagerFactory.getSearchManager();

        try {
            searchMgr.indexContentByPath(new ContentContext(), folderPath);
        }
        catch(Throwable t) {
            // Every Throwable, Errors and runtime exceptions included, becomes a RemoteException
            // that carries the original as its cause and its toString as its message, so callers
            // see only the declared checked type.
            throw new RemoteException(t.toString(), t);
        }
    }

    public void indexContentByType(String typeName, String repositoryName) throws RemoteException
    {
        ISearchManager searchMgr = ContentManagerFactory.getSearchManager();

        ITypeManager typeMgr = ContentManagerFactory.getTypeManager();
        try
        {
            // The type is resolved by name within the given repository, and indexing then uses the
            // type's id rather than its name. If getType returns null, the NullPointerException
            // from oc.getId() is caught below and reported as a RemoteException.
            ObjectClass oc = typeMgr.getType(new ContentContext(), repositoryName, typeName);
            searchMgr.indexContentByType(new ContentContext(), oc.getId());
        }
        catch(Throwable t)
        {
            throw new RemoteException(t.toString(), t);
        }
    }

    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public void setSessionContext(SessionContext ctx) {}

    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#ejbActivate()
     */
    public void ejbActivate() {}

    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#ejbPassivate()
     */
    public void ejbPassivate() {}

    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#ejbRemove()
     */
    public void ejbRemove() {}

    /**
     * No per-instance setup is needed, since the only fields are static constants.
     */
    public void ejbCreate() throws CreateException {}

}

/*
 * Session bean that exposes repository configuration operations by passing each call to
 * RepositoryConfigHelper, or to the descriptor helpers for the removability check. The create path
 * builds a config from a name when needed. It rejects a null name, then rejects any name that is
 * already a cached repository config or an existing content store, and only then asks the helper
 * to create. The container life cycle methods do no work.
 */
package com.bea.content.manager.internal;

import com.bea.content.RepositoryException;
import com.bea.content.config.ContentConfigBean;
import com.bea.content.config.ContentConfigHelper;
import com.bea.content.config.ContentStoreBean;
import com.bea.content.manager.NoSuchRepositoryConfigException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryConfigExistsException;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.p13n.descriptor.DescriptorConfigHelper;
import com.bea.p13n.util.debug.Debug;

import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class RepositoryOpsBean
    implements
        SessionBean
{

    //
    // Fields
    //

    private static final Debug DEBUG = Debug.getInstance(RepositoryOpsBean.class);

    private final static ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

    /**
     * Set by the container through setSessionContext; the business methods shown here do not read
     * it.
     */
    private SessionContext ctx;

    //
    // SessionBean Life Cycle Methods
    //

    public void ejbActivate() {

    }

    public void ejbRemove() {

    }

    public void ejbPassivate() {

    }

    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }

    public void ejbCreate() throws CreateException {

    }


    //
    // Business Methods
    //


    public RepositoryConfig getRepositoryConfig(String name) throws NoSuchRepositoryConfigException,
        RepositoryException {

        return RepositoryConfigHelper.getRepositoryConfig(name);
    }


    public List<String> getRepositoryConfigNames() {

        return RepositoryConfigHelper.getRepositoryNames();
    }


    public Map getRepositoryConfigMap() {

        return RepositoryConfigHelper.getRepositoryConfigMap();
    }

    public void createRepositoryConfig(String name) throws RepositoryException {

        RepositoryConfig repoConfig = new RepositoryConfig(name);
        // Passing the new config to the object overload means a name-only create goes through the
        // same null and duplicate checks.
        this.createRepositoryConfig(repoConfig);

        if (DEBUG.ON) DEBUG.out("Created and cached repository config: " + name);
    }

    public void createRepositoryConfig(RepositoryConfig repositoryConfig) throws RepositoryException {

        String repositoryName = repositoryConfig.getName();
        // The name is checked first because both duplicate lookups below are keyed by it.
        if (repositoryName == null) {
            throw new RepositoryException(textFormatter.createRepoNullNameError());
        }

        DEBUG.out("Creating RepositoryConfig: ", repositoryName);

        // check for an existing repository name
        if (RepositoryConfigHelper.repoConfigIsCached(repositoryName)) {

            // First clash check, against repository configs the helper reports as cached.
            throw new RepositoryConfigExistsException(textFormatter
                    .duplicateRepositoryNameError(repositoryName));
        }

        // check for an existing content store name
        ContentStoreBean repositoryBean = ContentConfigHelper.lookupContentStore(repositoryName);
        // Second clash check: a content store in the content configuration with the same name also
        // blocks creation. It throws the same exception type as the first check, so callers cannot
        // tell which kind of name clashed.
        if (repositoryBean != null) {
            throw new RepositoryConfigExistsException(textFormatter
                    .duplicateRepositoryNameError(repositoryName));
        }

        // no errors, go ahead and create the configuration
        RepositoryConfigHelper.createRepositoryConfig(repositoryConfig);

        if (DEBUG.ON) DEBUG.out("Created and cached repository config: " +
                repositoryConfig.getName() + " : " +
                repositoryConfig.hashCode());
    }

    public void updateRepositoryConfig(RepositoryConfig repositoryConfig) throws RepositoryException {

        // Unlike create and remove, there is no null-name or duplicate check here, so any such
        // handling rests with the helper.
        RepositoryConfigHelper.updateRepositoryConfig(repositoryConfig);
        if (DEBUG.ON) DEBUG.out("Updated and modified cache for " +
                " repository config: " +
                repositoryConfig.getName() + " : " +
                repositoryConfig.hashCode());
    }

    public void removeRepositoryConfig(String repositoryName) throws NoSuchRepositoryConfigException,
        RepositoryException {

        if (repositoryName == null) {
            // Same null-name guard as create, but with the formatter's get-side message rather
            // than the create-side one.
            throw new RepositoryException(textFormatter.getRepoNullNameError());
        }

        RepositoryConfigHelper.removeRepositoryConfig(repositoryName);
        if (DEBUG.ON) DEBUG.out("Removed and flushed cache entry for " +
                "repository config: " +
                repositoryName);
    }

    public boolean isRemovable(String name) throws RepositoryException {
    	try {
    		   DescriptorConfigHelper helper = DescriptorConfigHelper.getInstance();
	           // The editable descriptor is fetched and the content store bean found by name is
	           // passed straight to the helper's removability check.
	           ContentConfigBean ccbean = (ContentConfigBean) helper.getEditableDescriptor(ContentConfigBean.class);
	           ContentStoreBean bean = ccbean.lookupContentStore(name);
	           return helper.isRemovable(bean);
	         } 
	    	catch (Exception e)
	         {
	         // Every exception, unchecked ones such as a failed cast included, is wrapped, so
	         // callers see only RepositoryException.
	         throw new RepositoryException(e);
	         }
    }

}

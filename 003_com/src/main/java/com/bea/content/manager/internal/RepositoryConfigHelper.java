/*
 * Keeps a name-keyed cache of repository configurations in step with the stored content-store
 * descriptors and the credential store. Reads fill the cache lazily from the descriptor beans and
 * hand out new MutableRepositoryConfig wrappers around the cached objects. Create, update and
 * remove first check and persist the change, then adjust the cache, call the repository's
 * config-ops delegate when it offers one, and tell the RepositoryConfigNotifier listeners. One
 * static read/write lock orders these steps: the name and map listings take the read lock, while
 * every change and cache fill takes the write lock.
 */
package com.bea.content.manager.internal;

import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.config.ContentConfigBean;
import com.bea.content.config.ContentConfigHelper;
import com.bea.content.config.ContentStoreBean;
import com.bea.content.config.RepositoryPropertyBean;
import com.bea.content.federated.internal.KernelRunAsHelper;
import com.bea.content.manager.NoSuchRepositoryConfigException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.LatestRepositoryConfigOpsDelegate;
import com.bea.content.spi.Repository;
import com.bea.p13n.cache.Cache;
import com.bea.p13n.cache.CacheFactory;
import com.bea.p13n.descriptor.DescriptorConfigHelper;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.security.management.credentials.CredentialHelper;
import com.bea.p13n.util.debug.Debug;

import java.security.AccessController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

class RepositoryConfigHelper {
  private static final Debug DEBUG =
      Debug.getInstance(RepositoryConfigHelper.class);

  private static final ManagerExceptionTextFormatter textFormatter =
      new ManagerExceptionTextFormatter();

  /**
   * Shared by every caller in the process. getRepositoryNames and getRepositoryConfigMap hold the
   * read lock, while cache fills in getRepositoryConfig and the create, update and remove paths
   * hold the write lock, so a listing does not run while a change is in progress.
   */
  private static final ReentrantReadWriteLock repoConfigLock =
      new ReentrantReadWriteLock();
  private static final ReentrantReadWriteLock.WriteLock repoConfigWriteLock =
      repoConfigLock.writeLock();
  private static final ReentrantReadWriteLock.ReadLock repoConfigReadLock = repoConfigLock.readLock();

  private static final String CACHE = "repositoryConfigCache";
  private static final int TTL = -1;
  private static final int MAX_ENTRIES = 20;
  /**
   * Holds the plain RepositoryConfig for each repository name, keyed by getName(), and is built
   * from the CACHE, MAX_ENTRIES and TTL constants. Update and remove flush entries through
   * CacheFactory by the same CACHE name.
   */
  private static Cache repoConfigMap =
      CacheFactory.getCache(CACHE, MAX_ENTRIES, TTL, true);

  /**
   * Fetched once at class load with privileges. Every credential read and write and each persisted
   * descriptor change runs as this subject.
   */
  private static AuthenticatedSubject kernelSubject =
      (AuthenticatedSubject)AccessController.doPrivileged(
          PrivilegedActions.getKernelIdentityAction());

  /**
   * Returns the configured content store names; the cached names are used only when the store
   * array is null. A null store array with an empty cache throws RepositoryRuntimeException, while
   * an empty array gives an empty list.
   */
  static List<String> getRepositoryNames() {
    try {
      repoConfigReadLock.lock();

      // prefer the configured content stores; fall back to the cached names
      Set<String> cachedNames = repoConfigMap.keySet();
      ContentStoreBean[] beans = ContentConfigHelper.getContentStores();

      // Example: with a null store array and cached names a and b, the else branch returns [a, b].
      // With a two-element array the cache is ignored and the two bean names come back in array
      // order.
      if (beans != null || cachedNames.isEmpty()) {
        if (beans != null) {
          List<String> repoNames = new ArrayList<String>();
          for (ContentStoreBean repositoryBean : beans) {
            repoNames.add(repositoryBean.getName());
          }
          return repoNames;
        } else {
          throw new RepositoryRuntimeException(textFormatter.getRepositoriesError());
        }
      } else {
        return new ArrayList<String>(cachedNames);
      }

    } finally {
      repoConfigReadLock.unlock();
    }
  }
  
  // this is really for returning MutableRepositoryConfig objects
  static Map<String, RepositoryConfig> getRepositoryConfigMap() {
    // Only configs already loaded or created appear here, so a repository listed by
    // getRepositoryNames may be missing until getRepositoryConfig has cached it. This emptiness
    // check runs before the read lock is taken.
    if (repoConfigMap.size() == 0) {
      throw new RepositoryRuntimeException(textFormatter.getRepositoriesError());
    }
    
    try {
      repoConfigReadLock.lock();

      Set<RepositoryConfig> configs = repoConfigMap.entrySet();

      Map<String, RepositoryConfig> repositoriesMap = new HashMap<String, RepositoryConfig>();
      for (RepositoryConfig config : configs) {
        // Each cached entry is wrapped in a new MutableRepositoryConfig whose parent is the cached
        // object, and the result map is keyed by the wrapper's name.
        MutableRepositoryConfig mrc = new MutableRepositoryConfig(config.getName());
        mrc.setParentRepoConfig(config);
        repositoriesMap.put(mrc.getName(), mrc);
      }
      return repositoriesMap;

    } finally {
      repoConfigReadLock.unlock();
    }
  }

  /**
   * Reads the cache without the lock. A false result only means the config has not been loaded or
   * created yet, since getRepositoryConfig loads it from the content-store descriptors on demand.
   */
  static boolean repoConfigIsCached(String name) throws RepositoryException {
    return repoConfigMap.containsKey(name);
  }

  /**
   * This method will return a reference to a MutableRepositoryConfig that
   * contains the a reference to the actualized RepositoryConfig in the cache.
   */
  static RepositoryConfig getRepositoryConfig(String name)
      throws RepositoryException {
    // The cache is read without a lock; only a miss takes the write lock to look up the store bean
    // and build the config.
    RepositoryConfig config = (RepositoryConfig)repoConfigMap.get(name);
    if (config == null) {
      try {
        repoConfigWriteLock.lock();
        ContentStoreBean repositoryBean = ContentConfigHelper.lookupContentStore(name);
        // A missing store bean makes createConfigFromBeanSynch throw
        // NoSuchRepositoryConfigException, so nothing is cached, and the finally block still
        // releases the lock.
        config = createConfigFromBeanSynch(repositoryBean, name);
        repoConfigMap.put(config.getName(), config);
      } finally {
        repoConfigWriteLock.unlock();
      }
    }
    // Hit or miss, the caller gets a new wrapper that carries the requested name, while its parent
    // is the cached object.
    MutableRepositoryConfig mc = new MutableRepositoryConfig(name);
    mc.setParentRepoConfig(config);
    return mc;
  }

  /**
   * This method will add a new RepositoryConfig to the cache.
   * 
   * The cache keeps the actual RepositoryConfig object; readers always
   * get a new MutableRepositoryConfig wrapping it.
  */
  static void createRepositoryConfig(RepositoryConfig repositoryConfig)
      throws RepositoryException {
    try {
      repoConfigWriteLock.lock();
      // Checking and persistence come first. A bad class name or a failed descriptor change throws
      // here, before the cache, the delegate or any listener is touched.
      createRepositoryConfigSynch(repositoryConfig);
      String repositoryName = repositoryConfig.getName();
      repoConfigMap.put(repositoryName, repositoryConfig);
      // The delegate step runs only for repositories that report the RepositoryConfigOps
      // interface. A failure there propagates after the config is already persisted and cached.
      if (RepositoryHelper.interfaceAvailable(repositoryName, "RepositoryConfigOps")) {
        LatestRepositoryConfigOpsDelegate lrcoDel =
            DelegateFactory.getRepositoryConfigOpsDelegate(repositoryName);
        lrcoDel.createRepository(repositoryConfig);
      }
      // Listeners are called while the write lock is still held, so a listener that blocks also
      // holds up the locked readers and writers in this class.
      RepositoryConfigNotifier.getInstance().repoConfigAdded(repositoryName, repositoryConfig);
    } finally {
      repoConfigWriteLock.unlock();
    }
  }

  /**
   * This method will update the RepositoryConfig in the cache.
   * 
   * If a MutableRepositoryConfig is passed in, its parent RepositoryConfig
   * is what gets stored in the cache.
   */
  static void updateRepositoryConfig(RepositoryConfig repositoryConfig)
      throws RepositoryException {
    try {
      repoConfigWriteLock.lock();
      // Returns the same object it was given, after checking its class and persisting it. An
      // exception here leaves the cache untouched.
      repositoryConfig = updateRepositoryConfigSynch(repositoryConfig);

      RepositoryConfig toCache;
      // A wrapper from getRepositoryConfig is unwrapped so that the cache again holds the plain
      // parent object. The delegate and listeners below still receive the object as it was passed
      // in.
      if (repositoryConfig instanceof MutableRepositoryConfig) {
        toCache = ((MutableRepositoryConfig)repositoryConfig).getParentRepoConfig();
      } else {
        toCache = repositoryConfig;
      }
      // The entry is flushed by name through CacheFactory and then put back, so the cache holds
      // the new object under that name.
      CacheFactory.flush(CACHE, toCache.getName());
      repoConfigMap.put(toCache.getName(), toCache);
      RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
      // The cast requires the selected manager to be a RepositoryManagerImpl. Any other
      // implementation raises ClassCastException here, after the config is already persisted and
      // cached.
      RepositoryManagerImpl rmi = (RepositoryManagerImpl)repositoryManager;
      String repositoryName = repositoryConfig.getName();
      // Connects the repository again under its name with the true flag, once the cache already
      // holds the new config.
      rmi.connect(repositoryName, true);
      if (RepositoryHelper.interfaceAvailable(repositoryConfig.getName(), "RepositoryConfigOps")) {
        LatestRepositoryConfigOpsDelegate lrcoDel =
            DelegateFactory.getRepositoryConfigOpsDelegate(repositoryConfig.getName());
        lrcoDel.updateRepository(repositoryConfig);
      }
      RepositoryConfigNotifier.getInstance().repoConfigUpdated(repositoryName, repositoryConfig);
    } finally {
      repoConfigWriteLock.unlock();
    }
  }

  /**
   * This method will remove a RepositoryConfig from the cache.
   */
  static void removeRepositoryConfig(String repositoryName)
      throws RepositoryException {
    try {
      repoConfigWriteLock.lock();
      // Calls the delegate and then removes the store from the descriptors. The cache entry is
      // flushed only if that succeeds, so a store that cannot be removed stays cached.
      removeRepositoryConfigSynch(repositoryName);
      CacheFactory.flush(CACHE, repositoryName);
      RepositoryConfigNotifier.getInstance().repoConfigRemoved(repositoryName);
    } finally {
      repoConfigWriteLock.unlock();
    }
  }

  private static void createRepositoryConfigSynch(RepositoryConfig repositoryConfig)
      throws RepositoryException {
    String className = repositoryConfig.getClassName();
    Object repositoryObject = null;
    String repositoryName = repositoryConfig.getName();
    // A null or empty class name is rejected with IllegalArgumentException rather than
    // RepositoryException.
    if ((className != null) && (className.length() > 0)) {
      try {
        // The class is loaded and built through its no-argument constructor only to check its
        // type, and the instance is then dropped. A load or construction failure is wrapped with
        // its cause, while a wrong type is reported without one.
        Class<?> classObj = Class.forName(className);
        repositoryObject = classObj.newInstance();
      } catch (Exception e) {
        throw new RepositoryException(
            textFormatter.invalidClassNameError(className), e);
      }

      if (!(repositoryObject instanceof Repository
          || repositoryObject instanceof com.bea.content.spi.flexspi.Repository)) {
        throw new RepositoryException(textFormatter
            .invalidClassNameError(className));
      }
      // add repo properties and other stores..
      persistCreateRepositoryConfig(repositoryConfig);
    } else {
      throw new IllegalArgumentException(
          textFormatter.createRepositoryError(repositoryName));
    }
  }

  private static RepositoryConfig updateRepositoryConfigSynch(RepositoryConfig repositoryConfig)
      throws RepositoryException {
    DEBUG.out("Updating RepositoryConfig: ", repositoryConfig);
    String repositoryName = repositoryConfig.getName();
    String className = repositoryConfig.getClassName();
    // Repeats the class checks of the create path before anything is persisted.
    if ((className != null) && (className.length() > 0)) {

      // Check to see if the class is of right type.
      Object repositoryObject;
      try {
        Class<?> classObj = Class.forName(className);
        repositoryObject = classObj.newInstance();
      } catch (Exception e) {
        if (DEBUG.ON)
          DEBUG.out(e);
        throw new RepositoryException(
            textFormatter.invalidClassNameError(className), e);
      }

      if (!(repositoryObject instanceof Repository
          || repositoryObject instanceof com.bea.content.spi.flexspi.Repository)) {
        throw new RepositoryException(textFormatter
            .invalidClassNameError(className));
      }
      // persist the properties, password etc..
      persistUpdateRepositoryConfig(repositoryConfig);
      if (DEBUG.ON)
        DEBUG.out("Updated  repository config: " + repositoryName + " : "
            + repositoryConfig.hashCode());

      // The object comes back unchanged, so updateRepositoryConfig decides whether it or its
      // parent is cached.
      return repositoryConfig;
    } else {
      throw new IllegalArgumentException(
          textFormatter.createRepositoryError(repositoryName));
    }
  }

  private static void removeRepositoryConfigSynch(String repositoryName)
      throws RepositoryException {

    try {
      // Any exception from the delegate is only logged to debug, so the descriptor entry is still
      // removed even when the delegate call fails.
      if (RepositoryHelper.interfaceAvailable(repositoryName, "RepositoryConfigOps")) {
        LatestRepositoryConfigOpsDelegate lrcoDel =
            DelegateFactory.getRepositoryConfigOpsDelegate(repositoryName);
        lrcoDel.removeRepository(repositoryName);
      }
    } catch (Exception e) {
      DEBUG.out(e);
    }

    persistRemoveRepositoryConfig(repositoryName);
    DEBUG.out("Removed repository config: ", repositoryName);
  }

  private static RepositoryConfig createConfigFromBeanSynch(
      ContentStoreBean repositoryBean, String repositoryName)
      throws RepositoryException {

    // A null bean is reported as NoSuchRepositoryConfigException naming the requested repository.
    if (repositoryBean == null) {
      throw new NoSuchRepositoryConfigException(textFormatter.
          findRepositoryError(repositoryName));
    }

    Properties properties = repositoryBean.getProperties();
    // A store without properties gets an empty Properties, so the config is built with an empty
    // set rather than null.
    if (properties == null) {
      properties = new Properties();
    }
    if (DEBUG.ON)
      DEBUG.out(repositoryName + " properties from bean: " + properties);

    // password
    P13nResource p13nResource =
        repositoryBean.getRepositoryCredentialResource(SecurityHelper
            .getApplicationName(), null, repositoryBean.getName());
    // The password is not on the bean. It is read from the credential store as the kernel subject,
    // using the store's alias and a credential resource built from the application name and the
    // store name.
    String repositoryPassword =
        CredentialHelper.getRepositoryPassword(kernelSubject,
            repositoryBean.getRepositoryAlias(), p13nResource);

    // The name, class, properties, user, password, read-only flag, binary cache entry size and
    // search flag come from the bean. The remaining constructor arguments are fixed literals, so
    // those values never come from the bean.
    RepositoryConfig repositoryConfig =
        new RepositoryConfig(repositoryBean.getName(), repositoryBean
            .getClassName(), properties, repositoryBean.getUsername(),
            repositoryPassword, repositoryBean.getReadOnly(),
            50, 60000L, true, 25,
            repositoryBean.getBinaryCacheMaxEntrySize(), 60000L, true, repositoryBean.getSearchIsEnabled());

    // set searchIndexingIsEnabled
    repositoryConfig.setSearchIndexingIsEnabled(repositoryBean.
                        getSearchIndexingIsEnabled());
    // set fulltextSearchIsEnabled
    repositoryConfig.setFulltextSearchIsEnabled(repositoryBean.
                        getFulltextSearchIsEnabled());

    if (DEBUG.ON)
      DEBUG.out("Created repository config: " + repositoryConfig.getName()
          + " : " + repositoryConfig.hashCode());

    return repositoryConfig;
  }

  private static void persistCreateRepositoryConfig(
      RepositoryConfig repositoryConfig) throws RepositoryException {

    // The helper is declared outside the try so that the finally block can close it even when a
    // later step throws.
    DescriptorConfigHelper helper = null;
    String repoName = repositoryConfig.getName();
    try {
      helper = DescriptorConfigHelper.getInstance();
      ContentConfigBean ccbean =
          (ContentConfigBean)helper.getEditableDescriptor(ContentConfigBean.class);
      // A new content-store entry is created under the config's name in the editable content
      // descriptor. The field copies below edit this entry, and the ConfigHelper call further down
      // runs the changes as the kernel subject.
      ContentStoreBean bean = ccbean.createContentStore(repoName);
      bean.setClassName(repositoryConfig.getClassName());
      bean.setUsername(repositoryConfig.getUserName());

      // normal password
      P13nResource p13nResource =
          bean.getRepositoryCredentialResource(SecurityHelper
              .getApplicationName(), null, repositoryConfig.getName());
      // The password goes to the credential store, keyed by the bean's alias and credential
      // resource, rather than onto the bean.
      CredentialHelper.setRepositoryPassword(kernelSubject, bean
          .getRepositoryAlias(), p13nResource, repositoryConfig
          .getUserName(), repositoryConfig.getPassword());

      bean.setReadOnly(repositoryConfig.getReadOnly());
      bean.setBinaryCacheMaxEntrySize(repositoryConfig
          .getBinaryCacheMaxEntrySize());
          
      // set searchIsEnabled
      bean.setSearchIsEnabled(repositoryConfig.
                                    getSearchIsEnabled());
      // set fulltextSearchIsEnabled
      bean.setFulltextSearchIsEnabled(repositoryConfig.
                              getFulltextSearchIsEnabled());
      // set searchIndexingIsEnabled
      bean.setSearchIndexingIsEnabled(repositoryConfig.
                              getSearchIndexingIsEnabled());

      Properties p = repositoryConfig.getProperties();
      if (p != null) {
        // Each property becomes its own repository property entry. Keys are cast to String, so a
        // non-String key throws and is reported as a configuration-change error.
        Iterator i = p.keySet().iterator();
        while (i.hasNext()) {
          String key = (String)i.next();
          String val = p.getProperty(key);
          bean.createRepositoryProperty(key, val);
        }
      }

      // Type, node and binary cache configuration entries are created from the same config before
      // the changes are run.
      CacheHelper.createTypeCache(helper, repositoryConfig);
      CacheHelper.createNodeCache(helper, repositoryConfig);
      CacheHelper.createBinaryCache(helper, repositoryConfig);

      new KernelRunAsHelper.ConfigHelper(helper).execute(kernelSubject);
      if (DEBUG.ON)
        DEBUG.out("Configured RepositoryConfig: ", repoName + ": "
            + repositoryConfig);
    } catch (Exception e) {
      // Every failure, including those thrown above, is wrapped again as a general
      // configuration-change RepositoryException with the original as its cause.
      throw new RepositoryException(textFormatter
          .repositoryConfigurationChangeError(), e);
    } finally {
      if (helper != null)
        helper.close();
    }
  }

  private static void persistUpdateRepositoryConfig(
      RepositoryConfig repositoryConfig) throws RepositoryException {
    DescriptorConfigHelper helper = null;
    try {
      helper = DescriptorConfigHelper.getInstance();
      ContentConfigBean ccbean =
          (ContentConfigBean)helper.getEditableDescriptor(ContentConfigBean.class);
      ContentStoreBean bean =
          ccbean.lookupContentStore(repositoryConfig.getName());
      // An unknown store name skips all field and property edits, but the ConfigHelper below still
      // runs and no error is raised.
      if (bean != null) {
        bean.setClassName(repositoryConfig.getClassName());
        bean.setUsername(repositoryConfig.getUserName());

        // normal password
        P13nResource p13nResource =
            bean.getRepositoryCredentialResource(SecurityHelper
                .getApplicationName(), null, repositoryConfig.getName());
        CredentialHelper.setRepositoryPassword(kernelSubject, bean
            .getRepositoryAlias(), p13nResource, repositoryConfig
            .getUserName(), repositoryConfig.getPassword());

        bean.setReadOnly(repositoryConfig.getReadOnly());
        bean.setBinaryCacheMaxEntrySize(repositoryConfig
            .getBinaryCacheMaxEntrySize());
        
        // set searchIsEnabled
        bean.setSearchIsEnabled(repositoryConfig.
                                      getSearchIsEnabled());
        // set fulltextSearchIsEnabled
        bean.setFulltextSearchIsEnabled(repositoryConfig.
                                getFulltextSearchIsEnabled());
        // set searchIndexingIsEnabled
        bean.setSearchIndexingIsEnabled(repositoryConfig.
                                getSearchIndexingIsEnabled());

        // have to destroy the old properties first
        for (RepositoryPropertyBean rprops : bean.getRepositoryProperties()) {
          // All existing property entries are destroyed first, so keys dropped from the config do
          // not remain on the store. Example: a store holding a and b that is updated with b and c
          // ends up holding only b and c.
          bean.destroyRepositoryProperty(rprops);
        }

        Properties p = repositoryConfig.getProperties();
        if (p != null) {
          Iterator i = p.keySet().iterator();
          while (i.hasNext()) {
            String key = (String)i.next();
            String val = p.getProperty(key);
            bean.createRepositoryProperty(key, val);
          }
        }

        CacheHelper.updateTypeCacheConfig(helper, repositoryConfig);
        CacheHelper.updateNodeCacheConfig(helper, repositoryConfig);
        CacheHelper.updateBinaryCacheConfig(helper, repositoryConfig);
      }
      
      new KernelRunAsHelper.ConfigHelper(helper).execute(kernelSubject);

      if (DEBUG.ON)
        DEBUG.out("Updated RepositoryConfig: ", repositoryConfig.getName()
            + ": " + repositoryConfig);
    } catch (Exception e) {
      throw new RepositoryException(textFormatter
          .repositoryConfigurationChangeError(), e);
    } finally {
      if (helper != null)
        helper.close();
    }
  }

  private static void persistRemoveRepositoryConfig(String repositoryName)
      throws RepositoryException {
    DescriptorConfigHelper helper = null;
    try {
      helper = DescriptorConfigHelper.getInstance();

      ContentConfigBean ccbean =
          (ContentConfigBean)helper.getEditableDescriptor(ContentConfigBean.class);
      ContentStoreBean bean = ccbean.lookupContentStore(repositoryName);
      // A store the helper marks as not removable stops the removal before anything is destroyed.
      // That RepositoryException is caught below and reported as a configuration-change error,
      // with it as the cause.
      if (!helper.isRemovable(bean)) {
        throw new RepositoryException(textFormatter
            .repositoryConfigurationIsNotRemovableError(repositoryName));
      }

      if (bean != null) {
        ccbean.destroyContentStore(bean);
      }
      // The three cache entries are removed by name whether or not a store bean was found.
      CacheHelper.removeTypeCache(helper, repositoryName);
      CacheHelper.removeNodeCache(helper, repositoryName);
      CacheHelper.removeBinaryCache(helper, repositoryName);
      
      new KernelRunAsHelper.ConfigHelper(helper).execute(kernelSubject);

    } catch (Exception e) {
      throw new RepositoryException(textFormatter
          .repositoryConfigurationChangeError(), e);
    } finally {
      if (helper != null)
        helper.close();
    }
  }

}

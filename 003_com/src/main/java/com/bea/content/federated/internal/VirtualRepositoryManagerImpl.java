/*
 * Manages repository configurations and hands out the operation objects of the virtual repository
 * layer, mostly by delegating to RepositoryHelper and the selected RepositoryManager. Create,
 * update and remove each check the MANAGE capability, then, while holding one shared lock, call
 * the RepositoryOps change first and only afterwards the matching process step. That step adjusts
 * schema data, full text search, folders or security policies. Each process step fires its config
 * event from a finally block, so the event is sent even when the step fails. Capability checks
 * choose the delegated or the visitor capability name by the caller's role and test it against the
 * repository's root security taxonomy.
 */
package com.bea.content.federated.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.federated.RepositoryCredential;
import com.bea.content.federated.RepositoryCredentialScope;
import com.bea.content.federated.VirtualRepositoryCapability;
import com.bea.content.federated.internal.events.ContentEventHelper;
import com.bea.content.folder.FolderFactory;
import com.bea.content.folder.internal.BaseFolderFactory;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.NoSuchRepositoryConfigException;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.ObjectClassOps;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryConfigExistsException;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.RepositoryOps;
import com.bea.content.manager.RepositorySession;
import com.bea.content.manager.SearchOps;
import com.bea.content.manager.WorkflowOps;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.manager.internal.RepositoryManagerImpl;
import com.bea.content.manager.internal.RepositoryMetadataStore;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.content.virtual.WorkspaceOps;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.util.debug.Debug;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;

/**
 * Implementation of IVirtualRepositoryManager. Operations on the physical repositories are
 * delegated to the repository manager and the repository ops.
 */
public class VirtualRepositoryManagerImpl implements IVirtualRepositoryManager {
  /**
   * Supplies the localized messages for the exceptions thrown here.
   */
  private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();
  private static final Debug DEBUG = Debug.getInstance(VirtualRepositoryManagerImpl.class);

  /**
   * Fires the create, update and delete repository config events and reports whether eventing is
   * enabled on a repository.
   */
  private ContentEventHelper eventHelper = new ContentEventHelper();
  /**
   * Instance lock that keeps a config change and its follow-up processing together, so create,
   * update and remove calls on this instance cannot interleave; checks done before lock() are not
   * covered by it.
   */
  private final ReentrantLock repoConfigLock = new ReentrantLock();

  /**
   * Kernel identity obtained once, under doPrivileged; it is the run-as subject for the policy
   * lookup and removal and for the default folder creation.
   */
  private static final AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(
          PrivilegedActions.getKernelIdentityAction());

  //
  // Repository name methods
  //

  public List<String> getRepositoryNames(ContentContext context) throws RepositoryException {
    // The context is not consulted, so every repository name is returned, with no capability
    // filtering, unlike getRepositoryConfigMap.
    return RepositoryHelper.getRepositoryNames();
  }

  //
  // Repository Config Management methods
  //

  public Map<String, RepositoryConfig> getRepositoryConfigMap(ContentContext context) throws RepositoryException, AuthorizationException {
    final RepositoryOps rOps = RepositoryHelper.getRepositoryOps();
    // Raw map keyed by repository name; the loop below copies across only the entries the caller
    // may manage.
    Map configMap = rOps.getRepositoryConfigMap();

    Map<String, RepositoryConfig> returnMap = new HashMap<String, RepositoryConfig>();
    for (Iterator it = configMap.keySet().iterator(); it.hasNext();) {
      String repositoryName = (String) it.next();
      // Example: with configs for A and B and MANAGE granted only on A, the returned map holds
      // just A; a denied check skips the entry rather than throwing.
      if (hasCapability(context, repositoryName, VirtualRepositoryCapability.MANAGE))
        returnMap.put(repositoryName, (RepositoryConfig) configMap.get(repositoryName));
    }
    return returnMap;
  }

  public void createRepositoryConfig(ContentContext context, RepositoryConfig repoConfig)
          throws AuthorizationException, RepositoryConfigExistsException, RepositoryException {
    // No repository name is passed, since the repository does not exist yet; the check runs
    // against the taxonomy derived from a null name.
    if (!hasCapability(context, null, VirtualRepositoryCapability.MANAGE))
      throw new AuthorizationException(textFormatter.repoManageAuthError());

    // Held across both the ops call and the processing, and released in the finally block even
    // when either throws.
    repoConfigLock.lock();
    try {
      final RepositoryOps rOps = RepositoryHelper.getRepositoryOps();

      // If this throws, for example RepositoryConfigExistsException, processCreateRepoConfig never
      // runs and no create event is fired.
      rOps.createRepositoryConfig(repoConfig);

      // process config stuff that needs to happen AFTER the preceding call.
      processCreateRepoConfig(context, repoConfig);
    }
    finally {
      repoConfigLock.unlock();
    }
  }

  /**
   * Adds the schema data, full text search database and default folder of a new repository
   * and fires the repository creation event.
   * @param context
   * @param repoConfig
   * @throws RepositoryException
   */
  private void processCreateRepoConfig(ContentContext context, RepositoryConfig repoConfig) throws RepositoryException {
    // Read before the try so that the finally block can name the repository in the event.
    String repositoryName = repoConfig.getName();
    try {
      // Schema data is added first; if it throws, neither the search database nor the default
      // folder is created, but the event still fires.
      TableSchemaHelper.getInstance().addRepositorySchemaData(repoConfig);

      RepositoryHelper.ensureFullTextSearchDatabaseExists(repoConfig, null);

      // create default virtual folder if not already exists
      if (repoConfig.isBeaRepository())
        createDefaultFolder(context, repositoryName);
    }
    finally {
      // The last argument is always false here, whereas removal passes the eventing flag it
      // measured beforehand.
      eventHelper.fireContentConfigEvent(context, repositoryName,
              "create repository", repositoryName, false);
    }
  }

  /**
   * Removes the schema data, security policies and folder entry of a repository
   * and fires the repository deletion event.
   * @param context
   * @param repositoryName
   * @param isEventing
   * @throws RepositoryException
   */
  private void processRemoveRepoConfig(ContentContext context, String repositoryName, boolean isEventing)
          throws RepositoryException {

    // Checked before the try block, so a null name throws without firing any event.
    if (repositoryName == null)
      throw new RepositoryException(textFormatter.removeRepoNullNameError());

    try {
      // If removing the schema data throws, the policies and the folder entry stay in place, and
      // the delete event still fires.
      TableSchemaHelper.getInstance().removeRepositorySchemaData(repositoryName);

      try {
        // Get all the security policies for the repository security taxonomy
        // and remove them all: We run as the kernel identity.
        String taxonomy = ContentSecurityHelper.getRootTaxonomy(repositoryName,
                "repository");
        // Lists every security policy under the repository's root taxonomy, running as the kernel
        // identity.
        KernelRunAsHelper.GetAllSecurityPolicies getPolicies = new KernelRunAsHelper.GetAllSecurityPolicies(taxonomy);
        List<SecurityPolicyItem> spItems = getPolicies.execute(kernelId);

        // Removes exactly the list fetched above, so policies added between the two calls are not
        // removed.
        KernelRunAsHelper.RemoveSecurityPolicies removePolicies = new KernelRunAsHelper.RemoveSecurityPolicies(spItems);
        removePolicies.execute(kernelId);

      }
      catch (Exception e) {
        // Any failure in the lookup or the removal is wrapped, which skips the folder entry
        // removal below.
        throw new RepositoryException(e);
      }

      // Runs only after the schema data and the policies are gone.
      BaseFolderFactory.removeRepositoryEntry(repositoryName);
    }
    finally {
      // isEventing comes from the caller because the repository config has already been removed
      // when this runs.
      eventHelper.fireContentConfigEvent(context, repositoryName,
              "delete repository", repositoryName, isEventing);
    }
  }

  /**
   * Applies an updated repository config to the folder entry, default folder, schema data and
   * full text search database, and fires the repository update event.
   * @param context
   * @param origRepoConfig
   * @param newRepoConfig
   * @throws RepositoryException
   */
  private void processUpdateRepoConfig(ContentContext context, RepositoryConfig origRepoConfig,
                                 RepositoryConfig newRepoConfig) throws RepositoryException {
    // The null check sits inside the try, so even a null name fires the update event, with a null
    // repository name.
    String repositoryName = newRepoConfig.getName();
    try {
      if (repositoryName == null)
        throw new RepositoryException(textFormatter.updateRepoNullNameError());

      // The folder entry is refreshed before any schema or search work, and whatever the original
      // config was.
      BaseFolderFactory.updateRepositoryEntry(repositoryName, newRepoConfig);

      // create default virtual folder if not already exists
      if (newRepoConfig.isBeaRepository())
        createDefaultFolder(context, repositoryName);

      // Decides whether the full text search database must be ensured: it must be whenever there
      // is no original config to compare against.
      boolean ensureFTSexists = false;
      if (origRepoConfig == null)
        ensureFTSexists = true;
      else {
        // Schema data is updated only when an original config exists to compute the differences
        // from.
        TableSchemaHelper.getInstance().updateRepositorySchemaData(origRepoConfig, newRepoConfig);

        // Full text search counts as on only when both the search flag and indexing are on.
        // Example: an original with search on but indexing off, and a new config with both on,
        // gives false then true, so the database is ensured; if both were already on, nothing is
        // done.
        boolean ftsEnabledInOrigConfig = origRepoConfig.getFulltextSearchIsEnabled() && origRepoConfig.getSearchIndexingIsEnabled();
        boolean ftsEnabledInNewConfig = newRepoConfig.getFulltextSearchIsEnabled() && newRepoConfig.getSearchIndexingIsEnabled();
        if (!ftsEnabledInOrigConfig && ftsEnabledInNewConfig)
          ensureFTSexists = true;
      }
      if (ensureFTSexists)
        RepositoryHelper.ensureFullTextSearchDatabaseExists(newRepoConfig, null);

    }
    finally {
      eventHelper.fireContentConfigEvent(context, repositoryName,
              "update repository", repositoryName, false);
    }
  }

  /**
   * Fetches the default virtual folder of the repository as the kernel identity, which
   * creates it if needed. Failures are only logged.
   */
  private void createDefaultFolder(final ContentContext context, final String repositoryName) {
    // Marks entry into this method in the debug output.
    DEBUG.here();

    try {
      // Runs as the kernel identity. run() cannot throw checked exceptions, so a
      // RepositoryException is wrapped in a runtime exception.
      SecurityServiceManager.runAs(kernelId, kernelId, new PrivilegedAction() {
        public Object run() {
          try {
            FolderFactory factory = ContentHelper.getFolderFactory(context, repositoryName);
            // The returned folder is ignored; the call is made only for its side effect.
            factory.getDefaultFolder(context);
            return null;
          }
          catch (RepositoryException e) {
            // The stack trace is printed here because the catch below only writes a debug message.
            e.printStackTrace();
            throw new RepositoryRuntimeException(e);
          }
        }
      });
    }
    catch (Throwable t) {
      // Every Throwable is swallowed, so a folder failure never aborts the create or update that
      // called this method.
      DEBUG.out("Cannot create folder in repository ", t);
    }
  }

  /**
   * Make sure that the repository exists - and return its state.
   */
  public int pingRepository(String repositoryName) throws NoSuchRepositoryConfigException, RepositoryException {
    // The cached session is dropped first, so connect opens a fresh session and the state reported
    // is the current one.
    RepositoryManager rm = RepositoryHelper.selectRepositoryManager();

    rm.removeSession(repositoryName);
    RepositorySession session = rm.connect(repositoryName);

    return session.getState();
  }

  public RepositoryConfig getRepositoryConfig(ContentContext context, String repositoryName)
          throws AuthorizationException, RepositoryException,
          NoSuchRepositoryConfigException {
    final RepositoryOps rOps = RepositoryHelper.getRepositoryOps();
    RepositoryConfig config = rOps.getRepositoryConfig(repositoryName);
    // Authorization is checked against the name stored in the config, before the names are
    // compared.
    if (!hasCapability(context, config.getName(), VirtualRepositoryCapability.MANAGE))
      throw new AuthorizationException(textFormatter.repoManageAuthError());
    // A config whose name differs from the requested one is treated as an inconsistent store, not
    // as an authorization problem.
    if (!config.getName().equals(repositoryName))
      throw new IllegalStateException(repositoryName + " repo name does not match config name " + config.getName());
    return config;
  }

  /**
   * No capability check is made here; instead the password is cleared and the properties are
   * trimmed on the fetched object itself.
   */
  public RepositoryConfig getPublicRepositoryConfig(ContentContext context, String repositoryName) throws RepositoryException {
    final RepositoryOps rOps = RepositoryHelper.getRepositoryOps();
    RepositoryConfig config = rOps.getRepositoryConfig(repositoryName);
    config.setPassword(null);
    Properties props = new Properties();
    List<String> systemPropertyKeys = RepositoryConfig.getSystemPropertyKeys();
    // Keeps only system property keys. Example: properties {a, b, S} where only S is a system key
    // give a result holding only S.
    for (Object property : config.getProperties().keySet()) {
      String prop = (String) property;
      if (systemPropertyKeys.contains(prop))
        props.setProperty(prop, config.getProperties().getProperty(prop));

    }
    config.setProperties(props);
    return config;

  }

  public void updateRepositoryConfig(ContentContext context, RepositoryConfig newConfig)
          throws AuthorizationException, RepositoryException, NoSuchRepositoryConfigException {
    if (!hasCapability(context, newConfig.getName(), VirtualRepositoryCapability.MANAGE))
      throw new AuthorizationException(textFormatter.repoManageAuthError());

    String repositoryName = newConfig.getName();

    // The original config is read before the update so that processUpdateRepoConfig can compare
    // the old and new full text search settings and schema data.
    RepositoryConfig origConfig = getRepositoryConfig(context, repositoryName);

    repoConfigLock.lock();
    try {
      final RepositoryOps rOps = RepositoryHelper.getRepositoryOps();
      // If this throws, no processing is done and no update event is fired.
      rOps.updateRepositoryConfig(newConfig);

      // process config stuff that needs to happen AFTER the preceding call.
      processUpdateRepoConfig(context, origConfig, newConfig);
    }
    finally {
      repoConfigLock.unlock();
    }
  }

  public void removeRepositoryConfig(ContentContext context, String repositoryName)
          throws AuthorizationException, RepositoryException, NoSuchRepositoryConfigException {

    // A null name is rejected before any security check.
    if (repositoryName == null)
      throw new RepositoryException(textFormatter.removeRepoNullNameError());

    if (!hasCapability(context, repositoryName, VirtualRepositoryCapability.MANAGE))
      throw new AuthorizationException(textFormatter.repoManageAuthError());

    List<String> repoNames = getRepositoryNames(context);
    // Removing an unknown repository is a silent no-op, not an error.
    if (!repoNames.contains(repositoryName)) // nothing to remove
      return;

    // if the current repository config is non-removable, then throw exception
    if (!isRemovable(context, repositoryName))
      throw new RepositoryException(textFormatter.nonremovableRepositoryError(repositoryName));

    // determined before the config is removed
    boolean isEventing = eventHelper.isEventingEnabledOnRepository(context, repositoryName);

    // grab the lock and start actually deleting.
    repoConfigLock.lock();
    // The finally block below clears the metadata and the session even if the removal or its
    // processing fails.
    try {
      final RepositoryOps rOps = RepositoryHelper.getRepositoryOps();
      rOps.removeRepositoryConfig(repositoryName);

      // process config stuff that needs to happen AFTER the preceding call.
      processRemoveRepoConfig(context, repositoryName, isEventing);
    }
    finally {
      // Cached metadata is dropped so that later calls do not see the removed repository.
      RepositoryMetadataStore.getInstance().removeMetadata(repositoryName);
      RepositoryManager rm = RepositoryHelper.selectRepositoryManager();
      // Closes out any session still held for the removed repository before the lock is released.
      rm.removeSession(repositoryName);
      repoConfigLock.unlock();
    }
  }

  /**
   * The context is ignored; each ops getter below simply asks the currently selected manager.
   */
  protected RepositoryManager getRepositoryManager(ContentContext context)
      throws RepositoryException {
    return RepositoryHelper.selectRepositoryManager();
  }

  public ObjectClassOps getObjectClassOps(ContentContext context)
      throws RepositoryException {
    RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
    return repositoryManager.getObjectClassOps();
  }

  public NodeOps getNodeOps(ContentContext context)
      throws RepositoryException {
    RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
    return repositoryManager.getNodeOps();
  }

  public SearchOps getSearchOps(ContentContext context)
      throws RepositoryException {
    RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
    return repositoryManager.getSearchOps();
  }

  public RepositoryOps getRepositoryOps(ContentContext context)
      throws RepositoryException {
    return RepositoryHelper.getRepositoryOps();
  }

  public WorkflowOps getWorkflowOps(ContentContext context)
      throws RepositoryException {
    RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
    // Requires the selected manager to be a RepositoryManagerImpl; any other implementation makes
    // this cast throw ClassCastException.
    return ((RepositoryManagerImpl) repositoryManager).getWorkflowOps();
  }

  public WorkspaceOps getWorkspaceOps(ContentContext context)
      throws RepositoryException {
    RepositoryManager repositoryManager = RepositoryHelper.selectRepositoryManager();
    return repositoryManager.getWorkspaceOps();
  }

  /**
   * Determines if Library Services are enabled for this repository.
   *
   * @param context
   * @param repositoryName
   * @return true if and only if Library Services are enabled on the repository.
   * @throws RepositoryException
   */
  public boolean isLibraryServiceEnabled(ContentContext context, String repositoryName)
          throws RepositoryException {
    // Reads the MANAGEMENT_ENABLED property of the repository config.
    RepositoryConfig cfg = RepositoryHelper.getRepositoryConfig(repositoryName);
    String enabled = cfg.getProperties().getProperty("MANAGEMENT_ENABLED");
    // A missing property means disabled; otherwise parseBoolean applies, so "TRUE" gives true and
    // "yes" gives false.
    if (enabled == null)
      return false;
    else
      return Boolean.parseBoolean(enabled);
  }

  public boolean hasCapability(ContentContext context, String repositoryName, VirtualRepositoryCapability capability)
          throws AuthorizationException {
    // Users in a delegated security role are checked against the delegated capability name, all
    // others against the visitor name.
    boolean daRole = ContentSecurityHelper.isDelegatedSecurityRole(context);
    String capabilityName = daRole ? capability.getDelegatedCapabilityName() : capability.getVisitorCapabilityName();
    return checkCapability(context, repositoryName, capabilityName);
  }

  private boolean checkCapability(ContentContext context, String repositoryName,
                                 String capability) throws AuthorizationException {
    // Get the repository security taxonomy and check whether the capability is allowed on it.
    String taxonomy = ContentSecurityHelper.getRootTaxonomy(repositoryName,
            "repository");
    // Result of the taxonomy check; a denial comes back as false here, while
    // AuthorizationException is only declared.
    return ContentSecurityHelper.checkCapability(context, taxonomy, capability);
  }

  /**
   *  Asks the repository ops whether the repository may be removed.
   */
  public boolean isRemovable(ContentContext context, String repositoryName)
      throws RepositoryException {
    // The ops layer alone decides whether a repository may be removed; removeRepositoryConfig
    // refuses when this is false.
    final RepositoryOps rOps = RepositoryHelper.getRepositoryOps();
    return rOps.isRemovable(repositoryName);
  }

  //
  // Per-user credentials support
  //

  public void setUserCredential(ContentContext context, String repositoryName, RepositoryCredential credential) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException {
    // Validation runs in a fixed order: context, name, credential, then whether the config exists,
    // so the first bad input determines the error.
    ContentValidator.validateContext(context);
    ContentValidator.validateRepositoryNameNotNull(repositoryName);
    ContentValidator.validateRepositoryCredentialNotNull(repositoryName, credential);
    ContentValidator.validateRepositoryConfigExists(repositoryName);

    RepositoryHelper.setUserCredential(context, repositoryName, credential);
  }

  public RepositoryCredential getUserCredential(ContentContext context, String repositoryName) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException {
    ContentValidator.validateContext(context);
    ContentValidator.validateRepositoryNameNotNull(repositoryName);
    ContentValidator.validateRepositoryConfigExists(repositoryName);

    return RepositoryHelper.getUserCredential(context, repositoryName);
  }

  /**
   * Unlike the setter and the getter, removal does not require the repository config to exist.
   */
  public void removeUserCredential(ContentContext context, String repositoryName) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException {
    ContentValidator.validateContext(context);
    ContentValidator.validateRepositoryNameNotNull(repositoryName);

    RepositoryHelper.removeUserCredential(context, repositoryName);
  }

  public RepositoryCredential getActiveCredential(ContentContext context, String repositoryName) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException {
    ContentValidator.validateContext(context);
    ContentValidator.validateRepositoryNameNotNull(repositoryName);

    // The context is validated but not passed on; the active credential is looked up by repository
    // name alone.
    return RepositoryHelper.getActiveCredential(repositoryName);
  }

  public void setActiveCredentialScope(ContentContext context, String repositoryName, RepositoryCredentialScope scope) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException {
    ContentValidator.validateContext(context);
    ContentValidator.validateRepositoryNameNotNull(repositoryName);
    ContentValidator.validateRepositoryCredentialScopeNotNull(repositoryName, scope);
    ContentValidator.validateRepositoryConfigExists(repositoryName);

    RepositoryHelper.setActiveCredentialScope(context, repositoryName, scope);
  }

  public RepositoryCredentialScope getActiveCredentialScope(ContentContext context, String repositoryName) throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException {
    ContentValidator.validateContext(context);
    ContentValidator.validateRepositoryNameNotNull(repositoryName);
    ContentValidator.validateRepositoryConfigExists(repositoryName);

    return RepositoryHelper.getActiveCredentialScope(context, repositoryName);
  }

  /**
   * No context or name validation is done before delegating.
   */
  public Map<String, String> getRepositoryDescription(ContentContext context, String repositoryName) throws AuthenticationException {
      return RepositoryHelper.getRepositoryDescription(repositoryName);
  }

}

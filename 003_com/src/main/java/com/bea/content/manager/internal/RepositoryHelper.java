package com.bea.content.manager.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ContentEJBHomeCache;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.capability.RepositoryFeatureCapability;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.federated.RepositoryCredential;
import com.bea.content.federated.RepositoryCredentialScope;
import com.bea.content.federated.internal.ContentValidator;
import com.bea.content.federated.internal.ManagerImplCapabilityHelper;
import com.bea.content.manager.NoRepositoriesDefinedException;
import com.bea.content.manager.NoSuchRepositoryConfigException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.RepositoryManagerFactory;
import com.bea.content.manager.RepositoryOps;
import com.bea.content.manager.RepositorySession;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.repo.internal.server.ISearchEngineManager;
import com.bea.content.repo.internal.server.SearchEngineManagerFactory;
import com.bea.content.repo.internal.server.logic.search.SearchConfig;
import com.bea.content.spi.flexspi.Repository;
import com.bea.content.spi.flexspi.common.ISPIMarker;
import com.bea.content.spi.flexspi.common.SPIRepositoryInterfaces;
import com.bea.content.spi.flexspi.common.SPITicketInterfaces;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.CapabilityType;
import com.bea.content.spi.flexspi.common.capability.FeatureCapabilityDefinition;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;
import com.bea.content.spi.flexspi.common.capability.MethodCapabilityDefinition;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.exceptions.ApplicationException;
import com.bea.p13n.exceptions.SystemException;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.security.management.credentials.CredentialAccessException;
import com.bea.p13n.security.management.credentials.CredentialEntry;
import com.bea.p13n.security.management.credentials.CredentialVaultService;
import com.bea.p13n.security.management.credentials.ResourceKey;
import com.bea.p13n.security.management.credentials.UserPasswordCredential;
import com.bea.p13n.servlets.RequestManager;
import com.bea.p13n.util.debug.Debug;
import com.bea.wlp.services.Services;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import weblogic.logging.NonCatalogLogger;

public class RepositoryHelper
{
  private static final Debug DEBUG = Debug.getInstance(RepositoryHelper.class);

  //    Separate debug channel for calls into the underlying repository SPI.
  public static final Debug SPI_DEBUG = Debug.getInstance("spi." + RepositoryHelper.class.getName());

  /**
   * A separate channel so SPI call durations can be turned on independently of the other debug
   * output.
   */
  public static final Debug SPI_DEBUG_TIMING = Debug.getInstance("timing." + RepositoryHelper.class.getName());

  private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

  private static final InternalAPIExceptionTextFormatter internalTextFormatter = new InternalAPIExceptionTextFormatter();

  private static final NonCatalogLogger logger = new NonCatalogLogger("ContentManagement");

  /*
   * These variables track the attribute name and value that we set on a credential entry
   * to track whether or not we should use the global repository-level credential or the
   * username-level credential.
   */
  private static final String CREDENTIAL_SCOPE_ATTRIBUTE_NAME = "cmCredentialScope";

  private static final String CREDENTIAL_SCOPE_REPOSITORY_ATTRIBUTE_VALUE = "repository";

  private static final String CREDENTIAL_SCOPE_USER_ATTRIBUTE_VALUE = "user";

  /**
   * Retrieves the collection of registered repository names.
   *
   * @return    the list of repository names from the Repository configuration
   */
  public static List<String> getRepositoryNames()
  {
    return RepositoryConfigHelper.getRepositoryNames();
  }

  /**
   * Decides which RepositoryCredential to use based on whether the caller passed
   * in a username/password or the active credential should be used.
   * 
   * This should only be used when the caller wants to build their own RepositoryCredential.
   * 
   * @param repositoryName The repostory name
   * @param userName the username to use
   * @param password the password to use
   * @return the RepositoryCredential to use
   * @throws an exception if the credential entry existed but the scope attribute did not
   */
  public static RepositoryCredential selectRepositoryCredential(String repositoryName, String userName, String password)
      throws RepositoryException
  {
    //  If the user passes in a username, this actually overrides any username/password stored via the UnPwCredential
    if (userName != null && userName.length() > 0) {
      // An explicit non-empty username overrides any stored credential. The password must then be
      // non-null, or toCharArray throws. A null or empty username falls back to the active
      // credential.
      return new RepositoryCredential(userName, password.toCharArray());
    } else {
      return getActiveCredential(repositoryName);
    }
  }

  /**
   * Converts a RepositoryCredentialScope into the String required for use in a credential entry attribute
   *
   * @param scope
   * @return the String value of the credential attribute "cmCredentialScope"
   */
  private static String getAttributeScopeValueFromRepositoryCredentialScope(RepositoryCredentialScope scope)
  {
    // Unknown values throw rather than defaulting, and a null scope throws NullPointerException.
    if (scope.equals(RepositoryCredentialScope.RepositoryScope)) {
      return CREDENTIAL_SCOPE_REPOSITORY_ATTRIBUTE_VALUE;
    } else if (scope.equals(RepositoryCredentialScope.UserScope)) {
      return CREDENTIAL_SCOPE_USER_ATTRIBUTE_VALUE;
    }

    throw new IllegalArgumentException("unknown RepositoryCredentialScope=" + scope);
  }

  /**
   * Converts a String attribute scope value into a RepositoryCredentialScope
   * 
   * @param scope the String value of the credential attribute "cmCredentialScope"
   * @return a corresponding RepositoryCredentialScope
   */
  private static RepositoryCredentialScope getRepositoryCredentialScopeFromAttributeScopeValue(String scope)
  {
    // Unknown stored values throw rather than defaulting, and a null value throws
    // NullPointerException. Callers validate for null first.
    if (scope.equals(CREDENTIAL_SCOPE_REPOSITORY_ATTRIBUTE_VALUE)) {
      return RepositoryCredentialScope.RepositoryScope;
    } else if (scope.equals(CREDENTIAL_SCOPE_USER_ATTRIBUTE_VALUE)) {
      return RepositoryCredentialScope.UserScope;
    }

    throw new IllegalArgumentException("unknown scope value=" + scope);
  }

  /**
   * Builds the name to be used for the credential entry.  This makes sure that the name is scoped into
   * a namespace than includes other credential and security entities.
   * 
   * @param repositoryName
   * @return the name of the credential entry
   */
  private static String buildCredentialName(String repositoryName)
  {
    // For example, repository "Shared" gives the entry name "cmRC_Shared". The name depends only
    // on the repository name.
    return "cmRC_" + repositoryName;
  }

  /**
   * Constructs the ResourceKey for the credential to be used for the repository credential.
   * 
   * @return the ResourceKey of the repository credential
   */
  private static ResourceKey buildResourceKey()
  {
    return new ResourceKey(null, null, "cmRepositoryCredential");
  }

  /**
   * Fetches the CredentialEntry from the credential vault
   *
   * @param repositoryName
   * @return the CredentialEntry, or null if there isn't one
   * @throws RepositoryException
   */
  private static CredentialEntry fetchCredentialEntry(String repositoryName) throws RepositoryException
  {
    // create the entry name and a resource key with null roles and principals
    String entryName = buildCredentialName(repositoryName);
    // Fetch, create and remove must all use the same entry name and resource key. Changing either
    // one would leave existing entries unreachable.
    ResourceKey rk = buildResourceKey();

    // obtain the service
    CredentialVaultService cvs =
        com.bea.wlp.services.Services.getService(CredentialVaultService.class);

    try {
      return cvs.fetchCredentialEntry(entryName, CredentialEntry.EntryType.RESOURCE_TYPE, rk);
    } catch (SystemException e) {
      throw new RepositoryException(e);
    }
  }

  /**
   * Removes a user's repository credential.  This would be used if you wanted to fall back to the
   * repository-level global credential rather than use a particular user's credential.
   * 
   * @param context You must provide a non-anonymous ContentContext, or an AuthorizationException will be thrown.
   * @param repositoryName
   * @throws AuthorizationException if the repository does not support multiple user credentials, or if the
   *   caller is using an Anonymous principal, etc.
   * @throws RepositoryException
   */
  public static void removeUserCredential(ContentContext context, String repositoryName)
      throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException
  {
    //  Make sure that the repository actually supports this capability
    ManagerImplCapabilityHelper.verifyCapability(context, IVirtualRepositoryManager.class.getName(),
        RepositoryFeatureCapability.RepositoryMultipleUsers, repositoryName);

    // create the entry name and a resource key with null roles and principals
    String entryName = buildCredentialName(repositoryName);
    ResourceKey rk = buildResourceKey();

    try {
      // obtain the service
      CredentialVaultService cvs =
          com.bea.wlp.services.Services.getService(CredentialVaultService.class);
      try {
        cvs.removeCredentialEntry(entryName, CredentialEntry.EntryType.RESOURCE_TYPE, rk);
      } catch (CredentialAccessException e) {
        throw new AuthorizationException(e);
      } catch (SystemException e) {
        throw new RepositoryException(e);
      }
    } finally {
      /* Now that the credential for the repository has been updated, go ahead and cause all of the JSR incarnations
       * to be flushed.
       */
      clearRepositoryFromSessionRepositoryManager(context, repositoryName);
    }
  }

  /**
   * Sets a user's repository credential.
   * 
   * @param context You must provide a non-anonymous ContentContext, or an AuthorizationException will be thrown.
   * @param repositoryName
   * @param credential
   * @throws AuthorizationException if the repository does not support multiple user credentials, or if the
   *   caller is using an Anonymous principal, etc.
   * @throws RepositoryException
   */
  public static void setUserCredential(ContentContext context, String repositoryName, RepositoryCredential credential)
      throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException
  {
    //  Make sure that the repository actually supports this capability
    ManagerImplCapabilityHelper.verifyCapability(context, IVirtualRepositoryManager.class.getName(),
        RepositoryFeatureCapability.RepositoryMultipleUsers, repositoryName);

    // create the entry name and a resource key with null roles and principals
    String username = credential.getUserName();
    char[] password = credential.getPassword();
    UserPasswordCredential cred = new UserPasswordCredential(username, password);
    String entryName = buildCredentialName(repositoryName);
    ResourceKey rk = buildResourceKey();

    // obtain the service
    CredentialVaultService cvs =
        com.bea.wlp.services.Services.getService(CredentialVaultService.class);

    // A new entry gets the repository scope attribute, so a newly stored user credential stays
    // inactive until setActiveCredentialScope switches it to UserScope. An entry that already
    // exists keeps whatever scope it had.
    CredentialEntry entry;
    try {
      entry = cvs.fetchCredentialEntry(entryName, CredentialEntry.EntryType.RESOURCE_TYPE, rk);
    } catch (SystemException e) {
      throw new RepositoryException(e);
    }
    try {
      // create an entry if one doesn't exist
      if (entry == null) {
        try {
          entry = cvs.createCredentialEntry(entryName, CredentialEntry.EntryType.RESOURCE_TYPE, null, rk);
        } catch (CredentialAccessException e) {
          throw new AuthorizationException(e);
        } catch (ApplicationException e) {
          throw new RepositoryException(e);
        } catch (com.bea.p13n.exceptions.SystemException e) {
          throw new RepositoryException(e);
        }
        // set an attribute on the new entry showing that is should use the repository global credential
        entry.setAttribute(CREDENTIAL_SCOPE_ATTRIBUTE_NAME, CREDENTIAL_SCOPE_REPOSITORY_ATTRIBUTE_VALUE);
      }

      // set the password credential
      entry.setCredential(cred);

    } finally {
      /* Now that the credential for the repository has been updated, go ahead and cause all of the JSR incarnations
       * to be flushed.
       */
      clearRepositoryFromSessionRepositoryManager(context, repositoryName);
    }
  }

  /**
   * Removes the repository's session from the RepositoryManager cached in the HTTP session, if there is one.
   * 
   * @param context The ContentContext must be non-null or no attempt will be made to access the repository reference.
   * @param repositoryName
   */
  private static void clearRepositoryFromSessionRepositoryManager(ContentContext context, String repositoryName)
  {

    // Every missing piece (context, request, session, cached manager) makes this return quietly,
    // so the credential update itself never fails because of it.
    if (context == null) {
      return;
    }

    HttpServletRequest request = context.getRequest();
    if (request == null) {
      return;
    }

    // getSession() with no arguments creates a session when none exists, so this call can start a
    // new HTTP session.
    HttpSession session = request.getSession();
    if (session == null) {
      return;
    }

    // Only a manager stored under this attribute name is flushed. If there is none, there is
    // nothing cached to clear.
    Object cachedManager = session.getAttribute("com.bea.content.manager.cache");
    if (cachedManager == null) {
      return;
    }

    RepositoryManager rmi = (RepositoryManager) cachedManager;
    // Only the named repository's session is dropped. Sessions for other repositories stay in the
    // manager.
    rmi.removeSession(repositoryName);

  }

  /**
   * Allows you to decide whether or not to use a user-level repository credential, or to use the repository-level
   * global repository credential.
   * 
   * @param context You must provide a non-anonymous ContentContext, or an AuthorizationException will be thrown.
   * @param repositoryName
   * @param scope
   * @throws AuthorizationException if the repository does not support multiple user credentials, or if the
   *   caller is using an Anonymous principal, etc.
   * @throws RepositoryException
   */
  public static void setActiveCredentialScope(ContentContext context, String repositoryName,
      RepositoryCredentialScope scope) throws AuthorizationException, NoSuchRepositoryConfigException,
      RepositoryException
  {
    //  Make sure that the repository actually supports this capability
    ManagerImplCapabilityHelper.verifyCapability(context, IVirtualRepositoryManager.class.getName(),
        RepositoryFeatureCapability.RepositoryMultipleUsers, repositoryName);

    CredentialEntry entry = fetchCredentialEntry(repositoryName);

    // throw an exception if we were asked to use a Username-level repository credential, but
    // one doesn't exist for the user making this call
    if (entry == null) {
      // With no user entry, asking for RepositoryScope changes nothing and succeeds. Asking for
      // UserScope fails, because there is no user credential to switch to.
      if (scope.equals(RepositoryCredentialScope.RepositoryScope)) {
        //  We're asking to use the repository-level global credential, and if one doesn't exist, there's no
        //  reason to create one, and there's also no reason to fail.
        return;
      } else {
        throw new RepositoryException(internalTextFormatter
            .unableToSetActiveCredentialScopeMissingUserCredentialError(repositoryName));
      }
    }

    try {
      // update attribute on entry
      String attribValue = getAttributeScopeValueFromRepositoryCredentialScope(scope);
      entry.setAttribute(CREDENTIAL_SCOPE_ATTRIBUTE_NAME, attribValue);
    } finally {
      /* Now that the credential for the repository has been updated, go ahead and cause all of the JSR incarnations
       * to be flushed.
       */
      clearRepositoryFromSessionRepositoryManager(context, repositoryName);
    }
  }

  /**
   * Gets the scope of the repository credential that will be used, given the current state/existence
   * of a user-level credential entry and the repository's support for multiple user level credentials.
   * 
   * @param context
   * @param repositoryName
   * @return either RepositoryScope or UserScope -- if a user-level credential entry exists, but the attribute defining the scope is not present, then an exception is thrown.
   * @throws AuthorizationException
   * @throws RepositoryException
   */
  public static RepositoryCredentialScope getActiveCredentialScope(ContentContext context, String repositoryName)
      throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException
  {
    CredentialEntry entry = null;

    //  First check for the util method indicating whether or not this capability is supported.  If it is not, then just return the global.
    if (ManagerImplCapabilityHelper.checkCapability(context, IVirtualRepositoryManager.class.getName(),
        RepositoryFeatureCapability.RepositoryMultipleUsers, repositoryName)) {
      entry = fetchCredentialEntry(repositoryName);

      if (entry == null) {
        //  Use the global repository-level credential
        return RepositoryCredentialScope.RepositoryScope;
      }

      // check for attribute
      String credScopeValue = entry.getAttribute(CREDENTIAL_SCOPE_ATTRIBUTE_NAME);
      // An entry without the scope attribute is rejected here rather than being treated as either
      // scope.
      ContentValidator.validateCredentialScopeAttributeValueNotNull(repositoryName, credScopeValue);

      return getRepositoryCredentialScopeFromAttributeScopeValue(credScopeValue);
    } else {
      //  If the repository does not support multi-user, then just return the global repository credential as the active scope
      return RepositoryCredentialScope.RepositoryScope;
    }
  }

  /**
   * Gets the user-level credential for the user making this call.
   * 
   * @param context You must provide a non-anonymous ContentContext, or an AuthorizationException will be thrown.
   * @param repositoryName
   * @return the RepositoryCredential found for the user making the call
   * @throws AuthorizationException if the repository does not support multiple user credentials, or if the
   *   caller is using an Anonymous principal, etc.
   * @throws RepositoryException
   */
  @SuppressWarnings("unchecked")
  public static RepositoryCredential getUserCredential(ContentContext context, String repositoryName)
      throws AuthorizationException, NoSuchRepositoryConfigException, RepositoryException
  {
    //  Make sure that the repository actually supports this capability
    ManagerImplCapabilityHelper.verifyCapability(context, IVirtualRepositoryManager.class.getName(),
        RepositoryFeatureCapability.RepositoryMultipleUsers, repositoryName);

    CredentialEntry entry = fetchCredentialEntry(repositoryName);

    if (entry == null) {
      return null;
    } else {
      // The stored credential is assumed to be a UserPasswordCredential. Any other type throws
      // ClassCastException.
      UserPasswordCredential credential = (UserPasswordCredential) entry.getCredential();

      ContentValidator.validateUserCredentialNotNull(repositoryName, credential);

      String username = credential.getPrincipalName();
      char[] password = credential.getPrincipalPassword();

      return new RepositoryCredential(username, password);
    }
  }

  /**
   * Retrieves the RespositoryCredential that would actually be used. This takes
   * into account the Repository's underlying support for multiple user credentials,
   * the user-level repository credentials that may have been set, and the scope
   * attribute that was last used by the system.
   * 
   * @param repositoryName
   * @return a non-null RepositoryCredential
   * @throws AuthorizationException
   * @throws RepositoryException
   */
  public static RepositoryCredential getActiveCredential(String repositoryName) throws AuthorizationException,
      NoSuchRepositoryConfigException, RepositoryException
  {

    RepositoryOps rOps = getRepositoryOps();
    RepositoryConfig r = rOps.getRepositoryConfig(repositoryName);
    CredentialEntry entry = null;

    boolean useGlobalRepositoryCredential = false;

    //  Determine if the repository implements multiple user credentials
    CapabilityLevel multiUserCapability =
        checkRepositoryCapability(repositoryName, new FeatureCapabilityDefinition(IVirtualRepositoryManager.class
            .getName(), RepositoryFeatureCapability.RepositoryMultipleUsers));

    // Only FullySupported turns on per-user credentials. Any lower capability level always uses
    // the username and password from RepositoryConfig.
    if (multiUserCapability.equals(CapabilityLevel.FullySupported)) {
      //  Find out if we are using the user-level repository credential instead of the global credential
      entry = fetchCredentialEntry(repositoryName);

      if (entry == null) {
        useGlobalRepositoryCredential = true;
      } else {
        String credScopeValue = entry.getAttribute(CREDENTIAL_SCOPE_ATTRIBUTE_NAME);
        ContentValidator.validateCredentialScopeAttributeValueNotNull(repositoryName, credScopeValue);
        // Only the exact value "repository" selects the global credential. "user", or any other
        // non-null value, reads the credential from the entry.
        useGlobalRepositoryCredential = (credScopeValue.equals(CREDENTIAL_SCOPE_REPOSITORY_ATTRIBUTE_VALUE));
      }
    } else {
      //  If the repository does not support multi-user, then just return the global repository credential as the active scope
      useGlobalRepositoryCredential = true;
    }

    String username;
    char[] password;

    if (useGlobalRepositoryCredential) {
      DEBUG.out("Retrieving username/password from RepositoryConfig");
      username = r.getUserName();
      String pwString = r.getPassword();
      // A missing configured password stays null rather than becoming an empty array.
      password = pwString != null ? pwString.toCharArray() : null;
    } else {
      DEBUG.out("Retrieving username/password from the user's credential entry");
      // The entry is never null here, because the user branch is taken only when an entry was
      // found.
      UserPasswordCredential credential = (UserPasswordCredential) entry.getCredential();

      ContentValidator.validateUserCredentialNotNull(repositoryName, credential);

      username = credential.getPrincipalName();
      password = credential.getPrincipalPassword();
    }

    return new RepositoryCredential(username, password);
  }

  public static boolean ensureFullTextSearchDatabaseExists(RepositoryConfig repoConfig, SearchConfig config)
      throws RepositoryException
  {
    assert repoConfig != null;

    String repositoryName = repoConfig.getName();

    DEBUG.out("************ Checking if full-text-search database needs to be created for repository ", repositoryName);

    // Returns true only for a WLP repository with both full-text search and search indexing
    // enabled. In every other case nothing is touched and it returns false.
    if (repoConfig.isBeaRepository()) {
      if (repoConfig.getFulltextSearchIsEnabled() && repoConfig.getSearchIndexingIsEnabled()) {
        DEBUG.out("WLP repository with FTS and search indexing enabled -- ensuring that FTS db exists");
        if (config == null) {
          // When the caller passes no search config, one is built from the repository config.
          config = new SearchConfig(repoConfig);
        }
        ISearchEngineManager searchEngineMgr = SearchEngineManagerFactory.getInstance();

        // Reaching the next line after connect is what this method reports as the database
        // existing.
        searchEngineMgr.connect(repositoryName, config);

        if (DEBUG.ON) {
          DEBUG.out("for repository " + repositoryName + ", FTS db exists");
        }

        return true;
      }
    }

    return false;
  }

  /**
   * Retrieves the underlying request object, and if the request passes security verification,
   * creates or fetches the RepositoryManager associated with its HttpSession.
   * 
   * @return the session's RepositoryManager, or null if there is no valid request or session
   */
  private static RepositoryManager fetchOrInitializeRepositoryManagerFromSession() throws RepositoryException
  {
    HttpServletRequest request = RequestManager.get();

    if (request == null) {
      return null;
    }

    // Requests that fail the check are treated as if there were no request, so the caller falls
    // back to the thread-local or a new manager.
    boolean isValid = SecurityHelper.isValidWlsRequest(request);
    if (!isValid) {
      return null;
    }

    HttpSession session = request.getSession();
    if (session == null) {
      return null;
    }

    // Returns null instead of throwing at every step, so selectRepositoryManager can try the next
    // source.
    RepositoryManager rm = RepositoryManagerFactory.create(session);

    return rm;
  }

  /**
   * Retrieves or creates a RepositorManager instance to be used for the purpose of
   * connecting to the underlying repository.
   * 
   * @return the RepositoryManager instance, taken from the HttpSession, the thread-local data or newly created
   * @throws RepositoryException
   */
  public static RepositoryManager selectRepositoryManager() throws RepositoryException
  {
    return selectRepositoryManager(null);
  }

  /**
   * Provides a HttpSession-neutral way to retrieve the RepositoryManager.  The passed in
   * RepositoryManager is used if present; otherwise the one from the HttpSession, then the one
   * from the thread-local data, and finally a newly created one.
   *
   * @param repositoryManager The RepositoryManager to use.  If this is provided, then THIS IS USED
   * @return the selected RepositoryManager
   * @throws RepositoryException if no RepositoryManager could be retrieved or created
   */
  public static RepositoryManager selectRepositoryManager(RepositoryManager repositoryManager)
      throws RepositoryException
  {

    //  If one is provided, we certainly want to reference this.
    if (repositoryManager != null) {
      return repositoryManager;
    }

    /*
     * If there is a HttpSession available, then get the JSR-170 RepositoryManager from the session.
     */
    repositoryManager = fetchOrInitializeRepositoryManagerFromSession();
    if (repositoryManager != null) {
      return repositoryManager;
    }

    /*
     * No session was available, so use the RepositoryManager from the thread-local data if there is one.
     */
    repositoryManager = RepositoryManagerThreadLocal.get();
    if (repositoryManager != null) {
      return repositoryManager;
    }

    /*
     * At this point, no session and no repository manager is available from the thread local data area, so
     * let the factory create one.
     */
    repositoryManager = RepositoryManagerFactory.create();
    if (repositoryManager != null) {
      return repositoryManager;
    }

    throw new RepositoryException("unable to retrieve or associate RepositoryManager");

  }

  /**
   * Same as selectRepositoryManager(), but wraps a RepositoryException in a RepositoryRuntimeException.
   *
   * @return the selected RepositoryManager
   */
  public static RepositoryManager selectRepositoryManagerThrowingRRE()
  {
    try {
      return selectRepositoryManager();
    } catch (RepositoryException re) {
      throw new RepositoryRuntimeException(re);
    }
  }

  /**
   * Same as selectRepositoryManager(), but any RepositoryException that is not already an
   * AuthenticationException is wrapped in an AuthenticationException.
   * 
   * @return the selected RepositoryManager
   * @throws AuthenticationException
   */
  private static RepositoryManager selectRepositoryManagerThrowingAuthenticationException()
      throws AuthenticationException
  {
    try {
      return selectRepositoryManager();
    } catch (AuthenticationException e) {
      throw e;
    } catch (RepositoryException e) {
      throw new AuthenticationException(e.getMessage(), e);
    }
  }

  private static RepositorySession getSessionWithConnectImpl(RepositoryManagerImpl repositoryManagerImpl,
      String repositoryName) throws AuthenticationException
  {
    // An existing session is reused. A connect happens only when the manager has no session for
    // this repository.
    RepositorySession session = repositoryManagerImpl.getSession(repositoryName);

    if (session == null) {
      session = repositoryManagerImpl.connect(repositoryName);
    }

    return session;
  }

  private static void validateSessionAuthenticatedImpl(RepositorySession session, String repositoryName)
      throws AuthenticationException
  {
    assert repositoryName != null;

    // The session must be a RepositorySessionImpl. Casting null is allowed, and the null case is
    // handled below.
    RepositorySessionImpl sessionImpl = (RepositorySessionImpl) session;
    // A session counts as authenticated only when its state is 0 and it holds a ticket. Any other
    // combination throws.
    if (session == null || session.getState() != 0 || sessionImpl.getTicket() == null) {
      // The session's own failure reason goes into the message when there is one.
      if (session != null && sessionImpl.getReason() != null) {
        throw new AuthenticationException(textFormatter.authenticationErrorWithMessage(repositoryName, sessionImpl
            .getReason()));
      } else {
        throw new AuthenticationException(textFormatter.authenticationError(repositoryName));
      }
    }
  }

  public static void validateSessionAuthenticated(String repositoryName) throws AuthenticationException
  {
    assert repositoryName != null;

    RepositoryManager repositoryManager = selectRepositoryManagerThrowingAuthenticationException();

    // The selected manager must be a RepositoryManagerImpl, or this cast throws
    // ClassCastException.
    RepositorySession session = getSessionWithConnectImpl((RepositoryManagerImpl) repositoryManager, repositoryName);

    validateSessionAuthenticatedImpl(session, repositoryName);
  }

  public static RepositoryMetadata getRepositoryMetadata(String repositoryName, boolean validateSession)
      throws AuthenticationException
  {
    assert repositoryName != null;

    RepositoryMetadataStore rms = RepositoryMetadataStore.getInstance();

    RepositoryMetadata rm = rms.getMetadata(repositoryName);

    // A connect is forced only to validate the session or when no metadata is cached. The store is
    // read again afterwards in case connecting filled it, and the result may still be null.
    if (validateSession || rm == null) {
      RepositoryManager repositoryManager = selectRepositoryManagerThrowingAuthenticationException();

      RepositorySession session = getSessionWithConnectImpl((RepositoryManagerImpl) repositoryManager, repositoryName);
      if (validateSession) {
        validateSessionAuthenticatedImpl(session, repositoryName);
      }

      if (rm == null) {
        rm = rms.getMetadata(repositoryName);
      }
    }

    return rm;
  }

  public static String dumpDescription(String repositoryName) throws AuthenticationException
  {
    RepositoryMetadata rm = getRepositoryMetadata(repositoryName, false);

    // With no metadata this returns a marker string instead of throwing.
    if (rm == null) {
      return "  (NO REPO METADATA COULD BE FOUND)";
    }

    Map<String, ISPIMarker> interfaces = null;
    interfaces = rm.getInterfaces();

    if (interfaces == null) {
      return "  (NO INTERFACES COULD BE FOUND FOR THIS REPO, RepoMetadata=" + rm + ")";
    }

    return "  (The following interfaces are implemented: " + interfaces + ", RepoMetadata=" + rm + ")";
  }

  /**
   * @param repositoryName
   * @param interfaceName
   * @return whether the repository implements the named interface
   */
  public static boolean interfaceAvailable(String repositoryName, String interfaceName) throws AuthenticationException
  {

    assert repositoryName != null;
    assert interfaceName != null;

    RepositoryMetadata rm = getRepositoryMetadata(repositoryName, false);

    //  RepositoryMetadata should only be null when the underlying repository has connectivity difficulties -- allow the content-manager to fail gracefully instead
    if (rm == null) {
      if (DEBUG.ON) {
        DEBUG.out("Repository " + repositoryName + " does not appear to implement interface " + interfaceName
            + " because we have no metadata for this repository");
      }

      // Missing metadata means the interface is reported as unavailable rather than raising an
      // error.
      return false;
    }

    Map<String, ISPIMarker> interfaces = rm.getInterfaces();
    assert interfaces != null;

    if (interfaces.containsKey(interfaceName)) {
      return true;
    }

    if (DEBUG.ON) {
      DEBUG.out("Repository " + repositoryName + " does not implement interface " + interfaceName
          + " -- it implements the following interfaces: " + interfaces);
    }

    return false;
  }

  /**
   * @param repositoryName
   * @param interfaceName
   * @return the repository's implementation of the named interface, or null if there is none
   */
  public static ISPIMarker getInterface(String repositoryName, String interfaceName) throws AuthenticationException
  {

    assert repositoryName != null;
    assert interfaceName != null;

    // Unlike interfaceAvailable, this validates the session, so an unauthenticated session throws
    // AuthenticationException instead of returning null.
    RepositoryMetadata rm = getRepositoryMetadata(repositoryName, true);

    //  RepositoryMetadata should only be null when the underlying repository has connectivity difficulties -- allow the content-manager to fail gracefully instead
    if (rm == null) {
      if (DEBUG.ON) {
        DEBUG.out("Repository " + repositoryName + " does not appear to implement interface " + interfaceName
            + " because we have no metadata for this repository");
      }

      return null;
    }

    Map<String, ISPIMarker> interfaces = rm.getInterfaces();
    assert interfaces != null;

    ISPIMarker iface = interfaces.get(interfaceName);
 
    return iface;
  }

  /**
   * Determines whether or not the passed in high-level method is supported by the underlying repository.
   *
   * @param repositoryName
   * @param interfaceName This would be the high-level interface name
   * @param methodName This would be the high-level method name
   * @return a boolean value indicating whether this method is supported with full capability
   * @throws AuthenticationException
   */
  public static boolean methodSupported(String repositoryName, String interfaceName, Enum methodName)
      throws AuthenticationException, RepositoryException
  {
    assert repositoryName != null;
    assert interfaceName != null;
    assert methodName != null;

    MethodCapabilityDefinition capDef = new MethodCapabilityDefinition(interfaceName, methodName);
    CapabilityLevel actualCapLevel = checkRepositoryCapability(repositoryName, capDef);

    // Partial capability levels count as unsupported.
    return (actualCapLevel == CapabilityLevel.FullySupported);
  }

  /**
   * @param type
   * @param repositoryName
   * @return the repository's capability definitions of the given type
   */
  @SuppressWarnings("unchecked")
  public static Set<ICapabilityDefinition> getCapabilityDefsOfType(CapabilityType type, String repositoryName)
      throws AuthenticationException, RepositoryException
  {
    assert repositoryName != null;
    assert type != null;

    // confirm the repositoryName is valid
    List<String> repoNames = getRepositoryNames();
    // Unknown names throw here, so the null-metadata fallbacks below apply only to configured
    // repositories.
    if (!repoNames.contains(repositoryName)) {
      throw new NoSuchRepositoryConfigException(textFormatter.repositoryNotFoundError(repositoryName));
    }

    RepositoryMetadata rm = getRepositoryMetadata(repositoryName, false);

    if (rm == null) {

      // Missing metadata yields an empty set rather than an exception.
      return Collections.emptySet();
    }

    Set<ICapabilityDefinition> capDefSet = rm.getCapabilityDefinitions(type);

    return capDefSet;
  }

  /**
   * @param repositoryName
   * @return the capabilities defined by the repository itself
   */
  @SuppressWarnings("deprecation")
  public static Set<ICapabilityDefinition> getRepositoryDefinedCapabilities(String repositoryName)
      throws AuthenticationException, RepositoryException
  {
    assert repositoryName != null;

    // confirm the repositoryName is valid
    List<String> repoNames = getRepositoryNames();
    if (!repoNames.contains(repositoryName)) {
      throw new NoSuchRepositoryConfigException(textFormatter.repositoryNotFoundError(repositoryName));
    }

    // This throws AuthenticationException before any SPI call if the session cannot be
    // authenticated.
    validateSessionAuthenticated(repositoryName);

    RepositoryManager repositoryManager = selectRepositoryManager();
    RepositoryManagerImpl rmi = (RepositoryManagerImpl) repositoryManager;

    RepositoryConfig rc = rmi.getRepositoryConfig(repositoryName);

    Repository repo = rmi.getRepository(rc);

    // tPre is set only when timing is on. It is read only under the same flag.
    long tPre = 0L;
    if (SPI_DEBUG_TIMING.ON) {
      tPre = System.currentTimeMillis();
    }

    SPI_DEBUG.out("invoking Repository.getRepositoryDefinedCapabilities()");

    Set<ICapabilityDefinition> capDefSet = repo.getRepositoryDefinedCapabilities();

    if (SPI_DEBUG_TIMING.ON) {
      long tPost = System.currentTimeMillis();
      long tDelta = (tPost - tPre);
      SPI_DEBUG_TIMING.out("Repository.getRepositoryDefinedCapabilities() time=", tDelta);
    }

    return capDefSet;
  }

  /**
   * Determine whether the underlying repository supports the passed in capability.
   *
   * @param repositoryName
   * @param capDef
   * @return the capability level, or NotSupported if it is unknown
   */
  public static CapabilityLevel checkRepositoryCapability(String repositoryName, ICapabilityDefinition capDef)
      throws AuthenticationException, RepositoryException
  {

    assert repositoryName != null;
    assert capDef != null;

    // confirm the repositoryName is valid
    List<String> repoNames = getRepositoryNames();
    if (!repoNames.contains(repositoryName)) {
      throw new NoSuchRepositoryConfigException(textFormatter.repositoryNotFoundError(repositoryName));
    }

    RepositoryMetadata rm = getRepositoryMetadata(repositoryName, false);

    if (rm == null) {

      return CapabilityLevel.NotSupported;
    }

    // A null level means the repository declared nothing for this capability id, and that is
    // reported as NotSupported.
    CapabilityLevel capLevel = rm.getMethodCapabilityLevel(capDef.getId());

    if (capLevel == null) {

      return CapabilityLevel.NotSupported;
    }

    return capLevel;
  }

  public static String getTicketOpsKey(String className)
  {
    String result = null;
    if (className.equals(SPITicketInterfaces.NODE_OPS_V1)) {
      result = "NodeOps";
    } else if (className.equals(SPITicketInterfaces.OBJECT_CLASS_OPS_V1)) {
      result = "ObjectClassOps";
    } else if (className.equals(SPITicketInterfaces.SEARCH_OPS_V1)) {
      result = "SearchOps";
    } else if (className.equals(SPITicketInterfaces.WORKFLOW_OPS_V1)) {
      result = "WorkflowOps";
    } else if (className.equals("com.bea.qa.content_repo.mock.repository.oldops.NodeOpsV0")) {
      result = "NodeOps";
    }
    return result;
  }

  public static String getRepositoryOpsKey(String className)
  {
    String result = null;
    if (className.equals(SPIRepositoryInterfaces.REPOSITORY_CONFIG_OPS_V1)) {
      result = "RepositoryConfigOps";
    }
    return result;
  }

  public static Map<String, String> getRepositoryDescription(String repositoryName) throws AuthenticationException
  {

    RepositoryMetadata rm = getRepositoryMetadata(repositoryName, false);
    if (rm == null) {
      return Collections.emptyMap();
    }

    return rm.getDescription();
  }

  /**
   * JNDI name of the RepositoryOps home, built lazily from the versioned application name
   */
  private static String repoOpsJndi;

  public static RepositoryOps getRepositoryOps()
  {
    try {
      // The JNDI name is computed once and then reused. For example, a versioned app name
      // "portalApp" gives "portalApp.BEA_content.RepositoryOpsHome".
      if (repoOpsJndi == null) {
        synchronized (RepositoryHelper.class) {
          if (repoOpsJndi == null) {
            repoOpsJndi = ApplicationHelper.getVersionedAppName() + ".BEA_content.RepositoryOpsHome";
          }
        }
      }
      // Each call creates a new RepositoryOps from the looked-up home. Any failure, including in
      // the lookup, is rethrown as RepositoryRuntimeException.
      RepositoryOpsHome home = (RepositoryOpsHome) ContentEJBHomeCache.lookup(repoOpsJndi, RepositoryOpsHome.class);
      return home.create();
    } catch (Exception e) {
      DEBUG.out(e);
      throw new RepositoryRuntimeException(textFormatter.repositoryConfigurationError(), e);
    }
  }

  /**
   * Connect to repository manager ignoring NoRepositoriesDefinedException in case we are about to create a repository config
   * @param repositoryManager
   * @throws RepositoryException
   */
  public static void connectIgnoringNRDException(RepositoryManager repositoryManager) throws RepositoryException
  {
    try {
      DEBUG.out("Connecting to RM instance: ", repositoryManager);
      // Only NoRepositoriesDefinedException is swallowed, so a config can still be added when none
      // exist. Every other failure propagates.
      repositoryManager.connect();
    } catch (NoRepositoriesDefinedException ne) {
      // ignore (for repository config add when config not present)
    }
  }

  /**
   * Utility method to retrieve a RepositoryConfig object for the named repository.
   *
   * @param repositoryName
   * @return The RepositoryConfig object, or null if no repository name is given.
   * @throws RepositoryException
   */
  public static RepositoryConfig getRepositoryConfig(String repositoryName) throws RepositoryException
  {
    // A null, empty or whitespace-only name is logged and returns null instead of throwing.
    if (repositoryName == null || repositoryName.trim().length() == 0) {
      DEBUG.out("Unable to get repository config because repository name is not specified");
      logger.error("Unable to get repository config because repository name is not specified");
      return null;
    }
    RepositoryConfig repositoryConfig = RepositoryConfigHelper.getRepositoryConfig(repositoryName);
    if (DEBUG.ON) {
      DEBUG.out("Repository config for repository " + repositoryName + " is: " + repositoryConfig);
    }

    return repositoryConfig;
  }

}

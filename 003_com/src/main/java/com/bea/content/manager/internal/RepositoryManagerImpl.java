/*
 * Loads content repository implementations by their configured class name, connects to them, and
 * keeps one session per repository name. connectToRepository drives the flow: getRepository builds
 * and configures the repository object, configureInterfacesAndCapabilities inspects it by
 * reflection and records interface and capability metadata in the shared RepositoryMetadataStore,
 * and a connect call yields the Ticket that getTicket later hands to callers. Sessions live in a
 * lazily built map whose keys are mirrored in connectedRepos, so getCurrentSessions can reconnect
 * every listed name when the map is unset. Per-repository "latest ops" proxies are stored by name
 * and dropped whenever that repository is connected again.
 */
package com.bea.content.manager.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.ContentEJBHomeCache;
import com.bea.content.Credentials;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.capability.NodeFeatureCapability;
import com.bea.content.capability.RepositoryFeatureCapability;
import com.bea.content.capability.SearchFeatureCapability;
import com.bea.content.capability.TypeFeatureCapability;
import com.bea.content.federated.INodeManager;
import com.bea.content.federated.ISearchManager;
import com.bea.content.federated.ITypeManager;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.federated.RepositoryCredential;
import com.bea.content.internal.client.common.Pair;
import com.bea.content.internal.client.common.spi.LatestNodeOps;
import com.bea.content.internal.client.common.spi.LatestObjectClassOps;
import com.bea.content.internal.client.common.spi.LatestRepositoryConfigOps;
import com.bea.content.internal.client.common.spi.LatestSearchOps;
import com.bea.content.internal.client.common.spi.LatestWorkflowOps;
import com.bea.content.manager.NoRepositoriesDefinedException;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.ObjectClassOps;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.RepositoryOps;
import com.bea.content.manager.RepositorySession;
import com.bea.content.manager.SearchOps;
import com.bea.content.manager.WorkflowOps;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.spi.flexspi.IExtensible;
import com.bea.content.spi.flexspi.Repository;
import com.bea.content.spi.flexspi.Ticket;
import com.bea.content.spi.flexspi.common.ISPIMarker;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.FeatureCapabilityDefinition;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;
import com.bea.content.spi.flexspi.common.capability.IFeatureCapabilityType;
import com.bea.content.spi.flexspi.common.capability.MethodCapabilityDefinition;
import com.bea.content.spi.internal.bridge.BridgeRepository;
import com.bea.content.virtual.WorkspaceOps;
import com.bea.content.virtual.internal.WorkspaceOpsImpl;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import weblogic.logging.NonCatalogLogger;

/**
 * Holds per-instance session state and per-repository proxy caches; repository metadata is shared
 * through the static rmStore instead.
 */
public class RepositoryManagerImpl implements RepositoryManager {

  public static final String CLASS_NAME = "className";
  public static final String REPOSITORY_USERNAME = "REPOSITORY_USERNAME";
  public static final String REPOSITORY_PASSWORD = "REPOSITORY_PASSWORD";

  private static final long serialVersionUID = 173401266L;

  private static final Debug DEBUG = Debug.getInstance(RepositoryManagerImpl.class);

  /**
   * Logs the name of each SPI method just before it is invoked on a repository or ticket; public
   * so other classes can share the same debug channel.
   */
  public static final Debug SPI_DEBUG = 
      Debug.getInstance("spi." + RepositoryManagerImpl.class.getName());
  /**
   * When on, each SPI call in this class is bracketed by System.currentTimeMillis() reads and the
   * elapsed milliseconds are logged under the call's name.
   */
  public static final Debug SPI_DEBUG_TIMING = 
      Debug.getInstance("timing." + RepositoryManagerImpl.class.getName());

  private static final ManagerExceptionTextFormatter textFormatter =
      new ManagerExceptionTextFormatter();

  private static final NonCatalogLogger logger = new NonCatalogLogger("ContentManagement");

  /**
   * JNDI name of the workflow EJB home, computed on the first getWorkflowOps call and reused
   * afterwards.
   */
  private String workflowOpsJndi;

  /**
   * Static, so metadata computed for a repository name by one manager instance is reused by every
   * instance until a forced connect replaces it.
   */
  private static RepositoryMetadataStore rmStore = RepositoryMetadataStore.getInstance();

  // The sessions map is transient and rebuilt lazily in getCurrentSessions() by reconnecting
  // to every repository name kept in connectedRepos
  private transient Map<String, RepositorySession> sessions;
  /**
   * Not transient, so repository names survive when transient state is dropped; the copy-on-write
   * list gives getCurrentSessions a snapshot to iterate while connect calls may add names.
   */
  private List<String> connectedRepos = new CopyOnWriteArrayList<String>();
  
  /**
   * Ops facades, each created on first request by its getter and reused; transient, so they are
   * recreated on demand.
   */
  private transient NodeOpsImpl nodeOpsImpl;
  private transient ObjectClassOpsImpl objectClassOpsImpl;
  private transient SearchOpsImpl searchOpsImpl;
  private transient WorkspaceOpsImpl workspaceOpsImpl;

  /**
   * Proxies keyed by repository name, set from outside through the setters below and cleared for a
   * name on each real connect to it.
   */
  private transient Map<String, LatestNodeOps> latestNodeOpsProxies;
  private transient Map<String, LatestObjectClassOps> latestObjectClassOpsProxies;
  private transient Map<String, LatestRepositoryConfigOps> latestRepositoryConfigOpsProxies;
  private transient Map<String, LatestSearchOps> latestSearchOpsProxies;
  private transient Map<String, LatestWorkflowOps> latestWorkflowOpsProxies;

  /**
   * The proxy maps must exist before any getter or setter uses them.
   */
  public RepositoryManagerImpl() {
    init();
  }

  /**
   * Creates only the maps that are still null; these fields are transient, so after
   * deserialization they are null, which is why every proxy accessor and connectToRepository call
   * this first.
   */
  private void init() {
    if (latestNodeOpsProxies == null) {
      latestNodeOpsProxies = new ConcurrentHashMap<String, LatestNodeOps>();
    }

    if (latestObjectClassOpsProxies == null) {
      latestObjectClassOpsProxies = new ConcurrentHashMap<String, LatestObjectClassOps>();
    }

    if (latestRepositoryConfigOpsProxies == null) {
      latestRepositoryConfigOpsProxies = new ConcurrentHashMap<String, LatestRepositoryConfigOps>();
    }

    if (latestSearchOpsProxies == null) {
      latestSearchOpsProxies = new ConcurrentHashMap<String, LatestSearchOps>();
    }

    if (latestWorkflowOpsProxies == null) {
      latestWorkflowOpsProxies = new ConcurrentHashMap<String, LatestWorkflowOps>();
    }
  }

  /**
   * Uses Object's identity string, not the overridden toString, because that one reads
   * getCurrentSessions and can trigger reconnects; used only as a prefix for debug messages.
   */
  private String getId() {
    return super.toString();
  }

  /**
   * Asks the repository or ticket for its SPI interfaces, checks each one, and turns every public
   * method of each interface into a method capability, plus, for a Repository only, all node,
   * search, type and repository feature capabilities and those the repository defines itself. All
   * start as FullySupported; the object's own getCapabilitySupport answer then overrides the level
   * of each one it names. Any structural problem throws RepositoryException before repoMeta is
   * touched, so metadata is written only when inspection fully succeeds.
   */
  private void configureInterfacesAndCapabilities(RepositoryMetadata repoMeta, String repositoryName,
                                                  IExtensible extensible)
      throws RepositoryException {

    // Set of all the capabilities for the extensible object, each paired with its support level
    Set<Pair<ICapabilityDefinition, CapabilityLevel>> capabilityInfoSet =
        new HashSet<Pair<ICapabilityDefinition, CapabilityLevel>>();

    // Maps the ops key derived from each interface name to its implementing object; stored as the
    // repository or the ticket interfaces at the end.
    Map<String, ISPIMarker> interfaceKeyMap =
        new HashMap<String, ISPIMarker>();

    // Plain set of definitions passed to getCapabilitySupport and used to ignore levels reported
    // for definitions that were never offered.
    Set<ICapabilityDefinition> capabilities = new HashSet<ICapabilityDefinition>();

    long tPre = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
    String extType = (SPI_DEBUG.ON || SPI_DEBUG_TIMING.ON) ?
        extensible.getClass().getSimpleName() : null;
    if (SPI_DEBUG.ON) SPI_DEBUG.out("invoking " + extType + ".getAllInterfaces()");
    Map<String, ISPIMarker> interfacesMap = extensible.getAllInterfaces();
    if (SPI_DEBUG_TIMING.ON) {
      long tPost = System.currentTimeMillis();
      long tDelta = tPost - tPre;
      SPI_DEBUG_TIMING.out(extType + ".getAllInterfaces() time=", tDelta);
    }

    // A null map is rejected outright, whereas an empty map passes and yields no method
    // capabilities.
    if (interfacesMap == null) {
      if (DEBUG.ON) {
        DEBUG.out("Repository with name " + repositoryName +
                  " is not valid because it does not implement the SPI interface " +
                  "properly -- it is returning null for the group of implemented interfaces");
      }
      throw new RepositoryException(textFormatter.invalidRepoConfigNullInterfaces(repositoryName));
    }

    for (Map.Entry<String,ISPIMarker> curEntry : interfacesMap.entrySet()) {
      String interfaceClassName = curEntry.getKey();
      ISPIMarker interfaceObject = curEntry.getValue();
      String interfaceKey = null;
      // The key format depends on whether the interfaces belong to the repository or to a ticket,
      // so the two sets of metadata stay distinct.
      if (extensible instanceof Repository) {
        interfaceKey = RepositoryHelper.getRepositoryOpsKey(interfaceClassName);
      } else if (extensible instanceof Ticket) {
        interfaceKey = RepositoryHelper.getTicketOpsKey(interfaceClassName);
      }

      interfaceKeyMap.put(interfaceKey, interfaceObject);

      // if the customer's implementation of the SPI interface failed to return non-null
      // instances corresponding to the interface, they'll get an error
      if (interfaceObject == null) {
        if (DEBUG.ON) {
          DEBUG.out("Repository with name " + repositoryName +
                    " is not valid because it does not implement the SPI interface properly " +
                    "-- it reports that it implements the interface " + interfaceClassName +
                    ", but provides no implementation object");
        }
        throw new RepositoryException(
            textFormatter.invalidRepoConfigNoInterfaceImpl(repositoryName, interfaceClassName));
      }

      // The interface is matched by name in the implementing class's own hierarchy, so the Class
      // used for getMethods is the one that class really implements.
      Class interfaceClass = findInterfaceClass(interfaceObject.getClass(), interfaceClassName);
      if (interfaceClass == null) {
        if (DEBUG.ON) {
          DEBUG.out("Repository with name " + repositoryName +
                    " is not valid because it does not implement the SPI interface properly " +
                    "-- it reports that class " + interfaceObject.getClass().getName() +
                    " directly or indirectly implements interface " + interfaceClassName +
                    ", but it does not.");
        }
        throw new RepositoryException(
            textFormatter.invalidRepoConfigInvalidInterfaceImpl(repositoryName,
                                                                interfaceObject.getClass().getName(),
                                                                interfaceClassName));
      }

      // getMethods includes methods inherited from superinterfaces; since a capability is keyed
      // only by interface key and method name, two methods sharing a name, e.g. read(String) and
      // read(String, int), would collapse into one capability, so the second one found aborts the
      // connection.
      Method[] interfaceMethods = interfaceClass.getMethods();
      Set<String> methodNames = new HashSet<String>();
      for (Method m: interfaceMethods) {
        String methodName = m.getName();
        DEBUG.out("Connection to method name ", methodName);
        if (methodNames.contains(methodName)) {
          if (DEBUG.ON) {
            DEBUG.out("Repository with name " + repositoryName +
                      " is not valid because it does not implement the SPI interface properly " +
                      "-- the SPI interfaces contain an overloaded method -- when inspecting interface "
                      +
                      interfaceClassName + " and its ancestor interfaces, found overloaded method " +
                      methodName);
          }
          throw new RepositoryException(
              textFormatter.invalidRepoConfigInterfaceOverloadedMethod(repositoryName,
                                                                       interfaceClassName,
                                                                       methodName));
        }
        methodNames.add(methodName);
        ICapabilityDefinition capDef = new MethodCapabilityDefinition(interfaceKey, methodName);
        capabilities.add(capDef);
        Pair<ICapabilityDefinition, CapabilityLevel> capabilityInfo =
            new Pair<ICapabilityDefinition, CapabilityLevel>(capDef,
                                                             CapabilityLevel.FullySupported);

        capabilityInfoSet.add(capabilityInfo);
      }
    }

    // Feature capabilities apply only to repositories; a ticket contributes method capabilities
    // alone.
    if (extensible instanceof Repository) {
      Repository repository = (Repository)extensible;

      for (IFeatureCapabilityType fc : NodeFeatureCapability.values()) {
        ICapabilityDefinition capDef =
            new FeatureCapabilityDefinition(INodeManager.class.getName(), fc);
        capabilities.add(capDef);
        Pair<ICapabilityDefinition, CapabilityLevel> capabilityInfo =
            new Pair<ICapabilityDefinition, CapabilityLevel>(capDef,
                                                             CapabilityLevel.FullySupported);

        capabilityInfoSet.add(capabilityInfo);
      }

      for (IFeatureCapabilityType fc : SearchFeatureCapability.values()) {
        ICapabilityDefinition capDef =
            new FeatureCapabilityDefinition(ISearchManager.class.getName(), fc);
        capabilities.add(capDef);
        Pair<ICapabilityDefinition, CapabilityLevel> capabilityInfo =
            new Pair<ICapabilityDefinition, CapabilityLevel>(capDef,
                                                             CapabilityLevel.FullySupported);

        capabilityInfoSet.add(capabilityInfo);
      }

      for (IFeatureCapabilityType fc : TypeFeatureCapability.values()) {
        ICapabilityDefinition capDef =
            new FeatureCapabilityDefinition(ITypeManager.class.getName(), fc);
        capabilities.add(capDef);
        Pair<ICapabilityDefinition, CapabilityLevel> capabilityInfo =
            new Pair<ICapabilityDefinition, CapabilityLevel>(capDef,
                                                             CapabilityLevel.FullySupported);

        capabilityInfoSet.add(capabilityInfo);
      }

      for (IFeatureCapabilityType fc : RepositoryFeatureCapability.values()) {
        ICapabilityDefinition capDef =
            new FeatureCapabilityDefinition(IVirtualRepositoryManager.class.getName(), fc);
        capabilities.add(capDef);
        Pair<ICapabilityDefinition, CapabilityLevel> capabilityInfo =
            new Pair<ICapabilityDefinition, CapabilityLevel>(capDef,
                                                             CapabilityLevel.FullySupported);

        capabilityInfoSet.add(capabilityInfo);
      }

      // now add in capabilities defined by the repository implementation
      long tPreRepoCaps = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
      SPI_DEBUG.out("invoking Repository.getRepositoryDefinedCapabilities()");
      Set<ICapabilityDefinition> repoDefinedCapabilities =
               repository.getRepositoryDefinedCapabilities();
      if (SPI_DEBUG_TIMING.ON) {
        long tPost = System.currentTimeMillis();
        long tDelta = tPost - tPreRepoCaps;
        SPI_DEBUG_TIMING.out("Repository.getRepositoryDefinedCapabilities() time=", tDelta);
      }
      // Repository-defined capabilities join the same set, so they are also sent to
      // getCapabilitySupport and get their level from its answer.
      for (ICapabilityDefinition capDef: repoDefinedCapabilities) {
        capabilities.add(capDef);
        Pair<ICapabilityDefinition, CapabilityLevel> capabilityInfo =
            new Pair<ICapabilityDefinition, CapabilityLevel>(capDef,
                                                             CapabilityLevel.FullySupported);
        capabilityInfoSet.add(capabilityInfo);
      }
    }

    // ask the extensible object which level it supports for each of the collected capabilities
    long tPreCapSupport = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
    String extTypeCapSupport = (SPI_DEBUG.ON || SPI_DEBUG_TIMING.ON) ?
        extensible.getClass().getSimpleName() : null;
    if (SPI_DEBUG.ON) SPI_DEBUG.out("invoking " + extTypeCapSupport + ".getCapabilitySupport(Set<ICapDef>)");
    Map<ICapabilityDefinition, CapabilityLevel> capabilityDefLevelMap =
          extensible.getCapabilitySupport(capabilities);
    if (SPI_DEBUG_TIMING.ON) {
      long tPost = System.currentTimeMillis();
      long tDelta = tPost - tPreCapSupport;
      SPI_DEBUG_TIMING.out(extTypeCapSupport + ".getCapabilitySupport(Set<ICapDef) time=", tDelta);
    }

    // Capabilities the object leaves out of its answer keep the FullySupported level they were
    // created with.
    for (Map.Entry<ICapabilityDefinition, CapabilityLevel> entry : capabilityDefLevelMap.entrySet()) {
      ICapabilityDefinition capDef = entry.getKey();
      CapabilityLevel capLevel = entry.getValue();
      // Levels for definitions that were not offered are ignored rather than added.
      if (!capabilities.contains(capDef)) {
        continue;
      }

      // if a repository fails to return a non-null CapabilityLevel for one of the capabilities
      // that it claims to support, it's an error
      if (capLevel == null) {
        throw new RepositoryException(
            textFormatter.invalidRepoConfigUnknownCapability(repositoryName, capDef.getName()));
      }
      // record the reported level on the matching capability entry
      for (Pair<ICapabilityDefinition, CapabilityLevel> capabilityInfo : capabilityInfoSet) {
        if (capabilityInfo.o1.equals(capDef)) {
          capabilityInfo.o2 = capLevel;
          break;
        }
      }
    }

    // Ticket inspection runs on the same repoMeta after repository inspection, so both interface
    // sets end up on one metadata object.
    if (extensible instanceof Repository) {
      repoMeta.setRepositoryInterfaces(interfaceKeyMap);
    } else {
      repoMeta.setTicketInterfaces(interfaceKeyMap);
    }
    repoMeta.addCapabilityInfo(capabilityInfoSet);
  }

  /**
   * Returns the existing session unless storeMetadata forces a fresh attempt, so a failed session
   * stays cached and connect(name) keeps returning it until removeSession or a forced connect. A
   * new attempt clears the proxies, builds the repository, computes repository metadata if missing
   * or forced, connects with a username or with credentials, then computes ticket metadata if
   * missing or forced. Blank names, unbuildable repositories and repository metadata failures
   * return a state 1 session that is not registered; authentication failures (2) and other errors
   * (3) are registered.
   */
  private RepositorySession connectToRepository(String repositoryName,
                                                String userName,
                                                String password,
                                                Credentials credentials,
                                                boolean storeMetadata) {

    RepositorySession repoSession = getSession(repositoryName);
    if ((repoSession != null) && !storeMetadata) {
      return repoSession;
    }

    if (DEBUG.ON) DEBUG.out(getId() + ": connecting to repositoryName=", repositoryName);

    // Needed because the proxy maps may be null here after deserialization.
    init();

    // After this, the getLatest...Proxy methods return null for this repository until a caller
    // sets a proxy again for the new connection.
    latestNodeOpsProxies.remove(repositoryName);
    latestObjectClassOpsProxies.remove(repositoryName);
    latestRepositoryConfigOpsProxies.remove(repositoryName);
    latestSearchOpsProxies.remove(repositoryName);
    latestWorkflowOpsProxies.remove(repositoryName);

    // session states: 0 = ok, 1 = problem, 2 = not authenticated, 3 = SPI error
    int state = 1;
    // This session is returned without addSession, so it never appears in the session map or in
    // connectedRepos.
    if (repositoryName == null || repositoryName.trim().length() == 0) {
      if (DEBUG.ON) {
        DEBUG.out(getId() + ": Unable to connect to repository because repository name is not configured");
      }
      logger.error("Unable to connect to repository because repository name is not configured");
      return new RepositorySessionImpl(repositoryName, state, null);
    }

    Ticket ticket = null;
    RepositoryMetadata repoMeta;

    try {
      RepositoryConfig repositoryConfig = getRepositoryConfig(repositoryName);
      Repository repository = getRepository(repositoryConfig);

      // this is the case where there is a problem with the repository config,
      // so we can't even construct a valid Repository Object -- that is reported
      // in the getRepository method
      if (repository == null) {
        return new RepositorySessionImpl(repositoryName, state, null);
      }

      // Repository inspection is forced when no metadata exists or it lacks repository interfaces,
      // even if the caller passed false.
      repoMeta = rmStore.getMetadata(repositoryName);
      if ((repoMeta == null) || (repoMeta.getRepositoryInterfaces() == null)) {
        storeMetadata = true;
      }

      if (storeMetadata) {
        try {
          if (DEBUG.ON) {
            DEBUG.out(getId() + ": Determining repo metadata for repository ", repositoryName);
          }
          // A fresh object is filled and placed in rmStore only after inspection succeeds, so a
          // failure leaves any previous entry for this name untouched.
          repoMeta = new RepositoryMetadata(repositoryName);
          repoMeta.setClassName(repositoryConfig.getClassName());

          long tPre = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
          SPI_DEBUG.out("invoking Repository.getProperties()");
          Properties repoProps = repository.getProperties();
          if (SPI_DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            SPI_DEBUG_TIMING.out("Repository.getProperties() time=", tDelta);
          }
          repoMeta.setProperties(repoProps);

          long tPreDesc = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
          SPI_DEBUG.out("invoking Repository.getDescription()");
          Map<String, String> repoDesc = repository.getDescription();
          if (SPI_DEBUG_TIMING.ON) {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPreDesc;
            SPI_DEBUG_TIMING.out("Repository.getDescription() time=", tDelta);
          }
          repoMeta.setDescription(repoDesc);

          configureInterfacesAndCapabilities(repoMeta, repositoryName, repository);
          rmStore.setMetadata(repositoryName, repoMeta);
        }
        catch (Throwable t) {
          if (DEBUG.ON) {
            DEBUG.out("Repository config with name " + repositoryName +
                      " is not a valid repository", t);
          }
          logger.error("", t);
          state = 1;
          RepositorySessionImpl invalidSession = new RepositorySessionImpl(repositoryName, state, null);
          invalidSession.setReason(t.getMessage());
          return invalidSession;
        }
      }

      // The selected credential's username decides which connect overload runs; the char[]
      // password is turned into a String, or null when absent.
      RepositoryCredential activeRepoUserInfo =
        RepositoryHelper.selectRepositoryCredential(repositoryName, userName, password);
      userName = activeRepoUserInfo.getUserName();
      char[] pw = activeRepoUserInfo.getPassword();
      password = (pw == null) ? null : new String(pw);

      // The connect(name, user, password) overload passes null credentials, so it depends on a
      // username coming back from the selection.
      if (userName != null) {
        if (DEBUG.ON) {
          DEBUG.out(getId() + ": Connecting to repository " + repositoryName +
                                           " with username " + userName);
        }
        long tPre = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
        SPI_DEBUG.out("invoking Repository.connect(userName,password)");
        ticket = repository.connect(userName, password);
        if (SPI_DEBUG_TIMING.ON) {
          long tPost = System.currentTimeMillis();
          long tDelta = tPost - tPre;
          SPI_DEBUG_TIMING.out("Repository.connect(userName,password) time=", tDelta);
        }
      } else {
        if (DEBUG.ON) {
          DEBUG.out(getId() + ": No username -- Connecting to repository " +
                                           repositoryName + " with credentials " + credentials.getSubject());
        }
        long tPre = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
        SPI_DEBUG.out("invoking Repository.connect(credentials)");
        ticket = repository.connect(credentials);
        if (SPI_DEBUG_TIMING.ON) {
          long tPost = System.currentTimeMillis();
          long tDelta = tPost - tPre;
          SPI_DEBUG_TIMING.out("Repository.connect(credentials) time=", tDelta);
        }
      }

      if (DEBUG.ON) {
        DEBUG.out(getId() + ": Ticket: " + ticket + " was authenticated for: " + repositoryName);
      }
      state = 0;
    }
    catch (AuthenticationException e) {
      if (DEBUG.ON) {
        DEBUG.out(getId() + ": Ticket failed authentication for: " + repositoryName, e);
      }
      state = 2;
      RepositorySessionImpl session = new RepositorySessionImpl(repositoryName, state, ticket);
      session.setReason(e.getMessage());
      addSession(repositoryName, session);
      return session;
    }
    catch (Throwable t) {
      if (DEBUG.ON) {
        DEBUG.out(getId() + ": Ticket authentication error for: " + repositoryName, t);
      }
      logger.error("Unable to connect to repository " + repositoryName, t);
      state = 3;
      RepositorySessionImpl session = new RepositorySessionImpl(repositoryName, state, ticket);
      session.setReason(t.getMessage());
      addSession(repositoryName, session);
      return session;
    }

    if (state != 0) {
      RepositorySessionImpl session = new RepositorySessionImpl(repositoryName, state, ticket);
      addSession(repositoryName, session);
      return session;
    }

    assert (repoMeta != null);

    // Ticket inspection is forced when the metadata, whether cached or just built, has no ticket
    // interfaces yet.
    if (repoMeta.getTicketInterfaces() == null) {
      storeMetadata = true;
    }

    String failureReason = null;
    // A ticket inspection failure sets state 3 but keeps the ticket on the registered session;
    // getTicket then refuses it, while getTickets still includes it.
    if (storeMetadata) {
      try {
        if (DEBUG.ON) {
          DEBUG.out(getId() + ": Determining ticket metadata for repository ", repositoryName);
        }
        configureInterfacesAndCapabilities(repoMeta,
                                           repositoryName,
                                           ticket);
      } catch (Throwable t) {
        if (DEBUG.ON) {
          DEBUG.out("Repository config with name " + repositoryName + " is not a valid repository",
                    t);
        }
        logger.error("", t);
        failureReason = t.getMessage();
        state = 3;
      }
    }

    RepositorySessionImpl ticketSession = new RepositorySessionImpl(repositoryName, state, ticket);
    if (failureReason != null) {
      ticketSession.setReason(failureReason);
    }
    addSession(repositoryName, ticketSession);
    return ticketSession;
  }

  /**
   * Searches the interfaces of the class, then repeats the search on its superclass chain; for an
   * interface getSuperclass is null, so the recursion stops there. Example: for Impl extends Base,
   * where Base implements NodeOpsX, a search for "NodeOpsX" finds nothing among Impl's interfaces
   * and is then found on Base.
   */
  private Class findInterfaceClass(Class interfaceObjectClass,
                                   String interfaceClassName) {
    assert (interfaceObjectClass != null);
    assert (interfaceClassName != null);

    Class result = findInterfaceClassByInterfaces(interfaceObjectClass, interfaceClassName);
    if (result == null && interfaceObjectClass.getSuperclass() != null) {
      result = findInterfaceClass(interfaceObjectClass.getSuperclass(), interfaceClassName);
    }
    return result;
  }

  /**
   * Checks each directly declared interface by name in declaration order and descends into its
   * superinterfaces before trying the next one, so the first depth-first match wins.
   */
  private Class findInterfaceClassByInterfaces(Class interfaceObjectClass,
                                               String interfaceClassName) {

    if (interfaceObjectClass == null) {
      return null;
    }

    Class[] interfaceObjectInterfaces = interfaceObjectClass.getInterfaces();
    for (Class c : interfaceObjectInterfaces) {
      String cName = c.getName();
      if (cName.equals(interfaceClassName)) {
        return c;
      }

      Class ancestorResult = findInterfaceClass(c, interfaceClassName);
      if (ancestorResult != null) {
        return ancestorResult;
      }
    }

    return null;
  }

  /**
   * The cast requires the RepositoryOps from RepositoryHelper to be an InternalRepositoryOps.
   * Names that already have a session are skipped, so the array holds only the sessions attempted
   * now, failed ones included; e.g. with names [A, B] where A is already connected, it holds just
   * B's session.
   */
  @Override
  public RepositorySession[] connect() throws NoRepositoriesDefinedException {

    RepositoryOps rOps = getRepositoryOps();
    InternalRepositoryOps iROps = (InternalRepositoryOps)rOps;
    List<String> repositoryNames = iROps.getRepositoryConfigNames();
    if (repositoryNames.isEmpty()) {
      throw new NoRepositoriesDefinedException(textFormatter.repositoryConfigurationError());
    }

    List<RepositorySession> repoSessions = new ArrayList<RepositorySession>();
    for (String repositoryName : repositoryNames) {
      RepositorySession repoSession = getSession(repositoryName);
      if (repoSession != null) {
        continue;
      }

      repoSession = connectToRepository(repositoryName, null, null, new Credentials(), false);
      repoSessions.add(repoSession);
    }

    RepositorySession[] repoSessionArray =
      repoSessions.toArray(new RepositorySession[repoSessions.size()]);
    return repoSessionArray;
  }

  /**
   * Uses empty Credentials and no forced refresh, so an existing session, even a failed one, is
   * returned as is.
   */
  @Override
  public RepositorySession connect(String repositoryName) {
    return connectToRepository(repositoryName, null, null, new Credentials(), false);
  }

  /**
   * Passing true bypasses the cached session and recomputes repository and ticket metadata.
   */
  public RepositorySession connect(String repositoryName, boolean storeMetadata) {
    return connectToRepository(repositoryName, null, null, new Credentials(), storeMetadata);
  }

  @Override
  public RepositorySession connect(String repositoryName, String userName, String password) {
    return connectToRepository(repositoryName, userName, password, null, false);
  }

  /**
   * Not cached here; each call asks RepositoryHelper.
   */
  @Override
  public RepositoryOps getRepositoryOps() {
    return RepositoryHelper.getRepositoryOps();
  }

  /**
   * Created on first call and kept; the facade receives this manager.
   */
  @Override
  public NodeOps getNodeOps() {
    if (nodeOpsImpl == null) {
      nodeOpsImpl = new NodeOpsImpl(this);
    }
    return nodeOpsImpl;
  }

  @Override
  public ObjectClassOps getObjectClassOps() {
    if (objectClassOpsImpl == null) {
      objectClassOpsImpl = new ObjectClassOpsImpl();
    }
    return objectClassOpsImpl;
  }

  @Override
  public SearchOps getSearchOps() {
    if (searchOpsImpl == null) {
      searchOpsImpl = new SearchOpsImpl(this);
    }
    return searchOpsImpl;
  }

  @Override
  public WorkspaceOps getWorkspaceOps() {
    if (workspaceOpsImpl == null) {
      workspaceOpsImpl = new WorkspaceOpsImpl(this);
    }
    return workspaceOpsImpl;
  }

  /**
   * Each call looks up the EJB home through ContentEJBHomeCache and creates a new WorkflowOps; any
   * failure is wrapped in RepositoryRuntimeException with a generic configuration message.
   */
  public WorkflowOps getWorkflowOps() {
    try {
      if (workflowOpsJndi == null) {
        workflowOpsJndi =
          ApplicationHelper.getVersionedAppName() + ".BEA_content.WorkflowOpsHome";
      }
      WorkflowOpsHome home =
        (WorkflowOpsHome) ContentEJBHomeCache.lookup(workflowOpsJndi, WorkflowOpsHome.class);
      return home.create();
    }
    catch (Exception e) {
      DEBUG.out(e);
      throw new RepositoryRuntimeException(textFormatter.repositoryConfigurationError(), e);
    }
  }

  /**
   * Replaces any earlier session for the name; the name is recorded once in connectedRepos so a
   * rebuilt session map reconnects it.
   */
  @Override
  public void addSession(String repositoryName, RepositorySession session) {
    if (DEBUG.ON) DEBUG.out("Adding ticket session: " + session + " for: " + repositoryName);

    getCurrentSessions().put(repositoryName, session);
    if (!connectedRepos.contains(repositoryName)) {
      connectedRepos.add(repositoryName);
    }
  }

  /**
   * Removing the name from connectedRepos as well keeps it from being reconnected on the next
   * rebuild, and the next connect for it makes a fresh attempt.
   */
  @Override
  public void removeSession(String repositoryName) {
    if (DEBUG.ON) DEBUG.out("Removing session ticket for: " + repositoryName);

    getCurrentSessions().remove(repositoryName);
    connectedRepos.remove(repositoryName);
  }

  /**
   * Connects on demand when no session exists. Only a state 0 session with a non-null ticket
   * yields a ticket; any other session raises AuthenticationException, carrying the stored reason
   * when there is one, e.g. the authentication failure message kept on a state 2 session.
   */
  public Ticket getTicket(String repositoryName) throws AuthenticationException {
    assert (repositoryName != null);

    RepositorySession session = getCurrentSessions().get(repositoryName);
    if (DEBUG.ON) DEBUG.out("session: " + session + " for: " + repositoryName);
    
    if (session == null) {
      // try and connect to the repository because it didn't happen up front
      session = connect(repositoryName);
    }
    RepositorySessionImpl sessionImpl = (RepositorySessionImpl) session;
    if (((session != null) && (session.getState() == 0)) &&
        (sessionImpl.getTicket() != null)) {

      return sessionImpl.getTicket();
    }
    else if ((session != null) && (sessionImpl.getReason() != null)) {
        throw new AuthenticationException(
             textFormatter.authenticationErrorWithMessage(repositoryName, sessionImpl.getReason()));
    }
    throw new AuthenticationException(textFormatter.authenticationError(repositoryName));
  }

  /**
   * Collects tickets from sessions of every state, so a state 3 session whose ticket inspection
   * failed still contributes its ticket.
   */
  public Collection getTickets() {
    Collection<Ticket> tickets = new ArrayList<Ticket>();
    for (RepositorySession session : getCurrentSessions().values()) {
      RepositorySessionImpl rsi = (RepositorySessionImpl) session;
      Ticket ticket = rsi.getTicket();
      if (ticket != null) {
        tickets.add(ticket);
      }
    }
    return tickets;
  }

  /**
   * Reads the field first so that an unset map gives null instead of reconnecting every repository
   * in connectedRepos.
   */
  @Override
  public RepositorySession[] getSessions() {
    if (sessions == null) {
      return null;
    }
    return getCurrentSessions().values().toArray(new RepositorySession[getCurrentSessions().size()]);
  }

  /**
   * Checking the field directly keeps connectToRepository, which calls this first, from triggering
   * the reconnect-all rebuild in getCurrentSessions.
   */
  public RepositorySession getSession(String repositoryName) {
    if (sessions == null) {
      return null;
    }
    return getCurrentSessions().get(repositoryName);
  }

  /**
   * Uses getCurrentSessions, so it may rebuild and reconnect the sessions first; e.g. state 2
   * lists the names whose authentication failed.
   */
  public String[] getRepositoryNames(int state) {
    List<String> matchingRepositoryNames = new ArrayList<String>();

    for (Map.Entry<String, RepositorySession> sessionEntry : getCurrentSessions().entrySet()) {
      RepositorySession rSession = sessionEntry.getValue();
      DEBUG.out("Session: ", rSession);

      if (rSession == null) {
        continue;
      }

      if (rSession.getState() != state) {
        continue;
      }

      String repoName = sessionEntry.getKey();
      matchingRepositoryNames.add(repoName);
    }

    return matchingRepositoryNames.toArray(new String[matchingRepositoryNames.size()]);
  }

  /**
   * Reading getCurrentSessions here means printing the manager can reconnect every repository when
   * the map is unset.
   */
  @Override
  public String toString() {
    return super.toString() + " sessions: " + getCurrentSessions();
  }

  /**
   * Returns null instead of throwing on any problem: a missing config, a blank class name or null
   * properties are logged and give null, and every Throwable from loading or configuring the class
   * is caught, logged and also gives null. Only the name is taken from the argument; the config
   * itself is read again from RepositoryOps.
   */
  public Repository getRepository(RepositoryConfig repositoryConfig)
      throws RepositoryException {
    Repository repository = null;
    String repositoryClassName = null;
    Properties repoProperties = null;
    String repositoryName = repositoryConfig.getName();
    try {
      RepositoryOps ro = getRepositoryOps();
      // The parameter is reassigned, so the rest of the method uses the freshly read config.
      repositoryConfig = ro.getRepositoryConfig(repositoryName);

      if (DEBUG.ON) {
        DEBUG.out(getId() + ": Repository config for repository " + repositoryName + " is: " + repositoryConfig);
      }
    
      if (repositoryConfig == null) {
        if (DEBUG.ON) {
          DEBUG.out(getId() + ": Unable to connect to repository " + repositoryName +
                    " because repository config is not available");
        }
        logger.error("Unable to connect to repository " + repositoryName +
                     " because repository config is not available");
        return repository;
      }

      repositoryClassName = repositoryConfig.getClassName();
      if (repositoryClassName == null || repositoryClassName.trim().length() == 0) {
        if (DEBUG.ON) {
          DEBUG.out(getId() + ": Unable to connect to repository " + repositoryName +
                    " because repository classname is not configured");
        }
        logger.error("Unable to connect to repository " + repositoryName +
                     " because repository classname is not configured");
        return repository;
      }

      repoProperties = repositoryConfig.getProperties();
      if (repoProperties == null) {
        if (DEBUG.ON) {
          DEBUG.out(getId() + ": Unable to connect to repository " + repositoryName +
                    " because repository properties are not configured");
        }
        logger.error("Unable to connect to repository " + repositoryName +
                     " because repository properties are not configured");
        return repository;
      }

      if (DEBUG.ON) {
        DEBUG.out(getId() + ": loading repository class and instance for repo '" +
                  repositoryName + "', repositoryClassName=" + repositoryClassName);
      }
      long tPre = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
      SPI_DEBUG.out("invoking Class.forName(repoClassName)");
      // Class.forName resolves the name with the class loader that defined this class, so the
      // repository class must be visible to it.
      Class repositoryClass = Class.forName(repositoryClassName);
      if (SPI_DEBUG_TIMING.ON) {
        long tPost = System.currentTimeMillis();
        long tDelta = tPost - tPre;
        SPI_DEBUG_TIMING.out("Class.forName(repoClassName) time=", tDelta);
      }
      long tPreNewInstance = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
      SPI_DEBUG.out("invoking repoClass.newInstance()");
      // newInstance needs an accessible no-argument constructor; its failures end in the catch
      // below.
      Object repositoryObject = repositoryClass.newInstance();
      if (SPI_DEBUG_TIMING.ON) {
        long tPost = System.currentTimeMillis();
        long tDelta = tPost - tPreNewInstance;
        SPI_DEBUG_TIMING.out("repoClass.newInstance() time=", tDelta);
      }
      // The older SPI interface is tested first, so a class implementing both is wrapped in
      // BridgeRepository rather than used directly.
      if (repositoryObject instanceof com.bea.content.spi.Repository) {
        if (DEBUG.ON) {
          DEBUG.out(getId() + ": repo with name " + repositoryName +
                    " is an old-style Repository; wrapping in BridgeRepository");
        }
        repository = new BridgeRepository((com.bea.content.spi.Repository)repositoryObject,
                                          repositoryName);
      }
      else if (repositoryObject instanceof com.bea.content.spi.flexspi.Repository) {
        if (DEBUG.ON) {
          DEBUG.out(getId() + ": repo with name " + repositoryName +
                    " is a new-style FlexSPI Repository");
        }
        repository = (Repository)repositoryObject;
      }
      else {
        if (DEBUG.ON) {
          DEBUG.out(getId() + ": Repository with name " + repositoryName +
                    " is invalid.  Repository class " + repositoryClassName +
                    " does not implement any known interfaces");
        }
        throw new RepositoryException(textFormatter.invalidRepoConfigInterfaces(repositoryName,
                                                                                repositoryClassName));
      }
      
      long tPreSetProps = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
      SPI_DEBUG.out("invoking Repository.setProperties(Properties)");
      // Properties are applied before the name, and both before the instance is returned to
      // connectToRepository for inspection and connect.
      repository.setProperties(repoProperties);
      if (SPI_DEBUG_TIMING.ON) {
        long tPost = System.currentTimeMillis();
        long tDelta = tPost - tPreSetProps;
        SPI_DEBUG_TIMING.out("Repository.setProperties(Properties) time=", tDelta);
      }
      String repoName = repositoryConfig.getName();
      
      long tPreSetName = SPI_DEBUG_TIMING.ON ? System.currentTimeMillis() : 0L;
      SPI_DEBUG.out("invoking Repository.setName(repoName)");
      repository.setName(repoName);
      if (SPI_DEBUG_TIMING.ON) {
        long tPost = System.currentTimeMillis();
        long tDelta = tPost - tPreSetName;
        SPI_DEBUG_TIMING.out("Repository.setName(repoName) time=", tDelta);
      }
    }
    catch (Throwable e) {
      if (DEBUG.ON) {
        DEBUG.out(getId() + ": Ticket authentication error for: " + repositoryName, e);
      }
      logger.error("Unable to retrieve repository " + repositoryName, e);
      repository = null;
    }

    return repository;
  }

  public RepositoryConfig getRepositoryConfig(String repositoryName) throws RepositoryException {
    return RepositoryHelper.getRepositoryConfig(repositoryName);
  }

  /**
   * Each proxy getter and setter calls init first because the maps are transient; a getter returns
   * null when no proxy was set or when a reconnect cleared it.
   */
  public LatestNodeOps getLatestNodeOpsProxy(String repositoryName) {
    init();
    return latestNodeOpsProxies.get(repositoryName);
  }

  public void setLatestNodeOpsProxy(String repositoryName, LatestNodeOps latestNodeOpsProxy) {
    init();
    this.latestNodeOpsProxies.put(repositoryName, latestNodeOpsProxy);
  }

  public LatestObjectClassOps getLatestObjectClassOpsProxy(String repoName) {
    init();
    return latestObjectClassOpsProxies.get(repoName);
  }

  public void setLatestObjectClassOpsProxy(String repoName,
                                           LatestObjectClassOps latestObjectClassOpsProxy) {
    init();
    this.latestObjectClassOpsProxies.put(repoName, latestObjectClassOpsProxy);
  }

  public LatestRepositoryConfigOps getLatestRepositoryConfigOpsProxy(String repoName) {
    init();
    return latestRepositoryConfigOpsProxies.get(repoName);
  }

  public void setLatestRepositoryConfigOpsProxy(String repoName,
                                                LatestRepositoryConfigOps latestRepositoryConfigOpsProxy) {
    init();
    this.latestRepositoryConfigOpsProxies.put(repoName, latestRepositoryConfigOpsProxy);
  }

  public LatestSearchOps getLatestSearchOpsProxy(String repoName) {
    init();
    return latestSearchOpsProxies.get(repoName);
  }

  public void setLatestSearchOpsProxy(String repoName,
                                      LatestSearchOps latestSearchOpsProxy) {
    init();
    this.latestSearchOpsProxies.put(repoName, latestSearchOpsProxy);
  }

  public LatestWorkflowOps getLatestWorkflowOpsProxy(String repoName) {
    init();
    return latestWorkflowOpsProxies.get(repoName);
  }

  public void setLatestWorkflowOpsProxy(String repoName,
                                        LatestWorkflowOps latestWorkflowOpsProxy) {
    init();
    this.latestWorkflowOpsProxies.put(repoName, latestWorkflowOpsProxy);
  }
  
  /**
   * Rebuilds the map once by calling connect for every name in connectedRepos, with no username
   * and empty Credentials. The map is assigned before the loop so nested calls inside connect see
   * it and do not start another rebuild; each connect registers its session through addSession,
   * and the put here stores that same session again.
   */
  private Map<String, RepositorySession> getCurrentSessions() {
    if (sessions != null) {
      return sessions;
    }
    
    sessions = new ConcurrentHashMap<String, RepositorySession>();
    
    // connectedRepos is initialized where it is declared and not transient, so this check only
    // guards a null field.
    if (connectedRepos != null){
      Iterator<String> iter = connectedRepos.iterator();
      while(iter.hasNext()) {
        String repositoryName = iter.next();
        sessions.put(repositoryName, connect(repositoryName));
      }
    }  
    return sessions;
  }
  
}

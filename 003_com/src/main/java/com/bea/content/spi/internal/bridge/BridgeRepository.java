/*
 * Presents an old-style com.bea.content.spi.Repository through the flexible SPI Repository
 * interface. The constructor stores the wrapped repository and calls init, which fills the
 * advertisedInterfaces map. A repository-config ops adapter is added to that map only when the
 * wrapped object is an ExtendedRepository. Each connect call delegates to the wrapped repository
 * and wraps the ticket it returns in a BridgeTicket that carries this object's repository name.
 * Name and property calls pass straight through, and getCapabilitySupport answers capability
 * queries using the extended-or-not test, a fixed table of extended-only features and any
 * capabilities a subclass defines.
 */
package com.bea.content.spi.internal.bridge;

import com.bea.content.AuthenticationException;
import com.bea.content.Credentials;
import com.bea.content.RepositoryException;
import com.bea.content.capability.NodeFeatureCapability;
import com.bea.content.capability.SearchFeatureCapability;
import com.bea.content.capability.TypeFeatureCapability;
import com.bea.content.federated.INodeManager;
import com.bea.content.federated.ISearchManager;
import com.bea.content.federated.ITypeManager;
import com.bea.content.spi.ExtendedRepository;
import com.bea.content.spi.flexspi.Repository;
import com.bea.content.spi.flexspi.Ticket;
import com.bea.content.spi.flexspi.common.ISPIMarker;
import com.bea.content.spi.flexspi.common.SPIRepositoryInterfaces;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.CapabilityType;
import com.bea.content.spi.flexspi.common.capability.FeatureCapabilityDefinition;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;
import com.bea.content.spi.flexspi.common.capability.MethodCapabilityDefinition;
import com.bea.content.spi.flexspi.repository.RepositoryConfigOpsV1;
import com.bea.p13n.util.debug.Debug;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Emulates the capabilities of old-style 8x repositories using the flexible SPI.
 * The "extended" spi repository adds create/update/remove methods to the 8x repository,
 * which are offered here at the repository level.
 *
 * So, this class will do what it can:
 *
 *   - wrap the ticket and get its ops
 *   - it will advertise as supporting the NodeFeatures & repo capability definitions that were
 *        provided by the 8x spi.
 *
 */
public class BridgeRepository implements Repository {

    private static final Debug DEBUG = Debug.getInstance(BridgeRepository.class);

    /**
     * The wrapped repository that every delegating method calls; the constructor asserts it is
     * non-null and init tests whether it is an ExtendedRepository.
     */
    protected com.bea.content.spi.Repository oldStyleRepository;
    /**
     * Name handed to each BridgeTicket that connect creates; setName keeps it in step with the
     * wrapped repository, but getName reads from the wrapped repository instead.
     */
    private String repositoryName;
    /**
     * Ticket from the most recent connect call, overwritten on each call; it is null until the
     * first connect and only toString reads it.
     */
    private BridgeTicket bridgeTicket;
    /**
     * Map from interface name to adapter, built by init and returned as-is by getAllInterfaces and
     * getInterface.
     */
    protected Map<String, ISPIMarker> advertisedInterfaces;

    public BridgeRepository(com.bea.content.spi.Repository repository, String repositoryName) {
        if (DEBUG.ON) {
            DEBUG.out("creating BridgeRepository for repoName=" + repositoryName +  ", repo class=" +
                      repository.getClass().getName());
        }
        assert (repository != null);
        assert (repositoryName != null);

        this.oldStyleRepository = repository;
        this.repositoryName = repositoryName;
        this.advertisedInterfaces = new HashMap<String, ISPIMarker>();
        // init runs after both fields it asserts on have been assigned; because it is protected
        // and called here, an override runs before any subclass constructor body.
        init();

        if (DEBUG.ON) {
            DEBUG.out("BridgeRepository for repoName=" + repositoryName);
        }
    }

    public com.bea.content.spi.Repository getOldStyleRepository() {
        return oldStyleRepository;
    }

    protected void init() {
        assert (advertisedInterfaces != null);
        assert (oldStyleRepository != null);

        // Clearing first means a repeated init rebuilds the map from the current wrapped
        // repository instead of adding to stale entries.
        advertisedInterfaces.clear();

        // only RepositoryConfigOpsV1 is provided, and only for extended repositories
        if (oldStyleRepository instanceof ExtendedRepository) {
            // The same wrapped object becomes the ExtendedRepository target of the ops adapter, so
            // create, update and remove calls reach it directly.
            ExtendedRepository oldStyleExtendedRepository = (ExtendedRepository)oldStyleRepository;
            BridgeRepositoryOps bridgeRepositoryOps = new BridgeRepositoryOps(oldStyleExtendedRepository);
            advertisedInterfaces.put(SPIRepositoryInterfaces.REPOSITORY_CONFIG_OPS_V1, bridgeRepositoryOps);
        }

        if (DEBUG.ON) {
            DEBUG.out("BridgeRepository for repo " + repositoryName + " has advertisedInterfaces=" +
                      advertisedInterfaces);
        }
    }


    /**
     * {@inheritDoc}
     */
    public Ticket connect(Credentials credentials) throws AuthenticationException, RepositoryException {
        DEBUG.out("BridgeRepo connecting to 8x repo with credentials=", credentials);

        // Authentication and repository failures from the wrapped connect propagate unchanged, and
        // in that case bridgeTicket keeps its previous value.
        com.bea.content.spi.Ticket oldStyleTicket = oldStyleRepository.connect(credentials);
        DEBUG.out("BridgeRepo connected to 8x repo, oldStyleTicket=", oldStyleTicket);
        // Uses the current repositoryName, so a name changed by setName appears on tickets created
        // afterwards.
        bridgeTicket = new BridgeTicket(oldStyleTicket, repositoryName);
        return bridgeTicket;
    }

    /**
     * {@inheritDoc}
     */
    public Ticket connect(String username, String password)
            throws AuthenticationException, RepositoryException {
        DEBUG.out("BridgeRepo connecting to 8x repo with username=", username);

        // Same flow as the credentials overload: delegate, wrap the old ticket, remember it and
        // return the wrapper.
        com.bea.content.spi.Ticket oldStyleTicket = oldStyleRepository.connect(username, password);
        DEBUG.out("BridgeRepo connected to 8x repo, oldStyleTicket=", oldStyleTicket);
        bridgeTicket = new BridgeTicket(oldStyleTicket, repositoryName);
        return bridgeTicket;
    }

    public String getName() {
        return oldStyleRepository.getName();
    }

    /**
     * Updates both the local copy, which new tickets and toString use, and the wrapped
     * repository's own name.
     */
    public void setName(String name) {
        this.repositoryName = name;
        oldStyleRepository.setName(name);
    }

    public Properties getProperties() {
        return oldStyleRepository.getProperties();
    }

    public void setProperties(Properties properties) {
        oldStyleRepository.setProperties(properties);
    }


    public Map<String, ISPIMarker> getAllInterfaces() {
        assert (advertisedInterfaces != null);
        // Returns the field itself rather than a copy, so callers share the map that init filled;
        // for a repository that is not extended, the map is empty.
        return advertisedInterfaces;
    }

    /**
     * HashMap.get yields null for a name that is not advertised, for example
     * REPOSITORY_CONFIG_OPS_V1 on a repository that is not an ExtendedRepository.
     */
    public ISPIMarker getInterface(String interfaceName) {
        assert (advertisedInterfaces != null);
        // don't lazy init; it should be done when repo was created.
        return advertisedInterfaces.get(interfaceName);
    }


    @Override
    public String toString() {
        // bridgeTicket prints as null until connect has been called.
        return "[" + super.toString() + " (BridgeRepository)" + " implclass=" + this.getClass().getName() +
                ", repositoryName=" + repositoryName + ", ticket=" + bridgeTicket +
                ", oldStyleRepository=" + getOldStyleRepository() + "]";
    }

    /**
     * Ten feature capabilities offered only by extended repositories; getCapabilitySupport matches
     * requested features against them with equals, and a repository that is not extended reports
     * each of them as NotSupported.
     */
    private static final FeatureCapabilityDefinition[] extendedRepoFeatures =
            new FeatureCapabilityDefinition[]{
                    new FeatureCapabilityDefinition(INodeManager.class.getName(), NodeFeatureCapability.NodeChildNodeReordering),
                    new FeatureCapabilityDefinition(ISearchManager.class.getName(), SearchFeatureCapability.SearchKeyword),
                    new FeatureCapabilityDefinition(ISearchManager.class.getName(), SearchFeatureCapability.SearchKeywordIndexPath),
                    new FeatureCapabilityDefinition(ISearchManager.class.getName(), SearchFeatureCapability.SearchKeywordIndexType),
                    new FeatureCapabilityDefinition(ITypeManager.class.getName(), TypeFeatureCapability.TypeAbstract),
                    new FeatureCapabilityDefinition(ITypeManager.class.getName(), TypeFeatureCapability.TypeInheritance),
                    new FeatureCapabilityDefinition(ITypeManager.class.getName(), TypeFeatureCapability.TypePropertyDefinitionSearchable),
                    new FeatureCapabilityDefinition(ITypeManager.class.getName(), TypeFeatureCapability.TypePropertyLink),
                    new FeatureCapabilityDefinition(ITypeManager.class.getName(), TypeFeatureCapability.TypePropertyNested),
                    new FeatureCapabilityDefinition(ITypeManager.class.getName(), TypeFeatureCapability.TypeSearchable)
            };

    /**
     * Builds a fresh map in three passes over the requested set, and later passes overwrite
     * entries from earlier ones. A requested definition whose type is neither Method nor Feature,
     * and which no later pass matches, gets no entry at all.
     */
    public Map<ICapabilityDefinition, CapabilityLevel> getCapabilitySupport(Set<ICapabilityDefinition> capabilities) {
        HashMap<ICapabilityDefinition, CapabilityLevel> capMap = new HashMap<ICapabilityDefinition, CapabilityLevel>();

        // Computed once and reused by both the feature pass and the RepositoryConfigOps pass.
        boolean extendedRepo = oldStyleRepository instanceof ExtendedRepository;

        //
        // this is a little wonky, since we don't really support any repository capabilities.
        // instead, we just say that we fully-support the capabilities from the 8x spi.
        //

        for (ICapabilityDefinition capDef : capabilities) {
            // Every method capability starts as NotSupported; only the RepositoryConfigOps pass
            // and the repository-defined pass below can raise one to FullySupported.
            if (capDef.getType() == CapabilityType.Method) {
                capMap.put(capDef, CapabilityLevel.NotSupported);
            } else if (capDef.getType() == CapabilityType.Feature) {
                // Assumes every Feature-type definition is a FeatureCapabilityDefinition; any
                // other class makes this cast throw a ClassCastException.
                FeatureCapabilityDefinition fc = (FeatureCapabilityDefinition)capDef;

                boolean extendedRepoFeature = false;
                // Linear scan of the ten-entry table using equals, stopping at the first match.
                for (FeatureCapabilityDefinition extendedFc : extendedRepoFeatures) {
                    if (fc.equals(extendedFc)) {
                        extendedRepoFeature = true;
                        break;
                    }
                }

                CapabilityLevel capLevel = CapabilityLevel.NotSupported;
                //
                // provide capability (which is currently only fullySupported or not supported)
                // if extended repo.  If not extended repo, provide the capability, except if
                // it is a extended repo capability.
                //
                if (extendedRepo || (!extendedRepo && !extendedRepoFeature)) {
                    // The condition reduces to extendedRepo or not an extended feature. Example: a
                    // repository that is not extended and is asked for SearchKeyword finds it in
                    // the table and keeps NotSupported, while a feature absent from the table
                    // becomes FullySupported.
                    capLevel = CapabilityLevel.FullySupported;
                }
                capMap.put(capDef, capLevel);
            }

        }


        //
        // extended repo specific capabilities
        //
        if (extendedRepo) {
            // support all these.
            for (RepositoryConfigOpsV1.MethodName methodName : RepositoryConfigOpsV1.MethodName.values()) {
                // Builds one definition per RepositoryConfigOpsV1 method under the interface name
                // "RepositoryConfigOps"; a requested one replaces the NotSupported value that the
                // first pass gave it.
                ICapabilityDefinition capDef =
                    new MethodCapabilityDefinition("RepositoryConfigOps", methodName);
                // Only requested capabilities are added, so these passes never put keys into the
                // result that the caller did not ask about.
                if (capabilities.contains(capDef)) {
                    CapabilityLevel capLevel = CapabilityLevel.FullySupported;
                    capMap.put(capDef, capLevel);
                }
            }
        }

        // with bridge repositories, in certain cases there are capabilities
        // that are unique to corresponding repositories.  We'll advertise those
        // as being "fully supported"
        for (ICapabilityDefinition capDef : getRepositoryDefinedCapabilities()) {
            // Runs for extended and plain repositories alike and comes last, so a subclass-defined
            // capability ends up FullySupported even if an earlier pass marked it NotSupported.
            if (capabilities.contains(capDef)) {
                CapabilityLevel capLevel = CapabilityLevel.FullySupported;
                capMap.put(capDef, capLevel);
            }
        }


        return capMap;
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, String> getDescription() {
        // A new map on every call, so a caller that changes it does not affect later results.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Vendor", "Oracle");
        map.put("Version", "1.0");
        map.put("Description", "The flexible SPI repository bridge, to the com.bea.content.spi style repository " +
                "implementations.");
        return map;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Default impl is just a convenience. Bridged repositories may provide specific capabilities that
     * are not in any standard interface.
     */
    public Set<ICapabilityDefinition> getRepositoryDefinedCapabilities() {
        // Subclasses override this to add capabilities; with the empty default, the last pass of
        // getCapabilitySupport changes nothing.
        return Collections.emptySet();
    }
}

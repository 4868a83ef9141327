/*
 * Presents an old-style com.bea.content.spi.Ticket through the flexible SPI Ticket interface. The
 * constructor stores the ticket and calls init, which wraps each non-null node, object-class and
 * search ops object in a bridge adapter keyed by SPITicketInterfaces names. For an ExtendedTicket
 * with workflow ops, init adds a workflow adapter as well. getCapabilitySupport marks every
 * requested capability NotSupported, then raises each requested NodeOps, ObjectClassOps, SearchOps
 * and WorkflowOps method to FullySupported when the wrapped ops can serve it. A method listed in
 * one of the extended-method arrays counts only when the matching old ops object implements the
 * extended interface.
 */
package com.bea.content.spi.internal.bridge;

import com.bea.content.spi.ExtendedNodeOps;
import com.bea.content.spi.ExtendedObjectClassOps;
import com.bea.content.spi.ExtendedSearchOps;
import com.bea.content.spi.ExtendedTicket;
import com.bea.content.spi.NodeOps;
import com.bea.content.spi.ObjectClassOps;
import com.bea.content.spi.SearchOps;
import com.bea.content.spi.WorkflowOps;
import com.bea.content.spi.flexspi.Ticket;
import com.bea.content.spi.flexspi.common.ISPIMarker;
import com.bea.content.spi.flexspi.common.SPITicketInterfaces;
import com.bea.content.spi.flexspi.common.capability.CapabilityLevel;
import com.bea.content.spi.flexspi.common.capability.ICapabilityDefinition;
import com.bea.content.spi.flexspi.common.capability.MethodCapabilityDefinition;
import com.bea.content.spi.flexspi.ticket.NodeOpsV1;
import com.bea.content.spi.flexspi.ticket.ObjectClassOpsV1;
import com.bea.content.spi.flexspi.ticket.SearchOpsV1;
import com.bea.content.spi.flexspi.ticket.WorkflowOpsV1;
import com.bea.p13n.util.debug.Debug;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Emulates the capabilities of old-style 8x tickets using the flexible SPI.
 *
 * So, this class will do what it can:
 *
 *   - wrap the ticket and get its ops
 *   - it will advertise as supporting the method capability definitions that were
 *        provided by the 8x spi.
 */
public class BridgeTicket implements Ticket {

    private static final Debug DEBUG = Debug.getInstance(BridgeTicket.class);

    /**
     * Passed to every ops adapter that init creates.
     */
    private String repositoryName;
    /**
     * The wrapped ticket; init and getCapabilitySupport query its ops on each call rather than
     * caching them.
     */
    protected com.bea.content.spi.Ticket oldStyleTicket;
    /**
     * Map from interface name to adapter; only init writes it, and any ops kind for which the old
     * ticket returns null has no key.
     */
    protected Map<String, ISPIMarker> advertisedInterfaces;

    public String getRepositoryName() {
        return repositoryName;
    }

    // NodeOps methods that are only supported by an extended 8x NodeOps
    private String[] extendedNodeOpsMethods =
            new String[] {
                    "createNodeWithNodeTypeAndWorkflow",
                    "createNodeWithNodeTypeAndObjectClassAndWorkflow",
                    "getNativeFilterableProperties",
                    "getNativeSortableProperties",
                    "getNodeChildrenWithQueryCriteria",
                    "getNodeChildrenAsNodeIds",
                    "getNodeReferences",
                    "getNodesWithIdsAndQueryCriteria",
                    "orderBefore",
                    "save"
            };

    /**
     * ObjectClassOpsV1 method names that need an ExtendedObjectClassOps. Each is compared with an
     * enum constant's toString, so an entry must match that string exactly, or the method is
     * treated as basic.
     */
    private String[] extendedObjectClassOpsMethods =
            new String[] {
                    "getChildObjectClasses",
                    "getNativeFilterableProperties",
                    "getNativeSortableProperties",
                    "getObjectClassWithName",
                    "getObjectClassesWithQueryCriteria",
                    "save"
            };

    /**
     * SearchOpsV1 methods that need an ExtendedSearchOps; BridgeSearchOps throws for them when the
     * wrapped search ops are not extended.
     */
    private String[] extendedSearchOpsMethods =
            new String[] {
                    "indexContentByPath",
                    "indexContentByType"
            };



    public BridgeTicket(com.bea.content.spi.Ticket ticket, String repositoryName) {
        assert (ticket != null);
        assert (repositoryName != null);

        if (DEBUG.ON) {
            DEBUG.out("creating BridgeTicket for repo " + repositoryName + ", with 8x ticket class " +
                    ticket.getClass().getName());
        }

        this.oldStyleTicket = ticket;
        this.repositoryName = repositoryName;
        // The map must exist before init, which asserts on it and fills it.
        this.advertisedInterfaces = new HashMap<String, ISPIMarker>();
        init();
    }

    protected void init() {
        assert (oldStyleTicket != null);
        assert (advertisedInterfaces != null);

        // Clearing first lets a repeated init rebuild the map from the ticket's current ops.
        advertisedInterfaces.clear();

        NodeOps oldStyleNodeOps = oldStyleTicket.getNodeOps();
        // When the old ticket returns null, no NODE_OPS_V1 entry is added, so getInterface returns
        // null for that name.
        if (oldStyleNodeOps != null) {
            BridgeNodeOps bridgeNodeOps = new BridgeNodeOps(oldStyleNodeOps, repositoryName);
            advertisedInterfaces.put(SPITicketInterfaces.NODE_OPS_V1, bridgeNodeOps);
        }


        ObjectClassOps oldStyleObjectClassOps = oldStyleTicket.getObjectClassOps();
        if (oldStyleObjectClassOps != null) {
            BridgeObjectClassOps bridgeObjectClassOps = new BridgeObjectClassOps(oldStyleObjectClassOps, repositoryName);
            advertisedInterfaces.put(SPITicketInterfaces.OBJECT_CLASS_OPS_V1, bridgeObjectClassOps);
        }


        SearchOps oldStyleSearchOps = oldStyleTicket.getSearchOps();
        if (oldStyleSearchOps != null) {
            BridgeSearchOps bridgeSearchOps = new BridgeSearchOps(oldStyleSearchOps, repositoryName);
            advertisedInterfaces.put(SPITicketInterfaces.SEARCH_OPS_V1, bridgeSearchOps);
        }

        // Workflow ops come only from an ExtendedTicket; for a plain ticket this stays null and no
        // WORKFLOW_OPS_V1 entry is added.
        WorkflowOps oldStyleWorkflowOps = null;
        if (oldStyleTicket instanceof ExtendedTicket) {
            ExtendedTicket oldStyleExtendedTicket = (ExtendedTicket) oldStyleTicket;
            oldStyleWorkflowOps = oldStyleExtendedTicket.getWorkflowOps();
        }
        if (oldStyleWorkflowOps != null) {
            BridgeWorkflowOps bridgeWorkflowOps = new BridgeWorkflowOps(oldStyleWorkflowOps, repositoryName);
            advertisedInterfaces.put(SPITicketInterfaces.WORKFLOW_OPS_V1, bridgeWorkflowOps);
        }

        if (DEBUG.ON) {
            DEBUG.out("BridgeTicket for repo " + repositoryName + " has advertisedInterfaces=" +
                    advertisedInterfaces);
        }
    }


    public Map<String, ISPIMarker> getAllInterfaces() {
        assert (advertisedInterfaces != null);
        // Returns the live map, not a copy.
        return advertisedInterfaces;
    }

    /**
     * Returns null for any name that init did not add.
     */
    public ISPIMarker getInterface(String interfaceName) {
        assert (advertisedInterfaces != null);
        // don't lazy init; it should be done when the ticket was created.
        return advertisedInterfaces.get(interfaceName);
    }


    public com.bea.content.spi.Ticket getOldStyleTicket() {
        return oldStyleTicket;
    }

    @Override
    public String toString() {
        return "[" + super.toString() + " (BridgeTicket)" +
                " repositoryName=" + repositoryName +
                ", advertisedInterfaces=" + advertisedInterfaces +
                ", oldStyleTicket=" + getOldStyleTicket() + "]";
    }

    /**
     * Three passes share one pattern. For each constant of the ops enum, the code builds a
     * MethodCapabilityDefinition under "NodeOps", "ObjectClassOps" or "SearchOps" and, if that
     * definition was requested, decides its level. Workflow methods follow. Requested definitions
     * that match none of these keep the NotSupported default.
     */
    public Map<ICapabilityDefinition, CapabilityLevel> getCapabilitySupport(Set<ICapabilityDefinition> capabilities) {
        HashMap<ICapabilityDefinition, CapabilityLevel> capMap = new HashMap<ICapabilityDefinition, CapabilityLevel>();

        //
        // pre-assume all not supported
        //
        for (ICapabilityDefinition capDef : capabilities) {
            // Pre-filling guarantees that every requested definition appears in the result.
            capMap.put(capDef, CapabilityLevel.NotSupported);
        }

        ICapabilityDefinition capDef;


        //
        // basic node-ops support
        //

        boolean extendedNodeOps = false;
        // instanceof is false for null, so a ticket without node ops counts as not extended here.
        if (getOldStyleTicket().getNodeOps() instanceof ExtendedNodeOps) {
            extendedNodeOps = true;
        }

        for (NodeOpsV1.MethodName methodName : NodeOpsV1.MethodName.values()) {
            capDef = new MethodCapabilityDefinition("NodeOps", methodName);
            // Only requested definitions are touched; membership is decided by the definitions'
            // equals against the requested set.
            if (capabilities.contains(capDef)) {
                boolean extendedMethod = false;
                CapabilityLevel capLevel = CapabilityLevel.NotSupported;

                // Example: with a plain NodeOps, "orderBefore" is found in the list and stays
                // NotSupported; with an ExtendedNodeOps it becomes FullySupported. A method not in
                // the list skips this branch.
                for (String extendedMethodName : extendedNodeOpsMethods) {
                    if (methodName.toString().equals(extendedMethodName)) {
                        extendedMethod = true;
                        // found as extended method, so see if it is supported since the 8x repository is extended.
                        if (extendedNodeOps) {
                            capLevel = CapabilityLevel.FullySupported;
                        }
                        break;
                    }
                }

                //
                // provide capability (which is currently only fullySupported or not supported)
                // if not an extended NodeOp, or if extended nodeops are supported.
                //
                if (!extendedMethod) {
                    // Any method absent from the extended list counts as basic and is reported
                    // FullySupported.
                    capLevel = CapabilityLevel.FullySupported;
                }

                capMap.put(capDef, capLevel);
            }
        }


        //
        // basic object-class-ops support
        //

        boolean extendedObjectClassOps = false;
        // Same null and instanceof rule as for node ops.
        if (getOldStyleTicket().getObjectClassOps() instanceof ExtendedObjectClassOps) {
            extendedObjectClassOps = true;
        }

        for (ObjectClassOpsV1.MethodName methodName : ObjectClassOpsV1.MethodName.values()) {
            capDef = new MethodCapabilityDefinition("ObjectClassOps", methodName);
            if (capabilities.contains(capDef)) {
                boolean extendedMethod = false;
                CapabilityLevel capLevel = CapabilityLevel.NotSupported;

                // Same decision as for NodeOps: a listed method such as "getObjectClassWithName"
                // needs an ExtendedObjectClassOps, and any other method is FullySupported.
                for (String extendedMethodName : extendedObjectClassOpsMethods) {
                    if (methodName.toString().equals(extendedMethodName)) {
                        extendedMethod = true;
                        // found as extended method, so see if it is supported since the 8x repository is extended.
                        if (extendedObjectClassOps) {
                            capLevel = CapabilityLevel.FullySupported;
                        }
                        break;
                    }
                }

                //
                // provide capability (which is currently only fullySupported or not supported)
                // if not an extended ObjectClassOp, or if extended ObjectClassOps are supported.
                //
                if (!extendedMethod) {
                    capLevel = CapabilityLevel.FullySupported;
                }

                capMap.put(capDef, capLevel);
            }
        }

        //
        // basic search-ops support
        //

        boolean extendedSearchOps = false;
        // Same test again, now against ExtendedSearchOps.
        if (getOldStyleTicket().getSearchOps() instanceof ExtendedSearchOps) {
            extendedSearchOps = true;
        }

        for (SearchOpsV1.MethodName methodName : SearchOpsV1.MethodName.values()) {
            capDef = new MethodCapabilityDefinition("SearchOps", methodName);
            if (capabilities.contains(capDef)) {
                boolean extendedMethod = false;
                CapabilityLevel capLevel = CapabilityLevel.NotSupported;

                // Only "indexContentByPath" and "indexContentByType" depend on the extended test;
                // every other SearchOpsV1 method is reported FullySupported.
                for (String extendedMethodName : extendedSearchOpsMethods) {
                    if (methodName.toString().equals(extendedMethodName)) {
                        extendedMethod = true;
                        // found as extended method, so see if it is supported since the 8x repository is extended.
                        if (extendedSearchOps) {
                            capLevel = CapabilityLevel.FullySupported;
                        }
                        break;
                    }
                }

                //
                // provide capability (which is currently only fullySupported or not supported)
                // if not an extended SearchOp, or if extended SearchOps are supported.
                //
                if (!extendedMethod) {
                    capLevel = CapabilityLevel.FullySupported;
                }

                capMap.put(capDef, capLevel);
            }
        }


        // see if there is a workflow-ops.
        if (oldStyleTicket instanceof ExtendedTicket) {
            // Workflow support is all or nothing: every requested WorkflowOps method becomes
            // FullySupported when the extended ticket returns non-null workflow ops, and all stay
            // NotSupported otherwise.
            ExtendedTicket oldStyleExtendedTicket = (ExtendedTicket) oldStyleTicket;
            if (oldStyleExtendedTicket.getWorkflowOps() != null) {
                CapabilityLevel capLevel = CapabilityLevel.FullySupported;

                //
                // we say that we support all the basic workflow-ops calls.
                //
                for (WorkflowOpsV1.MethodName methodName : WorkflowOpsV1.MethodName.values()) {
                    capDef = new MethodCapabilityDefinition("WorkflowOps", methodName);
                    if (capabilities.contains(capDef)) {
                        capMap.put(capDef, capLevel);
                    }
                }
            }
        }


        return capMap;
    }

}

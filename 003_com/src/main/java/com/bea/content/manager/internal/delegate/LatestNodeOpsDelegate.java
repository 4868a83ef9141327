/*
 * Wraps one repository's LatestNodeOps so that every node operation runs the same sequence of
 * steps. First it checks that the method is supported. Next come pre-call checks: a read-only
 * check for writes, then VCR checks on the parameters. Then it calls the wrapped operation, with
 * optional timing, and checks the result against the repository. It configures the returned
 * objects for this repository and finally updates the node, search and binary caches. All methods
 * share the repository name and the helper and validator instances built by the constructor.
 * moveNode and renameNode first read the old node through getNodeWithId, and save resets the
 * caller's node path in a finally block.
 */
package com.bea.content.manager.internal.delegate;

import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.internal.client.common.spi.LatestNodeOps;
import com.bea.content.manager.internal.CacheHelper;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.ticket.NodeOpsV1;
import com.bea.p13n.util.debug.Debug;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Holds no per-call state of its own. Each instance is tied to one repository name, and every
 * public operation follows the same verify, invoke, validate, configure and cache pattern.
 */
public class LatestNodeOpsDelegate implements IDelegate
{
    /**
     * Debug channel named "spi." plus this class name. Costly string concatenation in the log
     * calls is guarded by DEBUG.ON, while the two-argument DEBUG.out calls are made
     * unconditionally.
     */
    public final static Debug DEBUG = Debug.getInstance("spi." + LatestNodeOpsDelegate.class.getName());
    /**
     * Separate timing channel. When it is ON, each method reads System.currentTimeMillis before
     * and after the wrapped call and logs the difference in milliseconds.
     */
    public final static Debug DEBUG_TIMING = Debug.getInstance("timing." + LatestNodeOpsDelegate.class.getName());

    /**
     * The wrapped operations object. Every public method ends up calling it, except getProperties
     * when it is served from the node cache.
     */
    private LatestNodeOps nops;
    /**
     * The repository this delegate serves. It is passed to every validator, to SPIObjectHelper
     * configuration and to CacheHelper as the cache key scope.
     */
    private String repositoryName;
    /**
     * Fixed to "NodeOps". It is passed with each method enum to the helper and the validators so
     * that support checks and messages are per interface.
     */
    private String interfaceName;

    private DelegateHelper delHelper;
    private VCRValidator vcrVal;
    private RepoValidator repoVal;

    /**
     * Builds the helper and gets the validators by repository name. Every later call depends on
     * these fields, so they are never null after construction unless getInstance returns null.
     */
    public LatestNodeOpsDelegate (LatestNodeOps lno, String repositoryName)
    {
        this.nops = lno;
        this.repositoryName = repositoryName;
        this.interfaceName = "NodeOps";

        delHelper = new DelegateHelper(repositoryName, interfaceName);
        vcrVal = VCRValidator.getInstance(repositoryName);
        repoVal = RepoValidator.getInstance(repositoryName);
    }



    // Nodes (Create) -----------------------------------------------------------

    public Node createNodeWithNodeType(ID parentId, String newNodeName, int type)
        throws RepositoryException
    {
        // The method enum is both the lookup key for the support check and the operation label in
        // every validator call.
        final Enum curMethod = NodeOpsV1.MethodName.createNodeWithNodeType;
        // Runs before any validation or repository access, so an unsupported operation fails
        // without touching the repository or the caches.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // Unlike the other create variants, these VCR checks are not guarded by vcrVal.ON. Parent
        // ids are always verified with the flag pair true, true, and plain node ids with false,
        // true.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "parentId", parentId, true, true);
        vcrVal.verifyNodeNameFromVCR(repositoryName, interfaceName, curMethod, "newNodeName", newNodeName);

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.createNodeWithNodeType, parentId=" + parentId + ", newNodeName=" + newNodeName + ", type=" + type);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Only reached if every pre-call check passed. Any RepositoryException from the wrapped
        // call propagates, and no cache work is done.
        Node returnedNode = nops.createNodeWithNodeType(parentId, newNodeName, type);
        // tPre is 0 when timing is off, but it is only read inside this same guard, so no bogus
        // delta is ever logged.
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.createNodeWithNodeType time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.createNodeWithNodeType completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode            Object (Node)    */ null,
            /* oNodePath        Object (String)  */ null,
            /* oNodeId          Object (ID)      */ null,
            /* oNewParentId     Object (ID)      */ parentId,
            /* oNewName         Object (String)  */ newNodeName,
            /* oNewId           Object (ID)      */ null,
            /* oNewProperties   Object[]         */ null,
            false, true, false, true, true, true
        );

        // configure the returned node for this repository before it is cached
        SPIObjectHelper.configureNode(returnedNode, repositoryName);

        // The parent's cached entry is flushed only when the parent id carries a uid. The lineage
        // of the new node's path goes with the flush, and the repository name comes from the
        // parent id rather than from this delegate.
        if (parentId.hasUid())
        {
            CacheHelper.flushNodeCacheEntry(parentId.getRepositoryName(), parentId.getUid(),
                PathHelper.getLineage(returnedNode.getPath()));
        }

        // The new node is cached under its own uid after configureNode, so readers of the cache
        // see the configured node rather than the raw repository result.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);

        // The same instance that was validated, configured and cached is returned, so caller
        // changes to it are visible through the cache entry.
        return returnedNode;
    }

    /**
     * Like createNodeWithNodeType, but the property array is first rewritten by
     * VCRObjectHelper.mapPropertiesFromObjectClass. All later checks, the call and the validation
     * use the mapped array.
     */
    public Node createNodeWithNodeTypeAndObjectClass(ID parentId, String newNodeName, int type, ID objectClassId, Property[] properties)
        throws RepositoryException
    {
        // Enum used for the support check and validator labels of this variant.
        final Enum curMethod = NodeOpsV1.MethodName.createNodeWithNodeTypeAndObjectClass;
        // The support check precedes the read-only check and the property mapping, so an
        // unsupported method fails before any mapping work.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // map the properties from the object class before validating them
        properties = VCRObjectHelper.mapPropertiesFromObjectClass(objectClassId, properties);

        // When VCR validation is off, every parameter check below is skipped, but the read-only
        // check and the property mapping above still run.
        if ( vcrVal.ON )
        {
            vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "parentId", parentId, true, true);
            vcrVal.verifyNodeNameFromVCR(repositoryName, interfaceName, curMethod, "newNodeName", newNodeName);

            // With no object class, the properties parameter goes through the null-parameter
            // check. With an object class, the class id is verified as a plain id and the mapped
            // array is verified as properties.
            if (objectClassId == null)
            {
                vcrVal.verifyParamFromVCRNull(repositoryName, interfaceName, curMethod, "properties", properties);
            }
            else
            {
                vcrVal.verifyIdFromVCR(  repositoryName, interfaceName, curMethod, "objectClassId", objectClassId, false, true);
                vcrVal.verifyPropertiesArrayFromVCR(repositoryName, interfaceName, curMethod, "properties", properties, true, true);
            }
        }

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.createNodeWithNodeTypeAndObjectClass, parentId=" + parentId + ", newNodeName=" + newNodeName + ", type=" + type + ", objectClassId=" + objectClassId + ", properties=" + properties);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Receives the mapped properties, not the caller's original array.
        Node returnedNode = nops.createNodeWithNodeTypeAndObjectClass(parentId, newNodeName, type, objectClassId, properties);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.createNodeWithNodeTypeAndObjectClass time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.createNodeWithNodeTypeAndObjectClass completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode            Object (Node)    */ null,
            /* oNodePath        Object (String)  */ null,
            /* oNodeId          Object (ID)      */ null,
            /* oNewParentId     Object (ID)      */ parentId,
            /* oNewName         Object (String)  */ newNodeName,
            /* oNewId           Object (ID)      */ objectClassId,
            /* oNewProperties   Object[]         */ properties,
            false, true, false, true, true, true
        );

        // configure the returned node for this repository before it is cached
        SPIObjectHelper.configureNode(returnedNode, repositoryName);

        // Same parent flush as the plain create. It is skipped when the parent id has no uid.
        if (parentId.hasUid())
        {
            CacheHelper.flushNodeCacheEntry(parentId.getRepositoryName(), parentId.getUid(),
                PathHelper.getLineage(returnedNode.getPath()));
        }

        // The created node is cached under the uid the repository assigned it.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);

        // Returns the configured and cached node.
        return returnedNode;
    }

    /**
     * Combines the object-class variant with an optional workflow id. The property mapping and the
     * object-class checks work exactly as in createNodeWithNodeTypeAndObjectClass.
     */
    public Node createNodeWithNodeTypeAndObjectClassAndWorkflow(ID parentId, String newNodeName, int type, ID objectClassId, Property[] properties, ID workflowId)
        throws RepositoryException
    {
        // Enum for this variant.
        final Enum curMethod = NodeOpsV1.MethodName.createNodeWithNodeTypeAndObjectClassAndWorkflow;
        // Support check first, as in every operation here.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // map the properties from the object class before validating them
        properties = VCRObjectHelper.mapPropertiesFromObjectClass(objectClassId, properties);

        // All VCR checks for this variant are gated together by this flag.
        if ( vcrVal.ON )
        {
            vcrVal.verifyIdFromVCR(   repositoryName, interfaceName, curMethod, "parentId", parentId, true, true);
            vcrVal.verifyNodeNameFromVCR( repositoryName, interfaceName, curMethod, "newNodeName", newNodeName);

            // A null objectClassId selects the null-parameter check on properties. A non-null one
            // verifies the id and the mapped property array.
            if (objectClassId == null)
            {
                vcrVal.verifyParamFromVCRNull(repositoryName, interfaceName, curMethod, "properties", properties);
            }
            else
            {
                vcrVal.verifyIdFromVCR(  repositoryName, interfaceName, curMethod, "objectClassId", objectClassId, false, true);
                vcrVal.verifyPropertiesArrayFromVCR(repositoryName, interfaceName, curMethod, "properties", properties, true, true);
            }

            // A workflow id is optional. It is checked only when supplied, so null passes straight
            // to the wrapped call.
            if (workflowId != null)
            {
                vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "workflowId", workflowId, false, true);
            }
        }

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.createNodeWithNodeTypeAndObjectClassAndWorkflow, parentId=" + parentId + ", newNodeName=" + newNodeName + ", type=" + type + ", objectClassId=" + objectClassId + ", properties=" + properties + ", workflowId=" + workflowId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Passes the mapped properties and the possibly null workflow id to the repository.
        Node returnedNode = nops.createNodeWithNodeTypeAndObjectClassAndWorkflow(parentId, newNodeName, type, objectClassId, properties, workflowId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.createNodeWithNodeTypeAndObjectClassAndWorkflow time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.createNodeWithNodeTypeAndObjectClassAndWorkflow completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode            Object (Node)    */ null,
            /* oNodePath        Object (String)  */ null,
            /* oNodeId          Object (ID)      */ null,
            /* oNewParentId     Object (ID)      */ parentId,
            /* oNewName         Object (String)  */ newNodeName,
            /* oNewId           Object (ID)      */ objectClassId,
            /* oNewProperties   Object[]         */ properties,
            false, true, false, true, true, true
        );

        // configure the returned node for this repository before it is cached
        SPIObjectHelper.configureNode(returnedNode, repositoryName);

        // The parent entry is flushed before the new node is added, matching the other create
        // variants.
        if (parentId.hasUid())
        {
            CacheHelper.flushNodeCacheEntry(parentId.getRepositoryName(), parentId.getUid(),
                PathHelper.getLineage(returnedNode.getPath()));
        }

        // Caches the new node by its assigned uid.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);

        // Returns the cached instance.
        return returnedNode;
    }

    /**
     * Create variant with an optional workflow and no object class or properties. The post-call
     * validation therefore passes null for the expected id and properties.
     */
    public Node createNodeWithNodeTypeAndWorkflow(ID parentId, String newNodeName, int type, ID workflowId)
        throws RepositoryException
    {
        // Enum for this variant.
        final Enum curMethod = NodeOpsV1.MethodName.createNodeWithNodeTypeAndWorkflow;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // Skips all VCR checks when VCR validation is off. The read-only check above still
        // applies.
        if ( vcrVal.ON )
        {
            vcrVal.verifyIdFromVCR(   repositoryName, interfaceName, curMethod, "parentId", parentId, true, true);
            vcrVal.verifyNodeNameFromVCR( repositoryName, interfaceName, curMethod, "newNodeName", newNodeName);

            // Null workflow ids are allowed and are not verified.
            if (workflowId != null)
            {
                vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "workflowId", workflowId, false, true);
            }
        }

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.createNodeWithNodeTypeAndWorkflow, parentId=" + parentId + ", newNodeName=" + newNodeName + ", type=" + type + ", workflowId=" + workflowId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Repository call with the raw parameters, since nothing is mapped for this variant.
        Node returnedNode = nops.createNodeWithNodeTypeAndWorkflow(parentId, newNodeName, type, workflowId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.createNodeWithNodeTypeAndWorkflow time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.createNodeWithNodeTypeAndWorkflow completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode            Object (Node)    */ null,
            /* oNodePath        Object (String)  */ null,
            /* oNodeId          Object (ID)      */ null,
            /* oNewParentId     Object (ID)      */ parentId,
            /* oNewName         Object (String)  */ newNodeName,
            /* oNewId           Object (ID)      */ null,
            /* oNewProperties   Object[]         */ null,
            false, true, false, true, true, true
        );

        // configure the returned node for this repository before it is cached
        SPIObjectHelper.configureNode(returnedNode, repositoryName);

        // Flushes the parent entry only when the parent id carries a uid.
        if (parentId.hasUid())
        {
            CacheHelper.flushNodeCacheEntry(parentId.getRepositoryName(), parentId.getUid(),
                PathHelper.getLineage(returnedNode.getPath()));
        }

        // Adds the created node to the node cache.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);

        // Returns the created node.
        return returnedNode;
    }



    // Nodes (Read) -------------------------------------------------------------

    public Node getNodeWithId(ID nodeId)
        throws RepositoryException
    {
        // A read, so there is no read-only check. moveNode and renameNode also call this method,
        // so its validation and caching run as part of those writes.
        final Enum curMethod = NodeOpsV1.MethodName.getNodeWithId;
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "nodeId", nodeId, false, true);

        // debug statement
        DEBUG.out("invoking NodeOps.getNodeWithId, nodeId=", nodeId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Fetches the node by id from the wrapped operations.
        Node returnedNode = nops.getNodeWithId(nodeId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNodeWithId time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNodeWithId completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode          Object (Node)    */ null,
            /* oNodePath      Object (String)  */ null,
            /* oNodeId        Object (ID)      */ nodeId,
            /* oNewParentId   Object (ID)      */ null,
            /* oNewName       Object (String)  */ null,
            /* oNewId         Object (ID)      */ null,
            /* oNewProperties Object[]         */ null,
            false, true, true, true, true, true
        );

        // The node is cached under the requested id's uid, not the uid read from the returned
        // node. The id-match validation above is what keeps the two in step.
        SPIObjectHelper.configureNode(returnedNode, repositoryName);
        CacheHelper.addNodeCacheEntry(repositoryName, nodeId.getUid(), returnedNode);

        // Returns the configured node that is now in the cache.
        return returnedNode;
    }

    /**
     * Reads a node by repository path. NodeValidator checks the path against this repository
     * before the VCR path check runs.
     */
    public Node getNodeWithPath(String repoPath)
        throws RepositoryException
    {
        // Enum for this read.
        final Enum curMethod = NodeOpsV1.MethodName.getNodeWithPath;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateRepositoryPath(repoPath, repositoryName);
        // Both path checks must pass before the repository is queried.
        vcrVal.verifyRepositoryNodePathFromVCR(repositoryName, interfaceName, curMethod, "repoPath", repoPath);

        // debug statement
        DEBUG.out("invoking NodeOps.getNodeWithPath, repoPath=", repoPath);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Looks the node up by path in the wrapped operations.
        Node returnedNode = nops.getNodeWithPath(repoPath);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNodeWithPath time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNodeWithPath completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode          Object (Node)    */ null,
            /* oNodePath      Object (String)  */ repoPath,
            /* oNodeId        Object (ID)      */ null,
            /* oNewParentId   Object (ID)      */ null,
            /* oNewName       Object (String)  */ null,
            /* oNewId         Object (ID)      */ null,
            /* oNewProperties Object[]         */ null,
            false, true, true, true, true, true
        );

        // Configures the node before it is cached.
        SPIObjectHelper.configureNode(returnedNode, repositoryName);
        // No id was supplied, so the cache key comes from the returned node's own uid.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);

        // Returns the cached node.
        return returnedNode;
    }

    /**
     * Batch read by ids. verifyNodeArrayFromRepo is given the requested ids and the flag true, and
     * the result array may hold null slots, which the caching loop skips.
     */
    public Node[] getNodesWithIds(ID[] nodeIds)
        throws RepositoryException
    {
        // Enum for this batch read.
        final Enum curMethod = NodeOpsV1.MethodName.getNodesWithIds;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyIdArrayFromVCR(repositoryName, interfaceName, curMethod, "nodeIds", nodeIds, false);

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.getNodesWithIds, nodeIds=" + Arrays.asList(nodeIds));

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // A single repository call covers all ids.
        Node[] returnedNodes = nops.getNodesWithIds(nodeIds);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNodesWithIds time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNodesWithIds completed, returnedNodes=", returnedNodes);

        // post-invocation repository validation
        repoVal.verifyNodeArrayFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNodes", returnedNodes,
            /* oNodeIds       Object (ID[])        */ nodeIds,
            /* oNewParentId   Object (ID)          */ null,
            true
        );

        // Configures the whole array in one call before any element is cached.
        SPIObjectHelper.configureNodes(returnedNodes, repositoryName);

        // Each non-null node is cached under its own uid, so duplicate ids in the request just
        // overwrite the same entry.
        for (Node node : returnedNodes)
        {
            // Null slots are not cached.
            if (node != null)
            {
                // Adds each fetched node to the node cache.
                CacheHelper.addNodeCacheEntry(repositoryName, node.getId().getUid(), node);
            }
        }


        // Returns the array with its null slots intact.
        return returnedNodes;
    }

    /**
     * Batch read by ids, shaped by query criteria. failSilently is passed both to the repository
     * and to the result validator.
     */
    public QueryResult<Node> getNodesWithIdsAndQueryCriteria(ID[] nodeIds, QueryCriteria queryCriteria, boolean failSilently)
        throws RepositoryException
    {
        // Enum for this query.
        final Enum curMethod = NodeOpsV1.MethodName.getNodesWithIdsAndQueryCriteria;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyIdArrayFromVCR(repositoryName, interfaceName, curMethod, "nodeIds", nodeIds, false);
        // The criteria are verified after the ids, so a bad id is reported first.
        vcrVal.verifyQueryCriteriaFromVCR(repositoryName, interfaceName, curMethod, "queryCriteria", queryCriteria);

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.getNodesWithIdsAndQueryCriteria, nodeIds=" + Arrays.asList(nodeIds) + ", queryCriteria=" + queryCriteria + ", failSilently=" + failSilently);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // The wrapped call returns a QueryResult rather than an array.
        QueryResult<Node> queryResult = nops.getNodesWithIdsAndQueryCriteria(nodeIds, queryCriteria, failSilently);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNodesWithIdsAndQueryCriteria time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNodesWithIdsAndQueryCriteria completed, queryResult=", queryResult);

        // post-invocation repository validation
        repoVal.verifyNodeQueryResultFromRepo(
            repositoryName, interfaceName, curMethod, "queryResult", queryResult,
            /* oNodeIds       Object (ID[])        */ nodeIds,
            /* oNewParentId   Object (ID)          */ null,
            failSilently
        );

        // The nodes are taken from the result's list, and configuring and caching work on that
        // list, so these changes show up in the returned QueryResult only if results() returns its
        // own list.
        List<Node> nodeList   = queryResult.results();
        // Configures the listed nodes for this repository.
        SPIObjectHelper.configureNodes(nodeList, repositoryName);
        // Caches every non-null node under its own uid.
        for (Node node : nodeList)
        {
            // Null entries are not cached.
            if (node != null)
            {
                // Adds the node to the node cache.
                CacheHelper.addNodeCacheEntry(repositoryName, node.getId().getUid(), node);
            }
        }

        // Returns the QueryResult itself, not a copy.
        return queryResult;
    }



    // Nodes (Query) ------------------------------------------------------------

    public ID[] getNodeChildrenAsNodeIds(ID parentId, int type)
        throws RepositoryException
    {
        // Returns only child ids, so nothing is cached. The ids are still configured for this
        // repository before they are returned.
        final Enum curMethod = NodeOpsV1.MethodName.getNodeChildrenAsNodeIds;
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "parentId", parentId, true, true);

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.getNodeChildrenAsNodeIds, parentId=" + parentId + ", type=" + type);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // The type filter is passed through unchanged.
        ID[] returnedIds = nops.getNodeChildrenAsNodeIds(parentId, type);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNodeChildrenAsNodeIds time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNodeChildrenAsNodeIds completed, returnedIds=", returnedIds);

        // post-invocation repository validation
        repoVal.verifyIdArrayFromRepo(repositoryName, interfaceName, curMethod, "returnedIds", returnedIds);

        // Rewrites the returned ids for this repository in place.
        SPIObjectHelper.configureIds(returnedIds, repositoryName);

        // Returns the configured ids.
        return returnedIds;
    }

    /**
     * Like getNodeChildrenAsNodeIds but returns whole nodes. cacheResults stays in this delegate
     * and is never passed to the repository.
     */
    public Node[] getNodeChildren(ID parentId, int type, boolean cacheResults)
        throws RepositoryException
    {
        // Enum for this read.
        final Enum curMethod = NodeOpsV1.MethodName.getNodeChildren;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "parentId", parentId, true, true);

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.getNodeChildren, parentId=" + parentId + ", type=" + type);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Fetches the children of the given type.
        Node[] returnedNodes = nops.getNodeChildren(parentId, type);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNodeChildren time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNodeChildren completed, returnedNodes=", returnedNodes);

        // post-invocation repository validation
        repoVal.verifyNodeArrayFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNodes", returnedNodes,
            /* oNodeIds       Object (ID[])        */ null,
            /* oNewParentId   Object (ID)          */ parentId,
            false
        );

        // Configuration happens whether or not the results are cached.
        SPIObjectHelper.configureNodes(returnedNodes, repositoryName);

        // only cache the children when the caller asks for it
        if(cacheResults)
        {
            // Each child goes into the node cache under its own uid.
            for (Node node : returnedNodes)
            {
                CacheHelper.addNodeCacheEntry(repositoryName, node.getId().getUid(), node);
            }
        }

        // Returns the configured children.
        return returnedNodes;
    }

    /**
     * Child read with criteria. The results are configured and cached whatever the criteria
     * select.
     */
    public QueryResult<Node> getNodeChildrenWithQueryCriteria(ID parentId, int type, QueryCriteria queryCriteria)
        throws RepositoryException
    {
        // Enum for this query.
        final Enum curMethod = NodeOpsV1.MethodName.getNodeChildrenWithQueryCriteria;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "parentId", parentId, true, true);
        // The criteria are verified after the parent id.
        vcrVal.verifyQueryCriteriaFromVCR(repositoryName, interfaceName, curMethod, "queryCriteria", queryCriteria);

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.getNodeChildrenWithQueryCriteria, parentId=" + parentId + ", type=" + type + ", queryCriteria=" + queryCriteria);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Repository call returning a QueryResult.
        QueryResult<Node> queryResult = nops.getNodeChildrenWithQueryCriteria(parentId, type, queryCriteria);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNodeChildrenWithQueryCriteria time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNodeChildrenWithQueryCriteria completed, queryResult=", queryResult);

        // post-invocation repository validation
        repoVal.verifyNodeQueryResultFromRepo(
            repositoryName, interfaceName, curMethod, "queryResult", queryResult,
            /* oNodeIds       Object (ID[])        */ null,
            /* oNewParentId   Object (ID)          */ parentId,
            false
        );


        // must be done before cache addition
        List<Node> nodeList   = queryResult.results();
        // The list from results() is configured in place before the caching loop.
        SPIObjectHelper.configureNodes(nodeList, repositoryName);

            // Caches every non-null child under its own uid. There is no opt-out flag here, unlike
            // getNodeChildren.
            for (Node node : nodeList)
            {
                if (node != null)
                {
                    CacheHelper.addNodeCacheEntry(repositoryName, node.getId().getUid(), node);
                }
            }


        // Returns the repository's QueryResult.
        return queryResult;
    }



    // Nodes (Maintenance) ------------------------------------------------------

    public ID[] getNodeReferences(ID nodeId)
        throws RepositoryException
    {
        // Lists ids that refer to a node. The node id is checked with the federated-id VCR check
        // rather than the plain id check.
        final Enum curMethod = NodeOpsV1.MethodName.getNodeReferences;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyFederatedIdFromVCR(repositoryName, interfaceName, curMethod, "nodeId", nodeId, false);

        // debug statement
        DEBUG.out("invoking NodeOps.getNodeReferences, nodeId=", nodeId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Gets the referring ids from the repository.
        ID[] returnedIds = nops.getNodeReferences(nodeId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNodeReferences time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNodeReferences completed, returnedIds=", returnedIds);

        // post-invocation repository validation
        repoVal.verifyIdArrayFromRepo(repositoryName, interfaceName, curMethod, "returnedIds", returnedIds);

        // Configures the ids for this repository. No cache is read or written.
        SPIObjectHelper.configureIds(returnedIds, repositoryName);

        // Returns the configured ids.
        return returnedIds;
    }

    /**
     * Reorders a child under its parent. A null destChildNodeId is accepted, and that case is
     * passed straight to the repository.
     */
    public void orderBefore(ID parentNodeId, ID srcChildNodeId, ID destChildNodeId)
        throws RepositoryException
    {
        // Enum for this write.
        final Enum curMethod = NodeOpsV1.MethodName.orderBefore;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // The id checks are gated by VCR validation. The read-only check above is not.
        if ( vcrVal.ON )
        {
            vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "parentNodeId",     parentNodeId,     true, true);
            vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "srcChildNodeId",  srcChildNodeId,   false, true);

            // The destination child is verified only when one is given.
            if (destChildNodeId != null)
            {
                vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "destChildNodeId", destChildNodeId,  false, true);
            }
        }

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.orderBefore, parentNodeId=" + parentNodeId + ", srcChildNodeId=" + srcChildNodeId + ", destChildNodeId=" + destChildNodeId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Returns no node, so there is nothing to validate afterwards or to cache.
        nops.orderBefore(parentNodeId, srcChildNodeId, destChildNodeId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.orderBefore time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.orderBefore completed");
    }

    /**
     * Deletes by id. federatedPath is never sent to the repository and only names the node cache
     * entry to flush.
     */
    public void deleteNode(ID nodeId, String federatedPath)
        throws RepositoryException
    {
        // Enum for this write.
        final Enum curMethod = NodeOpsV1.MethodName.deleteNode;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // Verifies the node id before the delete.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "nodeId", nodeId, false, true);

        // debug statement
        DEBUG.out("invoking NodeOps.deleteNode, nodeId=", nodeId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // If this throws, the cache flushes below are skipped, so cached entries stay as they
        // were.
        nops.deleteNode(nodeId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.deleteNode time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.deleteNode completed");

        // The flushes run only after a successful delete, in this order: node entry, search
        // entries, then all binary entries for the node's uid.
        CacheHelper.flushNodeCacheEntry(repositoryName, nodeId.getUid(), federatedPath);
        // Flushes search cache entries for the deleted node.
        CacheHelper.flushSearchCacheEntries(nodeId);
        // Flushes all binary cache entries for the deleted node.
        CacheHelper.flushAllBinaryCacheEntries(repositoryName, nodeId.getUid());
    }

    /**
     * Moves a node under a new parent. The old path is read before the move so that the stale
     * path-keyed cache entries can be flushed afterwards.
     */
    public Node moveNode(ID sourceId, ID destinationId)
        throws RepositoryException
    {
        // Enum for this write.
        final Enum curMethod = NodeOpsV1.MethodName.moveNode;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // The source is verified as a plain node id.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "sourceId", sourceId, false, true);
        // The destination is verified with the parent-id flags, since it becomes the new parent.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "destinationId", destinationId, true, true);

        // remember the old path so its cache entries can be flushed after the move
        Node oldSrcNode = getNodeWithId(sourceId);
        // The path comes from a node that getNodeWithId has already configured and cached, so that
        // lookup also refreshes the cache for the old node first.
        String oldSrcNodeFederatedPath = oldSrcNode.getPath();

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.moveNode, sourceId=" + sourceId + ", destinationId=" + destinationId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Performs the move in the repository.
        Node returnedNode = nops.moveNode(sourceId, destinationId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.moveNode time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.moveNode completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode            Object (Node)    */ null,
            /* oNodePath        Object (String)  */ null,
            /* oNodeId          Object (ID)      */ null,
            /* oNewParentId     Object (ID)      */ destinationId,
            /* oNewName         Object (String)  */ null,
            /* oNewId           Object (ID)      */ null,
            /* oNewProperties   Object[]         */ null,
            false, true, true, true, true, true
        );

        // configure the returned node for this repository before it is cached
        SPIObjectHelper.configureNode(returnedNode, repositoryName);

        // The flush by old path runs after the move succeeds. The new node is then added by uid,
        // so the cache entry moves from the old location to the new one.
        CacheHelper.flushNodeCacheByPath(oldSrcNodeFederatedPath);

        // Caches the moved node under its uid.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);
        // Returns the moved node.
        return returnedNode;
    }

    /**
     * Copies a node under a destination parent. Unlike moveNode, no old path is read and nothing
     * is flushed, because the source stays where it is.
     */
    public Node copyNode(ID sourceId, ID destinationId)
        throws RepositoryException
    {
        // Enum for this write.
        final Enum curMethod = NodeOpsV1.MethodName.copyNode;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // The source is verified as a plain id.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "sourceId", sourceId, false, true);
        // The destination is verified as a parent id.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "destinationId", destinationId, true, true);

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.copyNode, sourceId=" + sourceId + ", destinationId=" + destinationId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Performs the copy in the repository.
        Node returnedNode = nops.copyNode(sourceId, destinationId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.copyNode time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.copyNode completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode            Object (Node)    */ null,
            /* oNodePath        Object (String)  */ null,
            /* oNodeId          Object (ID)      */ null,
            /* oNewParentId     Object (ID)      */ destinationId,
            /* oNewName         Object (String)  */ null,
            /* oNewId           Object (ID)      */ null,
            /* oNewProperties   Object[]         */ null,
            false, true, true, true, true, true
        );

        // configure the returned node for this repository before it is cached
        SPIObjectHelper.configureNode(returnedNode, repositoryName);

        // Only the new copy is cached, under its own uid.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);
        // Returns the copy.
        return returnedNode;
    }

    /**
     * Renames a node. The old federated path is captured first and drives both the validation and
     * the cache flush.
     */
    public Node renameNode(ID nodeId, String newName)
        throws RepositoryException
    {
        // Enum for this write.
        final Enum curMethod = NodeOpsV1.MethodName.renameNode;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // Verifies the node id.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "nodeId", nodeId, false, true);
        // Verifies the new name with the same node-name check as create.
        vcrVal.verifyNodeNameFromVCR(repositoryName, interfaceName, curMethod, "newName", newName);

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.renameNode, nodeId=" + nodeId + ", newName=" + newName);

        // Runs after the debug line but before the rename. It reads, validates and caches the node
        // under its current name.
        Node oldNode = getNodeWithId(nodeId);
        // Holds the federated path from before the rename.
        String oldNodeFederatedPath = oldNode.getPath();

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Performs the rename in the repository.
        Node returnedNode = nops.renameNode(nodeId, newName);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.renameNode time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.renameNode completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        if (repoVal.ON)
        {
            // The validator expects a repository path, so the old federated path is converted with
            // buildRepositoryPath. This work is skipped entirely when repository validation is
            // off.
            String oldNodeRepoPath = PathHelper.buildRepositoryPath(oldNodeFederatedPath, repositoryName);
            // Unlike the other node checks, the second flag here is false. The old repository
            // path, the node id and the new name are given as the expected values.
            repoVal.verifyNodeFromRepo(
                repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
                /* oNode            Object (Node)    */ null,
                /* oNodePath        Object (String)  */ oldNodeRepoPath,
                /* oNodeId          Object (ID)      */ nodeId,
                /* oNewParentId     Object (ID)      */ null,
                /* oNewName         Object (String)  */ newName,
                /* oNewId           Object (ID)      */ null,
                /* oNewProperties   Object[]         */ null,
                false, false, true, true, true, true
            );
        }

        // configure the returned node for this repository before it is cached
        SPIObjectHelper.configureNode(returnedNode, repositoryName);

        // cache maintenance
        CacheHelper.flushNodeCacheByPath(oldNodeFederatedPath);
        // The cache is updated only after the old path has been flushed above.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);
        // Returns the renamed node.
        return returnedNode;
    }



    // Nodes (Properties) -------------------------------------------------------

    public Node addNodeContent(ID nodeId, ID objectClassId, Property[] properties)
        throws RepositoryException
    {
        // Attaches an object class and its properties to an existing node. The properties are
        // mapped from the object class before any check or call.
        final Enum curMethod = NodeOpsV1.MethodName.addNodeContent;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // map the properties from the object class before validating them
        properties = VCRObjectHelper.mapPropertiesFromObjectClass(objectClassId, properties);

        // Unlike the create variants, the object class id is always verified inside this block,
        // with no null branch.
        if ( vcrVal.ON )
        {
            // Verifies the node id.
            vcrVal.verifyIdFromVCR(               repositoryName, interfaceName, curMethod, "nodeId",        nodeId,        false, true);
            // Verifies the object class id.
            vcrVal.verifyIdFromVCR(               repositoryName, interfaceName, curMethod, "objectClassId", objectClassId, false, true);
            // Verifies the mapped property array.
            vcrVal.verifyPropertiesArrayFromVCR(  repositoryName, interfaceName, curMethod, "properties",    properties,    true, true);
        }

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.addNodeContent, nodeId=" + nodeId + ", objectClassId=" + objectClassId + ", properties=" + properties);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // The repository receives the mapped properties.
        Node returnedNode = nops.addNodeContent(nodeId, objectClassId, properties);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.addNodeContent time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.addNodeContent completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode            Object (Node)    */ null,
            /* oNodePath        Object (String)  */ null,
            /* oNodeId          Object (ID)      */ nodeId,
            /* oNewParentId     Object (ID)      */ null,
            /* oNewName         Object (String)  */ null,
            /* oNewId           Object (ID)      */ objectClassId,
            /* oNewProperties   Object[]         */ properties,
            false, true, true, true, true, true
        );

        // configure the returned node for this repository before it is cached
        SPIObjectHelper.configureNode(returnedNode, repositoryName);


        // cache maintenance
        CacheHelper.flushNodeCacheEntry(repositoryName, nodeId.getUid(), returnedNode.getPath());
        // Binary entries for the node are flushed because its content changed. The node entry
        // flush just above uses the returned node's path.
        CacheHelper.flushAllBinaryCacheEntries(repositoryName, nodeId.getUid());
        // The refreshed node replaces the flushed entry.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);


        // Returns the refreshed node.
        return returnedNode;
    }

    /**
     * Updates properties on a node. VCRObjectHelper.configureProperties rewrites the array first,
     * and the checks and the call use the rewritten array.
     */
    public Node updateProperties(ID nodeId, Property[] properties)
        throws RepositoryException
    {
        // Enum for this write.
        final Enum curMethod = NodeOpsV1.MethodName.updateProperties;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // Runs before the VCR property check, so the validator sees the configured array.
        properties = VCRObjectHelper.configureProperties(properties, repositoryName);

        // Verifies the node id.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "nodeId", nodeId, false, true);
        // Verifies the configured property array.
        vcrVal.verifyPropertiesArrayFromVCR(repositoryName, interfaceName, curMethod, "properties", properties, true, true);

        // debug statement
        if (DEBUG.ON) DEBUG.out("invoking NodeOps.updateProperties, nodeId=" + nodeId + ", properties=" + properties);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Sends the update to the repository.
        Node returnedNode = nops.updateProperties(nodeId, properties);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.updateProperties time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.updateProperties completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode            Object (Node)    */ null,
            /* oNodePath        Object (String)  */ null,
            /* oNodeId          Object (ID)      */ nodeId,
            /* oNewParentId     Object (ID)      */ null,
            /* oNewName         Object (String)  */ null,
            /* oNewId           Object (ID)      */ null,
            /* oNewProperties   Object[]         */ properties,
            false, true, true, true, true, true
        );

        // configure the returned node for this repository before it is cached
        SPIObjectHelper.configureNode(returnedNode, repositoryName);

        // cache maintenance
        CacheHelper.flushNodeCacheEntry(repositoryName, nodeId.getUid(), returnedNode.getPath());
        // Search entries for the node are flushed after an update, as after delete and
        // removeNodeContent.
        CacheHelper.flushSearchCacheEntries(nodeId);
        // Flushes all binary entries for the node.
        CacheHelper.flushAllBinaryCacheEntries(repositoryName, nodeId.getUid());
        // The updated node is cached after all flushes.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);
        // Returns the updated node.
        return returnedNode;
    }

    /**
     * Diagnostic helper that writes property names to System.err. The context string prefixes each
     * line.
     */
    private void dumpProps(Property[] props, String context)
        throws AuthorizationException
    {
        // A null array gets a single marker line instead of the listing.
        if (props != null)
        {
            // Prints the property count.
            System.err.println(context + ": there are " + props.length + " properties");
            for (int i=0; i<props.length; i++)
            {
                // Prints the name of each property.
                System.err.println(context + ": props[" + i + "] name=" + props[i].getName());
            }
        }
        else
        {
            // Marker for a null property array.
            System.err.println(context + ": (properties null)");
        }
    }

    /**
     * Diagnostic helper that prints a node's path, name and property names to System.err.
     */
    private void dumpNodeData(Node node, String context)
        throws AuthorizationException
    {
        // A non-null node has its basic fields printed first.
        if (node != null)
        {
            // Prints the path, the name and whether properties are loaded.
            System.err.println(context + ": node path=" + node.getPath() + ", name=" + node.getName() + ", isPropertiesNull=" + node.isPropertiesNull());
        }
        else
        {
            // Prints the current stack before failing, so the caller that passed the null shows up
            // in the error output.
            Thread.dumpStack();
            // Throws an unchecked exception on a null node, so the property section below is never
            // reached with null.
            throw new RuntimeException("node was null!");
        }

        // Lists properties only when they are loaded, since isPropertiesNull is checked before
        // getProperties is called.
        if (!node.isPropertiesNull())
        {
            // Reads the loaded properties.
            Property[] props = node.getProperties();

            // Prints the property count.
            System.err.println(context + ": node.getProperties() has props.length=" + props.length);

            // Prints the name of each property.
            for (int i=0; i<props.length; i++)
            {
                System.err.println(context + ": node.getProperties()[" + i + "] name=" + props[i].getName());
            }
        }
        else
        {
            // Marker for properties that are not loaded.
            System.err.println(context + ": (properties not loaded)");
        }
    }

    /**
     * Saves a changed node. The caller's node path is reset in a finally block whether the save
     * succeeds or throws.
     */
    public Node save(Node nodeToSave)
        throws RepositoryException
    {
        // Starts as null so the method has a defined value to return after the try and finally
        // blocks.
        Node returnedNode = null;
        // Read before the try block, so a null nodeToSave fails here and the finally block is
        // never entered.
        final String origNodeToSavePath = nodeToSave.getPath();
        // All validation, the save and the caching sit inside the try block so the path reset
        // always follows them.
        try
        {
            // Enum for this write.
            final Enum curMethod = NodeOpsV1.MethodName.save;
            // Support check first.
            delHelper.verifyMethodSupported(curMethod);

            // pre-invocation VCR validation
            NodeValidator.validateReadOnlyRepository(repositoryName);

            // The whole node is verified, not just an id.
            vcrVal.verifyNodeFromVCR(  repositoryName, interfaceName, curMethod, "node",        nodeToSave,    false);

            // debug statement
            DEBUG.out("invoking NodeOps.save, node=", nodeToSave);

            // invoke operation (with timing information)
            long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
            // The wrapped save may change nodeToSave, which is why its path is restored in the
            // finally block.
            returnedNode = nops.save(nodeToSave);
            if (DEBUG_TIMING.ON)
            {
                long tPost = System.currentTimeMillis();
                long tDelta = tPost - tPre;
                DEBUG_TIMING.out("NodeOps.save time=", tDelta);
            }

            // debug statement
            DEBUG.out("call to NodeOps.save completed, returnedNode=", returnedNode);

            // post-invocation repository validation
            if (repoVal.ON)
            {
                // The expected object class id comes from the returned node and is null when that
                // node has no object class.
                ID nObjectClassId = (returnedNode.getObjectClass() == null) ? null : returnedNode.getObjectClass().getId();

                // The caller's node and its path from before the save are the expected values. The
                // first four flags are false for this check only.
                repoVal.verifyNodeFromRepo(
                    repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
                    /* oNode            Object (Node)    */ nodeToSave,
                    /* oNodePath        Object (String)  */ origNodeToSavePath,
                    /* oNodeId          Object (ID)      */ null,
                    /* oNewParentId     Object (ID)      */ null,
                    /* oNewName         Object (String)  */ null,
                    /* oNewId           Object (ID)      */ nObjectClassId,
                    /* oNewProperties   Object[]         */ null,
                    false, false, false, false, true, true
                );
            }

            // configure the returned node for this repository before it is cached
            SPIObjectHelper.configureNode(returnedNode, repositoryName);

            // Binary entries are flushed by the returned node's uid before the fresh node is
            // cached.
            CacheHelper.flushAllBinaryCacheEntries(repositoryName, returnedNode.getId().getUid());
            // Caches the saved node under its uid.
            CacheHelper.addNodeCacheEntry(this.repositoryName, returnedNode.getId().getUid(), returnedNode);
        }
        finally
        {
            // A null original path is left as it is and is not rebuilt.
            if (origNodeToSavePath != null)
            {
                // restore the federated path of the passed node
                final String federatedPath = PathHelper.buildFederatedPath(origNodeToSavePath, repositoryName);
                // The path captured on entry is passed through buildFederatedPath and set back on
                // the caller's node.
                nodeToSave.setPath(federatedPath);
            }
        }

        // Still null if an exception skipped the assignment, but the exception propagates, so
        // callers never see that null.
        return returnedNode;
    }

    /**
     * Removes a node's content. The returned node is cached again after the node, search and
     * binary entries are flushed.
     */
    public Node removeNodeContent(ID nodeId)
        throws RepositoryException
    {
        // Enum for this write.
        final Enum curMethod = NodeOpsV1.MethodName.removeNodeContent;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        NodeValidator.validateReadOnlyRepository(repositoryName);

        // Verifies the node id.
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "nodeId", nodeId, false, true);

        // debug statement
        DEBUG.out("invoking NodeOps.removeNodeContent, nodeId=", nodeId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Removes the content in the repository.
        Node returnedNode = nops.removeNodeContent(nodeId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.removeNodeContent time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.removeNodeContent completed, returnedNode=", returnedNode);

        // post-invocation repository validation
        repoVal.verifyNodeFromRepo(
            repositoryName, interfaceName, curMethod, "returnedNode", returnedNode,
            /* oNode            Object (Node)    */ null,
            /* oNodePath        Object (String)  */ null,
            /* oNodeId          Object (ID)      */ nodeId,
            /* oNewParentId     Object (ID)      */ null,
            /* oNewName         Object (String)  */ null,
            /* oNewId           Object (ID)      */ null,
            /* oNewProperties   Object[]         */ null,
            false, true, true, true, true, true
        );

        // Configures the node before the cache work.
        SPIObjectHelper.configureNode(returnedNode, repositoryName);

        // cache maintenance
        // (flush the node, search cache, and binary cache)
        CacheHelper.flushNodeCacheEntry(repositoryName, nodeId.getUid(), returnedNode.getPath());
        // Flushes search entries for the node.
        CacheHelper.flushSearchCacheEntries(nodeId);
        // Flushes all binary entries for the node.
        CacheHelper.flushAllBinaryCacheEntries(repositoryName, nodeId.getUid());

        // Adding runs last so that the flushes above cannot remove the fresh entry.
        CacheHelper.addNodeCacheEntry(repositoryName, returnedNode.getId().getUid(), returnedNode);

        // Returns the node without its content.
        return returnedNode;
    }

    /**
     * Returns a node's properties, from the node cache when the caller allows it. A fresh read is
     * written back into a node that is already cached.
     */
    public Property[] getProperties(ID nodeId, boolean fetchFromCache)
        throws RepositoryException
    {
        // Enum for this read.
        final Enum curMethod = NodeOpsV1.MethodName.getProperties;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "nodeId", nodeId, false, true);

        // The cache path is tried only when fetchFromCache is true. Otherwise the repository is
        // always called.
        if (fetchFromCache)
        {
            // Looks up a cached node by this repository and the node's uid.
            Node cachedNode = CacheHelper.getCachedNodeCacheEntry(repositoryName, nodeId.getUid());
            // A cached node without loaded properties counts as a miss, so the method falls
            // through to the repository.
            if (cachedNode != null && !cachedNode.isPropertiesNull())
            {
                // debug statement
                DEBUG.out("returning properties from node cache for nodeId=", nodeId);

                // Reads the properties held by the cached node.
                Property[] cachedProperties = cachedNode.getProperties();

                // A cache hit skips repository validation and configuration. Array.clone is
                // shallow, so the caller gets a new array but the same Property objects.
                return cachedProperties.clone();
            }
        }

        // debug statement
        DEBUG.out("invoking NodeOps.getProperties, nodeId=", nodeId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Reached on a cache miss or when fetchFromCache is false.
        Property[] returnedProperties = nops.getProperties(nodeId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getProperties time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getProperties completed, returnedProperties=", returnedProperties);

        // post-invocation repository validation
        repoVal.verifyPropertiesArrayFromRepo(repositoryName, interfaceName, curMethod, "returnedProperties", returnedProperties, false);

        // The properties are configured for this repository before they are returned or stored.
        SPIObjectHelper.configureProperties(returnedProperties, repositoryName);

        // A second lookup decides whether the fresh properties are stored. No new node entry is
        // ever created here.
        Node cachedNode = CacheHelper.getCachedNodeCacheEntry(repositoryName, nodeId.getUid());
        Property[] propsToReturn;
        // With no cached node, the repository's array goes straight to the caller.
        if (cachedNode == null)
        {
            propsToReturn = returnedProperties;
        }
        else
        {
            // hand out a copy, the original array goes into the cached node
            propsToReturn = returnedProperties.clone();
            // The original array goes into the cached node. The caller gets a clone, so changes to
            // the returned array's slots don't reach the cache.
            cachedNode.setProperties(returnedProperties);
        }
        // Returns either the original array or its clone.
        return propsToReturn;
    }

    /**
     * Streams a binary property. Only propertyId is verified and sent to the repository, and
     * nodeId serves only as part of the binary cache key.
     */
    public InputStream getPropertyBytes(ID nodeId, ID propertyId, boolean cacheResult)
        throws RepositoryException
    {
        // Enum for this read.
        final Enum curMethod = NodeOpsV1.MethodName.getPropertyBytes;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyIdFromVCR(repositoryName, interfaceName, curMethod, "propertyId", propertyId, false, true);

        // debug statement
        DEBUG.out("invoking NodeOps.getPropertyBytes, propertyId=", propertyId);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // Fetches the binary stream for the property.
        InputStream returnedInputStream = nops.getPropertyBytes(propertyId);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getPropertyBytes time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getPropertyBytes completed, returnedInputStream=", returnedInputStream);

        // A null stream is returned at once and is never cached.
        if (returnedInputStream == null)
        {
            return returnedInputStream;
        }

        // Caching is opt-in for each call.
        if (cacheResult)
        {
            // The stream from addBinaryCacheEntry replaces the repository's stream, so the caller
            // reads whatever the cache helper hands back.
            returnedInputStream = CacheHelper.addBinaryCacheEntry(repositoryName, nodeId.getUid(), propertyId.getUid(), returnedInputStream);
        }

        // Returns either the original or the cache-wrapped stream.
        return returnedInputStream;
    }



    // Node (Search) ------------------------------------------------------------

    public java.util.Set<String> getNativeSortableProperties(String repositoryName)
        throws RepositoryException
    {
        // The repositoryName parameter shadows the field. The VCR checks get this.repositoryName
        // as the delegate's repository and the parameter as the value under test.
        final Enum curMethod = NodeOpsV1.MethodName.getNativeSortableProperties;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyObjectFromVCRNotNull(this.repositoryName, interfaceName, curMethod, "repositoryName", repositoryName);
        // Runs after the not-null check, so a null name is rejected by that earlier check.
        vcrVal.verifyRepoNameInParamsFromVCR(this.repositoryName, interfaceName, curMethod, "repositoryName", repositoryName);

        // debug statement
        DEBUG.out("invoking NodeOps.getNativeSortableProperties, repositoryName=", repositoryName);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // The parameter, not the field, is passed to the repository. The post-call set validation
        // below also uses the parameter.
        Set<String> returnedProperties = nops.getNativeSortableProperties(repositoryName);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNativeSortableProperties time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNativeSortableProperties completed, returnedProperties=", returnedProperties);

        // post-invocation repository validation
        repoVal.verifySetFromRepo(repositoryName, interfaceName, curMethod, "returnedProperties", returnedProperties);

        // The set is returned without any configuration or caching.
        return returnedProperties;
    }

    public java.util.Set<String> getNativeFilterableProperties(String repositoryName)
        throws RepositoryException
    {
        // Mirrors getNativeSortableProperties for filterable properties, including the shadowed
        // repositoryName parameter.
        final Enum curMethod = NodeOpsV1.MethodName.getNativeFilterableProperties;
        // Support check first.
        delHelper.verifyMethodSupported(curMethod);

        // pre-invocation VCR validation
        vcrVal.verifyObjectFromVCRNotNull(this.repositoryName, interfaceName, curMethod, "repositoryName", repositoryName);
        // Checks that the repository name in the parameters matches this delegate's repository.
        vcrVal.verifyRepoNameInParamsFromVCR(this.repositoryName, interfaceName, curMethod, "repositoryName", repositoryName);

        // debug statement
        DEBUG.out("invoking NodeOps.getNativeFilterableProperties, repositoryName=", repositoryName);

        // invoke operation (with timing information)
        long tPre = DEBUG_TIMING.ON ? System.currentTimeMillis() : 0;
        // The parameter is passed to the repository call.
        Set<String> returnedProperties = nops.getNativeFilterableProperties(repositoryName);
        if (DEBUG_TIMING.ON)
        {
            long tPost = System.currentTimeMillis();
            long tDelta = tPost - tPre;
            DEBUG_TIMING.out("NodeOps.getNativeFilterableProperties time=", tDelta);
        }

        // debug statement
        DEBUG.out("call to NodeOps.getNativeFilterableProperties completed, returnedProperties=", returnedProperties);

        // post-invocation repository validation
        repoVal.verifySetFromRepo(repositoryName, interfaceName, curMethod, "returnedProperties", returnedProperties);

        // Returns the repository's set unchanged.
        return returnedProperties;
    }
}

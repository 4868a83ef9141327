package com.bea.content.federated.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.PathHelper;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.federated.INodeManager;
import com.bea.content.federated.NodeCapability;
import com.bea.content.manager.NoRepositoriesDefinedException;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.manager.internal.NodeOpsImpl;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.delegation.DelegationService;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.common.PolicyRefException;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeManagerHelper {

	private static final long serialVersionUID = 1832634921L;
	private static final Debug DEBUG = Debug
			.getInstance(NodeManagerHelper.class);
	private static final Debug FDEBUG = Debug.getInstance("FETCH." + NodeManagerHelper.class.getName());
	private static final Debug SDEBUG = Debug.getInstance("SECURITY." + NodeManagerHelper.class.getName());
	private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();
	private static final PagingExceptionTextFormatter pagingTextFormatter = new PagingExceptionTextFormatter();
	
	private static final int MIN_BATCH_SIZE_WHEN_LOADING_NODES_FROM_IDS = 3;
	private static final int MAX_BATCH_SIZE_WHEN_LOADING_NODES_FROM_IDS = 1000;
	
	private NodeManagerHelper() {
	}

	public static boolean isFolder(Node node){
		// Type 0 is the folder type, the same value getNodeChildren uses for folders. Other nodes
		// count as folders only when they have a folder object class; a null object class means
		// not a folder.
		if (node.getType() == Node.HIERARCHY) {
			return true;
		}
		else {
			ObjectClass oc = node.getObjectClass();
			return oc!=null && TypeManagerHelper.isFolder(oc);
		}
	}
	
	/**
	 * @param context
	 * @param nodeMgr
	 * @param nodeIds
	 * @return A List of nodes which represents the list of nodes matching the nodeIds.
	 * @throws RepositoryException
	 */
	public static List<Node> getNodesByIdArrayImpl(ContentContext context, 
			INodeManager nodeMgr, ID[] nodeIds, boolean isFullPrivileged) throws RepositoryException {
		DEBUG.out("Context: " + context + ", nodeIds.length: " + nodeIds.length);
		NodeValidator.validateContext(context);
		QueryResult<Node> nodesWithFullPrivileges = getNodesWithFullPrivileges(
				context, nodeIds, nodeIds.length);
		DEBUG
				.out("NodesWithFullPrivileges found " + nodesWithFullPrivileges
						+ " nodes");
		// Uses the repositories of all ids. An empty array never bypasses filtering.
		boolean daPrivileged = bypassDAisOnRepo(context, nodeMgr, nodeIds);
		List<Node> nodesWithProperPrivileges = new ArrayList<Node>();
		if (isFullPrivileged || daPrivileged) {
			SDEBUG
					.out("Either full privileges or DA privileges on repository root, returning all");
			// Null entries from the fetch are dropped, so the result can be shorter than nodeIds.
			for (Node node : nodesWithFullPrivileges.results()) {
				if (node != null) {
					nodesWithProperPrivileges.add(node);
				}
			}
		} else {
			SDEBUG.out("applying security filtering to nodes with VIEW capability");
			for (Node node : nodesWithFullPrivileges.results()) {
				if (node != null && hasViewCapability(context, nodeMgr, node)) {
					nodesWithProperPrivileges.add(node);
				}
			}
		}
		DEBUG.out("returning " + nodesWithProperPrivileges.size() + " nodes");
		return nodesWithProperPrivileges;
	}
	
	/**
	 * @param context
	 * @param nodeMgr
	 * @param nodeId
	 * @return the list of nodes referring (nodeId).
	 * @throws RepositoryException
	 * @throws AuthorizationException
	 * @throws AuthenticationException
	 */
	public static List<Node> getNodeReferencesImpl(ContentContext context, 
			INodeManager nodeMgr, ID nodeId)
			throws RepositoryException {
		NodeValidator.validateContext(context);
		NodeValidator.validateFullId(nodeId);
		// References are loaded unfiltered, then reduced to nodes the caller can VIEW.
		List<Node> allNodesReferences = getAllNodeReferences(context, nodeId);
		List<Node> accessibleReferringNodesList = new ArrayList<Node>();
		for (Node currentNode : allNodesReferences) {
			if (hasViewCapability(context, nodeMgr, currentNode)) {
				DEBUG.out("*** Has View Capability : " + currentNode.getPath());
				accessibleReferringNodesList.add(currentNode);
			}
		}
		return accessibleReferringNodesList;
	}
	
	public static List<Node> getAllNodeReferences(ContentContext context, ID nodeId)
			throws AuthorizationException, AuthenticationException,
			RepositoryException {
		assert(context != null);
		assert(nodeId != null);
		// Repositories are connected before the reference lookup. With no repositories defined
		// this continues without connecting.
		connectToAllRepositories();
		final ID[] allReferringNodesList = ((NodeOpsImpl) getNodeOps(context))
				.getNodeReferences(context, nodeId);
		return getNodesWithFullPrivileges(context, allReferringNodesList, allReferringNodesList.length).results(); 
	}
	
	public static boolean hasNodeReferences(ContentContext context, ID nodeId)
	throws AuthorizationException, AuthenticationException,
	RepositoryException {
		assert(context != null);
		assert(nodeId != null);
		connectToAllRepositories();
		final ID[] allReferringNodesList = ((NodeOpsImpl) getNodeOps(context))
				.getNodeReferences(context, nodeId);
		// Counts all referring nodes, including ones the caller cannot VIEW.
		return allReferringNodesList.length > 0;
	}
	
	/**
	 * Opens the repository connections by connecting the selected repository manager.
	 * Does nothing if no repositories are defined.
	 */
	private static void connectToAllRepositories() throws RepositoryException{
		try{
			RepositoryManager rm = RepositoryHelper.selectRepositoryManager();
			rm.connect();				
		}catch (NoRepositoriesDefinedException e){
			DEBUG.out("No repositories defined; nothing to connect to");	
		}
	}
	
	public static QueryResult<Node> getNodesByParentIdAndTypeImpl(
			ContentContext context, INodeManager nodeMgr, ID parentId,
			int type, boolean daCheckForNestedPolicies, QueryCriteria queryCriteria)
			throws RepositoryException {
		NodeValidator.validateContext(context);
		NodeValidator.validateId(parentId);
		Node parentNode = null;
		String repositoryName = parentId.getRepositoryName();
		// An id without a uid leaves parentNode null, so children are listed under the repository
		// root.
		if (parentId.hasUid()) {
			parentNode = getNodeOps(context).getNode(
					parentId);
		}
		return getNodeChildren(context, type, parentId, queryCriteria, nodeMgr, parentNode,
				repositoryName, daCheckForNestedPolicies);
	}
	
	public static QueryResult<Node> getNodesByParentPathAndTypeImpl(
			ContentContext context, INodeManager nodeMgr, String parentPath,
			int type, boolean daCheckForNestedPolicies, QueryCriteria queryCriteria)
			throws RepositoryException {
		NodeValidator.validateContext(context);
		NodeValidator.validatePath(parentPath);		
		parentPath = NodeValidator.normalizePath(parentPath);
		Node parentNode = null;
		final String repositoryName = PathHelper.getFirst(parentPath);
		final int nCount = PathHelper.countNodes(parentPath);

		// A single-segment path names a repository, so parentNode stays null and the parent id has
		// a null uid.
		if (nCount > 1) {
			parentNode = getNodeOps(context).getNode(parentPath);
		} 
		ID parentId = new ID(repositoryName, null);
		if (parentNode != null) {
			parentId = parentNode.getId();
		}
		return getNodeChildren(context, type, parentId, queryCriteria, nodeMgr,
					parentNode, repositoryName, daCheckForNestedPolicies);
	}		

	/**
	 * Retrieves the Nodes for the given ids without security filtering
	 * and returns them in the form of a QueryResult.
	 * 
	 * @param context
	 * @param nodeIds
	 * @throws RepositoryException
	 */
	public static QueryResult<Node> getNodesWithFullPrivileges(
			ContentContext context, ID[] nodeIds, int numNodesStillNeeded) throws RepositoryException {
		if (DEBUG.ON) {
			DEBUG.out("Context=" + context + ", nodeIds.length="
					+ nodeIds.length);
		}
		ContentContext callingContext = null;
		// A null calling context is passed to getNodes, so no per-node security is applied.
		// numNodesStillNeeded does not limit this fetch.
		return ((NodeOpsImpl) getNodeOps(context)).getNodes(callingContext,
				nodeIds, new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED), false);
	}
	
	/**
	 * Loads up to numNodesNeeded nodes from idList without security checks, in batches of at most
	 * 1000 ids. Missing ids are skipped. The map is keyed by id.
	 */
	private static Map<ID, Node> fetchNodesForAdminRoleUser(ContentContext context,
			List<ID> idList, int numNodesNeeded)
			throws RepositoryException {
		DEBUG.out("fetching up to " + numNodesNeeded + " nodes from list: " + idList + " for admin role user");
		int numIds = idList.size();
		Map<ID, Node> fetchedNodes = new HashMap<ID, Node>();
		List<ID> nodeIdsToLoad = new ArrayList<ID>();
		
		// fetchedNodes is still empty here, so this is min(numNodesNeeded, numIds). For example, 5
		// needed from 12 ids gives a first batch of 5.
		int numNodesStillNeeded = Math.min(numNodesNeeded-fetchedNodes.size(), numIds-fetchedNodes.size());
		int nextBatchSize = Math.min(numNodesStillNeeded, MAX_BATCH_SIZE_WHEN_LOADING_NODES_FROM_IDS);
		
		DEBUG.out("fetchedNodes.size()=" + fetchedNodes.size()
				+ ", numNodesNeeded=" + numNodesNeeded 
				+ ", numIds=" + numIds);
		DEBUG.out("==> numNodesStillNeeded=" + numNodesStillNeeded 
				+ ", nextBatchSize=" + nextBatchSize);
		DEBUG.out("scanning ids, loading in batches (ideally everything in 1 batch)...");
		for(ID id: idList){
			nodeIdsToLoad.add(id);
		
			// There is no minimum batch size on this path. If a batch of 5 yields only 3 nodes,
			// the next batch is min(5-3, 12-3)=2 ids.
			if(nodeIdsToLoad.size() == nextBatchSize){
				DEBUG.out("  batch size of " + nextBatchSize + " is reached... loading batch with " + nodeIdsToLoad.size() + " nodes");
				// A null node manager means fetchBatchOfNodes applies no VIEW filtering.
				Map<ID, Node> nodes = fetchBatchOfNodes(context, nodeIdsToLoad, null, numNodesStillNeeded);
				DEBUG.out("  processing batch of " + nodes.size() + " nodes");					
				for(ID currentId: nodeIdsToLoad) {
					Node fetchedNode = nodes.get(currentId);
					if (fetchedNode == null) {
						DEBUG.out("    looks like we couldn't find node: ", currentId);
						continue;
					}
					DEBUG.out("    selecting node with currentId=", currentId);
					fetchedNodes.put(currentId, fetchedNode);
					// Returns as soon as numNodesNeeded nodes are collected, even if ids remain in
					// the current batch.
					if (fetchedNodes.size() >= numNodesNeeded) {
						DEBUG.out("    we needed " + numNodesNeeded + " nodes, and now we have " + fetchedNodes.size() + " nodes -- returning");
						return fetchedNodes;				
					}									
				}
				//clear nodeIdsToLoad to prepare for next batch
				nodeIdsToLoad.clear();
				numNodesStillNeeded = Math.min(numNodesNeeded-fetchedNodes.size(), numIds-fetchedNodes.size());
				nextBatchSize = Math.min(numNodesStillNeeded, MAX_BATCH_SIZE_WHEN_LOADING_NODES_FROM_IDS);
				DEBUG.out("after processing batch, fetchedNodes.size()=" + fetchedNodes.size()
						+ ", numNodesNeeded=" + numNodesNeeded 
						+ ", numIds=" + numIds
						+ " ==> numNodesStillNeeded=" + numNodesStillNeeded 
						+ ", nextBatchSize=" + nextBatchSize);
			}
		}
		
		//process any remaining nodes in current (partial) batch
		if (nodeIdsToLoad.size() > 0) {
			DEBUG.out("loading partial batch with " + nodeIdsToLoad.size() + " nodes");
			Map<ID, Node> nodes = fetchBatchOfNodes(context, nodeIdsToLoad, null, numNodesStillNeeded);
			DEBUG.out("  processing batch of " + nodes.size() + " nodes");
			for(ID currentId: nodeIdsToLoad) {
				Node fetchedNode = nodes.get(currentId);
				if (fetchedNode == null) {
					DEBUG.out("    looks like we couldn't find node: ", currentId);
					continue;
				}
				DEBUG.out("    selecting node with currentId=", currentId);
				fetchedNodes.put(currentId, fetchedNode);
				if (fetchedNodes.size() >= numNodesNeeded) {
					DEBUG.out("    we needed " + numNodesNeeded + " nodes, and now we have " + fetchedNodes.size() + " nodes -- returning");
					return fetchedNodes;				
				}									
			}
			//clear nodeIdsToLoad to prepare for next batch (note: partial)
			nodeIdsToLoad.clear();
			numNodesStillNeeded = Math.min(numNodesNeeded-fetchedNodes.size(), numIds-fetchedNodes.size());
			nextBatchSize = Math.min(numNodesStillNeeded, MAX_BATCH_SIZE_WHEN_LOADING_NODES_FROM_IDS);
			DEBUG.out("after processing partial batch, fetchedNodes.size()=" + fetchedNodes.size()
					+ ", numNodesNeeded=" + numNodesNeeded 
					+ ", numIds=" + numIds
					+ " ==> numNodesStillNeeded=" + numNodesStillNeeded 
					+ ", nextBatchSize=" + nextBatchSize);

		}
		
		return fetchedNodes;
	}

	/**
	 * Fetches a list of nodes, one batch at a time, until we have enough results for the specified page of nodes, 
	 * or until we've fetched all the nodes.
	 * @param context the reference to the content context.
	 * @param nodeIdList sorted list of node ids.
	 * @param startPos the starting position of the return list to be obtained.
	 * @param numItems number of items to be obtained.
	 * @param isFullPrivileged true if the entire list need not be filtered by security.
	 * @return sorted List of the nodes selected after applying filtering and privileges

	 * @throws RepositoryException
	 */
	public static com.bea.content.paging.internal.QueryResult<Node> fetchNodesInBatches(ContentContext context,
			INodeManager nodeMgr,
			List<ID> nodeIdList, int startPos, int numItems, boolean isFullPrivileged)
			throws RepositoryException {

		// Make sure the parameters are valid.
		FDEBUG.out("NodeIdList.size=" + nodeIdList.size() + ", startPos="
					+ startPos + ", numItems=" + numItems);
		if(nodeIdList == null)
			throw new IllegalArgumentException(
					pagingTextFormatter.nullObjectError("nodeIdList"));
		if(context == null)
			throw new IllegalArgumentException(
					pagingTextFormatter.nullObjectError("contentContext"));
		if(numItems == 0) {
			throw new IllegalArgumentException(
					"numItems == 0");
		}
		if(startPos < 0)
			throw new IllegalArgumentException(pagingTextFormatter
					.negativeValueError("startPos", startPos));
		if(nodeIdList.size() == 0)
			throw new IllegalArgumentException("nodeIdList.size()==0");
		if((startPos + numItems) > nodeIdList.size())
			throw new IllegalArgumentException(pagingTextFormatter
					.passMaxSizeError(startPos, numItems, nodeIdList.size()));
		
		int numNodeIds = nodeIdList.size();
		FDEBUG.out("numNodeIds=", numNodeIds);
		
		//start processing and fetching results...
		List<Node> fetchedNodes = new ArrayList<Node>();
		
		// Flags to record if prev and next items are there.
		boolean foundPreviousItem = false;
		boolean foundNextItem = false;
		
		//flags to determine whether we need to continue looking for prev and next items 
		boolean needToFindPreviousItem = true;
		boolean needToFindNextItem = true;
		FDEBUG.out("set foundPreviousItem=false, needToFindPreviousItem=true");
		FDEBUG.out("set foundNextItem=false, needToFindNextItem=true");
		
		// On the first page nothing can precede the selection, so no search for a previous item is
		// needed.
		if(startPos == 0) {
			// first item, so we already know there is no previous item
			foundPreviousItem = false;
			needToFindPreviousItem = false;
			FDEBUG.out("set foundPreviousItem=false, needToFindPreviousItem=false");
		}

		// When the page reaches the end of the id list, nothing can follow it, so no search for a
		// next item is needed.
		if((startPos + numItems) >= numNodeIds) {
			// last item, so we already know there is no next item
			foundNextItem = false;
			needToFindNextItem = false;
			FDEBUG.out("set foundNextItem=false, needToFindNextItem=false (startPos=" + startPos 
					+ ", numItems=" + numItems 
					+ ", numNodeIds=" + numNodeIds  + ")");
		}		
				
		//the index corresponding to the last node that we need to select
		int endPos = Math.min(numNodeIds - 1, startPos + numItems - 1);
		FDEBUG.out("endPos=", endPos);
		
		//we will need to know if user has admin role below
		boolean isAdminRole = ContentSecurityHelper.isAdminRole();
		FDEBUG.out("isAdminRole= ", isAdminRole);
		
		FDEBUG.out("using batches with per-node security checks");
		// This variable will help us re-iterate through this collection when
		// we find the nodes.
		int pos = 0;
		
		//build up an initial set of nodeIds to load and then filter by view privilege
		List<ID> nodeIdsToLoad = new ArrayList<ID>();
		// Two more than the nodes still missing leaves room for one visible node before startPos
		// and one after endPos, which set the previous/next flags. With numItems=10 and nothing
		// fetched this is 12, so the first batch holds 12 ids.
		int numNodesStillNeeded = numItems-fetchedNodes.size()+2;
		// The batch size is clamped to 3..1000. numItems=1 gives 1-0+2=3. Once 10 of 10 nodes are
		// fetched, 10-10+2=2 is raised back to 3.
		int nextBatchSize = Math.max(MIN_BATCH_SIZE_WHEN_LOADING_NODES_FROM_IDS, Math.min(numNodesStillNeeded, MAX_BATCH_SIZE_WHEN_LOADING_NODES_FROM_IDS));
		FDEBUG.out("numItems=" + numItems 
				+ ", fetchedNodes.size()=" + fetchedNodes.size()
				+ ", numNodesStillNeeded=" + numNodesStillNeeded
				+ ", nextBatchSize=" + nextBatchSize);
		
		boolean doneLoadingNodes = false;
		FDEBUG.out("scanning node ids... numNodeIds=", numNodeIds);
		for (int i=0; i<numNodeIds; i++) {
			if (doneLoadingNodes) {
				FDEBUG.out("done loading nodes-- breaking out of scan");
				break;
			}
			ID nodeId = nodeIdList.get(i);
			FDEBUG.out("  scanning id at index=" + i + ", nodeId=" + nodeId);
			nodeIdsToLoad.add(nodeId);
			if (nodeIdsToLoad.size() == nextBatchSize) {
				//batch size is reached, select nodes 
				FDEBUG.out("  batch size of " + nextBatchSize 
						+ " was reached... loading batch with " 
						+ nodeIdsToLoad.size() + " nodes"
						+ ", numNodesStillNeeded=" + numNodesStillNeeded);
				
				Map<ID, Node> nodes;
				// Admin and fully privileged callers skip the VIEW checks. The fetch is still
				// capped at numNodesStillNeeded, so the whole id list is not loaded.
				if (isAdminRole || isFullPrivileged) {
					//admin role users have full privileges, and don't have to filter by security;
					//need to be careful, however, not to load the full cache.
					nodes = fetchNodesForAdminRoleUser(context, nodeIdsToLoad, numNodesStillNeeded);
				} else {
					nodes = fetchBatchOfNodes(context, nodeIdsToLoad, nodeMgr, numNodesStillNeeded);				
				}
				
				FDEBUG.out("  processing batch of " + nodes.size() + " nodes");
				for(ID id: nodeIdsToLoad) {
					Node fetchedNode = nodes.get(id);
					FDEBUG.out("    processing node with id=", id);
					if (fetchedNode == null) {
						//it means that user didn't have privileges to see this node, or we couldn't find it
						FDEBUG.out("    looks like user cant see (or find) node with id: ", id);
						continue;
					}
					
					//if get here, then we know this is a node user can see
					FDEBUG.out("    current pos=", pos);
					
					//process the prev item...
					if (pos < startPos && needToFindPreviousItem && !foundPreviousItem) {
						FDEBUG.out("    pos is before startPos -- setting foundPreviousItem to true");
						foundPreviousItem = true;
						needToFindPreviousItem = false;
					}
					
					//process items to be selected...
					if (pos >= startPos && pos <= endPos) {
						FDEBUG.out("    pos is between startPos and endPos -- selecting node with id=", id);
						fetchedNodes.add(fetchedNode);
					}
					
					//process the next item and the end of the loop of nodes we care about...
					if (pos > endPos && needToFindNextItem && !foundNextItem) {
						FDEBUG.out("    pos is after endPos -- setting foundNextItem and doneLoadingNodes to true");
						foundNextItem = true;
						needToFindNextItem = false;
						doneLoadingNodes = true;
						break; //inner loop	
					}
					
					pos++;
				}
				
				//reset nodeIdsToLoad to prepare for next batch
				nodeIdsToLoad.clear(); 	
				numNodesStillNeeded = numItems-fetchedNodes.size()+2;
				nextBatchSize = Math.max(MIN_BATCH_SIZE_WHEN_LOADING_NODES_FROM_IDS, Math.min(numNodesStillNeeded, MAX_BATCH_SIZE_WHEN_LOADING_NODES_FROM_IDS));
				FDEBUG.out("after processing batch, numItems=" + numItems 
						+ ", fetchedNodes.size()=" + fetchedNodes.size()
						+ ", numNodesStillNeeded=" + numNodesStillNeeded
						+ ", nextBatchSize=" + nextBatchSize);
			} //loading batch of nodes and processing it
		} //main loop for enumerating over node ids
			
		FDEBUG.out("done with main processing loop...");
		//process any remaining nodes in a partial batch...
		if (!doneLoadingNodes && nodeIdsToLoad.size() > 0) {
			FDEBUG.out("looks like we have a remainder batch with " + nodeIdsToLoad.size() 
					+ " nodes -- fetching it, numNodesStillNeeded=" + numNodesStillNeeded);
			Map<ID, Node> nodes;
			if (isAdminRole || isFullPrivileged) {
				//admin role users have full privileges, and don't have to filter by security;
				//need to be careful, however, not to load the full cache.
				nodes = fetchNodesForAdminRoleUser(context, nodeIdsToLoad, numNodesStillNeeded);
			} else {
				nodes = fetchBatchOfNodes(context, nodeIdsToLoad, nodeMgr, numNodesStillNeeded);				
			}
			FDEBUG.out("  processing batch of " + nodes.size() + " nodes");
			for(ID id: nodeIdsToLoad) {
				Node fetchedNode = nodes.get(id);
				FDEBUG.out("    processing node with id=", id);
				if (fetchedNode == null) {
					//it means that user didn't have privileges to see this node, or we couldn't find it
					FDEBUG.out("    looks like user cant see (or find) node with id: ", id);
					continue;
				}
				//if get here, then we know this is a node user can see
				FDEBUG.out("    current pos=", pos);
				
				//process the prev item...
				if (pos < startPos && needToFindPreviousItem && !foundPreviousItem) {
					FDEBUG.out("    pos < startPos and !foundPreviousItem ==> setting foundPreviousItem to true");
					foundPreviousItem = true;
					needToFindPreviousItem = false;
				}
				
				//process items to be selected...
				if (pos >= startPos && pos <= endPos) {
					FDEBUG.out("    pos in range -- selecting node with id=", id);
					fetchedNodes.add(fetchedNode);
				}
				
				//process the next item and the end of the loop of nodes we care about...
				if (pos > endPos && needToFindNextItem && !foundNextItem) {
					FDEBUG.out("    pos > endPos and !foundNextItem ==> setting foundNextItem to true");
					foundNextItem = true;
					needToFindNextItem = false;
					doneLoadingNodes = true;
					break; //inner loop	
				}
				
				pos++;
			}
			
			FDEBUG.out("done processing remainder batch...");
		}
		
		//set found previous/next item flags to false if we still (STILL!) need to find if they exist
		if (needToFindPreviousItem) {
			foundPreviousItem = false;
			needToFindPreviousItem = false;
			FDEBUG.out("we're finished, but we still need to find previous item ==> setting foundPreviousItem=false, needToFindPreviousItem=false");
		}
		if (needToFindNextItem) {
			foundNextItem = false;
			needToFindNextItem = false;
			FDEBUG.out("we're finished, but we still need to find next item ==> setting foundNextItem=false, needToFindNextItem=false");
		}
		
		if (needToFindPreviousItem) {
			//we're done, but we still dont know if there's a previous item -- this shouldn't happen!
			throw new IllegalStateException(textFormatter.findPreviousItemError());
		}
		if (needToFindNextItem) {
			//we're done, but we still dont know if there's a next item -- this shouldn't happen!
			throw new IllegalStateException(textFormatter.findNextItemError());
		}
		
		FDEBUG.out("done fetching stuff -- fetchedNodes.size()=" + fetchedNodes.size()
				 + ", foundPreviousItem=" + foundPreviousItem
				 + ", foundNextItem=" + foundNextItem);
		
		//sanity check -- we should never return more than requested number of items to be selected
		if (fetchedNodes.size() > numItems) {
			throw new InternalError(
					textFormatter.fetchNodeInternalError(fetchedNodes.size(), numItems));
		}
		FDEBUG.out("completed fetch of nodes, size=" + fetchedNodes.size());
		return new com.bea.content.paging.internal.QueryResult<Node>(fetchedNodes,
				foundPreviousItem, foundNextItem);
	}

	private static Map<ID, Node> fetchBatchOfNodes(ContentContext context, List<ID> idsToLoad,
			INodeManager nodeMgr, int numNodesStillNeeded) throws RepositoryException {
		FDEBUG.out("idsToLoad=" + idsToLoad + ", numNodesStillNeeded=" + numNodesStillNeeded);
		NodeValidator.validateContext(context);
		// An empty batch returns an empty map before any repository call. A null id fails the
		// whole batch before anything is fetched.
		if (idsToLoad.size() == 0) {
			return new HashMap<ID, Node>();
		}
		
		//sanity check: make sure none of the IDs are null!
		for(ID id: idsToLoad) {
			if (id == null) {
				throw new IllegalArgumentException(textFormatter.containNullIDError(idsToLoad.toString())); 
			}
		}
		
		ID[] nodeIdsInBatch = new ID[idsToLoad.size()];
		nodeIdsInBatch = idsToLoad.toArray(nodeIdsInBatch);
		Map<ID, Node> nodes = fetchNodes(context, getNodeOps(context), nodeMgr, nodeIdsInBatch, numNodesStillNeeded);
		FDEBUG.out("successfully retrieved batch of " + nodes.size() + " nodes");
		return nodes;
	}
	
	private static Map<ID, Node> filterBySecurity(ContentContext context, INodeManager nodeMgr, ID[] nodeIds,
			Node[] nodes, int numNodesStillNeeded) throws RepositoryException {
		FDEBUG.out("NodeIds.length=" + nodeIds.length + ", numNodesStillNeeded=" + numNodesStillNeeded);
		// nodeIds and nodes are matched by index, so both arrays must have the same length.
		if (nodeIds.length != nodes.length) {
			throw new IllegalStateException(
					textFormatter.sizeMismatchError(nodeIds.length, nodes.length));
		}
		Map<ID, Node> result = new HashMap<ID, Node>();
		int nodesFound = 0;
		for(int i=0; i<nodeIds.length; i++) {
			ID id = nodeIds[i];
			Node node = nodes[i];
			//the node manager may pass in a null as part of the Administrator Role design path
			if (nodeMgr != null) {
				if (hasViewCapability(context, nodeMgr, node)) {
					result.put(id, node);
					// Counting stops at numNodesStillNeeded. Later ids in the batch are left out
					// of the map, and callers treat them the same as unreadable ids.
					if (++nodesFound == numNodesStillNeeded) {
						FDEBUG.out("found " + numNodesStillNeeded + " nodes the caller can VIEW, which is all we need -- returning");
						break;
					}
				}				
			} else {
				result.put(id, node);
				if (++nodesFound == numNodesStillNeeded) {
					FDEBUG.out("found " + numNodesStillNeeded + " nodes the caller can VIEW, which is all we need -- returning");
					break;
				}
			}
		}
		FDEBUG.out("returning " + result.size() + " nodes that caller can VIEW");
		return result;		
	}
		
	private static Map<ID, Node> fetchNodes(ContentContext context, NodeOps nodeOps,
			INodeManager nodeMgr, ID[] nodeIds, int numNodesStillNeeded) throws RepositoryException {
		assert(nodeIds!=null);
		if (FDEBUG.ON) {
			List<ID> nodeIdList = new ArrayList<ID>();
			for(ID id: nodeIds) {
				nodeIdList.add(id);
			}
			FDEBUG.out(nodeIdList.size() + " nodes: " + nodeIdList 
					+ ", numNodesStillNeeded=" + numNodesStillNeeded);			
		}
		// An empty id array is rejected here. fetchBatchOfNodes returns early for an empty list,
		// so it never reaches this check.
		if (nodeIds.length == 0) {
			throw new IllegalArgumentException("nodeIds.length was zero");
		}
		// A null calling context is passed to getNodes; the user's context is used only to select
		// the NodeOps. Security filtering happens afterwards in filterBySecurity.
		ContentContext callingContext = null;
		Node[] nodes = ((NodeOpsImpl) nodeOps).getNodes(callingContext,
				nodeIds, false);
		DEBUG.out("Requested batch of " + nodeIds.length + " nodes, and retrieved batch of " + nodes.length + " nodes");
		Map<ID, Node> result = filterBySecurity(context, nodeMgr, nodeIds, nodes, numNodesStillNeeded);
		DEBUG.out("After filtering, batch size is " + result.size() + " nodes");
		return result;
	}
	

	/**
	 * Encapsulates a Node the user has no VIEW capability on, but which is still
	 * returned because a delegated admin policy is set on a nested resource.
	 */
	public static class DisabledDANode extends Node{
		
		// Generated serial version ID.
		private static final long serialVersionUID = 89237423L;

		/**
		 * Creates a new DisabledDANode
		 * @param node the node to be copied into this DisabledDANode.
		 */
		public DisabledDANode(Node node) throws AuthorizationException {	
			super(node.getCreatedDate(), node.getCreatedBy(),
					node.hasChildren(), node.getId(), node.getModifiedBy(), node
							.getModifiedDate(), node.getObjectClass(), node
							.getParentId(), node.getPath(), node.getProperties());
		}
	}

	public static Set<String> getNativeSortableProperties(ContentContext context,
			String repositoryName) throws RepositoryException {
		
	    // Validate the context
	    ContentValidator.validateContext(context);
		NodeOpsImpl noImpl = (NodeOpsImpl) getNodeOps(context);
		return noImpl.getNativeSortableProperties(context, repositoryName);
	}
	
	public static Set<String> getNativeFilterableProperties(ContentContext context,
			String repositoryName) throws RepositoryException {
		
	    // Validate the context
	    ContentValidator.validateContext(context);
		NodeOpsImpl noImpl = (NodeOpsImpl) getNodeOps(context);
		return noImpl.getNativeFilterableProperties(context, repositoryName);
	}


    /**
     * Retrieve NodeOps from the VirtualRepositoryManager.
     * 
     * @param context -
     *            The contentContext for the user.
     * @return - The NodeOps corresponding to the user's context
     * @throws RepositoryException
     */
	private static NodeOps getNodeOps(ContentContext context) throws RepositoryException {
		// The cast requires the factory's manager to be a VirtualRepositoryManagerImpl.
		VirtualRepositoryManagerImpl vrMgr = (VirtualRepositoryManagerImpl)ContentManagerFactory.getVirtualRepositoryManager();
		return vrMgr.getNodeOps(context);
	}
	
	/**
	 * @param context
	 * @param node
	 * @return true if the calling user has VIEW capability on a node.
	 * @throws AuthorizationException
	 */
	private static boolean hasViewCapability(ContentContext context,
			INodeManager nodeMgr, Node node)
			throws AuthorizationException {
		boolean hasView = false;
		try {
			// Returns false, without calling the node manager, when nodeMgr, node or its id is
			// null.
			if (nodeMgr != null && node != null && node.getId() != null) {
				hasView = nodeMgr.hasCapability(context, node.getId()
						.getRepositoryName(), node, NodeCapability.VIEW);
			}
		} catch (RepositoryRuntimeException e) {
			// A missing node counts as not viewable. Any other runtime failure propagates.
			if (!(e.getCause() instanceof NoSuchNodeException)) {
				throw e;
			}
		}
		return hasView;
	}
	
	private static boolean hasViewCapability(ContentContext context,
			INodeManager nodeMgr, Node node, String repositoryName)
			throws AuthorizationException {
		// A null node means the repository root, which is checked by repository name only. Unlike
		// the overload above, nodeMgr must not be null here.
		if (node != null) {
			return hasViewCapability(context, nodeMgr, node);
		}
		boolean hasView = false;
		try {
			//node is a repository root
			SDEBUG.out("Checking capability for repository root");
			hasView = nodeMgr.hasCapability(context, repositoryName, null,
					NodeCapability.VIEW);

		} catch (RepositoryRuntimeException e) {
			if (!(e.getCause() instanceof NoSuchNodeException)) {
				throw e;
			}
		}
		return hasView;
	}

	private static QueryResult<Node> getNodeChildren(ContentContext context,
			int type, ID parentId,  QueryCriteria queryCriteria, INodeManager nodeMgr, Node parentNode,
			String repositoryName, boolean daCheckForNestedPolicies)
			throws RepositoryException {

		switch (type) {
		// Only -1, 0 and 1 are accepted, and -1 is sent to the repository as type 3. Any other
		// type throws a RepositoryException.
		case -1: // all types
		case 0: // folders
		case 1: // files
			// -1 (all types) is passed on as type 3
			QueryResult<Node> nodeChildren =
					((NodeOpsImpl) getNodeOps(context)).getNodeChildrenOfType(
							context, parentId,
							type == -1 ? 3 : type, queryCriteria);
			DEBUG.out("Children.length=" + nodeChildren.results().size());
			// An empty result is replaced with a fresh unsorted, unfiltered QueryResult.
			if (nodeChildren.results().size() == 0) {
				DEBUG.out("No children");
				return new QueryResult<Node>(new ArrayList<Node>(), new QueryCriteria(
						SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
			}
			// The admin role returns the repository's result as is, with no VIEW checks.
			boolean isAdmin = (ContentSecurityHelper.isAdminRole());
			if (isAdmin) {
				if (SDEBUG.ON) {
					SDEBUG.out("Admin role, bypassing security checks.....");
				}
				return  nodeChildren;
			}
			
			boolean bypassDAforRepo = bypassDAisOnRepo (context, nodeMgr, parentNode, repositoryName);
			if (bypassDAforRepo) {
				return nodeChildren;
			}
			
			List<Node> childNodeList = new ArrayList<Node>();
			if (SDEBUG.ON) {
				SDEBUG
						.out("Not admin or DA; filtering to include nodes caller has VIEW capability on parent "
								+ (parentNode != null ? parentNode.getPath()
										: " (repository root) "));
			}
			boolean isDA = ContentSecurityHelper.isDelegatedSecurityRole(context);		
				for (Node node : nodeChildren.results()) {
					boolean hasViewCapability = hasViewCapability(context, nodeMgr, node);
					if (hasViewCapability) {
						DEBUG.out("*** Has View Capability : " + node.getPath());
						childNodeList.add(node);
					} else {
						// A delegated admin without VIEW still gets the node, wrapped as a
						// DisabledDANode, when a delegated VIEW policy exists at the node's
						// resource root. Otherwise the node is dropped.
						if (daCheckForNestedPolicies && isDA) {
							try {
								P13nContextHandler handler = context.getP13nContextHandler();
								String taxonomy = ContentSecurityHelper.getTaxonomy(node);
								boolean nestedCheck = DelegationService.isAdminPolicyOnResourceRoot(taxonomy, handler, NodeCapability.VIEW.getDelegatedCapabilityName());
								if (nestedCheck) {
									DEBUG.out("*** Nested returned true, so we will return this node *** ");
									childNodeList.add(new DisabledDANode(node));
								} 
							} catch (EntitlementsException e) {
								throw new AuthorizationException(e.getMessage(),e);
							} catch (PolicyRefException e) {
								throw new AuthorizationException(e.getMessage(),e);
							}					
						} 
					}
				}
			DEBUG.out("returning childNodeList with size=" + childNodeList.size());
			// The filtered list keeps the sort and filter criteria reported by the repository.
			return new QueryResult<Node>(childNodeList, new QueryCriteria(nodeChildren.sortCriteria(), nodeChildren.filterCriteria()));
		default:
			throw new RepositoryException(textFormatter.nodeValidTypeError());
		}
	}
	
	private static boolean bypassDAisOnRepo(ContentContext context, INodeManager nodeMgr, Node parentNode, String repositoryName) 
	throws AuthorizationException {
		// True only for a delegated admin who can VIEW the parent, or the repository root when
		// parentNode is null. Children are then returned without per-node checks.
		boolean isDA = ContentSecurityHelper.isDelegatedSecurityRole(context);
		if (isDA && hasViewCapability(context, nodeMgr, parentNode, repositoryName)) {
			if (SDEBUG.ON) {
				SDEBUG
						.out("DA User with view set on the parent "
								+ (parentNode != null ? parentNode.getPath()
										: " (repository root) ")
								+ ", bypassing security checks.....");
			}
			return true;

		}
		else {
			return false;
		}
	}
	
	private static boolean bypassDAisOnRepo(ContentContext context, INodeManager nodeMgr, ID[] nodeIds) throws AuthorizationException {
		// A null or empty id array never bypasses filtering.
		if (nodeIds == null || nodeIds.length == 0) {
			return false;
		}
		// Every id's repository is checked. A delegated admin with VIEW on all those
		// repository roots gets the whole array unfiltered.
		Set<String> checkedRepositories = new HashSet<String>();
		for (ID nodeId : nodeIds) {
			if (nodeId != null && checkedRepositories.add(nodeId.getRepositoryName())
					&& !bypassDAisOnRepo(context, nodeMgr, null, nodeId.getRepositoryName())) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Maps node operations onto a local session bean whose home is found by JNDI name. These
 * operations create, read, move, copy, rename and delete nodes and edit their properties and
 * content. Each operation gets a bean through getInternalNodeOpsBean, forwards its arguments
 * (usually led by the repository manager given at construction) and returns the bean's result.
 * Errors follow one rule: RepositoryException passes through, an EJBException whose caused-by
 * exception is an OpenJPA exception is wrapped as RepositoryException (or
 * RepositoryRuntimeException for the unchecked iterator call), and other EJBExceptions propagate
 * as they are. Shorter overloads fill in a null context, unsorted and unfiltered criteria or a
 * null workflow, then funnel into the fuller overloads. The only shared state is the manager and
 * the lazily built JNDI name.
 */
package com.bea.content.manager.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ConstraintViolationException;
import com.bea.content.ContentContext;
import com.bea.content.ContentEJBHomeCache;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.manager.NodeIterator;
import com.bea.content.manager.NodeOps;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

import org.apache.openjpa.util.OpenJPAException;

/**
 * A implementation of {@link NodeOps} that wraps a {@link NodeOpsHome} and
 * delegates all calls from it to the beans
 *
 */
public class NodeOpsImpl implements NodeOps {

    /**
     * Handed to the bean as the first argument by most operations. It is not passed by the
     * two-argument createHierarchyNode, by either moveNode overload, or by renameNode and
     * addNodeContent without a context. The native sortable and filterable property lookups,
     * orderBefore and the EJB delegate methods do not pass it either.
     */
    private RepositoryManagerImpl manager;

    /**
     * JNDI name of the bean home; null until the first operation builds it, then reused for the
     * life of this object.
     */
    private String nodeOpsJndi;

    /**
     * Its ON flag gates the creation trace and the stack-trace printing in createNode and
     * createNodeFull.
     */
    final private static Debug DEBUG = Debug.getInstance(NodeOpsImpl.class);

    /**
     * Only stores the manager; no lookup happens here, so a missing or misnamed home first shows
     * up on the first operation, as a RepositoryRuntimeException.
     */
    public NodeOpsImpl(RepositoryManagerImpl manager) {
        this.manager = manager;
    }

    /**
     * Looks up and creates an instance of {@link InternalNodeOps} in order to
     * access the methods
     */
    private InternalNodeOps getInternalNodeOpsBean() {
        try {
            // Built once from the versioned application name plus a fixed suffix and cached in the
            // field; later calls skip this step.
            if (nodeOpsJndi == null) {
                nodeOpsJndi = ApplicationHelper.getVersionedAppName()
                        + ".BEA_content.NodeOpsHome";
            }

            // The home comes from ContentEJBHomeCache, keyed by name and expected class. create()
            // then runs on every call, so each operation works on the reference returned here
            // rather than on one kept by this object.
            NodeOpsHome home = (NodeOpsHome) ContentEJBHomeCache.lookup(
                    nodeOpsJndi, NodeOpsHome.class);
            return home.create();
        } catch (Exception e) {
            // This method declares no checked exceptions, so lookup, cast and create failures all
            // leave as this unchecked wrapper.
            throw new RepositoryRuntimeException(e);
        }
    }

    /**
     * Never returns normally: it either wraps e in a RepositoryException or rethrows e itself, so
     * the return null each caller writes after it exists only because this method is declared
     * void.
     */
    private void handleJPAExceptionAsRepositoryException(EJBException e) throws RepositoryException {
        assert e != null;

        // Only the direct caused-by exception is tested; an OpenJPA exception nested further down
        // the chain does not trigger wrapping.
        Exception cbe = e.getCausedByException();
        // if the root cause is an OpenJPA error then convert to RepositoryException
        if (cbe != null && cbe instanceof OpenJPAException) {
            // The whole EJBException, not just its OpenJPA cause, is handed to the new exception's
            // constructor.
            throw new RepositoryException(e);
        }

        // EJB failures without an OpenJPA cause keep their original type and propagate unchecked.
        throw e;

    }

    /**
     * Same test as the checked variant, for methods that declare no checked exceptions such as
     * getNodeIterator; the outcome is unchecked either way.
     */
    private void handleJPAExceptionAsRepositoryRuntimeException(EJBException e) throws RepositoryRuntimeException {
        assert e != null;

        Exception cbe = e.getCausedByException();
        // if the root cause is an OpenJPA error then convert to RepositoryRuntimeException
        if (cbe != null && cbe instanceof OpenJPAException) {
            throw new RepositoryRuntimeException(e);
        }

        throw e;

    }

    @Override
    public Node createHierarchyNode(ID parentId, String newNodeName)
            throws AuthenticationException, AuthorizationException,
            NodeExistsException, RepositoryException {
        try {
            // Unlike the other creation methods, this overload forwards neither the manager nor a
            // context.
            return getInternalNodeOpsBean().createHierarchyNode(parentId,
                    newNodeName);
        } catch (RepositoryException e) {
            // Checked repository errors from the bean pass through unchanged; only EJBException
            // goes to the translation helper. The wrappers below repeat this pattern.
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            // Never reached, since the helper always throws; the compiler still needs a return
            // value.
            return null;
        }
    }

    @Override
    public Node createHierarchyNode(ID parentId, String newNodeName,
            ID objectClassId, Property[] properties)
            throws AuthorizationException,
            NodeExistsException,
            NoSuchObjectClassException,
            RepositoryException {
        try {
            // Forwards the manager with the object class and properties, so node and type data go
            // to the bean in a single call.
            return getInternalNodeOpsBean().createHierarchyNode(manager, parentId,
                    newNodeName, objectClassId, properties);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node createContentNode(ID parentId, String newNodeName)
            throws AuthenticationException, AuthorizationException,
            NodeExistsException, RepositoryException {
        try {
            // Unlike the two-argument createHierarchyNode, this content variant forwards the
            // manager.
            return getInternalNodeOpsBean().createContentNode(manager, parentId,
                    newNodeName);

        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node createContentNode(ID parentId, String newNodeName,
            ID objectClassId, Property[] properties)
            throws AuthorizationException,
            NodeExistsException,
            NoSuchObjectClassException,
            RepositoryException {
        try {
            return getInternalNodeOpsBean().createContentNode(manager, parentId,
                    newNodeName, objectClassId, properties);

        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node save(Node node) throws AuthorizationException, RepositoryException {
        try {
            return getInternalNodeOpsBean().save(manager, node);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node getNode(ID nodeId) throws AuthenticationException,
            AuthorizationException, NoSuchNodeException, RepositoryException {
        try {
            // No context is passed here; getNode(ContentContext, ID) further down forwards one.
            return getInternalNodeOpsBean().getNode(manager, nodeId);

        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node getNode(String path) throws AuthenticationException,
            AuthorizationException, NoSuchNodeException, RepositoryException {
        try {
            return getInternalNodeOpsBean().getNode(manager, path);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node[] getNodes(ID[] nodeIds)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // Calls the bean directly with a null context, failIfNotFound fixed to true and
            // unsorted, unfiltered criteria; nodeArray then copies the result list into an array.
            QueryResult<Node> nodeQR
                    = getInternalNodeOpsBean().getNodes(
                            manager,
                            null,
                            nodeIds,
                            new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED),
                            true);
            return nodeArray(nodeQR);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node[] getNodeChildren(ID parentId)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // node type 3: hierarchy and content children
            return getNodeChildrenOfType(null, parentId, Node.NODE);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            // getNodeChildrenOfType already translated any EJBException. One that arrives here is
            // a non-JPA one it rethrew, and a second pass through the helper rethrows it
            // unchanged.
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node[] getHierarchyNodeChildren(ID parentId)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // Same path as getNodeChildren, with Node.HIERARCHY restricting the result to
            // hierarchy children.
            return getNodeChildrenOfType(null, parentId, Node.HIERARCHY);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node[] getContentNodeChildren(ID parentId)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // Node.CONTENT restricts the result to content children.
            return getNodeChildrenOfType(null, parentId, Node.CONTENT);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node[] getAncestry(ID nodeId) throws AuthenticationException,
            AuthorizationException, NoSuchNodeException, RepositoryException {
        try {
            return getInternalNodeOpsBean().getAncestry(manager, nodeId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public void deleteNode(ID nodeId) throws AuthenticationException,
            AuthorizationException, NoSuchNodeException, RepositoryException {
        try {
            getInternalNodeOpsBean().deleteNode(manager, nodeId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            // The method is void, so the helper's throw is the only exit after an EJBException; no
            // placeholder return is needed.
            handleJPAExceptionAsRepositoryException(e);
        }
    }

    @Override
    public Node moveNode(ID sourceId, ID destinationId)
            throws AuthenticationException,
            AuthorizationException,
            NodeExistsException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // Forwards neither manager nor context, unlike copyNode just below, which passes the
            // manager.
            return getInternalNodeOpsBean().moveNode(sourceId, destinationId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node copyNode(ID sourceId, ID destinationId)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            return getInternalNodeOpsBean().copyNode(manager, sourceId,
                    destinationId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node renameNode(ID nodeId, String newName)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            NodeExistsException,
            RepositoryException {
        try {
            // Forwards neither manager nor context; the context overload of renameNode also passes
            // the manager.
            return getInternalNodeOpsBean().renameNode(nodeId, newName);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node addNodeContent(ID nodeId, ID objectClassId,
            Property[] properties) throws AuthenticationException,
            AuthorizationException, NoSuchObjectClassException,
            NoSuchNodeException, RepositoryException {
        // Runs before the try. Whatever it throws reaches the caller without going through the
        // EJBException translation, and if it throws, no bean is looked up.
        NodeValidator.validateObjectClassRepository(nodeId, objectClassId);

        try {
            // This overload does not forward the manager, whereas addNodeContent(ContentContext,
            // ...) does.
            return getInternalNodeOpsBean().addNodeContent(nodeId, objectClassId,
                    properties);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public Node removeNodeContent(ID nodeId)
            throws AuthenticationException, AuthorizationException,
            NoSuchNodeException, RepositoryException {
        try {
            return getInternalNodeOpsBean().removeNodeContent(manager, nodeId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }

    }

    @Override
    public Node updateProperties(ID nodeId, Property[] properties)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            NoSuchPropertyException,
            RepositoryException {
        try {
            return getInternalNodeOpsBean().updateProperties(manager, nodeId,
                    properties);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public InputStream getPropertyBytes(ID nodeId, ID propertyId)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchPropertyException,
            RepositoryException {
        try {
            // The stream from the bean is returned as is, without being read or wrapped here.
            return getInternalNodeOpsBean().getPropertyBytes(manager, nodeId,
                    propertyId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    @Override
    public NodeIterator getNodeIterator(ID[] ids, int pageSize) {
        try {
            // Declares no checked exceptions, so RepositoryException is not caught and the runtime
            // variant of the translation is used.
            return getInternalNodeOpsBean().getNodeIterator(manager, ids,
                    pageSize);
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryRuntimeException(e);
            return null;
        }
    }

    public ID[] getNodeReferences(ContentContext context, ID nodeId)
            throws AuthenticationException, AuthorizationException,
            RepositoryException {
        try {
            return getInternalNodeOpsBean().getNodeReferences(manager, context,
                    nodeId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node addNodeContent(ContentContext ctx, ID nodeId, ID objectClassId,
            Property[] properties) throws AuthenticationException,
            AuthorizationException, NoSuchObjectClassException,
            NoSuchNodeException, RepositoryException {
        try {
            // Forwards manager and context, and unlike the context-free overload it does not call
            // NodeValidator first.
            return getInternalNodeOpsBean().addNodeContent(manager, ctx, nodeId, 
                                                           objectClassId, properties);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node copyNode(ContentContext ctx, ID sourceId, ID destinationId)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            return getInternalNodeOpsBean().copyNode(manager, ctx, sourceId, 
                                                     destinationId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node createNode(ContentContext ctx, 
                           ID parentId, 
                           String newNodeName, 
                           int nodeType)
        throws AuthenticationException, AuthorizationException,
            NodeExistsException, RepositoryException {
        
        // Delegates with a null workflowId, so both overloads end in the same bean call and share
        // its logging and error handling.
        return createNode(ctx,parentId,newNodeName,nodeType,null);
    }

    public Node createNode(ContentContext ctx, 
                           ID parentId, 
                           String newNodeName, 
                           int nodeType,
                           ID workflowId)
            throws AuthenticationException, AuthorizationException,
            NodeExistsException, RepositoryException {
        try {
            // The bean receives manager, context and workflowId; workflowId is null when reached
            // through the four-argument overload.
            Node node = getInternalNodeOpsBean().createNode( manager, ctx, 
                                                             parentId, 
                                                             newNodeName, 
                                                             nodeType,workflowId);
            if (DEBUG.ON) {
                // Logs the new node's path, or " FAILED" when the bean returned null; a null
                // result prints "Created node  FAILED" with two spaces.
                DEBUG
                .out("Created node "
                        + ((node != null) ? node.getPath() : " FAILED"));
            }
            return node;
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            if (DEBUG.ON) {
                // Printed before translation, so the trace appears whether the exception is then
                // wrapped or rethrown.
                e.printStackTrace();
            }
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }


    public Node createNodeFull(ContentContext ctx, 
                               ID parentId, 
                               String newNodeName,
                               ID objectClassId, 
                               Property[] properties, 
                               int nodeType)
            throws AuthorizationException,
            NodeExistsException, 
            NoSuchObjectClassException, 
            RepositoryException {

        // Delegates with a null workflowId to the seven-argument overload, which holds the logging
        // and error handling.
        return createNodeFull(ctx, parentId, newNodeName, objectClassId, properties, 
                              nodeType, null);
    }

    public Node createNodeFull(ContentContext ctx, 
                               ID parentId, 
                               String newNodeName,
                               ID objectClassId, 
                               Property[] properties, 
                               int nodeType,
                               ID workflowId)
            throws AuthorizationException,
            NodeExistsException, 
            NoSuchObjectClassException, 
            RepositoryException {
        try {
            Node node = getInternalNodeOpsBean().createNodeFull(manager, ctx, 
                                                                parentId,
                                                                newNodeName,
                                                                objectClassId,
                                                                properties,
                                                                nodeType,
                                                                workflowId);
            if (DEBUG.ON) {
                // Same trace as in createNode: the path on success, " FAILED" for a null result.
                DEBUG
                        .out("Created node "
                                + ((node != null) ? node.getPath() : " FAILED"));
            }
            return node;
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            if (DEBUG.ON) {
                e.printStackTrace();
            }
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public void deleteNode(ContentContext ctx, ID nodeId)
            throws AuthenticationException, AuthorizationException,
            NoSuchNodeException, RepositoryException {
        try {
            getInternalNodeOpsBean().deleteNode(manager, ctx, nodeId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            // Void method: the helper's throw is the only exit after an EJBException.
            handleJPAExceptionAsRepositoryException(e);
        }    }

    public Node getNode(ContentContext ctx, ID nodeId) throws
            AuthenticationException, AuthorizationException, NoSuchNodeException,
            RepositoryException {
        try {
            return getInternalNodeOpsBean().getNode(manager, ctx, nodeId);

        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node getNode(ContentContext ctx, String path) throws
            AuthenticationException, AuthorizationException, NoSuchNodeException,
            RepositoryException {
        try {
            return getInternalNodeOpsBean().getNode(manager, ctx, path);

        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    private Node[] nodeArray(QueryResult<Node> queryResult) {
        // Copies the query result's list into an array of exactly its size; an empty result gives
        // a zero-length array and element order follows the list.
        List<Node> nodeList = queryResult.results();
        Node[] nodeArray = new Node[nodeList.size()];
        // Because the array already has the list's size, toArray fills and returns that same array
        // instead of allocating another.
        return nodeList.toArray(nodeArray);
    }

    public Node[] getNodeChildrenOfType(ContentContext ctx,
            ID parentId,
            int nodeType)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // Uses fixed unsorted, unfiltered criteria. Callers needing sorting or filtering use
            // the four-argument overload, which returns the QueryResult itself.
            QueryResult<Node> nodeChildrenQR
                    = getNodeChildrenOfType(ctx,
                            parentId,
                            nodeType,
                            new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED));
            return nodeArray(nodeChildrenQR);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public QueryResult<Node> getNodeChildrenOfType(ContentContext ctx,
            ID parentId,
            int nodeType,
            QueryCriteria queryCriteria)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // The caller's criteria go to the bean unchanged and its QueryResult is returned
            // without conversion; the array overload above builds on this.
            return getInternalNodeOpsBean().getNodeChildrenOfType(manager, ctx,
                    parentId,
                    nodeType,
                    queryCriteria);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node[] getNodes(ContentContext ctx,
            ID[] nodeIds,
            boolean failIfNotFound)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // The caller's failIfNotFound is forwarded unchanged, whereas getNodes(ID[]) always
            // passes true.
            QueryResult<Node> nodeQR
                    = getNodes(ctx,
                            nodeIds,
                            new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED),
                            failIfNotFound);
            return nodeArray(nodeQR);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public QueryResult<Node> getNodes(ContentContext ctx,
            ID[] nodeIds,
            QueryCriteria queryCriteria,
            boolean failIfNotFound)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // getNodes(ID[]) calls the bean directly with a null context rather than through this
            // method.
            return getInternalNodeOpsBean().getNodes(manager,
                    ctx,
                    nodeIds,
                    queryCriteria,
                    failIfNotFound);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public InputStream getPropertyBytes(ContentContext ctx,
            ID nodeId,
            ID propertyId)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchPropertyException,
            RepositoryException {
        try {
            return getInternalNodeOpsBean().getPropertyBytes(manager,
                    ctx,
                    nodeId,
                    propertyId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node moveNode(ContentContext ctx, ID sourceId, ID destinationId)
            throws AuthenticationException,
            AuthorizationException,
            NodeExistsException,
            NoSuchNodeException,
            RepositoryException {
        try {
            // The context is forwarded but not the manager.
            return getInternalNodeOpsBean().moveNode(ctx, sourceId, destinationId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node renameNode(ContentContext ctx, ID nodeId, String newName)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            NodeExistsException,
            RepositoryException {
        try {
            // Unlike renameNode(ID, String), this overload also forwards the manager.
            return getInternalNodeOpsBean().renameNode(manager, ctx, nodeId, newName);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node removeNodeContent(ContentContext ctx, ID nodeId)
            throws AuthenticationException, AuthorizationException,
            NoSuchNodeException, RepositoryException {
        try {
            return getInternalNodeOpsBean().removeNodeContent(manager, ctx, nodeId);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Node save(ContentContext ctx, Node node) 
        throws  AuthorizationException, RepositoryException {
        try {
            return getInternalNodeOpsBean().save(manager, ctx, node);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
        
    }
    
    public Node updateProperties(ContentContext ctx, ID nodeId, 
                                 Property[] properties)
            throws AuthenticationException,
            AuthorizationException,
            NoSuchNodeException,
            NoSuchPropertyException,
            RepositoryException {
        try {
            return getInternalNodeOpsBean().updateProperties(manager, ctx, nodeId, 
                                                             properties);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }


    //
    // delegate EJB methods
    //

    @Override
    public EJBLocalHome getEJBLocalHome() throws EJBException {
        // Each delegate gets a new reference through getInternalNodeOpsBean and answers for that
        // reference; none is kept between calls. These delegates apply no exception translation.
        return getInternalNodeOpsBean().getEJBLocalHome();
    }

    @Override
    public Object getPrimaryKey() throws EJBException {
        // The key belongs to the reference created by this call.
        return getInternalNodeOpsBean().getPrimaryKey();
    }

    @Override
    public void remove() throws RemoveException, EJBException {
        // Removes the reference just created by this call, not one obtained by an earlier
        // operation.
        getInternalNodeOpsBean().remove();
    }

    @Override
    public boolean isIdentical(EJBLocalObject ejbLocalObject)
            throws EJBException {
        // Compares the argument with the reference created by this call.
        return getInternalNodeOpsBean().isIdentical(ejbLocalObject);
    }

    public Set<String> getNativeSortableProperties(ContentContext ctx, 
                                                   String repositoryName)
        throws RepositoryException {
        
        try {
            // Only context and repository name are forwarded; the manager is not.
            return getInternalNodeOpsBean().getNativeSortableProperties(ctx, 
                                                                        repositoryName);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public Set<String> getNativeFilterableProperties(ContentContext ctx, 
                                                     String repositoryName)
        throws RepositoryException {
        try {
            return getInternalNodeOpsBean().getNativeFilterableProperties(ctx, 
                                                                          repositoryName);
        } catch (RepositoryException e) {
            throw e;
        } catch (EJBException e) {
            handleJPAExceptionAsRepositoryException(e);
            return null;
        }
    }

    public void orderBefore(ContentContext ctx, ID parentNodeId,
                            ID srcChildNodeId, ID destChildNodeId)
        throws UnsupportedRepositoryOperationException,
               ConstraintViolationException, NoSuchNodeException,
               AuthorizationException, RepositoryException {
        try {
            getInternalNodeOpsBean().orderBefore(ctx, parentNodeId, srcChildNodeId,
                                                 destChildNodeId);
        } catch (RepositoryException e) {
            // A RepositoryException wrapping an UnsupportedRepositoryOperationException is
            // unwrapped, so callers can catch the unsupported case by its own type; any other
            // repository error propagates as is.
            Throwable cause = e.getCause();
            if (cause != null && e.getCause() instanceof UnsupportedRepositoryOperationException) {
                throw (UnsupportedRepositoryOperationException)cause;
            }
            throw e;
        } catch (UnsupportedRepositoryOperationException e) {
            // Java accepts this clause after the RepositoryException one only because
            // UnsupportedRepositoryOperationException is not a subtype of it, so the bean's direct
            // throw passes through here.
            throw e;
        } catch (EJBException e) {
            // Void method: the helper's throw is the only exit for an EJBException.
            handleJPAExceptionAsRepositoryException(e);
        }

    }
}

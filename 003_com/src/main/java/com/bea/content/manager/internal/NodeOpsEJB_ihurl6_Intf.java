/*
 * Declares the node operations offered by the bean: creating, reading, copying, moving, renaming,
 * reordering, updating and deleting nodes, plus property bytes, batch lookups and iterators.
 * NodeOpsEJB_ihurl6_Impl implements it, taking the lifecycle methods from its own wrappers and
 * every other method from InternalNodeOpsBean. Most methods take a RepositoryManagerImpl as first
 * argument. Many are overloaded, often differing only in whether a ContentContext is passed.
 */
package com.bea.content.manager.internal;

import com.bea.content.Node;
import com.bea.content.manager.NodeIterator;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;

import java.util.Set;

public interface NodeOpsEJB_ihurl6_Intf extends weblogic.ejb.container.interfaces.WLEnterpriseBean
{

  /**
   * Both property-set queries take a ContentContext and an object class name and declare only
   * AuthorizationException and RepositoryException.
   */
  public Set<String> getNativeFilterableProperties(com.bea.content.ContentContext ctx,String objectClassName)
          throws com.bea.content.AuthorizationException, com.bea.content.RepositoryException;

  public Set<String> getNativeSortableProperties(com.bea.content.ContentContext ctx,String objectClassName)
          throws com.bea.content.AuthorizationException, com.bea.content.RepositoryException;

  /**
   * This overload takes neither a manager nor a context; the next one adds both and declares the
   * same exceptions.
   */
  public com.bea.content.Node addNodeContent(com.bea.content.ID nodeId,com.bea.content.ID objectClassId,com.bea.content.Property[] properties)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.NoSuchObjectClassException,
          com.bea.content.NoSuchPropertyException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node addNodeContent(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID nodeId,com.bea.content.ID objectClassId,com.bea.content.Property[] properties)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.NoSuchObjectClassException,
          com.bea.content.NoSuchPropertyException,
          com.bea.content.RepositoryException;

  /**
   * The two copyNode overloads differ only in the ContentContext argument and declare the same
   * exceptions.
   */
  public com.bea.content.Node copyNode(RepositoryManagerImpl manager,com.bea.content.ID nodeId,com.bea.content.ID newParentId)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node copyNode(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID nodeId,com.bea.content.ID newParentId)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  /**
   * The short form declares AuthenticationException; the form that also takes objectClassId and
   * properties declares NoSuchObjectClassException instead, so callers handle different sets.
   */
  public com.bea.content.Node createContentNode(RepositoryManagerImpl manager,com.bea.content.ID nodeParent,String name)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NodeExistsException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node createContentNode(RepositoryManagerImpl manager,com.bea.content.ID nodeParent,String name,com.bea.content.ID objectClassId,com.bea.content.Property[] properties)
          throws com.bea.content.AuthorizationException,
          com.bea.content.NodeExistsException,
          com.bea.content.NoSuchObjectClassException,
          com.bea.content.RepositoryException;

  /**
   * Unlike its second overload, this form takes no manager; the split of exceptions matches
   * createContentNode's.
   */
  public com.bea.content.Node createHierarchyNode(com.bea.content.ID nodeParent,String name)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NodeExistsException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node createHierarchyNode(RepositoryManagerImpl manager,com.bea.content.ID nodeParent,String name,com.bea.content.ID objectClassId,com.bea.content.Property[] properties)
          throws com.bea.content.AuthorizationException,
          com.bea.content.NodeExistsException,
          com.bea.content.NoSuchObjectClassException,
          com.bea.content.RepositoryException;

  /**
   * createNode takes an int type and an objectClassId but no properties.
   */
  public com.bea.content.Node createNode(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID nodeParent,String name,int type,com.bea.content.ID objectClassId)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NodeExistsException,
          com.bea.content.RepositoryException;

  /**
   * Also takes properties, an int mode and a nodeOwner ID, and unlike createNode does not declare
   * AuthenticationException.
   */
  public com.bea.content.Node createNodeFull(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID parent,String name,com.bea.content.ID contentClass,com.bea.content.Property[] properties,int mode,com.bea.content.ID nodeOwner)
          throws com.bea.content.AuthorizationException,
          com.bea.content.NodeExistsException,
          com.bea.content.NoSuchObjectClassException,
          com.bea.content.RepositoryException;

  /**
   * Both deleteNode overloads return nothing and declare NoSuchNodeException.
   */
  public void deleteNode(RepositoryManagerImpl manager,com.bea.content.ID id)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  public void deleteNode(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID id)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  /**
   * Has a single form, with a manager and no ContentContext, returning an array of nodes.
   */
  public com.bea.content.Node[] getAncestry(RepositoryManagerImpl manager,com.bea.content.ID nodeId)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  /**
   * Four getNode overloads look up by ID or by fullName, each with or without a ContentContext,
   * all declaring the same exceptions.
   */
  public com.bea.content.Node getNode(RepositoryManagerImpl manager,com.bea.content.ID id)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node getNode(RepositoryManagerImpl manager,String fullName)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node getNode(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID id)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node getNode(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,String fullName)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  /**
   * Returns a QueryResult rather than an array, and takes both an int filterMask and a
   * QueryCriteria.
   */
  public QueryResult<Node> getNodeChildrenOfType(RepositoryManagerImpl manager,com.bea.content.ContentContext context,com.bea.content.ID id, int filterMask,QueryCriteria criteria)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  /**
   * The only business method that declares no exceptions; it takes an ID array and a page size,
   * the same inputs as NodeIteratorImpl's ID-based constructor.
   */
  public NodeIterator getNodeIterator(RepositoryManagerImpl manager,com.bea.content.ID[] nodeIds,int pageSize);

  /**
   * Returns IDs rather than nodes, and does not declare NoSuchNodeException.
   */
  public com.bea.content.ID[] getNodeReferences(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID id)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.RepositoryException;

  /**
   * Batch lookup by an ID array returning a QueryResult, with QueryCriteria and a previewMode
   * flag.
   */
  public QueryResult<Node> getNodes(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID[] nodeIds,QueryCriteria criteria,boolean previewMode)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  /**
   * Returns an InputStream for propertyObjectId on nodeId; both forms declare
   * NoSuchPropertyException.
   */
  public java.io.InputStream getPropertyBytes(RepositoryManagerImpl manager,com.bea.content.ID nodeId,com.bea.content.ID propertyObjectId)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchPropertyException,
          com.bea.content.RepositoryException;

  public java.io.InputStream getPropertyBytes(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID nodeId,com.bea.content.ID propertyObjectId)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchPropertyException,
          com.bea.content.RepositoryException;

  /**
   * moveNode takes no manager; the ContentContext form adds NodeExistsException to what callers
   * must handle.
   */
  public com.bea.content.Node moveNode(com.bea.content.ID id,com.bea.content.ID newParent)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node moveNode(com.bea.content.ContentContext ctx,com.bea.content.ID id,com.bea.content.ID newParent)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NodeExistsException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  /**
   * Returns nothing and is the only method here declaring ConstraintViolationException.
   */
  public void orderBefore(com.bea.content.ContentContext ctx,com.bea.content.ID nodeId,com.bea.content.ID childId,com.bea.content.ID beforeId)
          throws com.bea.content.ConstraintViolationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.AuthorizationException,
          com.bea.content.RepositoryException;

  /**
   * The removeNodeContent overloads differ in exceptions: without a context it declares
   * NoSuchPropertyException, with one NoSuchNodeException.
   */
  public com.bea.content.Node removeNodeContent(RepositoryManagerImpl manager,com.bea.content.ID nodeId)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchPropertyException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node removeNodeContent(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID nodeId)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  /**
   * As with moveNode, the form taking a manager and a ContentContext adds NodeExistsException.
   */
  public com.bea.content.Node renameNode(com.bea.content.ID id,String newName)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node renameNode(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID id,String newName)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.NodeExistsException,
          com.bea.content.RepositoryException;

  /**
   * save passes a whole Node and declares only AuthorizationException and RepositoryException in
   * both forms.
   */
  public com.bea.content.Node save(RepositoryManagerImpl manager,com.bea.content.Node node)
          throws com.bea.content.AuthorizationException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node save(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.Node node)
          throws com.bea.content.AuthorizationException,
          com.bea.content.RepositoryException;

  /**
   * Both updateProperties forms declare NoSuchNodeException and NoSuchPropertyException.
   */
  public com.bea.content.Node updateProperties(RepositoryManagerImpl manager,com.bea.content.ID id,com.bea.content.Property[] properties)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.NoSuchPropertyException,
          com.bea.content.RepositoryException;

  public com.bea.content.Node updateProperties(RepositoryManagerImpl manager,com.bea.content.ContentContext ctx,com.bea.content.ID id,com.bea.content.Property[] properties)
          throws com.bea.content.AuthenticationException,
          com.bea.content.AuthorizationException,
          com.bea.content.NoSuchNodeException,
          com.bea.content.NoSuchPropertyException,
          com.bea.content.RepositoryException;

  /**
   * The lifecycle methods are declared here as well; NodeOpsEJB_ihurl6_Impl overrides each to set
   * its method state around the superclass call.
   */
  public void ejbActivate();

  public void ejbPassivate();

  public void ejbRemove();

  public void setSessionContext(javax.ejb.SessionContext ctx);

  /**
   * The only lifecycle method declaring an exception, CreateException.
   */
  public void ejbCreate() throws javax.ejb.CreateException;
}

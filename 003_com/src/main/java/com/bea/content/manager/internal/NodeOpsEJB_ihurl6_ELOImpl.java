/*
 * Exposes node-repository operations to callers in the same application through a container
 * invocation wrapper. Every business method follows one path. It calls preInvoke with its own
 * static descriptor and an argument array, then loops: it runs the call on the bean held by the
 * wrapper, with the bean's method state switched to 128 and the bean pushed on
 * AllowedMethodsHelper, and asks postInvokeTxRetry whether to go again. It then calls
 * postInvokeCleanup once; any throwable from that call is rethrown by declared type or wrapped in
 * an EJBException. The lifecycle methods hand their descriptors to the superclass, and Java
 * serialization of an instance is refused with an EJBException.
 */
package com.bea.content.manager.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ConstraintViolationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.manager.NodeIterator;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.RemoveException;

import weblogic.ejb.EJBLocalObject;
import weblogic.ejb.container.internal.AllowedMethodsHelper;
import weblogic.ejb.container.internal.EJBContextHandler;
import weblogic.ejb.container.internal.InvocationWrapper;
import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBLocalObject;
import weblogic.ejb20.interfaces.LocalHandle;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

/*
 * Local EJB object: each call runs on the pooled bean and is repeated
 * while the container asks for a transaction retry.
 */
public final class NodeOpsEJB_ihurl6_ELOImpl
  extends StatelessEJBLocalObject
  implements InternalNodeOps, PlatformConstants, Serializable, EJBLocalObject
{
  /**
   * Descriptors for the business methods. Each overload passes its own descriptor to preInvoke and
   * to its EJBContextHandler; for example, the two deleteNode overloads use different fields, so
   * the container can tell overloads apart. They are static, so all instances share them.
   */
  public static MethodDescriptor md_eo_deleteNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
  public static MethodDescriptor md_eo_getPropertyBytes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_ID;
  public static MethodDescriptor md_eo_createHierarchyNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDScom_bea_content_IDAcom_bea_content_Property;
  public static MethodDescriptor md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
  public static MethodDescriptor md_eo_moveNode_com_bea_content_ContentContextcom_bea_content_IDcom_bea_content_ID;
  public static MethodDescriptor md_eo_getAncestry_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
  public static MethodDescriptor md_eo_getNodeReferences_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
  public static MethodDescriptor md_eo_save_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_Node;
  public static MethodDescriptor md_eo_getNodes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextAcom_bea_content_IDcom_bea_content_spi_flexspi_common_QueryCriteriab;
  public static MethodDescriptor md_eo_orderBefore_com_bea_content_ContentContextcom_bea_content_IDcom_bea_content_IDcom_bea_content_ID;
  public static MethodDescriptor md_eo_addNodeContent_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_IDAcom_bea_content_Property;
  public static MethodDescriptor md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplS;
  public static MethodDescriptor md_eo_save_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_Node;
  public static MethodDescriptor md_eo_renameNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDS;
  public static MethodDescriptor md_eo_copyNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDcom_bea_content_ID;
  public static MethodDescriptor md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextS;
  public static MethodDescriptor md_eo_updateProperties_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDAcom_bea_content_Property;
  public static MethodDescriptor md_eo_moveNode_com_bea_content_IDcom_bea_content_ID;
  public static MethodDescriptor md_eo_getNodeIterator_com_bea_content_manager_internal_RepositoryManagerImplAcom_bea_content_IDi;
  public static MethodDescriptor md_eo_copyNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_ID;
  public static MethodDescriptor md_eo_renameNode_com_bea_content_IDS;
  public static MethodDescriptor md_eo_updateProperties_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDAcom_bea_content_Property;
  public static MethodDescriptor md_eo_createContentNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDS;
  public static MethodDescriptor md_eo_getNativeFilterableProperties_com_bea_content_ContentContextS;
  public static MethodDescriptor md_eo_createNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDSicom_bea_content_ID;
  public static MethodDescriptor md_eo_getPropertyBytes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDcom_bea_content_ID;
  public static MethodDescriptor md_eo_addNodeContent_com_bea_content_IDcom_bea_content_IDAcom_bea_content_Property;
  public static MethodDescriptor md_eo_createContentNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDScom_bea_content_IDAcom_bea_content_Property;
  public static MethodDescriptor md_eo_getNodeChildrenOfType_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDicom_bea_content_spi_flexspi_common_QueryCriteria;
  public static MethodDescriptor md_eo_deleteNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
  public static MethodDescriptor md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
  public static MethodDescriptor md_eo_removeNodeContent_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
  public static MethodDescriptor md_eo_getNativeSortableProperties_com_bea_content_ContentContextS;
  public static MethodDescriptor md_eo_createHierarchyNode_com_bea_content_IDS;
  public static MethodDescriptor md_eo_createNodeFull_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDScom_bea_content_IDAcom_bea_content_Propertyicom_bea_content_ID;
  public static MethodDescriptor md_eo_removeNodeContent_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
  /**
   * Descriptors for remove, getEJBLocalHome, getLocalHandle, getPrimaryKey and isIdentical. Those
   * methods hand them to the matching superclass method instead of running the retry loop used by
   * the business methods.
   */
  public static MethodDescriptor md_eo_remove;
  public static MethodDescriptor md_eo_getEJBLocalHome;
  public static MethodDescriptor md_eo_getLocalHandle;
  public static MethodDescriptor md_eo_getPrimaryKey;
  public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBLocalObject;

  /**
   * Runs the bean's deleteNode(manager, id) inside the container's invocation bookkeeping and
   * returns nothing. After the loop ends, an error can leave this method only through
   * postInvokeCleanup. Such an error is rethrown as EJBException or as one of the four declared
   * checked types, and any other throwable is wrapped in a new EJBException.
   */
  @Override
  public void deleteNode(RepositoryManagerImpl manager, ID id)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    // Declared outside the loop so the last recorded throwable is still there for
    // postInvokeCleanup after the loop ends. It is cleared at the start of each attempt and set
    // only when something throws.
    Throwable failure = null;
    // This descriptor belongs only to the two-argument deleteNode; the context-taking overload
    // further down uses its own. The same descriptor object goes to both preInvoke and the
    // EJBContextHandler.
    MethodDescriptor descriptor = md_eo_deleteNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
    // preInvoke runs once, outside every try block, so an exception it throws reaches the caller
    // without the type sorting below. Every retry reuses this wrapper and the argument array
    // {manager, id}.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id }));
    boolean retry;
    do
    {
      failure = null;
      // The bean is read from the wrapper at the top of each attempt rather than once before the
      // loop, so a retry works with whatever bean the wrapper holds at that moment.
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      // Saving the bean's current method state lets the finally block put back exactly this value
      // after the call, whether deleteNode returned or threw.
      int methodState = bean.__WL_getMethodState();
      try
      {
        // pushBean before the call and popBean in the finally block form a pair, so the helper's
        // bean stack has the same depth after each attempt as before it, even when deleteNode
        // throws.
        AllowedMethodsHelper.pushBean(bean);
        // The state is 128 only around the business call; the finally block restores the saved
        // value before postInvokeTxRetry runs.
        bean.__WL_setMethodState(128);
        bean.deleteNode(manager, id);
      }
      catch (Throwable thrown)
      {
        // Catching Throwable, not only the declared exceptions, keeps runtime exceptions and
        // errors from escaping here. postInvokeTxRetry and later postInvokeCleanup therefore see
        // every failure first.
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        // postInvokeTxRetry is consulted after every attempt, including successful ones where
        // failure is null. A true result sends control back to the top for a fresh bean lookup and
        // a new call with the same arguments.
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        // A throwable from the retry check replaces the bean's throwable and ends the loop, so
        // postInvokeCleanup receives the retry error, not the bean's original failure.
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      // postInvokeCleanup runs exactly once, after the last attempt, with whatever failure the
      // loop left behind. If it returns without throwing, this method returns normally.
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      // EJBException is tested first and rethrown unchanged, so the fallback at the end of this
      // block never wraps it a second time.
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      // Declared checked exceptions are rethrown as the very same object. The cast only gives the
      // compiler a type that this method's throws clause allows.
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      // Each cast changes only the static type, so the order of these tests does not change which
      // object the caller receives.
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      // Everything else becomes a new EJBException. For example, an IllegalStateException with
      // message x yields the fixed prefix, EOL, x, EOL and the stack-trace string from
      // StackTraceUtils. A null message appears as the word null.
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.deleteNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return;
  }
  
  /**
   * Runs the bean's getPropertyBytes(manager, context, id1, id2) and returns the InputStream it
   * produced. This overload differs from the three-argument one only by the ContentContext passed
   * through to the bean.
   */
  @Override
  public InputStream getPropertyBytes(RepositoryManagerImpl manager, ContentContext context, ID id1, ID id2)
    throws AuthenticationException, AuthorizationException, NoSuchPropertyException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getPropertyBytes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_ID;
    // The arguments go into the handler array in parameter order, with context at index 1, so the
    // handler sees manager, context, id1, id2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id1, id2 }));
    // result lives outside the loop so the value assigned inside the try block is still available
    // at the final return. It stays null if no call returned.
    InputStream result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      // The saved state is restored in the finally block, so the 128 set below never outlasts this
      // attempt.
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The assignment is the last statement in the try block, so result is set only when the
        // bean returns without throwing.
        result = bean.getPropertyBytes(manager, context, id1, id2);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        // failure here holds only this attempt's throwable, because the variable is reset to null
        // at the top of each pass.
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      // The tests mirror the throws clause: AuthenticationException, AuthorizationException,
      // NoSuchPropertyException and RepositoryException, with EJBException ahead of all of them.
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchPropertyException))
      {
        throw ((NoSuchPropertyException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      // The message names getPropertyBytes without a parameter list, so both overloads produce the
      // same prefix. They can be told apart only from the appended stack trace.
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getPropertyBytes():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Passes manager, id1, name, id2 and properties to the bean's createHierarchyNode and returns
   * the Node it gives back. Unlike the two-argument overload, this one declares no
   * AuthenticationException, and the sorting below has no test for it by name.
   */
  @Override
  public Node createHierarchyNode(RepositoryManagerImpl manager, ID id1, String name, ID id2, Property[] properties)
    throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_createHierarchyNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDScom_bea_content_IDAcom_bea_content_Property;
    // The Property[] element is the caller's array reference; nothing in this method copies it
    // before it reaches the handler or the bean.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id1, name, id2, properties }));
    // Initialised to null because the compiler requires a definite value at the return, which is
    // reached even on paths where the bean call threw.
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // On a retry, the bean's createHierarchyNode is called again with the same five arguments.
        // The loop itself does nothing to undo the effects of an earlier attempt.
        result = bean.createHierarchyNode(manager, id1, name, id2, properties);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        // Called even when failure is null, so the retry decision covers successful and failed
        // attempts alike.
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // NodeExistsException and NoSuchObjectClassException follow AuthorizationException in the
      // same order as the throws clause.
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchObjectClassException))
      {
        throw ((NoSuchObjectClassException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      // The prefix names createHierarchyNode and is shared with the two-argument overload.
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.createHierarchyNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Fetches through the bean's getNode(manager, id). This is one of four getNode overloads, keyed
   * by ID or by String path, with or without a ContentContext. Each has its own descriptor.
   */
  @Override
  public Node getNode(RepositoryManagerImpl manager, ID id)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
    // Only two arguments are packed: manager at index 0 and id at index 1.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A plain lookup still runs inside the retry loop, so each retry repeats the lookup with
        // the same id.
        result = bean.getNode(manager, id);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      // The result from the last successful call is returned only after this cleanup call has
      // returned.
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      // All four getNode overloads build this same message prefix.
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Runs the bean's moveNode with a ContentContext and two IDs. Unlike most methods here it takes
   * no RepositoryManagerImpl, so the argument array starts with context.
   */
  @Override
  public Node moveNode(ContentContext context, ID id1, ID id2)
    throws AuthenticationException, AuthorizationException, NodeExistsException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_moveNode_com_bea_content_ContentContextcom_bea_content_IDcom_bea_content_ID;
    // Three arguments fill indexes 0 to 2: context, id1, id2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { context, id1, id2 }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The bean receives id1 and id2 in the order the caller gave them; nothing here checks or
        // reorders them.
        result = bean.moveNode(context, id1, id2);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // This method declares both NodeExistsException and NoSuchNodeException. Each gets its own
      // test before RepositoryException, so a caller can catch either by name.
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.moveNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Returns the Node[] from the bean's getAncestry(manager, id) exactly as received. This method
   * neither copies the array nor checks it for null or empty.
   */
  @Override
  public Node[] getAncestry(RepositoryManagerImpl manager, ID id)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getAncestry_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id }));
    // Holds the array reference between the loop and the return; nothing else reads it.
    Node[] result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // Each retry replaces the reference with the array from the new call.
        result = bean.getAncestry(manager, id);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      // The prefix names getAncestry, so the caller can see which operation failed without reading
      // the trace.
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getAncestry():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Returns the ID[] from the bean's getNodeReferences. The throws clause has no
   * NoSuchNodeException, so the sorting goes straight from AuthorizationException to
   * RepositoryException.
   */
  @Override
  public ID[] getNodeReferences(RepositoryManagerImpl manager, ContentContext context, ID id)
    throws AuthenticationException, AuthorizationException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNodeReferences_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
    // Three arguments, manager, context and id, fill indexes 0 to 2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id }));
    ID[] result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The array is passed back unchanged; this method does not copy it or check it for null.
        result = bean.getNodeReferences(manager, context, id);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // RepositoryException is the last declared type tested before the fallback wrapper.
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNodeReferences():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Runs the bean's save(manager, node) and returns its Node. Only AuthorizationException and
   * RepositoryException are declared, so those two are the only checked types rethrown without
   * wrapping.
   */
  @Override
  public Node save(RepositoryManagerImpl manager, Node node)
    throws AuthorizationException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_save_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_Node;
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, node }));
    // result is typed Object and cast to Node only at the return statement; a null result casts to
    // null without error.
    Object result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The same node object is passed on each retry, so any change the bean made to it during
        // an earlier attempt is still present.
        result = bean.save(manager, node);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.save():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    // Cast back to the declared Node return type once cleanup has finished.
    return (Node)result;
  }
  
  /**
   * Runs the bean's getNodes over an ID array with a QueryCriteria and a boolean, returning the
   * bean's QueryResult.
   */
  @Override
  public QueryResult<Node> getNodes(RepositoryManagerImpl manager, ContentContext context, ID[] ids, QueryCriteria criteria, boolean flag)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNodes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextAcom_bea_content_IDcom_bea_content_spi_flexspi_common_QueryCriteriab;
    // flag is boxed with new Boolean(flag) because the Object[] cannot hold a primitive. Each call
    // allocates a new Boolean, so for true the element equals Boolean.TRUE but is a different
    // object.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, ids, criteria, new Boolean(flag) }));
    // Declared as the raw QueryResult type and returned as QueryResult<Node> through an unchecked
    // conversion; no element type is checked here.
    QueryResult result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The bean receives the primitive flag, not the Boolean placed in the handler array.
        result = bean.getNodes(manager, context, ids, criteria, flag);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // NoSuchNodeException is declared here even though the input is an array of IDs; it is
      // rethrown under its own type like the other declared ones.
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNodes():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Runs the bean's orderBefore with a context and three IDs and returns nothing. With no result
   * variable, success shows only as a return without an exception.
   */
  @Override
  public void orderBefore(ContentContext context, ID id1, ID id2, ID id3)
    throws ConstraintViolationException, NoSuchNodeException, AuthorizationException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_orderBefore_com_bea_content_ContentContextcom_bea_content_IDcom_bea_content_IDcom_bea_content_ID;
    // Four arguments, context followed by id1, id2 and id3, fill indexes 0 to 3; there is no
    // manager argument.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { context, id1, id2, id3 }));
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A retry calls orderBefore again with the same three IDs.
        bean.orderBefore(context, id1, id2, id3);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      // ConstraintViolationException is tested right after EJBException. Among the methods here,
      // only orderBefore declares it.
      if ((cleanupFailure instanceof ConstraintViolationException))
      {
        throw ((ConstraintViolationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.orderBefore():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return;
  }
  
  /**
   * Passes manager, context, id1, id2 and properties to the bean's addNodeContent and returns its
   * Node. It declares five checked types, and each gets its own test below.
   */
  @Override
  public Node addNodeContent(RepositoryManagerImpl manager, ContentContext context, ID id1, ID id2, Property[] properties)
    throws AuthenticationException, AuthorizationException, NoSuchObjectClassException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_addNodeContent_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_IDAcom_bea_content_Property;
    // Five arguments fill indexes 0 to 4. The Property[] reference at index 4 is the caller's own
    // array.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id1, id2, properties }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // result is overwritten by each successful attempt, so the return carries the Node from
        // the last call that returned.
        result = bean.addNodeContent(manager, context, id1, id2, properties);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // NoSuchObjectClassException is tested before NoSuchNodeException, matching the throws
      // clause.
      if ((cleanupFailure instanceof NoSuchObjectClassException))
      {
        throw ((NoSuchObjectClassException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.addNodeContent():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * The path overload: the String goes into the handler array at index 1 and is passed unchanged
   * to the bean's getNode(manager, path).
   */
  @Override
  public Node getNode(RepositoryManagerImpl manager, String path)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplS;
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, path }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // An empty or null path is passed through as is; this method applies no check of its own.
        result = bean.getNode(manager, path);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      // The shared getNode prefix, so the failing overload shows only in the stack trace.
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Same flow as the two-argument save, with the ContentContext added at index 1 of the handler
   * array and passed to the bean. result is again held as Object and cast to Node on return.
   */
  @Override
  public Node save(RepositoryManagerImpl manager, ContentContext context, Node node)
    throws AuthorizationException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_save_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_Node;
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, node }));
    // Typed Object, like the other save overload, and cast only on return.
    Object result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.save(manager, context, node);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.save():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    // A null result from the bean returns null to the caller.
    return (Node)result;
  }
  
  /**
   * Runs the bean's renameNode with manager, context, id and the new name, and returns the bean's
   * Node.
   */
  @Override
  public Node renameNode(RepositoryManagerImpl manager, ContentContext context, ID id, String name)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, NodeExistsException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_renameNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDS;
    // The new name is the last element, at index 3.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id, name }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.renameNode(manager, context, id, name);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // Here NoSuchNodeException is tested before NodeExistsException, the reverse of moveNode,
      // following this method's own throws clause. Each branch rethrows the object it tested, so
      // the order has no effect on what the caller gets.
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.renameNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Runs the bean's copyNode(manager, id1, id2) without a context. id1 and id2 go to indexes 1 and
   * 2 of the handler array in that order, and the bean receives them in the same order.
   */
  @Override
  public Node copyNode(RepositoryManagerImpl manager, ID id1, ID id2)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_copyNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDcom_bea_content_ID;
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id1, id2 }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A retry calls copyNode again from the start; the loop does not undo the effects of an
        // earlier attempt.
        result = bean.copyNode(manager, id1, id2);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // NoSuchNodeException is the only node-specific type declared for copyNode;
      // NodeExistsException is not among its tests.
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.copyNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Combines a ContentContext with a String path. Of the four getNode overloads, this one takes
   * three arguments ending in a String.
   */
  @Override
  public Node getNode(RepositoryManagerImpl manager, ContentContext context, String path)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextS;
    // context sits at index 1 and path at index 2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, path }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The bean does the lookup; this method only carries the result to the return.
        result = bean.getNode(manager, context, path);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Passes manager, context, id and the Property[] to the bean's updateProperties and returns the
   * Node it gives back.
   */
  @Override
  public Node updateProperties(RepositoryManagerImpl manager, ContentContext context, ID id, Property[] properties)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, NoSuchPropertyException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_updateProperties_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDAcom_bea_content_Property;
    // Four arguments fill indexes 0 to 3, with the caller's Property[] reference last.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id, properties }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A retry hands the bean the same properties array again.
        result = bean.updateProperties(manager, context, id, properties);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // Both NoSuchNodeException and NoSuchPropertyException are declared, and each is rethrown
      // under its own type.
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchPropertyException))
      {
        throw ((NoSuchPropertyException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.updateProperties():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * The smallest moveNode form: only the two IDs go into the handler array and to the bean, with
   * no manager and no context.
   */
  @Override
  public Node moveNode(ID id1, ID id2)
    throws AuthenticationException, AuthorizationException, NodeExistsException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_moveNode_com_bea_content_IDcom_bea_content_ID;
    // Two elements: id1 at index 0 and id2 at index 1.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { id1, id2 }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.moveNode(id1, id2);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // The exception tests match the context-taking moveNode, in the same order.
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.moveNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Declares no checked exceptions, so the sorting after cleanup has one pass-through test. An
   * EJBException is rethrown, and anything else, even a RepositoryException from
   * postInvokeCleanup, is wrapped in a new EJBException.
   */
  @Override
  public NodeIterator getNodeIterator(RepositoryManagerImpl manager, ID[] ids, int count)
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNodeIterator_com_bea_content_manager_internal_RepositoryManagerImplAcom_bea_content_IDi;
    // count is boxed with new Integer(count) for the Object[]. A count of 20 becomes an Integer
    // holding 20 at index 2, while the bean receives the plain int.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, ids, new Integer(count) }));
    NodeIterator result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The NodeIterator is handed back as produced by the bean.
        result = bean.getNodeIterator(manager, ids, count);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      // With no declared types to test, every non-EJBException throwable ends here, named
      // getNodeIterator in the message.
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNodeIterator():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Context-taking copyNode. The four arguments fill indexes 0 to 3, and its descriptor differs
   * from the one used by the three-argument overload.
   */
  @Override
  public Node copyNode(RepositoryManagerImpl manager, ContentContext context, ID id1, ID id2)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_copyNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_ID;
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id1, id2 }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // context is passed to the bean between manager and the two IDs.
        result = bean.copyNode(manager, context, id1, id2);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      // Shares its message prefix with the other copyNode overload.
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.copyNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Two-argument renameNode with no manager or context. Its exception tests match the
   * four-argument overload.
   */
  @Override
  public Node renameNode(ID id, String name)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, NodeExistsException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_renameNode_com_bea_content_IDS;
    // Only id and name are packed, at indexes 0 and 1.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { id, name }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A retry renames again with the same name; nothing here checks whether an earlier attempt
        // already applied it.
        result = bean.renameNode(id, name);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.renameNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * updateProperties without a context: manager, id and the Property[] go to the handler and to
   * the bean.
   */
  @Override
  public Node updateProperties(RepositoryManagerImpl manager, ID id, Property[] properties)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, NoSuchPropertyException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_updateProperties_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDAcom_bea_content_Property;
    // Three elements; the properties array reference sits at index 2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id, properties }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.updateProperties(manager, id, properties);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      // NoSuchPropertyException is tested after NoSuchNodeException, as in the context-taking
      // overload.
      if ((cleanupFailure instanceof NoSuchPropertyException))
      {
        throw ((NoSuchPropertyException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.updateProperties():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Creates through the bean's createContentNode(manager, id, name). This form declares
   * AuthenticationException, which the five-argument overload does not.
   */
  @Override
  public Node createContentNode(RepositoryManagerImpl manager, ID id, String name)
    throws AuthenticationException, AuthorizationException, NodeExistsException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_createContentNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDS;
    // manager, id and name fill indexes 0 to 2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id, name }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.createContentNode(manager, id, name);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // NodeExistsException is the only node-specific type declared here.
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.createContentNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Returns the Set<String> the bean produces for a context and a type name. Only
   * AuthorizationException and RepositoryException are declared.
   */
  @Override
  public Set<String> getNativeFilterableProperties(ContentContext context, String typeName)
    throws AuthorizationException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNativeFilterableProperties_com_bea_content_ContentContextS;
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { context, typeName }));
    // A raw Set, returned as Set<String> through an unchecked conversion; the elements are not
    // checked here.
    Set result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The set is passed back without copying, so the caller gets the bean's own Set reference.
        result = bean.getNativeFilterableProperties(context, typeName);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNativeFilterableProperties():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Six arguments, including an int type. The handler array holds manager, context, id1, name, the
   * boxed type and id2, so type sits at index 4.
   */
  @Override
  public Node createNode(RepositoryManagerImpl manager, ContentContext context, ID id1, String name, int type, ID id2)
    throws AuthenticationException, AuthorizationException, NodeExistsException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_createNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDSicom_bea_content_ID;
    // new Integer(type) boxes the int; for example, type 2 becomes an Integer at index 4, while
    // the bean call below receives the original int.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id1, name, new Integer(type), id2 }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // On a retry the bean creates again with the same six arguments; the loop does not undo an
        // earlier attempt.
        result = bean.createNode(manager, context, id1, name, type, id2);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      // NodeExistsException is the only node-specific type tested for createNode.
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.createNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * getPropertyBytes without a context: manager, id1 and id2 go to the handler and to the bean.
   * Its exception tests match the four-argument overload.
   */
  @Override
  public InputStream getPropertyBytes(RepositoryManagerImpl manager, ID id1, ID id2)
    throws AuthenticationException, AuthorizationException, NoSuchPropertyException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getPropertyBytes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDcom_bea_content_ID;
    // Three elements at indexes 0 to 2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id1, id2 }));
    InputStream result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The returned InputStream is passed to the caller as is; this method neither reads nor
        // closes it.
        result = bean.getPropertyBytes(manager, id1, id2);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchPropertyException))
      {
        throw ((NoSuchPropertyException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getPropertyBytes():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * A form of addNodeContent with no manager and no context: only id1, id2 and properties go to
   * the handler and to the bean.
   */
  @Override
  public Node addNodeContent(ID id1, ID id2, Property[] properties)
    throws AuthenticationException, AuthorizationException, NoSuchObjectClassException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_addNodeContent_com_bea_content_IDcom_bea_content_IDAcom_bea_content_Property;
    // Three elements, with the Property[] reference at index 2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { id1, id2, properties }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The bean receives the same array reference on every attempt.
        result = bean.addNodeContent(id1, id2, properties);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchObjectClassException))
      {
        throw ((NoSuchObjectClassException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.addNodeContent():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Passes manager, id1, name, id2 and properties to the bean's createContentNode.
   * AuthenticationException is absent from its throws clause, while NoSuchObjectClassException is
   * present.
   */
  @Override
  public Node createContentNode(RepositoryManagerImpl manager, ID id1, String name, ID id2, Property[] properties)
    throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_createContentNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDScom_bea_content_IDAcom_bea_content_Property;
    // Five elements at indexes 0 to 4, in parameter order.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id1, name, id2, properties }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.createContentNode(manager, id1, name, id2, properties);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      // NoSuchObjectClassException is tested after NodeExistsException, following the throws
      // clause.
      if ((cleanupFailure instanceof NoSuchObjectClassException))
      {
        throw ((NoSuchObjectClassException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.createContentNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Passes manager, context, id, an int type and a QueryCriteria to the bean and returns its
   * QueryResult. type is boxed at index 3 of the handler array.
   */
  @Override
  public QueryResult<Node> getNodeChildrenOfType(RepositoryManagerImpl manager, ContentContext context, ID id, int type, QueryCriteria criteria)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNodeChildrenOfType_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDicom_bea_content_spi_flexspi_common_QueryCriteria;
    // new Integer(type) places the boxed type at index 3, between id and criteria; the bean gets
    // the primitive.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id, new Integer(type), criteria }));
    // A raw QueryResult, returned as QueryResult<Node> through an unchecked conversion.
    QueryResult result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // criteria is passed as the same object the caller supplied.
        result = bean.getNodeChildrenOfType(manager, context, id, type, criteria);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNodeChildrenOfType():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Context-taking deleteNode. Like the two-argument form it returns nothing, so once
   * postInvokeCleanup returns, the method ends.
   */
  @Override
  public void deleteNode(RepositoryManagerImpl manager, ContentContext context, ID id)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_deleteNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
    // context sits at index 1 between manager and id.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id }));
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A retry deletes again with the same id; no check here tells whether an earlier attempt
        // already took effect.
        bean.deleteNode(manager, context, id);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.deleteNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return;
  }
  
  /**
   * getNode by ID with a ContentContext: manager, context and id go to the handler and to the
   * bean.
   */
  @Override
  public Node getNode(RepositoryManagerImpl manager, ContentContext context, ID id)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
    // Three elements, with the ID last at index 2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The Node is returned without being copied.
        result = bean.getNode(manager, context, id);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Runs the bean's removeNodeContent with manager, context and id, and returns the Node the bean
   * gives back.
   */
  @Override
  public Node removeNodeContent(RepositoryManagerImpl manager, ContentContext context, ID id)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_removeNodeContent_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
    // context sits at index 1 and the ID at index 2.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A retry calls removeNodeContent again on the same id.
        result = bean.removeNodeContent(manager, context, id);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.removeNodeContent():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Follows the same path as getNativeFilterableProperties but with its own descriptor and bean
   * method. It returns the bean's Set through an unchecked conversion from the raw type.
   */
  @Override
  public Set<String> getNativeSortableProperties(ContentContext context, String typeName)
    throws AuthorizationException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_getNativeSortableProperties_com_bea_content_ContentContextS;
    // Two elements: context at index 0 and typeName at index 1.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { context, typeName }));
    Set result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The set is returned without copying.
        result = bean.getNativeSortableProperties(context, typeName);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.getNativeSortableProperties():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Two-argument createHierarchyNode: only id and name reach the handler and the bean. This form
   * declares AuthenticationException but not NoSuchObjectClassException.
   */
  @Override
  public Node createHierarchyNode(ID id, String name)
    throws AuthenticationException, AuthorizationException, NodeExistsException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_createHierarchyNode_com_bea_content_IDS;
    // id at index 0, name at index 1.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { id, name }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A retry creates again with the same name and id.
        result = bean.createHierarchyNode(id, name);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.createHierarchyNode():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Eight arguments, the widest list in this class. The handler array holds properties at index 5,
   * the boxed type at index 6 and id3 at index 7.
   */
  @Override
  public Node createNodeFull(RepositoryManagerImpl manager, ContentContext context, ID id1, String name, ID id2, Property[] properties, int type, ID id3)
    throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_createNodeFull_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDScom_bea_content_IDAcom_bea_content_Propertyicom_bea_content_ID;
    // new Integer(type) is the only boxing here; for example, type 1 becomes an Integer at index
    // 6, while the bean receives the int.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, context, id1, name, id2, properties, new Integer(type), id3 }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The bean receives all eight values in parameter order on every attempt.
        result = bean.createNodeFull(manager, context, id1, name, id2, properties, type, id3);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NodeExistsException))
      {
        throw ((NodeExistsException)cleanupFailure);
      }
      // NoSuchObjectClassException is tested after NodeExistsException, as in the other
      // five-argument create methods.
      if ((cleanupFailure instanceof NoSuchObjectClassException))
      {
        throw ((NoSuchObjectClassException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.createNodeFull():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * removeNodeContent without a context: manager and id go to the handler and to the bean.
   */
  @Override
  public Node removeNodeContent(RepositoryManagerImpl manager, ID id)
    throws AuthenticationException, AuthorizationException, NoSuchNodeException, RepositoryException
  {
    Throwable failure = null;
    MethodDescriptor descriptor = md_eo_removeNodeContent_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
    // Two elements, manager at index 0 and id at index 1.
    InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] { manager, id }));
    Node result = null;
    boolean retry;
    do
    {
      failure = null;
      NodeOpsEJB_ihurl6_Intf bean = (NodeOpsEJB_ihurl6_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A retry calls removeNodeContent again on the same id.
        result = bean.removeNodeContent(manager, id);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable thrown)
      {
        failure = thrown;
        retry = false;
      }
    } while (retry);
    try
    {
      postInvokeCleanup(wrapper, failure);
    }
    catch (Throwable cleanupFailure)
    {
      if ((cleanupFailure instanceof EJBException))
      {
        throw ((EJBException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthenticationException))
      {
        throw ((AuthenticationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof AuthorizationException))
      {
        throw ((AuthorizationException)cleanupFailure);
      }
      if ((cleanupFailure instanceof NoSuchNodeException))
      {
        throw ((NoSuchNodeException)cleanupFailure);
      }
      if ((cleanupFailure instanceof RepositoryException))
      {
        throw ((RepositoryException)cleanupFailure);
      }
      throw new EJBException("Unexpected exception in com.bea.content.manager.internal.InternalNodeOpsBean.removeNodeContent():" + EOL + cleanupFailure.getMessage() + EOL + StackTraceUtils.throwable2StackTrace(cleanupFailure));
    }
    return result;
  }
  
  /**
   * Hands md_eo_remove to the superclass. There is no retry loop or exception sorting here, so
   * whatever the superclass throws reaches the caller directly.
   */
  @Override
  public void remove()
    throws RemoveException
  {
    super.remove(md_eo_remove);
  }
  
  /**
   * Delegates with its own descriptor; the returned home comes from the superclass unchanged.
   */
  @Override
  public EJBLocalHome getEJBLocalHome()
    throws EJBException
  {
    return super.getEJBLocalHome(md_eo_getEJBLocalHome);
  }
  
  /**
   * Same delegation pattern for the local handle.
   */
  public LocalHandle getLocalHandle()
    throws EJBException
  {
    return super.getLocalHandle(md_eo_getLocalHandle);
  }
  
  /**
   * The key comes straight from the superclass call with its descriptor.
   */
  @Override
  public Object getPrimaryKey()
    throws EJBException
  {
    return super.getPrimaryKey(md_eo_getPrimaryKey);
  }
  
  /**
   * other is passed on unchanged, together with the isIdentical descriptor; the comparison happens
   * in the superclass.
   */
  @Override
  public boolean isIdentical(javax.ejb.EJBLocalObject other)
    throws EJBException
  {
    return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBLocalObject, other);
  }
  
  /**
   * Java serialization calls this when an instance is written. The EJBException is unchecked, so
   * it leaves ObjectOutputStream.writeObject and stops writing the stream.
   */
  private void writeObject(ObjectOutputStream stream)
    throws IOException
  {
    throw new EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
  }
  
  /**
   * The same refusal on the reading side: reading a stream that contains an instance fails at that
   * point with the EJBException.
   */
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    throw new EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
  }
  
  /**
   * Only forwards to the superclass.
   */
  @Override
  public void operationsComplete()
  {
    super.operationsComplete();
  }
}

/*
 * Routes each workspace call made on a local reference through the EJB container before and after
 * the bean instance does the work. Each workspace method follows the same order. It looks up its
 * static MethodDescriptor, opens the invocation once with preInvoke and the packed arguments, then
 * calls the bean inside a loop that repeats while postInvokeTxRetry answers true, and closes with
 * a single postInvokeCleanup. Around every bean call the bean is pushed onto AllowedMethodsHelper
 * and its method state is switched, then both are undone in finally. Failures travel in one
 * Throwable variable into cleanup, where declared types are rethrown and others are wrapped in an
 * EJBException.
 */
package com.bea.content.virtual.internal.server.bean;

import com.bea.content.virtual.internal.client.bean.InternalWorkspaceOps;

import java.io.Serializable;

import javax.ejb.EJBException;

import weblogic.ejb.EJBLocalObject;
import weblogic.ejb.container.internal.AllowedMethodsHelper;
import weblogic.ejb.container.internal.EJBContextHandler;
import weblogic.ejb.container.internal.InvocationWrapper;
import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBLocalObject;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

/**
 * Callers hold this final class as an InternalWorkspaceOps. It reaches the container's invocation
 * plumbing only through super calls into StatelessEJBLocalObject, and it takes EOL from
 * PlatformConstants for the text of wrapped errors. It is declared Serializable, but its private
 * writeObject and readObject make any Java serialization of an instance fail.
 */
public final class WorkspaceOps_xe5vix_ELOImpl 
  extends StatelessEJBLocalObject
  implements InternalWorkspaceOps, PlatformConstants, Serializable, EJBLocalObject
{

  /**
   * Passes a repository manager and a node to the bean's addNodeContent and returns the
   * VirtualNode the bean produced. This method spells out in full the invocation pattern that
   * every later workspace method repeats. Only the descriptor, the argument list, the return type
   * and the list of rethrown exceptions change between them. Here RepositoryException is the only
   * checked type that passes through unchanged.
   */
  public com.bea.content.virtual.VirtualNode addNodeContent(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.Node node)
    throws com.bea.content.RepositoryException
  {
    // Holds the failure of the latest pass. It is reset at the top of every pass, so only the
    // outcome of the last attempt, or an error from the retry check itself, reaches
    // postInvokeCleanup.
    Throwable throwable = null;
    // Each method reads its own static descriptor at call time. This class never assigns these
    // fields, so they must already hold descriptors before the first call on any instance.
    MethodDescriptor md = md_eo_addNodeContent_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_Node;
    // preInvoke runs once, before the loop, and every retry reuses the wrapper it returns. The
    // context handler receives the same descriptor plus the call's arguments as an Object array in
    // parameter order.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,node}));
    // The initial value is never the one tested: each pass overwrites it, either with the answer
    // from postInvokeTxRetry or with false in the catch below.
    boolean postInvokeTxRetry = false;
    // Keeps the result of the most recent pass that completed. A pass that throws assigns nothing,
    // so any earlier value survives.
    com.bea.content.virtual.VirtualNode __return_value=null;
    int retryCount = 0;
    // The do-while makes sure the bean is called at least once. The number of further passes
    // depends entirely on what postInvokeTxRetry returns.
    do {
      // Clears the previous pass's failure, so that a retry that succeeds reports null, meaning no
      // error, to postInvokeTxRetry and cleanup.
      throwable = null;
      // The bean is fetched from the wrapper on every pass rather than once. A retry therefore
      // works with whatever instance the wrapper holds at that moment.
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      // Saves the bean's current method state so that the finally block can put it back after the
      // call, whatever the call's outcome.
      int oldState = beanRef.__WL_getMethodState();
      try {
        // The push here and the pop in finally keep AllowedMethodsHelper balanced even when the
        // business method throws. A push without its pop would leave this bean on the helper after
        // the call had ended.
        AllowedMethodsHelper.pushBean(beanRef);
        // The method state is set to the value 128 only for the length of the business call. The
        // value saved just above is restored in finally.
        beanRef.__WL_setMethodState(128);
                    
        // The bean's result is stored rather than returned at once, so that the retry check and
        // cleanup still run before the caller sees it.
        __return_value=
          (com.bea.content.virtual.VirtualNode)beanRef.addNodeContent(repositorymanagerimpl,node);

          
      } catch (Throwable t) {
        // Every Throwable is captured here instead of propagating, Errors and unchecked exceptions
        // included. This lets postInvokeTxRetry and postInvokeCleanup run for the invocation
        // whatever the bean did.
        throwable = t;
      } finally {
        // Runs whether or not the call threw. It restores the state first and pops second, the
        // reverse of the order in which the two were set up.
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        // Hands this pass's outcome to the container, with null meaning success. Its boolean
        // answer decides whether the do-while makes another pass.
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        // If the retry check itself throws, the loop stops. The new Throwable replaces the bean's
        // failure, so cleanup sees the retry check's error rather than the original one.
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      // Cleanup runs once, after the last pass, with the final Throwable or null. Whatever it
      // throws is sorted by the catch below.
      super.postInvokeCleanup(iw, throwable);
      // Reached only when cleanup returns normally, and it returns the value from the last pass
      // that completed. For example, suppose pass one returns node A and a retry is requested, and
      // then pass two throws. If cleanup does not throw, A is returned.
      return __return_value;
    } catch (Throwable t) {
      // The type checks run in order and the first match is rethrown unchanged. EJBException is
      // tested first, then the checked exceptions this method declares.
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      // Any other Throwable, such as a NullPointerException or a checked type this method does not
      // declare, is wrapped in an EJBException. The message names the bean method and joins the
      // original message and its stack trace with EOL. A null message appears as the text null.
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.addNodeContent():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  
  /**
   * This checkIn takes four arguments: the bean receives the repository manager, content context,
   * ID and versionable content, and nothing is returned. Apart from EJBException,
   * NoSuchNodeException and RepositoryException leave this method unchanged. The three-argument
   * checkIn further down goes through the same steps under its own descriptor.
   */
  public void checkIn(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.ID id, com.bea.content.virtual.version.VersionableContent versionablecontent)
    throws com.bea.content.NoSuchNodeException, 
           com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    // This descriptor field is separate from the one the three-argument checkIn overload reads, so
    // the two call shapes are never described by the same field.
    MethodDescriptor md = md_eo_checkIn_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_virtual_version_VersionableContent;
    // All four arguments go into the context handler in parameter order, while the bean call below
    // receives them directly as typed parameters.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,id,versionablecontent}));
    boolean postInvokeTxRetry = false;
        
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // No result is captured. The only outcome the loop carries forward is a Throwable, if one
        // is thrown.
        beanRef.checkIn(repositorymanagerimpl,contentcontext,id,versionablecontent);

              
        
        
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      // With no return value, the call completes as soon as cleanup returns normally. That holds
      // even when the last pass failed, provided cleanup did not throw.
      super.postInvokeCleanup(iw, throwable);
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      // The message names checkIn without its parameters, so it reads the same for both checkIn
      // overloads.
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.checkIn():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Forwards an ID and the string s to the bean's rename and returns nothing. No repository
   * manager or content context is passed, unlike most methods here. NoSuchNodeException and
   * RepositoryException are rethrown as they are.
   */
  public void rename(com.bea.content.ID id, java.lang.String s)
    throws com.bea.content.NoSuchNodeException, 
           com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_rename_com_bea_content_IDS;
    // Only the ID and the string are recorded in the context handler, in that order.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { id,s}));
    boolean postInvokeTxRetry = false;
        
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // The arguments reach the bean exactly as the caller gave them, with no checks or copies
        // made in this class.
        beanRef.rename(id,s);

              
        
        
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
    } catch (Throwable t) {
      // EJBException stays first in the chain, so a container failure raised during cleanup is
      // never wrapped a second time.
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.rename():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Asks the bean for a Property array, given a repository manager, an ID and the string s. The
   * array is handed back after cleanup, and a null array from the bean reaches the caller as null.
   * NoSuchNodeException and RepositoryException are rethrown unchanged.
   */
  public com.bea.content.Property[] getVersionProperties(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ID id, java.lang.String s)
    throws com.bea.content.NoSuchNodeException, 
           com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getVersionProperties_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDS;
    // The three arguments are recorded in the same order in which they are passed to the bean.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,id,s}));
    boolean postInvokeTxRetry = false;
    com.bea.content.Property[] __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // The cast passes the array reference through as it is. An empty array stays empty, and
        // this class never inspects its elements.
        __return_value=
          (com.bea.content.Property[])beanRef.getVersionProperties(repositorymanagerimpl,id,s);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getVersionProperties():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Takes the same argument shape as addNodeContent, a repository manager and a node, but reads a
   * separate descriptor and calls the bean's createVirtualNode. The VirtualNode it returns follows
   * the same rule: the value from the last completed pass is returned once cleanup returns
   * normally. Only RepositoryException is rethrown among checked types.
   */
  public com.bea.content.virtual.VirtualNode createVirtualNode(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.Node node)
      throws com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_createVirtualNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_Node;
    // The node object itself, not a copy made here, goes into the context handler's argument
    // array.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,node}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.VirtualNode __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (com.bea.content.virtual.VirtualNode)beanRef.createVirtualNode(repositorymanagerimpl,node);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.createVirtualNode():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
/**
 * Returns the bean's answer to getLatestPublishedVersion for an ID. The manager parameter is the
 * RepositoryManager type rather than RepositoryManagerImpl, and the descriptor field's name
 * records that difference. RepositoryException and NoSuchNodeException leave the method unchanged.
 */
public com.bea.content.virtual.version.Version getLatestPublishedVersion(com.bea.content.manager.RepositoryManager repositorymanager, com.bea.content.ID id)
      throws com.bea.content.RepositoryException, 
             com.bea.content.NoSuchNodeException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getLatestPublishedVersion_com_bea_content_manager_RepositoryManagercom_bea_content_ID;
    // The manager is recorded under its declared RepositoryManager type, whatever class the
    // instance actually belongs to.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanager,id}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.version.Version __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (com.bea.content.virtual.version.Version)beanRef.getLatestPublishedVersion(repositorymanager,id);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getLatestPublishedVersion():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Passes a repository manager, a content context and query criteria to the bean's
   * getOnlyAssignedNodes and returns the VirtualNodeIterator it produces. The iterator is handed
   * over after cleanup has run, and this method does not advance it. Only RepositoryException
   * passes through among checked types.
   */
  public com.bea.content.virtual.VirtualNodeIterator getOnlyAssignedNodes(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.spi.flexspi.common.QueryCriteria querycriteria)
    throws com.bea.content.RepositoryException 
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getOnlyAssignedNodes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_spi_flexspi_common_QueryCriteria;
    // The query criteria object goes into the context handler as the third element, matching the
    // parameter order.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,querycriteria}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.VirtualNodeIterator __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (com.bea.content.virtual.VirtualNodeIterator)beanRef.getOnlyAssignedNodes(repositorymanagerimpl,contentcontext,querycriteria);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        // Because only RepositoryException is declared, any other checked exception thrown by the
        // bean ends up wrapped in an EJBException below.
        throw (com.bea.content.RepositoryException)t;
      } 
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getOnlyAssignedNodes():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Creates and checks in a node in one bean call, passing eight arguments: manager, context, two
   * IDs, the string s, a Property array and the ints i and j. It returns the resulting
   * VirtualNode. Four checked types pass through: AuthorizationException, NodeExistsException,
   * NoSuchObjectClassException and RepositoryException.
   */
  public com.bea.content.virtual.VirtualNode createAndCheckIn(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.ID id, java.lang.String s, com.bea.content.ID id1, com.bea.content.Property[] aproperty, int i, int j)
    throws com.bea.content.AuthorizationException, 
           com.bea.content.NodeExistsException, 
           com.bea.content.NoSuchObjectClassException, 
           com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_createAndCheckIn_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDScom_bea_content_IDAcom_bea_content_Propertyii;
    // The two int parameters are boxed with new Integer because the handler takes an Object array,
    // while the bean call below still receives the primitive values. For i = 3 and j = 0 the array
    // ends with Integer 3 and Integer 0.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,id,s,id1,aproperty,new Integer(i),new Integer(j)}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.VirtualNode __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
      (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
        // The Property array is passed by reference to the bean unchanged. Whatever the bean does
        // to its elements, the caller sees it through the same array.
        __return_value=
          (com.bea.content.virtual.VirtualNode)beanRef.createAndCheckIn(repositorymanagerimpl,contentcontext,id,s,id1,aproperty,i,j);
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
        
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      // Five types leave this method unchanged, tested in this order: EJBException,
      // AuthorizationException, NodeExistsException, NoSuchObjectClassException and
      // RepositoryException. The first match wins.
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.AuthorizationException) {
        throw (com.bea.content.AuthorizationException)t;
      } else if ( t instanceof com.bea.content.NodeExistsException) {
        throw (com.bea.content.NodeExistsException)t;
      } else if ( t instanceof com.bea.content.NoSuchObjectClassException) {
        throw (com.bea.content.NoSuchObjectClassException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.createAndCheckIn():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Hands the string s to the bean's getPropertyBytes and returns the InputStream it gives back.
   * This method neither reads nor closes the stream, so the caller receives it after the container
   * has finished the invocation. NoSuchPropertyException and RepositoryException are rethrown
   * unchanged.
   */
  public java.io.InputStream getPropertyBytes(java.lang.String s)
      throws com.bea.content.NoSuchPropertyException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getPropertyBytes_S;
    // A single-element Object array carries the string to the context handler.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { s}));
    boolean postInvokeTxRetry = false;
    java.io.InputStream __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // The stream is stored and returned as it is, so it stays open across postInvokeTxRetry
        // and cleanup.
        __return_value=
          (java.io.InputStream)beanRef.getPropertyBytes(s);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchPropertyException) {
        throw (com.bea.content.NoSuchPropertyException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getPropertyBytes():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Forwards a content context and an ID to the bean's revert, with no repository manager, and
   * returns nothing. NoSuchNodeException and RepositoryException are rethrown unchanged, and
   * anything else undeclared is wrapped.
   */
  public void revert(com.bea.content.ContentContext contentcontext, com.bea.content.ID id)
      throws com.bea.content.NoSuchNodeException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_revert_com_bea_content_ContentContextcom_bea_content_ID;
    // Two arguments are recorded, the context first and then the ID.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { contentcontext,id}));
    boolean postInvokeTxRetry = false;
        
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // A failure here is captured like any other, so the method state and AllowedMethodsHelper
        // are still restored before the retry decision.
        beanRef.revert(contentcontext,id);

              
        
        
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.revert():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Passes a manager, a content context and a Search expression to the bean's search and returns
   * the VersionIterator it builds. Only RepositoryException passes through among checked types,
   * and all other failures are wrapped.
   */
  public com.bea.content.virtual.version.VersionIterator search(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.expression.Search search)
    throws com.bea.content.RepositoryException 
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_search_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_expression_Search;
    // The Search object is recorded as the third argument, in the same position it takes in the
    // bean call.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,search}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.version.VersionIterator __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // The iterator from the last completed pass is kept. If a later pass throws, this earlier
        // iterator is still what a normally returning cleanup lets through.
        __return_value=
          (com.bea.content.virtual.version.VersionIterator)beanRef.search(repositorymanagerimpl,contentcontext,search);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      } 
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.search():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * This checkOut takes the string s in addition to the manager, context and ID, and returns the
   * bean's VirtualNode. It reads its own descriptor, separate from the three-argument checkOut
   * below. AuthorizationException, NoSuchNodeException and RepositoryException are rethrown as
   * they are.
   */
  public com.bea.content.virtual.VirtualNode checkOut(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.ID id, java.lang.String s)
      throws com.bea.content.AuthorizationException, 
             com.bea.content.NoSuchNodeException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_checkOut_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDS;
    // Four arguments are recorded, with the string last, which matches the parameter list this
    // descriptor field is named after.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,id,s}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.VirtualNode __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (com.bea.content.virtual.VirtualNode)beanRef.checkOut(repositorymanagerimpl,contentcontext,id,s);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      // The three declared checked types are tested after EJBException in the order Authorization,
      // NoSuchNode, Repository, and the first match wins.
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.AuthorizationException) {
        throw (com.bea.content.AuthorizationException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.checkOut():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * This checkOut has three arguments and no string. It declares the same exceptions as the
   * four-argument overload but uses its own descriptor field, so the two call shapes are described
   * separately.
   */
  public com.bea.content.virtual.VirtualNode checkOut(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.ID id)
      throws com.bea.content.AuthorizationException, 
             com.bea.content.NoSuchNodeException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_checkOut_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
    // The context handler gets three elements here against four in the overload above, consistent
    // with this descriptor's parameter list.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,id}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.VirtualNode __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (com.bea.content.virtual.VirtualNode)beanRef.checkOut(repositorymanagerimpl,contentcontext,id);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.AuthorizationException) {
        throw (com.bea.content.AuthorizationException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      // The error message names checkOut without its parameters, so it is the same text for both
      // overloads.
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.checkOut():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
      /**
       * Returns the bean's getLastVersion result for a manager and an ID. Only RepositoryException
       * is rethrown as it is among checked types, so any other checked exception thrown by the
       * bean is wrapped in an EJBException.
       */
      public com.bea.content.virtual.version.Version getLastVersion(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ID id)
    throws com.bea.content.RepositoryException 
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getLastVersion_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
    // Two arguments are packed for the handler: the manager, then the ID.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,id}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.version.Version __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // The Version from the most recent completed pass is what is returned. It is null if no
        // pass completed and cleanup returned normally.
        __return_value=
          (com.bea.content.virtual.version.Version)beanRef.getLastVersion(repositorymanagerimpl,id);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getLastVersion():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Passes a manager, an ID and query criteria to the bean's getVersions and returns the
   * VersionIterator. NoSuchNodeException and RepositoryException are rethrown unchanged.
   */
  public com.bea.content.virtual.version.VersionIterator getVersions(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ID id, com.bea.content.spi.flexspi.common.QueryCriteria querycriteria)
      throws com.bea.content.NoSuchNodeException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getVersions_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDcom_bea_content_spi_flexspi_common_QueryCriteria;
    // The query criteria reach the handler as the third element, the same position they hold in
    // getOnlyAssignedNodes.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,id,querycriteria}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.version.VersionIterator __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (com.bea.content.virtual.version.VersionIterator)beanRef.getVersions(repositorymanagerimpl,id,querycriteria);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        // NoSuchNodeException is tested before RepositoryException, so a missing-node failure
        // keeps its own type for the caller.
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getVersions():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Returns the bean's getVirtualNodeNativeSortableProperties, a Set of strings, and takes no
   * arguments. Only RepositoryException is rethrown as it is among checked types.
   */
  public java.util.Set<String> getVirtualNodeNativeSortableProperties()
    throws com.bea.content.RepositoryException 
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getVirtualNodeNativeSortableProperties;
    // With no parameters the handler gets an empty Object array rather than null, so it always has
    // an array to read.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md, new Object[] { }));
    boolean postInvokeTxRetry = false;
    java.util.Set<String> __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // At run time the cast to Set<String> checks only that the value is a Set, because generic
        // type arguments are erased. A null result passes through as null.
        __return_value=
          (java.util.Set<String>)beanRef.getVirtualNodeNativeSortableProperties();

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getVirtualNodeNativeSortableProperties():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Passes a manager, a content context and query criteria to the bean's getCheckedOutNodes and
   * returns the VirtualNodeIterator. It has the same shape and exception handling as
   * getOnlyAssignedNodes but its own descriptor.
   */
  public com.bea.content.virtual.VirtualNodeIterator getCheckedOutNodes(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.spi.flexspi.common.QueryCriteria querycriteria)
    throws com.bea.content.RepositoryException 
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getCheckedOutNodes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_spi_flexspi_common_QueryCriteria;
    // The arguments are recorded in the order manager, context, criteria.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,querycriteria}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.VirtualNodeIterator __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (com.bea.content.virtual.VirtualNodeIterator)beanRef.getCheckedOutNodes(repositorymanagerimpl,contentcontext,querycriteria);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      } 
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getCheckedOutNodes():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Passes a manager, a content context and query criteria to the bean's getWorkingNodes and
   * returns the VirtualNodeIterator. Only RepositoryException passes through among checked types.
   */
  public com.bea.content.virtual.VirtualNodeIterator getWorkingNodes(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.spi.flexspi.common.QueryCriteria querycriteria)
    throws com.bea.content.RepositoryException 
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getWorkingNodes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_spi_flexspi_common_QueryCriteria;
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,querycriteria}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.VirtualNodeIterator __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // The iterator is stored rather than returned, so retries and cleanup finish before the
        // caller can use it.
        __return_value=
          (com.bea.content.virtual.VirtualNodeIterator)beanRef.getWorkingNodes(repositorymanagerimpl,contentcontext,querycriteria);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      } 
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getWorkingNodes():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
/**
 * This checkIn takes three arguments and no versionable content: manager, context and ID. It
 * returns nothing and rethrows NoSuchNodeException and RepositoryException. It reads the
 * descriptor declared for this parameter list, not the four-argument one.
 */
public void checkIn(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.ID id)
      throws com.bea.content.NoSuchNodeException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_checkIn_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;
    // Three arguments are recorded, one fewer than in the four-argument checkIn above.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,id}));
    boolean postInvokeTxRetry = false;
        
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        beanRef.checkIn(repositorymanagerimpl,contentcontext,id);

              
        
        
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.checkIn():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
/**
 * Passes the same four arguments as the four-argument checkIn (manager, context, ID and
 * versionable content) to the bean's save, and returns nothing. It has its own descriptor, and
 * NoSuchNodeException and RepositoryException pass through unchanged.
 */
public void save(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ContentContext contentcontext, com.bea.content.ID id, com.bea.content.virtual.version.VersionableContent versionablecontent)
      throws com.bea.content.NoSuchNodeException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_save_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_virtual_version_VersionableContent;
    // The versionable content goes into the handler as the last element, in the same order as the
    // bean call.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,contentcontext,id,versionablecontent}));
    boolean postInvokeTxRetry = false;
        
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // No result is kept. A failure here stops at the catch and is carried into the retry
        // check.
        beanRef.save(repositorymanagerimpl,contentcontext,id,versionablecontent);

              
        
        
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.save():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
/**
 * Forwards a content context and an ID to the bean's delete, with the same argument shape as
 * revert, and returns nothing. NoSuchNodeException and RepositoryException are rethrown unchanged,
 * and other failures are wrapped in an EJBException.
 */
public void delete(com.bea.content.ContentContext contentcontext, com.bea.content.ID id)
      throws com.bea.content.NoSuchNodeException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_delete_com_bea_content_ContentContextcom_bea_content_ID;
    // The context is recorded first and then the ID.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { contentcontext,id}));
    boolean postInvokeTxRetry = false;
        
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // Whether this deletion takes effect once or again on a retry depends on the bean and on
        // what postInvokeTxRetry decides, because the loop calls the bean again whenever a retry
        // is requested.
        beanRef.delete(contentcontext,id);

              
        
        
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.delete():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
/**
 * Returns the bean's VirtualNode for a manager and an ID. NoSuchNodeException and
 * RepositoryException are rethrown as they are, and the node from the last completed pass is
 * returned when cleanup returns normally.
 */
public com.bea.content.virtual.VirtualNode getNode(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ID id)
      throws com.bea.content.NoSuchNodeException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;
    // Two arguments are recorded for the handler, the manager and then the ID.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,id}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.VirtualNode __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (com.bea.content.virtual.VirtualNode)beanRef.getNode(repositorymanagerimpl,id);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getNode():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  

  
  /**
   * Returns the bean's boolean answer from exists for a content context and an ID. Only
   * RepositoryException passes through among checked types.
   */
  public boolean exists(com.bea.content.ContentContext contentcontext, com.bea.content.ID id)
      throws com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_exists_com_bea_content_ContentContextcom_bea_content_ID;
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { contentcontext,id}));
    boolean postInvokeTxRetry = false;
    // The default is false. If no pass completes and cleanup returns normally, the caller gets
    // false rather than an error.
    boolean __return_value=false;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // The boolean cast has no effect on a boolean result; the value is kept until cleanup has
        // run.
        __return_value=
          (boolean)beanRef.exists(contentcontext,id);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.exists():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
/**
 * Returns the bean's getVersionNativeFilterableProperties, a Set of strings, and takes no
 * arguments. It is handled like the other no-argument property-set methods, each with its own
 * descriptor.
 */
public java.util.Set<String> getVersionNativeFilterableProperties()
      throws com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getVersionNativeFilterableProperties;
    // An empty argument array is passed, as for every method here that has no parameters.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md, new Object[] { }));
    boolean postInvokeTxRetry = false;
    java.util.Set<String> __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (java.util.Set<String>)beanRef.getVersionNativeFilterableProperties();

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getVersionNativeFilterableProperties():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
    /**
     * Returns the bean's getVersionNativeSortableProperties, a Set of strings, with no arguments.
     * Only RepositoryException is rethrown among checked types.
     */
    public java.util.Set<String> getVersionNativeSortableProperties()
      throws com.bea.content.RepositoryException 
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getVersionNativeSortableProperties;
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md, new Object[] { }));
    boolean postInvokeTxRetry = false;
    java.util.Set<String> __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // The set is returned as the bean supplied it. This class neither copies it nor makes it
        // unmodifiable.
        __return_value=
          (java.util.Set<String>)beanRef.getVersionNativeSortableProperties();

          
        
        
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      } 
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getVersionNativeSortableProperties():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
/**
 * Returns the bean's Version for a manager, an ID and the string s. NoSuchNodeException and
 * RepositoryException pass through unchanged, and anything else undeclared is wrapped.
 */
public com.bea.content.virtual.version.Version getVersion(com.bea.content.manager.internal.RepositoryManagerImpl repositorymanagerimpl, com.bea.content.ID id, java.lang.String s)
      throws com.bea.content.NoSuchNodeException, 
             com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getVersion_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDS;
    // Three arguments are recorded for the handler: manager, ID, and then the string.
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md,new Object[] { repositorymanagerimpl,id,s}));
    boolean postInvokeTxRetry = false;
    com.bea.content.virtual.version.Version __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        __return_value=
          (com.bea.content.virtual.version.Version)beanRef.getVersion(repositorymanagerimpl,id,s);

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.NoSuchNodeException) {
        throw (com.bea.content.NoSuchNodeException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getVersion():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
    /**
     * Returns the bean's getVirtualNodeNativeFilterableProperties, a Set of strings, with no
     * arguments. It is the last of the four no-argument property-set methods and uses its own
     * descriptor.
     */
    public java.util.Set<String> getVirtualNodeNativeFilterableProperties()
      throws com.bea.content.RepositoryException
  {
    Throwable throwable = null;
    MethodDescriptor md = md_eo_getVirtualNodeNativeFilterableProperties;
    InvocationWrapper iw = super.preInvoke(md,new EJBContextHandler(md, new Object[] { }));
    boolean postInvokeTxRetry = false;
    java.util.Set<String> __return_value=null;
    int retryCount = 0;
    do {
      throwable = null;
      WorkspaceOps_xe5vix_Intf beanRef = 
        (WorkspaceOps_xe5vix_Intf)iw.getBean();
      int oldState = beanRef.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(beanRef);
        beanRef.__WL_setMethodState(128);
                    
        // A null set from the bean reaches the caller as null, since the cast does not replace it.
        __return_value=
          (java.util.Set<String>)beanRef.getVirtualNodeNativeFilterableProperties();

          
      } catch (Throwable t) {
        throwable = t;
      } finally {
        beanRef.__WL_setMethodState(oldState);
            
        AllowedMethodsHelper.popBean();
            
      }
      try {
        postInvokeTxRetry = super.postInvokeTxRetry(iw, throwable);
      } catch (Throwable thr) {
        postInvokeTxRetry = false;
        throwable = thr;
      }
    } while (postInvokeTxRetry);
    try {
      super.postInvokeCleanup(iw, throwable);
      return __return_value;
    } catch (Throwable t) {
      if ( t instanceof javax.ejb.EJBException) {
        throw (javax.ejb.EJBException)t;
      } else if ( t instanceof com.bea.content.RepositoryException) {
        throw (com.bea.content.RepositoryException)t;
      }
      throw new EJBException("Unexpected exception in com.bea.content.virtual.internal.server.bean.InternalWorkspaceOpsBean.getVirtualNodeNativeFilterableProperties():"+ EOL + t.getMessage() + EOL + 
        StackTraceUtils.throwable2StackTrace(t));
    }
  }
  
  /**
   * Unlike the workspace methods, remove goes straight to the superclass with its descriptor. This
   * class adds no retry loop, no method-state change and no AllowedMethodsHelper push here, and
   * only RemoveException is declared.
   */
  public void remove()
    throws javax.ejb.RemoveException
  {
      super.remove(md_eo_remove);
  }
  
  /**
   * Returns the local home from the superclass, which receives this method's descriptor. Nothing
   * is added here.
   */
  public javax.ejb.EJBLocalHome getEJBLocalHome()
    throws EJBException 
  {
      return super.getEJBLocalHome(md_eo_getEJBLocalHome);
  }
  
  /**
   * Returns the local handle from the superclass call for its descriptor. This class adds no retry
   * or exception translation.
   */
  public weblogic.ejb20.interfaces.LocalHandle getLocalHandle()
    throws EJBException 
  {
      return super.getLocalHandle(md_eo_getLocalHandle);
  }
  
  /**
   * Delegates to the superclass with its descriptor and returns its result as a plain Object.
   */
  public Object getPrimaryKey()
    throws EJBException 
  {
      return super.getPrimaryKey(md_eo_getPrimaryKey);
  }
  
  /**
   * Passes both the descriptor and the other local object to the superclass, whose answer is
   * returned unchanged.
   */
  public boolean isIdentical(javax.ejb.EJBLocalObject eolocalobject)
    throws EJBException
  {
      return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBLocalObject, eolocalobject);
  }
  
  /**
   * Java serialization calls this private hook when an instance is written. Despite the
   * Serializable declaration, every attempt to serialize fails with this EJBException, which is
   * unchecked and so is not reported as an IOException.
   */
  private void writeObject(java.io.ObjectOutputStream oos)
    throws java.io.IOException 
  {
    throw new EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
  }
  
  /**
   * Java serialization calls this hook when reading, so restoring an instance from a stream fails
   * with the same unchecked EJBException.
   */
  private void readObject(java.io.ObjectInputStream ois)
    throws java.io.IOException, ClassNotFoundException
  {
    throw new EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
  }
  
  /**
   * Delegates to the superclass. This class adds no behaviour of its own here.
   */
  public void operationsComplete() {
    super.operationsComplete();
  }
  
  /**
   * There is one descriptor for each workspace method, with separate fields for overloads. Each
   * method above reads only its own field at call time. The fields are public and static, so every
   * instance shares them, and this class never assigns them.
   */
  public static MethodDescriptor md_eo_addNodeContent_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_Node;
  public static MethodDescriptor md_eo_checkIn_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_virtual_version_VersionableContent;
  public static MethodDescriptor md_eo_rename_com_bea_content_IDS;
  public static MethodDescriptor md_eo_getVersionProperties_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDS;
  public static MethodDescriptor md_eo_createVirtualNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_Node;
  public static MethodDescriptor md_eo_getLatestPublishedVersion_com_bea_content_manager_RepositoryManagercom_bea_content_ID;
  public static MethodDescriptor md_eo_getOnlyAssignedNodes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_spi_flexspi_common_QueryCriteria;
  public static MethodDescriptor md_eo_createAndCheckIn_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDScom_bea_content_IDAcom_bea_content_Propertyii;
  public static MethodDescriptor md_eo_getPropertyBytes_S;
  public static MethodDescriptor md_eo_revert_com_bea_content_ContentContextcom_bea_content_ID;
  public static MethodDescriptor md_eo_search_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_expression_Search;
  public static MethodDescriptor md_eo_checkOut_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDS;
  /**
   * The three-argument checkOut's descriptor sits beside the four-argument one, and the two are
   * told apart only by the parameter list in the field names.
   */
  public static MethodDescriptor md_eo_checkOut_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;

  public static MethodDescriptor md_eo_getLastVersion_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;

  public static MethodDescriptor md_eo_getVersions_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDcom_bea_content_spi_flexspi_common_QueryCriteria;
  public static MethodDescriptor md_eo_getVirtualNodeNativeSortableProperties;

  public static MethodDescriptor md_eo_getCheckedOutNodes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_spi_flexspi_common_QueryCriteria;

  public static MethodDescriptor md_eo_getWorkingNodes_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_spi_flexspi_common_QueryCriteria;

  /**
   * The three-argument checkIn descriptor, which is separate from the four-argument checkIn field
   * declared near the top of this list.
   */
  public static MethodDescriptor md_eo_checkIn_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_ID;

  public static MethodDescriptor md_eo_save_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ContentContextcom_bea_content_IDcom_bea_content_virtual_version_VersionableContent;

  public static MethodDescriptor md_eo_delete_com_bea_content_ContentContextcom_bea_content_ID;

  public static MethodDescriptor md_eo_getNode_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_ID;

  public static MethodDescriptor md_eo_exists_com_bea_content_ContentContextcom_bea_content_ID;

  public static MethodDescriptor md_eo_getVersionNativeFilterableProperties;

  public static MethodDescriptor md_eo_getVersionNativeSortableProperties;

  public static MethodDescriptor md_eo_getVersion_com_bea_content_manager_internal_RepositoryManagerImplcom_bea_content_IDS;

  public static MethodDescriptor md_eo_getVirtualNodeNativeFilterableProperties;

  /**
   * Descriptors for the EJBLocalObject methods. remove, getEJBLocalHome, getLocalHandle,
   * getPrimaryKey and isIdentical hand them straight to the superclass and never pass them through
   * preInvoke in this class.
   */
  public static MethodDescriptor md_eo_remove;
  public static MethodDescriptor md_eo_getEJBLocalHome;
  public static MethodDescriptor md_eo_getLocalHandle;
  public static MethodDescriptor md_eo_getPrimaryKey;
  public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBLocalObject;
}

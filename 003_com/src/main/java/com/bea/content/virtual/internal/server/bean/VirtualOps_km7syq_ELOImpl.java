/*
 * Exposes the VirtualOps business methods to local callers by running each call through the
 * container's invocation handling before it reaches a bean instance. Every business method follows
 * the same sequence. First comes preInvoke, with the method's own static MethodDescriptor and an
 * EJBContextHandler holding the arguments. Next is a loop that fetches the bean from the
 * InvocationWrapper, swaps its method state, calls it and asks postInvokeTxRetry whether to
 * repeat. Last comes postInvokeCleanup, whose thrown exception is rethrown as a declared type or
 * wrapped in EJBException. The EJBLocalObject methods hand their descriptor straight to the
 * superclass, and Java serialization of this object is refused in both directions.
 */
package com.bea.content.virtual.internal.server.bean;

import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NodeExistsException;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentJob;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.internal.client.bean.VirtualOps;
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.client.common.Virtual;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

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

/**
 * Local object of the VirtualOps stateless session bean; every business method
 * is delegated to the bean instance within the container's invocation handling.
 */
public final class VirtualOps_km7syq_ELOImpl extends StatelessEJBLocalObject
        implements VirtualOps, PlatformConstants, Serializable, EJBLocalObject {
  /**
   * Descriptors handed to preInvoke or to the superclass: one for each of the thirty business
   * methods and one for each of the five EJBLocalObject methods, while operationsComplete uses
   * none. Each method reads only its own field. Nothing in this class assigns them, so each must
   * already hold a descriptor when its method is first called. Because they are public, static and
   * not final, a reassignment affects every instance of this class at once.
   */
  public static MethodDescriptor md_eo_getVersionCount_S;
  public static MethodDescriptor md_eo_create_com_bea_content_virtual_internal_client_common_NodeData;
  public static MethodDescriptor md_eo_update_com_bea_content_virtual_internal_client_common_Virtual;
  public static MethodDescriptor md_eo_getNodes;
  public static MethodDescriptor md_eo_createJob_Sjava_util_ListSijava_util_Calendar;
  public static MethodDescriptor md_eo_getNodesForOnlyAssignedRolesOrUser_java_util_ListScom_bea_content_spi_flexspi_common_QueryCriteria;
  public static MethodDescriptor md_eo_findLatestVersionForCheckedOutUser_S;
  public static MethodDescriptor md_eo_findNode_S;
  public static MethodDescriptor md_eo_getPropertyValueBytes_Sb;
  public static MethodDescriptor md_eo_delete_S;
  public static MethodDescriptor md_eo_getCheckedOutNodesForUser_Scom_bea_content_spi_flexspi_common_QueryCriteria;
  public static MethodDescriptor md_eo_getAssignedRoles_S;
  public static MethodDescriptor md_eo_findLatestPublishedVersion_S;
  public static MethodDescriptor md_eo_getJobList_com_bea_content_spi_flexspi_common_QueryCriteria;
  public static MethodDescriptor md_eo_getVersions_Scom_bea_content_spi_flexspi_common_QueryCriteria;
  public static MethodDescriptor md_eo_deleteJob_S;
  public static MethodDescriptor md_eo_findLatestVersionForNonCheckedOutUser_S;
  public static MethodDescriptor md_eo_updateJob_com_bea_content_federated_ContentJob;
  public static MethodDescriptor md_eo_getVirtualNodeNativeSortableProperties;
  public static MethodDescriptor md_eo_getVersionPropertiesForProperty_SS;
  public static MethodDescriptor md_eo_versionExists_SS;
  public static MethodDescriptor md_eo_getNodesForAssignedRolesOrUser_java_util_ListScom_bea_content_spi_flexspi_common_QueryCriteria;
  public static MethodDescriptor md_eo_findVersion_SS;
  public static MethodDescriptor md_eo_search_com_bea_content_expression_Search;
  public static MethodDescriptor md_eo_getVersionNativeFilterableProperties;
  public static MethodDescriptor md_eo_getScheduledJobNameForNode_com_bea_content_ID;
  public static MethodDescriptor md_eo_cancelJob_S;
  public static MethodDescriptor md_eo_getVersionNativeSortableProperties;
  public static MethodDescriptor md_eo_getVirtualNodeNativeFilterableProperties;
  public static MethodDescriptor md_eo_findLastUpdateUser_S;
  /**
   * This field and the four after it are used by the EJBLocalObject methods at the end of the
   * class. Those methods pass the descriptor to the superclass directly, without the retry loop
   * and exception chain that wrap the business methods.
   */
  public static MethodDescriptor md_eo_remove;
  public static MethodDescriptor md_eo_getEJBLocalHome;
  public static MethodDescriptor md_eo_getLocalHandle;
  public static MethodDescriptor md_eo_getPrimaryKey;
  public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBLocalObject;

  /**
   * Returns the count the bean instance computes for name. The value leaves the retry loop through
   * the local result, and the caller receives it only if postInvokeCleanup completes without
   * throwing.
   */
  public int getVersionCount(String name)
          throws AuthorizationException, RepositoryException {
    // Holds the throwable of the most recent attempt, or the one thrown by postInvokeTxRetry.
    // After the loop it is handed to postInvokeCleanup, so cleanup decides what the caller finally
    // sees.
    Throwable t = null;
    final MethodDescriptor md = md_eo_getVersionCount_S;
    // preInvoke runs before any bean is fetched and outside every try block. An exception it
    // throws therefore reaches the caller directly and never passes through the rethrow chain
    // below. The EJBContextHandler carries the descriptor and the arguments in declared order.
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{name}));

    // Keeps 0 until a bean call returns normally. If every attempt failed yet postInvokeCleanup
    // still completes normally, the caller gets this 0.
    int result = 0;
    boolean postInvokeTxRetry;
    do {
      // Clearing t at the start of each pass matters after a retry. Without it, a throwable from a
      // failed earlier attempt would be reported to postInvokeTxRetry even when the new attempt
      // succeeds.
      t = null;
      // The bean is fetched from the wrapper on every pass rather than once before the loop. A
      // retry therefore calls whatever instance the wrapper holds at that point.
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      // The state is saved so the finally block can put back exactly what the instance had before
      // this call, whether the call returns or throws.
      int methodState = copyBean.__WL_getMethodState();
      try {
        // pushBean here and popBean in the finally block are paired on every path, including a
        // throwing call. This keeps the helper's stack of beans balanced across repeated attempts.
        AllowedMethodsHelper.pushBean(copyBean);
        // The instance holds this fixed state only while the business method runs. The finally
        // block restores the saved value before popBean runs.
        copyBean.__WL_setMethodState(128);

        {
          // The actual call into the bean instance. Anything it throws, checked or unchecked,
          // including an Error, is caught below instead of leaving the method.
          result = copyBean.getVersionCount(name);
        }
      } catch (Throwable global_throwable) {
        // Catching Throwable keeps every failure inside the method. The state is restored, the
        // bean popped, and postInvokeTxRetry and postInvokeCleanup both see the failure before
        // anything reaches the caller.
        t = global_throwable;
      } finally {
        // The setup is undone in reverse order: the method state is restored first, then the bean
        // is popped from the helper.
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // Passes this attempt's throwable to the retry check, or null if the call succeeded. A
        // true result sends control back to fetch the bean and call it again.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        // A failure in the retry check replaces the business method's throwable and forces the
        // loop to end. postInvokeCleanup then receives the check's exception instead of the
        // bean's.
        t = chainedException;
        postInvokeTxRetry = false;
      }
      // Repeat the call while the container asks for a transaction retry.
    } while (postInvokeTxRetry);

    // Runs once, after the last attempt, with t null on success. Only an exception that cleanup
    // itself throws reaches the catch below, so a failure of the bean surfaces to the caller only
    // if cleanup throws it or another exception.
    try {
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      // The tests run in order and the first match wins. EJBException is tested first and passes
      // through unchanged, followed by the checked types this method declares. Each branch
      // rethrows the same object, so the order among them does not change what the caller
      // receives.
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        // Any other throwable is wrapped in an EJBException, for example a NullPointerException
        // from the bean that cleanup lets through. The message names the bean method and appends
        // the original message and stack trace, separated by EOL from PlatformConstants. The
        // original is passed only as text, not as a cause.
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getVersionCount():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Reached only when cleanup completed normally. After a retried sequence, result holds the
    // value from the last attempt whose call returned.
    return result;
  }

  /**
   * Same invocation sequence as the counting method above but with no result to carry.
   * NodeExistsException joins the checked types that are rethrown unchanged.
   */
  public void create(com.bea.content.virtual.internal.client.common.NodeData dbdata)
          throws AuthorizationException, RepositoryException, NodeExistsException {
    final MethodDescriptor md = md_eo_create_com_bea_content_virtual_internal_client_common_NodeData;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{dbdata}));

    Throwable t = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // If this throws NodeExistsException and no retry is requested, the exception goes to
          // postInvokeCleanup. If cleanup throws it back, the fourth instanceof test rethrows it
          // unchanged.
          copyBean.create(dbdata);
        }
      } catch (Throwable global_throwable) {
        // The failure is kept in t and not rethrown here. Only postInvokeCleanup after the loop
        // decides whether it reaches the caller.
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // When this returns true, control loops back and create runs again with the same dbdata.
        // Whatever the failed attempt changed inside the bean is not undone by this class.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof NodeExistsException) {
        // Tested last among the declared types. Each branch rethrows the same object, so even a
        // NodeExistsException that matched an earlier type would reach the caller unchanged.
        throw (NodeExistsException) unchained_or_postInvoke_exception;
      } else {
        // Only a throwable outside EJBException and the three declared types reaches this branch
        // and becomes an EJBException naming create.
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.create():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
  }

  /**
   * Passes one Virtual node to the bean under the shared invocation sequence. The declared
   * NoSuchNodeException is rethrown unchanged alongside the authorization and repository failures.
   */
  public void update(com.bea.content.virtual.internal.client.common.Virtual vn)
          throws AuthorizationException, RepositoryException, NoSuchNodeException {
    final MethodDescriptor md = md_eo_update_com_bea_content_virtual_internal_client_common_Virtual;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{vn}));

    Throwable t = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // A transaction retry calls update again with the same vn object. If the bean changes vn
          // during a failed attempt, the next attempt sees those changes.
          copyBean.update(vn);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // A true result repeats the update. A false result or an exception from this check ends
        // the loop with t holding the final throwable.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // With t null, cleanup normally completes and the void method simply returns. With a
      // non-null t, the caller sees only what cleanup throws.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof NoSuchNodeException) {
        // NoSuchNodeException is declared here, so it passes through unchanged instead of being
        // wrapped like an undeclared type.
        throw (NoSuchNodeException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.update():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
  }

  /**
   * Returns the collection the bean produces for a call with no arguments, under the shared retry
   * and cleanup sequence.
   */
  public java.util.Collection<NodeData> getNodes()
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getNodes;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{}));

    // Declared as a raw Collection and returned as Collection of NodeData through an unchecked
    // conversion. The element types are not checked in this class.
    java.util.Collection result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The reference returned by the bean is stored as is. The caller receives this same
          // collection object, not a copy.
          result = copyBean.getNodes();
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // If cleanup throws, the collection obtained by a successful attempt is discarded and the
      // exception chain below decides what the caller receives.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getNodes():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null if no attempt returned normally and cleanup did not throw.
    return result;
  }

  /**
   * Creates a job through the bean from a name, the IDs, a description, a priority and a schedule.
   * Only RepositoryException is declared, so every other checked failure leaves wrapped in
   * EJBException.
   */
  public ContentJob createJob(String name, java.util.List<ID> ids, String description, int priority, java.util.Calendar schedule)
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_createJob_Sjava_util_ListSijava_util_Calendar;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{name, ids, description, new Integer(priority), schedule}));

    ContentJob result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // Each retry passes the same list and calendar objects. If the bean changes ids or
          // schedule, a later attempt sees the changed objects.
          result = copyBean.createJob(name, ids, description, priority, schedule);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        // Only EJBException and RepositoryException pass through. An AuthorizationException thrown
        // back by cleanup is not declared here, so the last branch wraps it in EJBException.
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        // The wrapping message names createJob, so a caller reading it can tell which bean method
        // failed even though the exception type is generic.
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.createJob():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Returns the ContentJob from the last attempt that returned, or null when none did and
    // cleanup completed normally.
    return result;
  }

  /**
   * Queries nodes through the bean for a list of roles, a user and query criteria, under the
   * shared retry and cleanup sequence.
   */
  public QueryResult<NodeData> getNodesForOnlyAssignedRolesOrUser(java.util.List<String> roles, String user, QueryCriteria spec)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getNodesForOnlyAssignedRolesOrUser_java_util_ListScom_bea_content_spi_flexspi_common_QueryCriteria;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{roles, user, spec}));

    // Raw QueryResult, returned as QueryResult of NodeData through an unchecked conversion. The
    // type of what it holds is not checked here.
    QueryResult result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The same roles list, user and spec are passed on every attempt, so a retry repeats the
          // query with identical inputs unless the bean changed them.
          result = copyBean.getNodesForOnlyAssignedRolesOrUser(roles, user, spec);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // Cleanup receives either null or the final throwable. The result assigned above is returned
      // only if this call does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        // Undeclared failures, such as a runtime exception from the query that cleanup lets
        // through, become an EJBException carrying the method name, message and stack trace as
        // text.
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getNodesForOnlyAssignedRolesOrUser():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    return result;
  }

  /**
   * Looks up a VersionData for name through the bean. Authorization and repository failures are
   * rethrown unchanged, and the result stays null when no attempt returned.
   */
  public com.bea.content.virtual.internal.client.common.VersionData findLatestVersionForCheckedOutUser(String name)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_findLatestVersionForCheckedOutUser_S;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{name}));

    VersionData result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // On a retry the lookup runs again from scratch. The result of an earlier attempt is
          // overwritten only if the new attempt returns.
          result = copyBean.findLatestVersionForCheckedOutUser(name);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // A true answer sends control back to fetch the bean and repeat the lookup; false ends the
        // loop.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The VersionData found above reaches the caller only if cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.findLatestVersionForCheckedOutUser():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null either because the bean returned null or because no attempt returned and cleanup
    // completed normally. The caller cannot tell these apart from the value alone.
    return result;
  }

  /**
   * Finds a Virtual for node through the bean. NoSuchNodeException is declared, so cleanup can
   * surface a missing node unchanged.
   */
  public com.bea.content.virtual.internal.client.common.Virtual findNode(String node)
          throws AuthorizationException, RepositoryException, NoSuchNodeException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_findNode_S;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{node}));

    Virtual result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // Whatever the bean returns is stored directly. This class neither checks it for null
          // nor copies it.
          result = copyBean.findNode(node);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // An exception from this check, not the bean's NoSuchNodeException, becomes the throwable
        // passed to cleanup.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof NoSuchNodeException) {
        // A NoSuchNodeException thrown back by cleanup keeps its type, so callers can catch it
        // separately from repository failures.
        throw (NoSuchNodeException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.findNode():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Returns the Virtual from the last attempt that returned, otherwise null when cleanup did not
    // throw.
    return result;
  }

  /**
   * Obtains an InputStream from the bean for a property value ID and a boolean flag. The stream is
   * handed back as produced, and this method neither reads nor closes it.
   */
  public java.io.InputStream getPropertyValueBytes(String propertyValueID, boolean flag)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getPropertyValueBytes_Sb;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{propertyValueID, new Boolean(flag)}));

    java.io.InputStream result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // Each attempt that returns replaces result with its own stream reference. Only the
          // value from the last such attempt reaches the caller.
          result = copyBean.getPropertyValueBytes(propertyValueID, flag);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // When the check asks for a retry, the bean is fetched again and the same ID and flag are
        // passed once more.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // Cleanup runs before the stream is returned, so any failure it raises means the caller gets
      // an exception instead of the stream.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getPropertyValueBytes():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // The returned stream is the bean's own object, with nothing wrapping or buffering it here.
    return result;
  }

  /**
   * Deletes name through the bean under the shared invocation sequence. NoSuchNodeException is
   * among the checked types rethrown unchanged.
   */
  public void delete(String name)
          throws AuthorizationException, RepositoryException, NoSuchNodeException {
    final MethodDescriptor md = md_eo_delete_S;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{name}));

    Throwable t = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // A retry repeats the delete with the same name. Whether a second attempt after a
          // partial one succeeds depends on the bean and on what postInvokeTxRetry arranged.
          copyBean.delete(name);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // A true result repeats the delete; an exception here replaces the bean's throwable and
        // stops the loop.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The void method completes normally exactly when cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof NoSuchNodeException) {
        // A NoSuchNodeException thrown back by cleanup keeps its type instead of being wrapped.
        throw (NoSuchNodeException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.delete():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
  }

  /**
   * Lists checked-out nodes for user with the given criteria through the bean, under the shared
   * retry and cleanup sequence.
   */
  public QueryResult<NodeData> getCheckedOutNodesForUser(String user, QueryCriteria criteria)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getCheckedOutNodesForUser_Scom_bea_content_spi_flexspi_common_QueryCriteria;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{user, criteria}));

    // Raw QueryResult returned as QueryResult of NodeData through an unchecked conversion. Its
    // contents are not checked here.
    QueryResult result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The same user string and criteria object are passed on every attempt.
          result = copyBean.getCheckedOutNodesForUser(user, criteria);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The query result obtained above is returned only if cleanup completes without throwing.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getCheckedOutNodesForUser():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Fetches the role assignments for name through the bean, under the shared sequence.
   */
  public java.util.Collection<AssignedToRoleData> getAssignedRoles(String name)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getAssignedRoles_S;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{name}));

    // Raw Collection, returned as Collection of AssignedToRoleData without any element check in
    // this class.
    java.util.Collection result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The bean's collection reference is stored directly and passed to the caller unchanged.
          result = copyBean.getAssignedRoles(name);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // If cleanup throws, the collection is dropped and the chain below chooses what to throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getAssignedRoles():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Returns the collection from the last attempt that returned, or null.
    return result;
  }

  /**
   * Finds the latest published VersionData for name. Only RepositoryException is declared, so an
   * AuthorizationException thrown back by cleanup is wrapped in EJBException, unlike in the other
   * version lookups.
   */
  public com.bea.content.virtual.internal.client.common.VersionData findLatestPublishedVersion(String name)
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_findLatestPublishedVersion_S;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{name}));

    VersionData result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The lookup is repeated in full on a retry, and only an attempt that returns overwrites
          // result.
          result = copyBean.findLatestPublishedVersion(name);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        // With only two pass-through types, any other exception cleanup throws, checked or not,
        // reaches the wrapping branch.
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.findLatestPublishedVersion():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when the bean returned null, or when no attempt returned and cleanup completed
    // normally.
    return result;
  }

  /**
   * Lists ContentJob entries matching criteria through the bean. Only RepositoryException passes
   * through unchanged.
   */
  public QueryResult<ContentJob> getJobList(QueryCriteria criteria)
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getJobList_com_bea_content_spi_flexspi_common_QueryCriteria;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{criteria}));

    // Raw QueryResult returned as QueryResult of ContentJob through an unchecked conversion.
    QueryResult result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The same criteria are passed again on each retry.
          result = copyBean.getJobList(criteria);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The job list reaches the caller only if this cleanup call does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getJobList():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Returns the list from the last attempt that returned, or null.
    return result;
  }

  /**
   * Lists the versions stored for filelocation under criteria through the bean, with authorization
   * and repository failures rethrown unchanged.
   */
  public QueryResult<VersionData> getVersions(String filelocation, QueryCriteria criteria)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getVersions_Scom_bea_content_spi_flexspi_common_QueryCriteria;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{filelocation, criteria}));

    // Raw QueryResult returned as QueryResult of VersionData through an unchecked conversion.
    QueryResult result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // A retry repeats the query with the same location string and criteria object.
          result = copyBean.getVersions(filelocation, criteria);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // If cleanup throws, the version list obtained above is discarded.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getVersions():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Deletes the job named jobName through the bean. Only RepositoryException is declared, so every
   * other checked failure is wrapped.
   */
  public void deleteJob(String jobName)
          throws RepositoryException {
    final MethodDescriptor md = md_eo_deleteJob_S;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{jobName}));

    Throwable t = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // On a retry the bean is asked to delete the same job name again.
          copyBean.deleteJob(jobName);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // True repeats the deletion; false or an exception from this check ends the loop.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The method returns normally exactly when cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        // Any throwable other than EJBException or RepositoryException that cleanup throws is
        // reported as an EJBException naming deleteJob.
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.deleteJob():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
  }

  /**
   * The counterpart of the checked-out-user lookup. It asks the bean for the latest VersionData of
   * name for a user without the checkout, under the same sequence and exception set.
   */
  public com.bea.content.virtual.internal.client.common.VersionData findLatestVersionForNonCheckedOutUser(String name)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_findLatestVersionForNonCheckedOutUser_S;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{name}));

    VersionData result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // Each successful attempt overwrites result, and a failed attempt leaves the previous
          // value in place.
          result = copyBean.findLatestVersionForNonCheckedOutUser(name);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // A true answer sends control back to repeat this lookup with the same name.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The version found reaches the caller only when cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.findLatestVersionForNonCheckedOutUser():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null if the bean returned null, or if no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Passes an updated ContentJob to the bean. Only RepositoryException is rethrown unchanged.
   */
  public void updateJob(ContentJob job)
          throws RepositoryException {
    final MethodDescriptor md = md_eo_updateJob_com_bea_content_federated_ContentJob;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{job}));

    Throwable t = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // A retry passes the same job object again. Changes the bean made to it during a failed
          // attempt remain visible to the next attempt.
          copyBean.updateJob(job);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // True repeats the update; an exception here stops the loop and becomes the throwable
        // given to cleanup.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // With t null, cleanup normally completes and the update is reported as successful.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        // An undeclared failure becomes an EJBException whose text names updateJob.
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.updateJob():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
  }

  /**
   * Returns the set of property names the bean reports for virtual-node sorting. The call takes no
   * arguments and follows the shared sequence.
   */
  public java.util.Set<String> getVirtualNodeNativeSortableProperties()
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getVirtualNodeNativeSortableProperties;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{}));

    // Raw Set, returned as Set of String without checking its elements.
    java.util.Set result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The bean's set reference is stored and returned as is, with no copy made here.
          result = copyBean.getVirtualNodeNativeSortableProperties();
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The set reaches the caller only if cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getVirtualNodeNativeSortableProperties():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Fetches VersionPropertyData entries through the bean for a filter and a data location,
   * rethrowing authorization and repository failures unchanged.
   */
  public java.util.Collection<VersionPropertyData> getVersionPropertiesForProperty(String filter, String dataLocation)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getVersionPropertiesForProperty_SS;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{filter, dataLocation}));

    // Raw Collection, returned as Collection of VersionPropertyData through an unchecked
    // conversion.
    java.util.Collection result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // A retry repeats the call with the same two strings.
          result = copyBean.getVersionPropertiesForProperty(filter, dataLocation);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The collection obtained above is returned only if cleanup completes normally.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getVersionPropertiesForProperty():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when no attempt returned and cleanup did not throw.
    return result;
  }

  /**
   * Asks the bean whether a version exists for the node and version IDs. Only RepositoryException
   * is declared.
   */
  public boolean versionExists(String nodeID, String versionID)
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_versionExists_SS;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{nodeID, versionID}));

    // Starts false, so false is returned both when the bean answers false and when no attempt
    // returned yet cleanup completed normally.
    boolean result = false;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // Each attempt that returns replaces the previous answer with the bean's current one.
          result = copyBean.versionExists(nodeID, versionID);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The boolean answer reaches the caller only if cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.versionExists():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // The primitive result needs no unboxing, because it is assigned directly from the bean call.
    return result;
  }

  /**
   * Queries nodes through the bean for a role list, a name and criteria. It follows the same
   * sequence and exception set as the other role-and-user node query but uses its own descriptor
   * and bean method.
   */
  public QueryResult<NodeData> getNodesForAssignedRolesOrUser(java.util.List<String> list, String name, QueryCriteria obj)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getNodesForAssignedRolesOrUser_java_util_ListScom_bea_content_spi_flexspi_common_QueryCriteria;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{list, name, obj}));

    // Raw QueryResult returned as QueryResult of NodeData through an unchecked conversion.
    QueryResult result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The same three references are passed on every retry.
          result = copyBean.getNodesForAssignedRolesOrUser(list, name, obj);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The query result is discarded if cleanup throws.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getNodesForAssignedRolesOrUser():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Looks up one VersionData through the bean by node ID and version ID. Authorization and
   * repository failures pass through unchanged.
   */
  public com.bea.content.virtual.internal.client.common.VersionData findVersion(String nodeID, String versionID)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_findVersion_SS;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{nodeID, versionID}));

    VersionData result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // A retry repeats the lookup with the same pair of IDs.
          result = copyBean.findVersion(nodeID, versionID);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The VersionData is returned only if cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.findVersion():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null if the bean returned null, or if no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Runs a Search through the bean and returns the VersionData list it produces. Only
   * RepositoryException is rethrown unchanged.
   */
  public java.util.List<VersionData> search(Search search)
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_search_com_bea_content_expression_Search;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{search}));

    // Raw List returned as List of VersionData through an unchecked conversion.
    java.util.List result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The same Search object is passed on every attempt.
          result = copyBean.search(search);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The list found above reaches the caller only if cleanup completes normally.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.search():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when no attempt returned and cleanup did not throw.
    return result;
  }

  /**
   * Returns the property names the bean reports as filterable on versions. The call takes no
   * arguments and follows the shared sequence.
   */
  public java.util.Set<String> getVersionNativeFilterableProperties()
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getVersionNativeFilterableProperties;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{}));

    // Raw Set returned as Set of String without checking its elements.
    java.util.Set result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The bean's set is stored and returned by reference.
          result = copyBean.getVersionNativeFilterableProperties();
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // If cleanup throws, the set is discarded and the exception chain runs instead.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getVersionNativeFilterableProperties():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Asks the bean for the scheduled job name linked to an ID, under the shared sequence. Only
   * RepositoryException is declared.
   */
  public String getScheduledJobNameForNode(ID scheduledExportID)
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getScheduledJobNameForNode_com_bea_content_ID;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{scheduledExportID}));

    String result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // A retry asks again with the same ID reference.
          result = copyBean.getScheduledJobNameForNode(scheduledExportID);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The name is returned only if cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getScheduledJobNameForNode():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null if the bean returned null, or if no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Cancels the job named jobName through the bean. Only RepositoryException passes through
   * unchanged.
   */
  public void cancelJob(String jobName)
          throws RepositoryException {
    final MethodDescriptor md = md_eo_cancelJob_S;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{jobName}));

    Throwable t = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // On a retry the bean is asked to cancel the same job again.
          copyBean.cancelJob(jobName);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        // True repeats the cancellation, and an exception here replaces the bean's throwable.
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The method returns normally exactly when cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        // Any other throwable from cleanup becomes an EJBException naming cancelJob.
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.cancelJob():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
  }

  /**
   * Returns the property names the bean reports as sortable on versions. The call takes no
   * arguments and follows the shared sequence.
   */
  public java.util.Set<String> getVersionNativeSortableProperties()
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getVersionNativeSortableProperties;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{}));

    // Raw Set returned as Set of String through an unchecked conversion.
    java.util.Set result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // The bean's set reference is kept as is.
          result = copyBean.getVersionNativeSortableProperties();
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The set reaches the caller only if cleanup completes normally.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getVersionNativeSortableProperties():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when no attempt returned and cleanup did not throw.
    return result;
  }

  /**
   * Returns the property names the bean reports as filterable on virtual nodes. The call takes no
   * arguments and follows the shared sequence.
   */
  public java.util.Set<String> getVirtualNodeNativeFilterableProperties()
          throws RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_getVirtualNodeNativeFilterableProperties;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{}));

    // Raw Set returned as Set of String without checking its elements.
    java.util.Set result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // Each attempt that returns replaces the stored set.
          result = copyBean.getVirtualNodeNativeFilterableProperties();
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // If cleanup throws, the set is discarded.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.getVirtualNodeNativeFilterableProperties():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null when no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Asks the bean which user last updated node, rethrowing authorization and repository failures
   * unchanged.
   */
  public String findLastUpdateUser(String node)
          throws AuthorizationException, RepositoryException {
    Throwable t = null;
    final MethodDescriptor md = md_eo_findLastUpdateUser_S;
    final InvocationWrapper _wrapper =
            super.preInvoke(md,
                    new EJBContextHandler(md, new Object[]{node}));

    String result = null;
    boolean postInvokeTxRetry;
    do {
      t = null;
      VirtualOps_km7syq_Intf copyBean =
              (VirtualOps_km7syq_Intf) _wrapper.getBean();
      int methodState = copyBean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(copyBean);
        copyBean.__WL_setMethodState(128);

        {
          // A retry repeats the lookup with the same node string.
          result = copyBean.findLastUpdateUser(node);
        }
      } catch (Throwable global_throwable) {
        t = global_throwable;
      } finally {
        copyBean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }

      try {
        postInvokeTxRetry = super.postInvokeTxRetry(_wrapper, t);
      } catch (Throwable chainedException) {
        t = chainedException;
        postInvokeTxRetry = false;
      }
    } while (postInvokeTxRetry);

    try {
      // The user name is returned only if cleanup does not throw.
      super.postInvokeCleanup(_wrapper, t);
    } catch (Throwable unchained_or_postInvoke_exception) {
      if (unchained_or_postInvoke_exception instanceof EJBException) {
        throw (EJBException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof AuthorizationException) {
        throw (AuthorizationException) unchained_or_postInvoke_exception;
      } else if (unchained_or_postInvoke_exception instanceof RepositoryException) {
        throw (RepositoryException) unchained_or_postInvoke_exception;
      } else {
        throw new EJBException("Unexpected exception in " +
                "com.bea.content.virtual.internal.server.bean.VirtualOpsBean.findLastUpdateUser():" + EOL +
                unchained_or_postInvoke_exception.getMessage() + EOL +
                StackTraceUtils.throwable2StackTrace(unchained_or_postInvoke_exception));
      }
    }
    // Null if the bean returned null, or if no attempt returned and cleanup completed normally.
    return result;
  }

  /**
   * Removal is handed entirely to the superclass with this method's descriptor. None of the retry
   * loop, method-state swap or exception chain of the business methods applies here.
   */
  public void remove()
          throws RemoveException {
    super.remove(md_eo_remove);
  }

  /**
   * Returns the local home as the superclass obtains it for this descriptor. Any EJBException
   * propagates unchanged.
   */
  public EJBLocalHome getEJBLocalHome()
          throws EJBException {
    return (super.getEJBLocalHome(md_eo_getEJBLocalHome));
  }

  /**
   * Delegates to the superclass with the handle descriptor and returns its LocalHandle as is.
   */
  public LocalHandle getLocalHandle()
          throws EJBException {
    return (super.getLocalHandle(md_eo_getLocalHandle));
  }

  /**
   * Delegates to the superclass with the primary-key descriptor and returns whatever object it
   * supplies.
   */
  public Object getPrimaryKey()
          throws EJBException {
    return (super.getPrimaryKey(md_eo_getPrimaryKey));
  }

  /**
   * The comparison with foo is made entirely by the superclass. This method only supplies the
   * matching descriptor.
   */
  public boolean isIdentical(javax.ejb.EJBLocalObject foo)
          throws EJBException {
    return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBLocalObject, foo);
  }

  /**
   * Java serialization calls this private hook when the object is written. Because it always
   * throws EJBException, this local object can never be written to a stream even though it
   * implements Serializable.
   */
  private void writeObject(ObjectOutputStream stream) throws IOException {
    throw new EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
  }

  /**
   * The matching hook on the reading side throws the same EJBException. This ensures that a stream
   * containing this object is rejected as soon as the object is read.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    throw new EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
  }

  /**
   * Forwards directly to the superclass, with no descriptor and no invocation handling.
   */
  public void operationsComplete() {
    super.operationsComplete();
  }
}

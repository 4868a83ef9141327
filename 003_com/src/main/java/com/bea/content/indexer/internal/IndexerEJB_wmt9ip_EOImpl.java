/*
 * Serves as the server-side remote object for Indexer, forwarding each business call to the bean
 * instance that the WebLogic container supplies. Each of the three business methods runs the same
 * sequence. preInvoke builds an InvocationWrapper from the method's descriptor and arguments. The
 * bean is then taken from the wrapper and called, with its method state switched and the bean
 * pushed on AllowedMethodsHelper for the duration. postInvokeTxRetry decides whether to repeat the
 * call, and postInvokeCleanup finishes it and turns failures into the exceptions the method
 * declares. remove and the EJBObject accessors delegate straight to the superclass, each with its
 * own descriptor.
 */
package com.bea.content.indexer.internal;

import com.bea.content.RepositoryException;
import com.bea.content.indexer.Indexer;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import weblogic.ejb.EJBObject;
import weblogic.ejb.container.internal.AllowedMethodsHelper;
import weblogic.ejb.container.internal.EJBContextHandler;
import weblogic.ejb.container.internal.InvocationWrapper;
import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBObject;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

public final class IndexerEJB_wmt9ip_EOImpl extends StatelessEJBObject implements Indexer, PlatformConstants, EJBObject {
   // Assigned by the EJB container by field name
   public static MethodDescriptor md_eo_indexContentByPath_S;
   /**
    * These descriptors are static, so every instance of this class shares them. Each method passes
    * its own descriptor to the superclass call it makes.
    */
   public static MethodDescriptor md_eo_pingRepository_Si;
   public static MethodDescriptor md_eo_indexContentByType_SS;
   public static MethodDescriptor md_eo_remove;
   public static MethodDescriptor md_ejbRemove_javax_ejb_Handle;
   public static MethodDescriptor md_ejbRemove_O;
   public static MethodDescriptor md_eo_getEJBHome;
   public static MethodDescriptor md_eo_getHandle;
   public static MethodDescriptor md_eo_getPrimaryKey;
   public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBObject;

   @Override
   public void indexContentByPath(String path) throws RemoteException {
      // error holds the failure of the latest attempt. It is reset at the top of each iteration,
      // so a failed attempt followed by a successful retry reports no error.
      Throwable error = null;
      MethodDescriptor descriptor = md_eo_indexContentByPath_S;
      // The handler carries both the descriptor and the argument array, which gives the container
      // access to this call's arguments.
      EJBContextHandler handler = new EJBContextHandler(descriptor, new Object[]{path});
      InvocationWrapper wrapper = super.preInvoke (descriptor, handler);
      boolean retry = false;

      do {
         error = null;
         // The bean is fetched from the wrapper on every attempt rather than once, so a retry uses
         // whatever bean the wrapper holds at that point.
         IndexerEJB_wmt9ip_Intf bean = (IndexerEJB_wmt9ip_Intf)wrapper.getBean();
         // The previous method state is saved so the finally block can restore it even if the bean
         // throws. popBean there matches the pushBean below.
         int methodState = bean.__WL_getMethodState();

         try {
            AllowedMethodsHelper.pushBean(bean);
            bean.__WL_setMethodState(128);
            bean.indexContentByPath(path);
         } catch (Throwable t) {
            error = t;
         } finally {
            bean.__WL_setMethodState(methodState);
            AllowedMethodsHelper.popBean();
         }

         try {
            retry = super.postInvokeTxRetry(wrapper, error);
         } catch (Throwable t) {
            error = t;
            retry = false;
         }
      } while (retry);

      try {
         // Cleanup receives the final error. A RemoteException thrown from it is rethrown as is;
         // any other Exception is wrapped in UnexpectedException, with the method name and full
         // stack trace in the message.
         super.postInvokeCleanup(wrapper, error);
      } catch (Exception e) {
         if (e instanceof RemoteException) {
            throw (RemoteException)e;
         } else {
            throw new UnexpectedException("Unexpected exception in com.bea.content.indexer.internal.IndexerBean.indexContentByPath():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
         }
      }
   }

   @Override
   public boolean pingRepository(String repositoryName, int waitTime) throws RepositoryException, RemoteException {
      Throwable error = null;
      MethodDescriptor descriptor = md_eo_pingRepository_Si;
      // The int argument is boxed because the argument array holds objects.
      EJBContextHandler handler = new EJBContextHandler(descriptor, new Object[]{repositoryName, new Integer(waitTime)});
      InvocationWrapper wrapper = super.preInvoke (descriptor, handler);
      // result stays false unless the bean call returns normally, and it is returned only after
      // cleanup completes without throwing.
      boolean result = false;
      boolean retry = false;

      do {
         error = null;
         IndexerEJB_wmt9ip_Intf bean = (IndexerEJB_wmt9ip_Intf)wrapper.getBean();
         int methodState = bean.__WL_getMethodState();

         try {
            AllowedMethodsHelper.pushBean(bean);
            bean.__WL_setMethodState(128);
            result = bean.pingRepository(repositoryName, waitTime);
         } catch (Throwable t) {
            error = t;
         } finally {
            bean.__WL_setMethodState(methodState);
            AllowedMethodsHelper.popBean();
         }

         try {
            retry = super.postInvokeTxRetry(wrapper, error);
         } catch (Throwable t) {
            error = t;
            retry = false;
         }
      } while (retry);

      try {
         super.postInvokeCleanup(wrapper, error);
         return result;
      } catch (Exception e) {
         if (e instanceof RemoteException) {
            throw (RemoteException)e;
         } else if (e instanceof RepositoryException) {
            throw (RepositoryException)e;
         } else {
            throw new UnexpectedException("Unexpected exception in com.bea.content.indexer.internal.IndexerBean.pingRepository():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
         }
      }
   }

   @Override
   public void indexContentByType(String typeName, String repositoryName) throws RemoteException {
      Throwable error = null;
      MethodDescriptor descriptor = md_eo_indexContentByType_SS;
      EJBContextHandler handler = new EJBContextHandler(descriptor, new Object[]{typeName, repositoryName});
      InvocationWrapper wrapper = super.preInvoke (descriptor, handler);
      boolean retry = false;

      do {
         error = null;
         // Same attempt, restore and retry pattern as indexContentByPath, with both strings passed
         // through unchanged.
         IndexerEJB_wmt9ip_Intf bean = (IndexerEJB_wmt9ip_Intf)wrapper.getBean();
         int methodState = bean.__WL_getMethodState();

         try {
            AllowedMethodsHelper.pushBean(bean);
            bean.__WL_setMethodState(128);
            bean.indexContentByType(typeName, repositoryName);
         } catch (Throwable t) {
            error = t;
         } finally {
            bean.__WL_setMethodState(methodState);
            AllowedMethodsHelper.popBean();
         }

         try {
            retry = super.postInvokeTxRetry(wrapper, error);
         } catch (Throwable t) {
            error = t;
            retry = false;
         }
      } while (retry);

      try {
         super.postInvokeCleanup(wrapper, error);
      } catch (Exception e) {
         if (e instanceof RemoteException) {
            throw (RemoteException)e;
         } else {
            throw new UnexpectedException("Unexpected exception in com.bea.content.indexer.internal.IndexerBean.indexContentByType():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
         }
      }
   }

   @Override
   public void remove() throws RemoveException, RemoteException {
      // remove and the accessors below have no retry loop here; each hands its own descriptor to
      // the matching superclass method.
      super.remove(md_eo_remove);
   }

   @Override
   public EJBHome getEJBHome() throws RemoteException {
      return super.getEJBHome(md_eo_getEJBHome);
   }

   @Override
   public Handle getHandle() throws RemoteException {
      return super.getHandle(md_eo_getHandle);
   }

   @Override
   public Object getPrimaryKey() throws RemoteException {
      return super.getPrimaryKey(md_eo_getPrimaryKey);
   }

   @Override
   public boolean isIdentical(javax.ejb.EJBObject object) throws RemoteException {
      return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBObject, object);
   }

   @Override
   public void operationsComplete() {
      // Delegates to the superclass with no extra work.
      super.operationsComplete();
   }
}

/*
 * Acts as the client-side proxy for the Indexer remote interface. Each method packs its arguments
 * into an Object array and sends them through the RemoteReference taken from the StubInfo, naming
 * the target by a per-method descriptor and Method. The descriptors and the Method array are
 * static and are built once by the synchronized ensureInitialized during the first construction,
 * so every instance shares them. Errors, RuntimeExceptions and the checked exceptions a method
 * declares are rethrown unchanged; any other Throwable becomes a RemoteRuntimeException.
 */
package com.bea.content.indexer.internal;

import com.bea.content.RepositoryException;
import com.bea.content.indexer.Indexer;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import weblogic.rmi.extensions.RemoteRuntimeException;
import weblogic.rmi.extensions.server.RemoteReference;
import weblogic.rmi.extensions.server.RuntimeMethodDescriptor;
import weblogic.rmi.internal.MethodDescriptor;
import weblogic.rmi.internal.Stub;
import weblogic.rmi.internal.StubInfo;
import weblogic.rmi.internal.StubInfoIntf;
import weblogic.rmi.utils.Utilities;

public final class IndexerEJB_wmt9ip_EOImpl_1030_WLStub extends Stub implements StubInfoIntf, Indexer, EJBObject {
   /**
    * Guards the one-time setup. It is read and written only inside the synchronized
    * ensureInitialized.
    */
   private static boolean initialized;
   private final StubInfo stubinfo;
   private final RemoteReference remoteRef;
   /**
    * The Indexer class, loaded on first need and then reused by every descriptor.
    */
   private static Class indexerClass;
   private static Method[] methods;
   private static RuntimeMethodDescriptor indexContentByPathDescriptor;
   private static RuntimeMethodDescriptor removeDescriptor;
   private static RuntimeMethodDescriptor isIdenticalDescriptor;
   private static RuntimeMethodDescriptor getHandleDescriptor;
   private static RuntimeMethodDescriptor getEJBHomeDescriptor;
   private static RuntimeMethodDescriptor indexContentByTypeDescriptor;
   private static RuntimeMethodDescriptor getPrimaryKeyDescriptor;
   private static RuntimeMethodDescriptor pingRepositoryDescriptor;

   /**
    * Every construction calls ensureInitialized, but only the first one does any work. Later
    * instances reuse the static descriptors built from that first StubInfo.
    */
   public IndexerEJB_wmt9ip_EOImpl_1030_WLStub(StubInfo info) {
      super(info);
      this.stubinfo = info;
      this.remoteRef = this.stubinfo.getRemoteRef();
      ensureInitialized(this.stubinfo);
   }

   public StubInfo getStubInfo() {
      return this.stubinfo;
   }

   // Remote methods come back sorted, so each index matches one method of Indexer
   private static synchronized void ensureInitialized(StubInfo info) {
      if (!initialized) {
         // With the sorted order, the indexes 0 to 7 map to getEJBHome, getHandle, getPrimaryKey,
         // indexContentByPath, indexContentByType, isIdentical, pingRepository and remove, which
         // the hard-coded indexes below and in each method rely on.
         methods = Utilities.getRemoteRMIMethods(info.getInterfaces());
         // Each descriptor gets its Method, the Indexer class, the same four boolean flags as the
         // others, that method's timeout from the StubInfo, and the remote object id.
         getEJBHomeDescriptor = new MethodDescriptor(methods[0], indexerClass == null ? (indexerClass = loadClass("com.bea.content.indexer.Indexer")) : indexerClass, false, true, false, false, info.getTimeOut(methods[0]), info.getRemoteRef().getObjectID());
         getHandleDescriptor = new MethodDescriptor(methods[1], indexerClass == null ? (indexerClass = loadClass("com.bea.content.indexer.Indexer")) : indexerClass, false, true, false, false, info.getTimeOut(methods[1]), info.getRemoteRef().getObjectID());
         getPrimaryKeyDescriptor = new MethodDescriptor(methods[2], indexerClass == null ? (indexerClass = loadClass("com.bea.content.indexer.Indexer")) : indexerClass, false, true, false, false, info.getTimeOut(methods[2]), info.getRemoteRef().getObjectID());
         indexContentByPathDescriptor = new MethodDescriptor(methods[3], indexerClass == null ? (indexerClass = loadClass("com.bea.content.indexer.Indexer")) : indexerClass, false, true, false, false, info.getTimeOut(methods[3]), info.getRemoteRef().getObjectID());
         indexContentByTypeDescriptor = new MethodDescriptor(methods[4], indexerClass == null ? (indexerClass = loadClass("com.bea.content.indexer.Indexer")) : indexerClass, false, true, false, false, info.getTimeOut(methods[4]), info.getRemoteRef().getObjectID());
         isIdenticalDescriptor = new MethodDescriptor(methods[5], indexerClass == null ? (indexerClass = loadClass("com.bea.content.indexer.Indexer")) : indexerClass, false, true, false, false, info.getTimeOut(methods[5]), info.getRemoteRef().getObjectID());
         pingRepositoryDescriptor = new MethodDescriptor(methods[6], indexerClass == null ? (indexerClass = loadClass("com.bea.content.indexer.Indexer")) : indexerClass, false, true, false, false, info.getTimeOut(methods[6]), info.getRemoteRef().getObjectID());
         removeDescriptor = new MethodDescriptor(methods[7], indexerClass == null ? (indexerClass = loadClass("com.bea.content.indexer.Indexer")) : indexerClass, false, true, false, false, info.getTimeOut(methods[7]), info.getRemoteRef().getObjectID());
         // This flag is set only after all eight descriptors exist, so a failure partway through
         // leaves it false and the next construction tries again.
         initialized = true;
      }
   }

   /**
    * A ClassNotFoundException is turned into NoClassDefFoundError, an Error, so it needs no
    * declaration and propagates out of the constructor.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public final EJBHome getEJBHome() throws RemoteException {
      try {
         Object[] args = new Object[0];
         // The result of invoke is cast to the declared return type. The other methods follow the
         // same pattern with their own index and descriptor.
         return (EJBHome)this.remoteRef.invoke(null, getEJBHomeDescriptor, args, methods[0]);
      } catch (Error e) {
         throw e;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Throwable t) {
         // Errors and RuntimeExceptions are caught first so this last catch never wraps them. Any
         // checked exception the method does not declare ends up here as an unchecked
         // RemoteRuntimeException.
         throw new RemoteRuntimeException("Unexpected Exception", t);
      }
   }

   public final Handle getHandle() throws RemoteException {
      try {
         Object[] args = new Object[0];
         return (Handle)this.remoteRef.invoke(null, getHandleDescriptor, args, methods[1]);
      } catch (Error e) {
         throw e;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Throwable t) {
         throw new RemoteRuntimeException("Unexpected Exception", t);
      }
   }

   public final Object getPrimaryKey() throws RemoteException {
      try {
         Object[] args = new Object[0];
         return (Object)this.remoteRef.invoke(null, getPrimaryKeyDescriptor, args, methods[2]);
      } catch (Error e) {
         throw e;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Throwable t) {
         throw new RemoteRuntimeException("Unexpected Exception", t);
      }
   }

   public final void indexContentByPath(String path) throws RemoteException {
      try {
         Object[] args = new Object[]{path};
         this.remoteRef.invoke(null, indexContentByPathDescriptor, args, methods[3]);
      } catch (Error e) {
         throw e;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Throwable t) {
         throw new RemoteRuntimeException("Unexpected Exception", t);
      }
   }

   public final void indexContentByType(String typeName, String repositoryName) throws RemoteException {
      try {
         Object[] args = new Object[]{typeName, repositoryName};
         this.remoteRef.invoke(null, indexContentByTypeDescriptor, args, methods[4]);
      } catch (Error e) {
         throw e;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Throwable t) {
         throw new RemoteRuntimeException("Unexpected Exception", t);
      }
   }

   public final boolean isIdentical(EJBObject object) throws RemoteException {
      try {
         Object[] args = new Object[]{object};
         // The reply comes back as a Boolean and is unboxed on return.
         return (Boolean)this.remoteRef.invoke(null, isIdenticalDescriptor, args, methods[5]);
      } catch (Error e) {
         throw e;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Throwable t) {
         throw new RemoteRuntimeException("Unexpected Exception", t);
      }
   }

   public final boolean pingRepository(String repositoryName, int waitTime) throws RepositoryException, RemoteException {
      try {
         // waitTime is boxed into an Integer because the argument array holds objects.
         Object[] args = new Object[]{repositoryName, new Integer(waitTime)};
         return (Boolean)this.remoteRef.invoke(null, pingRepositoryDescriptor, args, methods[6]);
      } catch (Error e) {
         throw e;
      } catch (RuntimeException e) {
         throw e;
      } catch (RepositoryException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Throwable t) {
         throw new RemoteRuntimeException("Unexpected Exception", t);
      }
   }

   public final void remove() throws RemoteException, RemoveException {
      try {
         Object[] args = new Object[0];
         this.remoteRef.invoke(null, removeDescriptor, args, methods[7]);
      } catch (Error e) {
         throw e;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RemoveException e) {
         // remove declares RemoveException, so it is rethrown unchanged rather than wrapped.
         throw e;
      } catch (Throwable t) {
         throw new RemoteRuntimeException("Unexpected Exception", t);
      }
   }
}

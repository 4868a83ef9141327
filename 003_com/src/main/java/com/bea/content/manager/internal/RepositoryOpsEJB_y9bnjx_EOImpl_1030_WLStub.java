/*
 * Client-side proxy that implements RepositoryOpsRemote and EJBObject by forwarding every call
 * through a WebLogic RemoteReference. The constructor keeps the StubInfo and its remote reference,
 * then triggers a one-time static setup that reflects the remote interfaces into a Method array
 * and builds one RuntimeMethodDescriptor per method, shared by all instances. Each remote method
 * packs its arguments into an Object array, calls invoke with its descriptor and the Method at a
 * fixed index, and casts or unboxes the result. Exceptions in the method's throws clause pass
 * through unchanged, and any other checked Throwable is wrapped in RemoteRuntimeException.
 */
package com.bea.content.manager.internal;

import java.lang.reflect.Method;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

import weblogic.rmi.extensions.RemoteRuntimeException;
import weblogic.rmi.extensions.server.RemoteReference;
import weblogic.rmi.extensions.server.RuntimeMethodDescriptor;
import weblogic.rmi.internal.MethodDescriptor;
import weblogic.rmi.internal.Stub;
import weblogic.rmi.internal.StubInfo;
import weblogic.rmi.internal.StubInfoIntf;
import weblogic.rmi.utils.Utilities;

/**
 * Declared final and extends Stub, so remote calls go through the RemoteReference held by this
 * class and the Stub constructor it calls.
 */
public final class
RepositoryOpsEJB_y9bnjx_EOImpl_1030_WLStub
    extends Stub
    implements StubInfoIntf, RepositoryOpsRemote, EJBObject 
{


  // Constructor
  //
  public RepositoryOpsEJB_y9bnjx_EOImpl_1030_WLStub(StubInfo stubInfo) {
    // The superclass must receive the StubInfo before any field of this class is assigned, as the
    // language requires for a constructor call.
    super( stubInfo);
    this.stubinfo = stubInfo;
    // The reference is read once here and cached in a final field, so every call on this instance
    // goes to the same remote object.
    this.remoteRef = this.stubinfo.getRemoteRef();
    // Runs after the instance fields are set; only the first constructor call does real work,
    // because the static descriptors are shared and later calls return at once on the initialized
    // flag.
    ensureInitialized( stubInfo);
  }

  // StubInfoIntf
  //
  public StubInfo getStubInfo() {
    // Exposes the StubInfo passed to the constructor, satisfying StubInfoIntf.
    return this.stubinfo;
  }

  // Remote method intialization
  //
  private static Method[] methods;
  /**
   * Each descriptor below is null until ensureInitialized fills it, and each must be paired with
   * the Method at the same index of the methods array when invoke is called.
   */
  private static RuntimeMethodDescriptor createConfigDescriptor;
  private static RuntimeMethodDescriptor createConfigByNameDescriptor;
  private static RuntimeMethodDescriptor getEjbHomeDescriptor;
  private static RuntimeMethodDescriptor getHandleDescriptor;
  private static RuntimeMethodDescriptor getPrimaryKeyDescriptor;
  private static RuntimeMethodDescriptor getRepositoryConfigDescriptor;
  private static RuntimeMethodDescriptor getRepositoryConfigMapDescriptor;
  private static RuntimeMethodDescriptor getRepositoryConfigNamesDescriptor;
  private static RuntimeMethodDescriptor isIdenticalDescriptor;
  private static RuntimeMethodDescriptor isRemovableDescriptor;
  private static RuntimeMethodDescriptor removeDescriptor;
  private static RuntimeMethodDescriptor removeRepositoryConfigDescriptor;
  private static RuntimeMethodDescriptor updateRepositoryConfigDescriptor;

  /**
   * Per-instance target of all calls, taken from the StubInfo passed to the constructor, unlike
   * the static descriptors that every instance shares.
   */
  private final RemoteReference remoteRef;
  private final StubInfo stubinfo;

  // remote method call: public abstract void com.bea.content.manager.internal.RepositoryOpsRemote.createRepositoryConfig(com.bea.content.manager.RepositoryConfig) throws com.bea.content.manager.RepositoryConfigExistsException,com.bea.content.RepositoryException,java.rmi.RemoteException
  public final void createRepositoryConfig(com.bea.content.manager.RepositoryConfig arg0) throws com.bea.content.manager.RepositoryConfigExistsException, com.bea.content.RepositoryException, java.rmi.RemoteException
  {
    try {
      // Arguments travel as an Object array whose length matches the remote method's parameter
      // count, here one.
      Object[] args = new Object[1];
      args[0] = arg0;
        // The Method at index 0 was used to build createConfigDescriptor, so the index and the
        // descriptor must stay paired; the return value is discarded because the method is void.
        this.remoteRef.invoke(null, createConfigDescriptor, args, methods[0]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        // Unchecked exceptions are rethrown before the final Throwable clause so they reach the
        // caller unwrapped.
        throw e;
    }
    catch (com.bea.content.manager.RepositoryConfigExistsException e) {
        throw e;
    }
    catch (com.bea.content.RepositoryException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        // Only checked exceptions that the throws clause cannot declare reach this clause, and
        // they are wrapped in the unchecked RemoteRuntimeException with the original as its cause.
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract void com.bea.content.manager.internal.RepositoryOpsRemote.createRepositoryConfig(java.lang.String) throws com.bea.content.manager.RepositoryConfigExistsException,com.bea.content.RepositoryException,java.rmi.RemoteException
  public final void createRepositoryConfig(java.lang.String arg0) throws com.bea.content.manager.RepositoryConfigExistsException, com.bea.content.RepositoryException, java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[1];
      args[0] = arg0;
        // Index 1 and createConfigByNameDescriptor belong together and select the String overload,
        // so the same argument layout does not reach the overload that takes a RepositoryConfig.
        this.remoteRef.invoke(null, createConfigByNameDescriptor, args, methods[1]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (com.bea.content.manager.RepositoryConfigExistsException e) {
        throw e;
    }
    catch (com.bea.content.RepositoryException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract javax.ejb.EJBHome javax.ejb.EJBObject.getEJBHome() throws java.rmi.RemoteException
  public final EJBHome getEJBHome() throws java.rmi.RemoteException
  {
    try {
      // An empty array is passed for methods without parameters, rather than null.
      Object[] args = new Object[0];
      // invoke returns Object, so the result is cast to the interface's declared return type; a
      // value of another type would fail here with ClassCastException.
      return (EJBHome)this.remoteRef.invoke(null, getEjbHomeDescriptor, args, methods[2]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract javax.ejb.Handle javax.ejb.EJBObject.getHandle() throws java.rmi.RemoteException
  public final Handle getHandle() throws java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[0];
      // Same pattern as getEJBHome, with index 3 paired to getHandleDescriptor.
      return (Handle)this.remoteRef.invoke(null, getHandleDescriptor, args, methods[3]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract java.lang.Object javax.ejb.EJBObject.getPrimaryKey() throws java.rmi.RemoteException
  public final Object getPrimaryKey() throws java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[0];
      // The primary key is returned as a plain Object, so the cast only satisfies the signature.
      return (Object)this.remoteRef.invoke(null, getPrimaryKeyDescriptor, args, methods[4]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract com.bea.content.manager.RepositoryConfig com.bea.content.manager.internal.RepositoryOpsRemote.getRepositoryConfig(java.lang.String) throws com.bea.content.manager.NoSuchRepositoryConfigException,com.bea.content.RepositoryException,java.rmi.RemoteException
  public final com.bea.content.manager.RepositoryConfig getRepositoryConfig(java.lang.String arg0) throws com.bea.content.manager.NoSuchRepositoryConfigException, com.bea.content.RepositoryException, java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[1];
      args[0] = arg0;
      // NoSuchRepositoryConfigException and RepositoryException from the remote side reach the
      // caller through the matching catch clauses below.
      return (com.bea.content.manager.RepositoryConfig)this.remoteRef.invoke(null, getRepositoryConfigDescriptor, args, methods[5]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (com.bea.content.manager.NoSuchRepositoryConfigException e) {
        throw e;
    }
    catch (com.bea.content.RepositoryException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract java.util.Map com.bea.content.manager.internal.RepositoryOpsRemote.getRepositoryConfigMap() throws java.rmi.RemoteException
  public final java.util.Map getRepositoryConfigMap() throws java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[0];
      // The map and the list in the next method come back as raw types, with no element types
      // checked here.
      return (java.util.Map)this.remoteRef.invoke(null, getRepositoryConfigMapDescriptor, args, methods[6]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract java.util.List com.bea.content.manager.internal.RepositoryOpsRemote.getRepositoryConfigNames() throws java.rmi.RemoteException
  public final java.util.List getRepositoryConfigNames() throws java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[0];
      return (java.util.List)this.remoteRef.invoke(null, getRepositoryConfigNamesDescriptor, args, methods[7]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract boolean javax.ejb.EJBObject.isIdentical(javax.ejb.EJBObject) throws java.rmi.RemoteException
  public final boolean isIdentical(EJBObject arg0) throws java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[1];
      args[0] = arg0;
      // A boolean result arrives boxed as a Boolean and is unboxed before returning.
      return ((Boolean)this.remoteRef.invoke(null, isIdenticalDescriptor, args, methods[8])).booleanValue();
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract boolean com.bea.content.manager.internal.RepositoryOpsRemote.isRemovable(java.lang.String) throws com.bea.content.RepositoryException,java.rmi.RemoteException
  public final boolean isRemovable(java.lang.String arg0) throws com.bea.content.RepositoryException, java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[1];
      args[0] = arg0;
      // The String argument travels in a one-element array, and the boolean result is unboxed as
      // in isIdentical.
      return ((Boolean)this.remoteRef.invoke(null, isRemovableDescriptor, args, methods[9])).booleanValue();
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (com.bea.content.RepositoryException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract void javax.ejb.EJBObject.remove() throws java.rmi.RemoteException, javax.ejb.RemoveException
  public final void remove() throws java.rmi.RemoteException, javax.ejb.RemoveException
  {
    try {
      Object[] args = new Object[0];
        // RemoveException is part of the throws clause, so it reaches the caller unwrapped through
        // its own catch clause.
        this.remoteRef.invoke(null, removeDescriptor, args, methods[10]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (javax.ejb.RemoveException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract void com.bea.content.manager.internal.RepositoryOpsRemote.removeRepositoryConfig(java.lang.String) throws com.bea.content.manager.NoSuchRepositoryConfigException,com.bea.content.RepositoryException,java.rmi.RemoteException
  public final void removeRepositoryConfig(java.lang.String arg0) throws com.bea.content.manager.NoSuchRepositoryConfigException, com.bea.content.RepositoryException, java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[1];
      args[0] = arg0;
        // Index 11 pairs with removeRepositoryConfigDescriptor; NoSuchRepositoryConfigException
        // passes through unchanged.
        this.remoteRef.invoke(null, removeRepositoryConfigDescriptor, args, methods[11]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (com.bea.content.manager.NoSuchRepositoryConfigException e) {
        throw e;
    }
    catch (com.bea.content.RepositoryException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
  // remote method call: public abstract void com.bea.content.manager.internal.RepositoryOpsRemote.updateRepositoryConfig(com.bea.content.manager.RepositoryConfig) throws com.bea.content.manager.NoSuchRepositoryConfigException,com.bea.content.RepositoryException,java.rmi.RemoteException
  public final void updateRepositoryConfig(com.bea.content.manager.RepositoryConfig arg0) throws com.bea.content.manager.NoSuchRepositoryConfigException, com.bea.content.RepositoryException, java.rmi.RemoteException
  {
    try {
      Object[] args = new Object[1];
      args[0] = arg0;
        // Index 12 is the last slot that ensureInitialized fills, so the methods array must hold
        // at least 13 entries.
        this.remoteRef.invoke(null, updateRepositoryConfigDescriptor, args, methods[12]);
    }
    catch (Error e) {
        throw e;
    }
    catch (RuntimeException e) {
        throw e;
    }
    catch (com.bea.content.manager.NoSuchRepositoryConfigException e) {
        throw e;
    }
    catch (com.bea.content.RepositoryException e) {
        throw e;
    }
    catch (java.rmi.RemoteException e) {
        throw e;
    }
    catch (Throwable e) {
        throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }

  // This method is called once to pull various method and class
  // information from the interfaces of this stub into an array and descriptors.
  //
  private synchronized static void ensureInitialized(StubInfo stubInfo) {
    // Being static and synchronized, the method locks on the class, so constructors that run at
    // the same time cannot build the descriptors twice.
    if (initialized)
      return;
    // The fixed indices 0 to 12 used throughout this class take their meaning from the order of
    // this array, so a descriptor is right for its method only while that order matches the one
    // assumed here.
    methods = Utilities.getRemoteRMIMethods( stubInfo.getInterfaces());
    // Each descriptor combines the Method, the RepositoryOpsRemote class, four fixed flags, the
    // timeout that stubInfo gives for that Method and the remote object's ID; the class is loaded
    // on first use and then reused from repositoryOpsRemoteClass.
    createConfigDescriptor =
      new MethodDescriptor(methods[0],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[0]),
        stubInfo.getRemoteRef().getObjectID());
    // Built like the descriptor above but from methods[1], with that Method's own timeout.
    createConfigByNameDescriptor =
      new MethodDescriptor(methods[1],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[1]),
        stubInfo.getRemoteRef().getObjectID());
    // The EJBObject methods, from this one on, are also described with the RepositoryOpsRemote
    // class, not with EJBObject.
    getEjbHomeDescriptor =
      new MethodDescriptor(methods[2],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[2]),
        stubInfo.getRemoteRef().getObjectID());
    getHandleDescriptor =
      new MethodDescriptor(methods[3],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[3]),
        stubInfo.getRemoteRef().getObjectID());
    getPrimaryKeyDescriptor =
      new MethodDescriptor(methods[4],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[4]),
        stubInfo.getRemoteRef().getObjectID());
    getRepositoryConfigDescriptor =
      new MethodDescriptor(methods[5],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[5]),
        stubInfo.getRemoteRef().getObjectID());
    getRepositoryConfigMapDescriptor =
      new MethodDescriptor(methods[6],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[6]),
        stubInfo.getRemoteRef().getObjectID());
    // Timeout and object ID come from the StubInfo of the first instance to arrive here; later
    // instances reuse these descriptors without reading their own StubInfo.
    getRepositoryConfigNamesDescriptor =
      new MethodDescriptor(methods[7],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[7]),
        stubInfo.getRemoteRef().getObjectID());
    isIdenticalDescriptor =
      new MethodDescriptor(methods[8],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[8]),
        stubInfo.getRemoteRef().getObjectID());
    isRemovableDescriptor =
      new MethodDescriptor(methods[9],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[9]),
        stubInfo.getRemoteRef().getObjectID());
    // remove gets a descriptor built with the same four flags as every other method.
    removeDescriptor =
      new MethodDescriptor(methods[10],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[10]),
        stubInfo.getRemoteRef().getObjectID());
    removeRepositoryConfigDescriptor =
      new MethodDescriptor(methods[11],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[11]),
        stubInfo.getRemoteRef().getObjectID());
    updateRepositoryConfigDescriptor =
      new MethodDescriptor(methods[12],
        (repositoryOpsRemoteClass == null) ? (repositoryOpsRemoteClass = classForName("com.bea.content.manager.internal.RepositoryOpsRemote")) : repositoryOpsRemoteClass, false, true, false, false,
        stubInfo.getTimeOut(methods[12]),
        stubInfo.getRemoteRef().getObjectID());
    // The flag is set only after all thirteen descriptors exist, so if class loading fails partway
    // the flag stays false and the next constructor call tries again.
    initialized = true;
  }

  // This method converts exceptions declared to be thrown from
  // this class but thrown by the Class.forName method into NoClassDefFoundErrors
  //
  static Class classForName(String name) {
    try {
        // Class.forName loads through the defining class loader of this class.
        return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
        // The checked ClassNotFoundException becomes an Error so the lookup can sit inside the
        // descriptor expressions without a throws clause; only the message is kept, not the
        // original exception as a cause.
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Guarded by the class lock in ensureInitialized and set only at its end.
   */
  private static boolean initialized = false;
  /**
   * Cached class object shared by all thirteen descriptors; null until the first descriptor is
   * built.
   */
  private static Class repositoryOpsRemoteClass = null;

}

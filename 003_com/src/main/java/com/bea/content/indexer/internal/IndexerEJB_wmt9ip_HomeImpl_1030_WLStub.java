/*
 * Client-side proxy for the Indexer home that turns each home method into a remote invocation
 * through the RemoteReference taken from its StubInfo. Shared static state, namely the ordered
 * Method array and one RuntimeMethodDescriptor per method, is built by ensureInitialized on the
 * first constructor call and reused by every later instance. Each method packs its arguments into
 * an Object array and calls invoke with its descriptor and the Method at a fixed position in
 * methods, then casts or unboxes the result. Errors, runtime exceptions and the checked exceptions
 * each method declares pass through unchanged; any other Throwable is wrapped in
 * RemoteRuntimeException.
 */
package com.bea.content.indexer.internal;

import com.bea.content.indexer.Indexer;
import com.bea.content.indexer.IndexerHome;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import weblogic.ejb20.interfaces.RemoteHome;
import weblogic.rmi.extensions.RemoteRuntimeException;
import weblogic.rmi.extensions.server.RemoteReference;
import weblogic.rmi.extensions.server.RuntimeMethodDescriptor;
import weblogic.rmi.internal.MethodDescriptor;
import weblogic.rmi.internal.Stub;
import weblogic.rmi.internal.StubInfo;
import weblogic.rmi.internal.StubInfoIntf;
import weblogic.rmi.utils.Utilities;

public final class IndexerEJB_wmt9ip_HomeImpl_1030_WLStub extends Stub implements StubInfoIntf,
        IndexerHome, EJBHome, RemoteHome {

    /**
     * Each descriptor is tied to one fixed position in methods, from allocateEJBObject at 0 to
     * usesBeanManagedTx at 9.
     */
    private static RuntimeMethodDescriptor allocateEJBObjectDescriptor;
    private static RuntimeMethodDescriptor removeByHandleDescriptor;
    /**
     * Set only after all ten descriptors are assigned, and read and written under the class lock
     * in ensureInitialized.
     */
    private static boolean initialized;
    private static RuntimeMethodDescriptor getEJBMetaDataDescriptor;
    private static RuntimeMethodDescriptor createDescriptor;
    private static RuntimeMethodDescriptor allocateEJBObjectWithKeyDescriptor;
    private static RuntimeMethodDescriptor removeByPrimaryKeyDescriptor;
    /**
     * Taken from stubinfo in the constructor and used for every remote call this instance makes.
     */
    private final RemoteReference remoteReference;
    private final StubInfo stubinfo;
    private static RuntimeMethodDescriptor getHomeHandleDescriptor;
    /**
     * Filled from Utilities.getRemoteRMIMethods over the StubInfo's interfaces. Every method below
     * reads a fixed index; for example, create uses methods[2]. The code therefore relies on that
     * returned order matching the positions assigned in ensureInitialized.
     */
    private static Method[] methods;
    private static Class indexerHomeClass;
    private static RuntimeMethodDescriptor usesBeanManagedTxDescriptor;
    private static RuntimeMethodDescriptor undeployDescriptor;
    private static RuntimeMethodDescriptor getIsIdenticalKeyDescriptor;

    /**
     * The field stubinfo is stored before ensureInitialized runs, and the descriptors are built
     * from the first StubInfo seen; later instances reuse them without checking their own.
     */
    public IndexerEJB_wmt9ip_HomeImpl_1030_WLStub(StubInfo stubinfo) {
        super(stubinfo);
        this.stubinfo = stubinfo;
        remoteReference = this.stubinfo.getRemoteRef();
        ensureInitialized(this.stubinfo);
    }

    public StubInfo getStubInfo() {
        return stubinfo;
    }

    /**
     * static synchronized, so constructors racing on first use build the descriptors once; every
     * later call returns at the initialized check.
     */
    private static synchronized void ensureInitialized(StubInfo stubinfo) {
        if(IndexerEJB_wmt9ip_HomeImpl_1030_WLStub.initialized) {
            return;
        }
        methods = Utilities.getRemoteRMIMethods(stubinfo.getInterfaces());
        // All ten descriptors share the same interface class, the same four boolean flags and the
        // remote object's ID. They differ only in the Method and in the timeout stubinfo reports
        // for that Method.
        allocateEJBObjectDescriptor = new MethodDescriptor(methods[0],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[0]),
                stubinfo.getRemoteRef().getObjectID());
        allocateEJBObjectWithKeyDescriptor = new MethodDescriptor(methods[1],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[1]),
                stubinfo.getRemoteRef().getObjectID());
        createDescriptor = new MethodDescriptor(methods[2],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[2]),
                stubinfo.getRemoteRef().getObjectID());
        getEJBMetaDataDescriptor = new MethodDescriptor(methods[3],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[3]),
                stubinfo.getRemoteRef().getObjectID());
        getHomeHandleDescriptor = new MethodDescriptor(methods[4],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[4]),
                stubinfo.getRemoteRef().getObjectID());
        getIsIdenticalKeyDescriptor = new MethodDescriptor(methods[5],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[5]),
                stubinfo.getRemoteRef().getObjectID());
        removeByPrimaryKeyDescriptor = new MethodDescriptor(methods[6],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[6]),
                stubinfo.getRemoteRef().getObjectID());
        removeByHandleDescriptor = new MethodDescriptor(methods[7],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[7]),
                stubinfo.getRemoteRef().getObjectID());
        undeployDescriptor = new MethodDescriptor(methods[8],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[8]),
                stubinfo.getRemoteRef().getObjectID());
        usesBeanManagedTxDescriptor = new MethodDescriptor(methods[9],
                indexerHomeClass == null ? (indexerHomeClass = classForName("com.bea.content.indexer.IndexerHome")) : indexerHomeClass,
                false, true, false, true, stubinfo.getTimeOut(methods[9]),
                stubinfo.getRemoteRef().getObjectID());
        // Marking ready last means an exception part-way through, such as NoClassDefFoundError
        // from classForName, leaves initialized false, so the next constructor retries the whole
        // setup.
        initialized = true;
    }

    /**
     * Same conversion as the skeleton's helper: ClassNotFoundException becomes
     * NoClassDefFoundError so it can be used inside the ternary lookups.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * No-argument calls still pass an empty array, and the first argument to invoke is null in
     * every method here.
     */
    public final EJBObject allocateEJBObject() throws RemoteException {
        try {
            Object[] aobj = new Object[0];
            return (EJBObject) remoteReference.invoke(null,
                    allocateEJBObjectDescriptor, aobj, methods[0]);
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }

    /**
     * The key is sent as the single array element; a null key is still placed in aobj[0] and
     * passed on.
     */
    public final EJBObject allocateEJBObject(Object obj) throws RemoteException {
        try {
            Object[] aobj = new Object[1];
            aobj[0] = obj;
            return (EJBObject) remoteReference.invoke(null,
                    allocateEJBObjectWithKeyDescriptor, aobj, methods[1]);
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }

    /**
     * CreateException and RemoteException are unrelated types, so their order here does not
     * matter; both are declared and rethrown unchanged.
     */
    public final Indexer create() throws CreateException, RemoteException {
        try {
            Object[] aobj = new Object[0];
            return (Indexer) remoteReference.invoke(null, createDescriptor, aobj, methods[2]);
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(CreateException createexception) {
            throw createexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }

    public final EJBMetaData getEJBMetaData() throws RemoteException {
        try {
            Object[] aobj = new Object[0];
            return (EJBMetaData) remoteReference.invoke(null, getEJBMetaDataDescriptor, aobj,
                    methods[3]);
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }

    public final HomeHandle getHomeHandle() throws RemoteException {
        try {
            Object[] aobj = new Object[0];
            return (HomeHandle) remoteReference.invoke(null, getHomeHandleDescriptor, aobj,
                    methods[4]);
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }

    /**
     * The remote result is cast to String; a result of another type surfaces as ClassCastException
     * through the RuntimeException branch.
     */
    public final String getIsIdenticalKey() throws RemoteException {
        try {
            Object[] aobj = new Object[0];
            return (String) remoteReference.invoke(null, getIsIdenticalKeyDescriptor, aobj,
                    methods[5]);
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }

    /**
     * RemoveException is declared here, so it is rethrown unchanged rather than wrapped; the same
     * holds for remove(Handle).
     */
    public final void remove(Object obj) throws RemoteException, RemoveException {
        try {
            Object[] aobj = new Object[1];
            aobj[0] = obj;
            remoteReference.invoke(null, removeByPrimaryKeyDescriptor, aobj, methods[6]);
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(RemoveException removeexception) {
            throw removeexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }

    public final void remove(Handle handle) throws RemoteException, RemoveException {
        try {
            Object[] aobj = new Object[1];
            aobj[0] = handle;
            remoteReference.invoke(null, removeByHandleDescriptor, aobj, methods[7]);
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(RemoveException removeexception) {
            throw removeexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }

    /**
     * The result of invoke is ignored, as it is in both remove overloads.
     */
    public final void undeploy() throws RemoteException {
        try {
            Object[] aobj = new Object[0];
            remoteReference.invoke(null, undeployDescriptor, aobj, methods[8]);
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }

    /**
     * The remote result is unboxed from Boolean. A null result would throw NullPointerException,
     * which the RuntimeException branch rethrows unchanged.
     */
    public final boolean usesBeanManagedTx() throws RemoteException {
        try {
            Object[] aobj = new Object[0];
            return ((Boolean) remoteReference.invoke(null, usesBeanManagedTxDescriptor, aobj,
                    methods[9])).booleanValue();
        } catch(Error error) {
            throw error;
        } catch(RuntimeException runtimeexception) {
            throw runtimeexception;
        } catch(RemoteException remoteexception) {
            throw remoteexception;
        } catch(Throwable throwable) {
            throw new RemoteRuntimeException("Unexpected Exception", throwable);
        }
    }
}

/*
 * Sends Loader and EJBObject calls from a client to the remote bean through a RemoteReference.
 * Each method packs its arguments into an Object array and calls remoteRef.invoke with a static
 * RuntimeMethodDescriptor and the Method at a fixed index of remoteMethods. The descriptor table
 * is built once, by the first constructor to run, under the class lock; later instances skip that
 * step and share the table. Each call rethrows Error, RuntimeException and RemoteException
 * unchanged (remove also RemoveException) and wraps any other Throwable in RemoteRuntimeException.
 */
package com.bea.content.loader.internal;

import com.bea.content.BinaryValue;
import com.bea.content.loader.Loader;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import weblogic.ejb.container.interfaces.StatefulEJBObjectIntf;
import weblogic.rmi.extensions.RemoteRuntimeException;
import weblogic.rmi.extensions.server.RemoteReference;
import weblogic.rmi.extensions.server.RuntimeMethodDescriptor;
import weblogic.rmi.internal.MethodDescriptor;
import weblogic.rmi.internal.Stub;
import weblogic.rmi.internal.StubInfo;
import weblogic.rmi.internal.StubInfoIntf;
import weblogic.rmi.utils.Utilities;

public final class LoaderEJB_uex06l_EOImpl_1030_WLStub
    extends Stub
    implements StubInfoIntf, Loader, EJBObject, StatefulEJBObjectIntf
{
    /**
     * Per-instance, unlike the descriptors: it supplies this stub's remote reference and is
     * returned by getStubInfo.
     */
    private final StubInfo stubinfo;
    /**
     * Target of every call made through this instance.
     */
    private final RemoteReference remoteRef;
    private static RuntimeMethodDescriptor deleteDescriptor;
    private static RuntimeMethodDescriptor getEJBHomeDescriptor;
    private static RuntimeMethodDescriptor getHandleDescriptor;
    private static RuntimeMethodDescriptor getPKDescriptor;
    private static RuntimeMethodDescriptor getPrimaryKeyDescriptor;
    private static RuntimeMethodDescriptor isIdenticalDescriptor;
    private static RuntimeMethodDescriptor loadDirectoryDescriptor;
    private static RuntimeMethodDescriptor loadFileDescriptor;
    private static RuntimeMethodDescriptor removeDescriptor;
    private static RuntimeMethodDescriptor setPrimaryKeyDescriptor;
    /**
     * Shared by all instances; index i here always pairs with the descriptor built from
     * remoteMethods[i].
     */
    private static Method[] remoteMethods;
    /**
     * Read and written only inside the synchronized ensureInitialized.
     */
    private static boolean initialized = false;
    /**
     * Caches the Loader class after the first lookup so the other descriptors reuse it.
     */
    private static Class loaderClass = null;

    public StubInfo getStubInfo() {
        return this.stubinfo;
    }

    /**
     * The reference is taken before ensureInitialized, and both finish before the constructor
     * returns, so no call can run on this instance without descriptors.
     */
    public LoaderEJB_uex06l_EOImpl_1030_WLStub(StubInfo sInfo) {
        super(sInfo);
        this.stubinfo = sInfo;
        this.remoteRef = this.stubinfo.getRemoteRef();
        ensureInitialized(this.stubinfo);
    }

    /**
     * Synchronized and static, so stubs constructed at the same time build the table only once.
     * The descriptors keep the timeouts and object ID of whichever StubInfo arrives first, and
     * later stubs reuse them.
     */
    private static synchronized void ensureInitialized(StubInfo stubInfo) {
        if (initialized) {
            return;
        }

        // The ten fixed indexes below depend on the order of this array; with fewer than ten
        // entries the indexing throws ArrayIndexOutOfBoundsException.
        remoteMethods = Utilities.getRemoteRMIMethods(stubInfo.getInterfaces());
        // Each descriptor takes the method, the Loader class, the same four flags, that method's
        // timeout and the remote object's ID; only the method and timeout differ between lines.
        deleteDescriptor = new MethodDescriptor(remoteMethods[0], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[0]), stubInfo.getRemoteRef().getObjectID());
        getEJBHomeDescriptor = new MethodDescriptor(remoteMethods[1], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[1]), stubInfo.getRemoteRef().getObjectID());
        getHandleDescriptor = new MethodDescriptor(remoteMethods[2], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[2]), stubInfo.getRemoteRef().getObjectID());
        getPKDescriptor = new MethodDescriptor(remoteMethods[3], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[3]), stubInfo.getRemoteRef().getObjectID());
        getPrimaryKeyDescriptor = new MethodDescriptor(remoteMethods[4], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[4]), stubInfo.getRemoteRef().getObjectID());
        isIdenticalDescriptor = new MethodDescriptor(remoteMethods[5], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[5]), stubInfo.getRemoteRef().getObjectID());
        loadDirectoryDescriptor = new MethodDescriptor(remoteMethods[6], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[6]), stubInfo.getRemoteRef().getObjectID());
        loadFileDescriptor = new MethodDescriptor(remoteMethods[7], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[7]), stubInfo.getRemoteRef().getObjectID());
        removeDescriptor = new MethodDescriptor(remoteMethods[8], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[8]), stubInfo.getRemoteRef().getObjectID());
        setPrimaryKeyDescriptor = new MethodDescriptor(remoteMethods[9], loaderClass == null ? (loaderClass = classForName("com.bea.content.loader.Loader")) : loaderClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[9]), stubInfo.getRemoteRef().getObjectID());

        // Set last, so an exception partway through leaves the flag false and the next constructor
        // rebuilds the whole table.
        initialized = true;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, which needs no throws
     * clause. The message is kept, but the original exception is not attached as cause.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Uses index 0 both for the descriptor's method and for the Method passed to invoke.
     */
    public final void delete(String fileName)
        throws RemoteException
    {


        try
        {
            Object args[] = new Object[1];
            args[0] = fileName;
            // The first invoke argument is null in every method of this stub.
            this.remoteRef.invoke(null, deleteDescriptor, args, remoteMethods[0]);
            return;
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }

    public final EJBHome getEJBHome()
        throws RemoteException
    {


        try
        {
            Object args[] = new Object[0];
            // The cast expects an EJBHome or null from the remote side; any other type throws
            // ClassCastException, which the RuntimeException clause rethrows.
            Object result = this.remoteRef.invoke(null, getEJBHomeDescriptor, args, remoteMethods[1]);
            return (EJBHome)result;
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }

    public final Handle getHandle()
        throws RemoteException
    {


        try
        {
            Object args[] = new Object[0];
            Object result = this.remoteRef.invoke(null, getHandleDescriptor, args, remoteMethods[2]);
            return (Handle)result;
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }

    /**
     * getPK and getPrimaryKey use separate descriptors (indexes 3 and 4) but are handled the same
     * way, and both return the result without a cast.
     */
    public final Object getPK()
        throws RemoteException
    {


        try
        {
            Object args[] = new Object[0];
            Object result = this.remoteRef.invoke(null, getPKDescriptor, args, remoteMethods[3]);
            return result;
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }

    public final Object getPrimaryKey()
        throws RemoteException
    {


        try
        {
            Object args[] = new Object[0];
            Object result = this.remoteRef.invoke(null, getPrimaryKeyDescriptor, args, remoteMethods[4]);
            return result;
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }

    public final boolean isIdentical(EJBObject other)
        throws RemoteException
    {


        try
        {
            Object args[] = new Object[1];
            args[0] = other;
            Object result = this.remoteRef.invoke(null, isIdenticalDescriptor, args, remoteMethods[5]);
            // Unboxing a null result throws NullPointerException, which goes to the caller through
            // the RuntimeException clause.
            return ((Boolean)result).booleanValue();
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }

    public final void loadDirectory(String dirName)
        throws RemoteException
    {


        try
        {
            Object args[] = new Object[1];
            args[0] = dirName;
            this.remoteRef.invoke(null, loadDirectoryDescriptor, args, remoteMethods[6]);
            return;
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }

    public final void loadFile(String fileName, BinaryValue contents, byte[] result, Properties properties)
        throws RemoteException
    {


        try
        {
            // The four slots follow the parameter order of loadFile, including the byte array and
            // the Properties.
            Object args[] = new Object[4];
            args[0] = fileName;
            args[1] = contents;
            args[2] = result;
            args[3] = properties;
            this.remoteRef.invoke(null, loadFileDescriptor, args, remoteMethods[7]);
            return;
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }

    public final void remove()
        throws RemoteException, RemoveException
    {


        try
        {
            Object args[] = new Object[0];
            this.remoteRef.invoke(null, removeDescriptor, args, remoteMethods[8]);
            return;
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            // RemoveException gets its own clause ahead of Throwable, so it reaches the caller as
            // declared instead of wrapped in RemoteRuntimeException.
            throw e;
        } catch (RemoveException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }

    /**
     * Uses index 9, the last slot filled by ensureInitialized, with the key as the only argument.
     */
    public final void setPrimaryKey(Object primaryKey)
        throws RemoteException
    {


        try
        {
            Object args[] = new Object[1];
            args[0] = primaryKey;
            this.remoteRef.invoke(null, setPrimaryKeyDescriptor, args, remoteMethods[9]);
            return;
        } catch (Error e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable e) {
            throw new RemoteRuntimeException("Unexpected Exception", e);
        }
    }
}

/*
 * Client-side proxy for the loader home: each home operation packs its arguments into an Object
 * array and forwards them through the remote reference taken from the StubInfo, together with a
 * per-method descriptor and the matching reflected Method. The descriptors and the Method array
 * are static and are filled once by ensureInitialized, which the constructor calls, so every
 * instance shares them. Replies are cast to the declared return type. Failures follow one pattern:
 * errors, runtime exceptions and the declared checked exceptions pass through unchanged, and
 * anything else is wrapped in RemoteRuntimeException.
 */
package com.bea.content.loader.internal;

import com.bea.content.loader.Loader;
import com.bea.content.loader.LoaderHome;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import weblogic.ejb.container.replication.ReplicatedHome;
import weblogic.ejb20.interfaces.RemoteHome;
import weblogic.rmi.extensions.RemoteRuntimeException;
import weblogic.rmi.extensions.server.RemoteReference;
import weblogic.rmi.extensions.server.RuntimeMethodDescriptor;
import weblogic.rmi.internal.MethodDescriptor;
import weblogic.rmi.internal.Stub;
import weblogic.rmi.internal.StubInfo;
import weblogic.rmi.internal.StubInfoIntf;
import weblogic.rmi.utils.Utilities;

public final class LoaderEJB_uex06l_HomeImpl_1030_WLStub extends Stub implements StubInfoIntf, LoaderHome, EJBHome, ReplicatedHome, RemoteHome {
	/**
	 * Remote reference copied from the StubInfo in the constructor; every operation below goes
	 * through its invoke method.
	 */
	private final RemoteReference remoteRef;
	private final StubInfo stubinfo;
	/**
	 * Reflected remote methods shared by all instances; each descriptor below is built from a
	 * fixed position in this array, and each stub method passes the Method at that same position.
	 */
	private static Method[] remoteMethods;
	private static RuntimeMethodDescriptor createDescriptor;
	private static RuntimeMethodDescriptor removeByKeyDescriptor;
	private static RuntimeMethodDescriptor getEJBMetaDataDescriptor;
	private static RuntimeMethodDescriptor getHomeHandleDescriptor;
	private static RuntimeMethodDescriptor removeByHandleDescriptor;
	private static RuntimeMethodDescriptor undeployDescriptor;
	private static RuntimeMethodDescriptor usesBeanManagedTxDescriptor;
	/**
	 * Read and written only inside the synchronized ensureInitialized, and set there only after
	 * all fifteen descriptors have been assigned.
	 */
	private static boolean initialized;
	/**
	 * LoaderHome class cached on first use inside ensureInitialized and reused for the remaining
	 * descriptors.
	 */
	private static Class loaderHomeClass;
	private static RuntimeMethodDescriptor allocateEJBObjectDescriptor;
	private static RuntimeMethodDescriptor allocateEJBObjectWithKeyDescriptor;
	private static RuntimeMethodDescriptor createSecondaryDescriptor;
	private static RuntimeMethodDescriptor createSecondaryForBIDescriptor;
	private static RuntimeMethodDescriptor removeSecondaryDescriptor;
	private static RuntimeMethodDescriptor updateSecondaryDescriptor;
	private static RuntimeMethodDescriptor getIsIdenticalKeyDescriptor;
	private static RuntimeMethodDescriptor becomePrimaryDescriptor;

	/**
	 * Order matters here: stubinfo and remoteRef are set before ensureInitialized runs, and the
	 * static set-up reads the interfaces, timeouts and object ID from the StubInfo passed in.
	 */
	public LoaderEJB_uex06l_HomeImpl_1030_WLStub(StubInfo stubInfo) {
		super(stubInfo);
		this.stubinfo = stubInfo;
		this.remoteRef = this.stubinfo.getRemoteRef();
		ensureInitialized(this.stubinfo);
	}

	public StubInfo getStubInfo() {
		return this.stubinfo;
	}

	/**
	 * Runs its body once per class. The first StubInfo to arrive supplies the interfaces,
	 * per-method timeouts and object ID built into every descriptor, and later instances return at
	 * once even if their StubInfo differs. Locking on the class keeps two concurrent first
	 * constructions from building the tables twice.
	 */
	private static synchronized void ensureInitialized(StubInfo stubInfo) {
		if (initialized)
			return;
		// Positions 0 to 14 below pair with allocateEJBObject, allocateEJBObject(key),
		// becomePrimary, create, createSecondary, createSecondaryForBI, getEJBMetaData,
		// getHomeHandle, getIsIdenticalKey, remove(key), remove(handle), removeSecondary,
		// undeploy, updateSecondary and usesBeanManagedTx, so the returned array must list them in
		// that order and hold at least fifteen entries.
		remoteMethods = Utilities.getRemoteRMIMethods(stubInfo.getInterfaces());
		// Only this first descriptor finds loaderHomeClass null and loads it; the same ternary on
		// the next fourteen lines reuses the cached class.
		allocateEJBObjectDescriptor = new MethodDescriptor(remoteMethods[0], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[0]), stubInfo.getRemoteRef().getObjectID());
		allocateEJBObjectWithKeyDescriptor = new MethodDescriptor(remoteMethods[1], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[1]), stubInfo.getRemoteRef().getObjectID());
		becomePrimaryDescriptor = new MethodDescriptor(remoteMethods[2], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[2]), stubInfo.getRemoteRef().getObjectID());
		createDescriptor = new MethodDescriptor(remoteMethods[3], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[3]), stubInfo.getRemoteRef().getObjectID());
		createSecondaryDescriptor = new MethodDescriptor(remoteMethods[4], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[4]), stubInfo.getRemoteRef().getObjectID());
		createSecondaryForBIDescriptor = new MethodDescriptor(remoteMethods[5], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[5]), stubInfo.getRemoteRef().getObjectID());
		getEJBMetaDataDescriptor = new MethodDescriptor(remoteMethods[6], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[6]), stubInfo.getRemoteRef().getObjectID());
		getHomeHandleDescriptor = new MethodDescriptor(remoteMethods[7], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[7]), stubInfo.getRemoteRef().getObjectID());
		getIsIdenticalKeyDescriptor = new MethodDescriptor(remoteMethods[8], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[8]), stubInfo.getRemoteRef().getObjectID());
		removeByKeyDescriptor = new MethodDescriptor(remoteMethods[9], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[9]), stubInfo.getRemoteRef().getObjectID());
		removeByHandleDescriptor = new MethodDescriptor(remoteMethods[10], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[10]), stubInfo.getRemoteRef().getObjectID());
		removeSecondaryDescriptor = new MethodDescriptor(remoteMethods[11], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[11]), stubInfo.getRemoteRef().getObjectID());
		undeployDescriptor = new MethodDescriptor(remoteMethods[12], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[12]), stubInfo.getRemoteRef().getObjectID());
		updateSecondaryDescriptor = new MethodDescriptor(remoteMethods[13], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[13]), stubInfo.getRemoteRef().getObjectID());
		usesBeanManagedTxDescriptor = new MethodDescriptor(remoteMethods[14], loaderHomeClass == null ? (loaderHomeClass = classForName("com.bea.content.loader.LoaderHome")) : loaderHomeClass, false, true, false, false, stubInfo.getTimeOut(remoteMethods[14]), stubInfo.getRemoteRef().getObjectID());
		// Set last, so an exception from any descriptor above leaves the flag false and the next
		// construction repeats the whole set-up.
		initialized = true;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError carrying only the original message, so
	 * callers need not handle a checked exception; the ClassNotFoundException itself is not
	 * attached as a cause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * With no arguments an empty array is sent; the reply is cast to EJBObject, and a
	 * ClassCastException from a wrong reply type leaves through the RuntimeException clause.
	 */
	public final EJBObject allocateEJBObject() throws RemoteException {
		try {
			Object[] args = new Object[0];
			return (EJBObject) this.remoteRef.invoke(null, allocateEJBObjectDescriptor, args, remoteMethods[0]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * Overload of the no-argument form: the key goes in slot 0 and is sent with the descriptor and
	 * Method at position 1.
	 */
	public final EJBObject allocateEJBObject(Object primaryKey) throws RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = primaryKey;
			return (EJBObject) this.remoteRef.invoke(null, allocateEJBObjectWithKeyDescriptor, args, remoteMethods[1]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * The reply is ignored; success means invoke returned without throwing.
	 */
	public final void becomePrimary(Object primaryKey) throws RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = primaryKey;
			this.remoteRef.invoke(null, becomePrimaryDescriptor, args, remoteMethods[2]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * repoBootDir is the only argument and the result is cast to Loader; a CreateException thrown
	 * by invoke is rethrown as is rather than being wrapped.
	 */
	public final Loader create(String repoBootDir) throws CreateException, RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = repoBootDir;
			return (Loader) this.remoteRef.invoke(null, createDescriptor, args, remoteMethods[3]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (CreateException createException) {
			throw createException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * The cast to Object changes nothing, so whatever invoke returns, null included, goes back to
	 * the caller unchanged.
	 */
	public final Object createSecondary(Object primaryKey) throws RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = primaryKey;
			return (Object) this.remoteRef.invoke(null, createSecondaryDescriptor, args, remoteMethods[4]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * Arguments go in declaration order: key in slot 0, secondaryKey in slot 1.
	 */
	public final Object createSecondaryForBI(Object key, String secondaryKey) throws RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = key;
			args[1] = secondaryKey;
			return (Object) this.remoteRef.invoke(null, createSecondaryForBIDescriptor, args, remoteMethods[5]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * Same shape as allocateEJBObject, with the reply cast to EJBMetaData.
	 */
	public final EJBMetaData getEJBMetaData() throws RemoteException {
		try {
			Object[] args = new Object[0];
			return (EJBMetaData) this.remoteRef.invoke(null, getEJBMetaDataDescriptor, args, remoteMethods[6]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * Same shape again, with the reply cast to HomeHandle.
	 */
	public final HomeHandle getHomeHandle() throws RemoteException {
		try {
			Object[] args = new Object[0];
			return (HomeHandle) this.remoteRef.invoke(null, getHomeHandleDescriptor, args, remoteMethods[7]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * The reply is cast to String, so a null reply comes back as null.
	 */
	public final String getIsIdenticalKey() throws RemoteException {
		try {
			Object[] args = new Object[0];
			return (String) this.remoteRef.invoke(null, getIsIdenticalKeyDescriptor, args, remoteMethods[8]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * remove is overloaded: this form uses position 9 with removeByKeyDescriptor, while the Handle
	 * form below uses position 10, so the two pairings must not be swapped.
	 */
	public final void remove(Object primaryKey) throws RemoteException, RemoveException {
		try {
			Object[] args = new Object[1];
			args[0] = primaryKey;
			this.remoteRef.invoke(null, removeByKeyDescriptor, args, remoteMethods[9]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (RemoveException removeException) {
			throw removeException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	public final void remove(Handle handle) throws RemoteException, RemoveException {
		try {
			Object[] args = new Object[1];
			args[0] = handle;
			this.remoteRef.invoke(null, removeByHandleDescriptor, args, remoteMethods[10]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (RemoveException removeException) {
			throw removeException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * Single-key call like becomePrimary, using position 11; the reply is ignored.
	 */
	public final void removeSecondary(Object primaryKey) throws RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = primaryKey;
			this.remoteRef.invoke(null, removeSecondaryDescriptor, args, remoteMethods[11]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * No arguments and no reply are used.
	 */
	public final void undeploy() throws RemoteException {
		try {
			Object[] args = new Object[0];
			this.remoteRef.invoke(null, undeployDescriptor, args, remoteMethods[12]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * The key goes in slot 0 and newSecondary, typed Serializable, in slot 1.
	 */
	public final void updateSecondary(Object primaryKey, Serializable newSecondary) throws RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = primaryKey;
			args[1] = newSecondary;
			this.remoteRef.invoke(null, updateSecondaryDescriptor, args, remoteMethods[13]);
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}

	/**
	 * The reply is unboxed from Boolean; a null reply would throw NullPointerException inside the
	 * try, which the RuntimeException clause passes on unchanged.
	 */
	public final boolean usesBeanManagedTx() throws RemoteException {
		try {
			Object[] args = new Object[0];
			return ((Boolean) this.remoteRef
					.invoke(null, usesBeanManagedTxDescriptor, args, remoteMethods[14])).booleanValue();
		} catch (Error error) {
			throw error;
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (RemoteException remoteException) {
			throw remoteException;
		} catch (Throwable throwable) {
			throw new RemoteRuntimeException("Unexpected Exception", throwable);
		}
	}
}

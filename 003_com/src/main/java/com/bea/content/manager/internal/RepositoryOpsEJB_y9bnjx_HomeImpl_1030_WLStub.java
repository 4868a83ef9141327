/*
 * Client-side proxy for the remote home interface of the repository operations bean. Each home
 * method packs its arguments into an Object array and passes them to invoke on the remote
 * reference held in the StubInfo. With them go a static method descriptor and the Method at a
 * fixed index. The first constructed instance fills the static descriptor table once, inside the
 * class-locked ensureInitialized, and every later instance shares it. Index N here names the same
 * method as case N in the skeleton's dispatch switch. Errors, runtime exceptions and each method's
 * declared checked exceptions pass through unchanged. Any other Throwable is wrapped in a
 * RemoteRuntimeException.
 */
package com.bea.content.manager.internal;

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

public final class RepositoryOpsEJB_y9bnjx_HomeImpl_1030_WLStub extends Stub implements StubInfoIntf, RepositoryOpsRemoteHome, EJBHome, RemoteHome
{

	/**
	 * Kept so getStubInfo can hand it back. It is also where the remote reference and the
	 * per-method timeouts come from.
	 */
	private final StubInfo stubinfo;
	/**
	 * Every home method sends its call through invoke on this reference, always with a null first
	 * argument.
	 */
	private final RemoteReference remoteReference;

	/**
	 * Read and set only inside the synchronized ensureInitialized. It becomes true only after all
	 * ten descriptors are built, so an exception partway through leaves it false and the next
	 * construction retries the whole setup.
	 */
	private static boolean initialized;
	/**
	 * Remote methods in the order Utilities.getRemoteRMIMethods returns them for the stub's
	 * interfaces. Each stub method hard-codes its index, so create only works if that order puts
	 * create at index 2.
	 */
	private static Method[] methods;
	/**
	 * The descriptors are declared out of order, but descriptor N is always built from methods[N]
	 * and is used only by the stub method that also passes methods[N].
	 */
	private static RuntimeMethodDescriptor methodDescriptor6;
	private static RuntimeMethodDescriptor methodDescriptor5;
	private static RuntimeMethodDescriptor methodDescriptor9;
	private static RuntimeMethodDescriptor methodDescriptor8;
	private static RuntimeMethodDescriptor methodDescriptor7;
	private static RuntimeMethodDescriptor methodDescriptor4;
	private static RuntimeMethodDescriptor methodDescriptor3;
	private static RuntimeMethodDescriptor methodDescriptor2;
	private static RuntimeMethodDescriptor methodDescriptor1;
	private static RuntimeMethodDescriptor methodDescriptor0;
	/**
	 * Holds the home interface class, resolved by lookupClass the first time ensureInitialized
	 * needs it and reused for the remaining descriptors.
	 */
	private static Class repositoryOpsRemoteHomeClass;

	/**
	 * The superclass and both fields are set before ensureInitialized runs, because the setup
	 * reads interfaces, timeouts and the object ID from the StubInfo. Only the first instance's
	 * StubInfo feeds the shared descriptors.
	 */
	public RepositoryOpsEJB_y9bnjx_HomeImpl_1030_WLStub(StubInfo stubinfo)
	{
		super(stubinfo);
		this.stubinfo = stubinfo;
		this.remoteReference = this.stubinfo.getRemoteRef();
		ensureInitialized(this.stubinfo);
	}

	public StubInfo getStubInfo()
	{
		return stubinfo;
	}

	/**
	 * Synchronized on the class, so two stubs built at the same time cannot both fill the static
	 * table.
	 */
	private static synchronized void ensureInitialized(StubInfo stubinfo)	
	{
		if (initialized)
		{
			return;
		}		
		// Fails with an index error below if fewer than ten remote methods come back.
		methods = Utilities.getRemoteRMIMethods(stubinfo.getInterfaces());
		// All ten descriptors get the same four boolean flags and the home interface class. Each
		// differs only in its Method and that method's timeout from the StubInfo, and all carry
		// the object ID of the first stub's remote reference.
		methodDescriptor0 = new MethodDescriptor(methods[0],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[0]),stubinfo.getRemoteRef().getObjectID());
		methodDescriptor1 = new MethodDescriptor(methods[1],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[1]),stubinfo.getRemoteRef().getObjectID());
		methodDescriptor2 = new MethodDescriptor(methods[2],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[2]),stubinfo.getRemoteRef().getObjectID());
		methodDescriptor3 = new MethodDescriptor(methods[3],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[3]),stubinfo.getRemoteRef().getObjectID());
		methodDescriptor4 = new MethodDescriptor(methods[4],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[4]),stubinfo.getRemoteRef().getObjectID());
		methodDescriptor5 = new MethodDescriptor(methods[5],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[5]),stubinfo.getRemoteRef().getObjectID());
		methodDescriptor6 = new MethodDescriptor(methods[6],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[6]),stubinfo.getRemoteRef().getObjectID());
		methodDescriptor7 = new MethodDescriptor(methods[7],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[7]),stubinfo.getRemoteRef().getObjectID());
		methodDescriptor8 = new MethodDescriptor(methods[8],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[8]),stubinfo.getRemoteRef().getObjectID());
		methodDescriptor9 = new MethodDescriptor(methods[9],repositoryOpsRemoteHomeClass==null?(repositoryOpsRemoteHomeClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemoteHome")):repositoryOpsRemoteHomeClass,false,true,false,true,stubinfo.getTimeOut(methods[9]),stubinfo.getRemoteRef().getObjectID());
		// Set last so the flag never claims a table that is only partly filled.
		initialized = true;
	}
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * static setup needs no throws clause. Only the message is carried over, not the original
	 * exception.
	 */
	static Class lookupClass(String classname)
	{
		try	
		{
			return Class.forName(classname);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Every home method below follows the same pattern. The catches run from most specific to
	 * Throwable, so Error and RuntimeException are rethrown before the last catch could wrap them.
	 */
	public final EJBObject allocateEJBObject() throws RemoteException
	{
		try
		{
			Object[] arguments = new Object [] {};
			// A result of the wrong type raises a ClassCastException, which the RuntimeException
			// catch passes on unwrapped.
			return (EJBObject)this.remoteReference.invoke(null,methodDescriptor0,arguments,methods[0]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			// Reached only by checked exceptions the method does not declare. They are wrapped so
			// the method keeps its throws clause.
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
	/**
	 * The one argument travels as the single element of the arguments array. Descriptor and Method
	 * index 1 tell this overload apart from the no-argument one.
	 */
	public final EJBObject allocateEJBObject(Object arg0) throws RemoteException
	{
		try
		{
			Object[] arguments = new Object [] {arg0};
			return (EJBObject)this.remoteReference.invoke(null,methodDescriptor1,arguments,methods[1]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
	/**
	 * CreateException gets its own catch, so a failure inside the bean's creation reaches the
	 * caller as itself rather than wrapped.
	 */
	public final RepositoryOpsRemote create() throws CreateException, RemoteException
	{
		try
		{
			Object[] arguments = new Object [] {};
			return (RepositoryOpsRemote)this.remoteReference.invoke(null,methodDescriptor2,arguments,methods[2]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (CreateException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
	public final EJBMetaData getEJBMetaData() throws RemoteException
	{
		try
		{
			Object[] arguments = new Object [] {};
			return (EJBMetaData)this.remoteReference.invoke(null,methodDescriptor3,arguments,methods[3]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
	public final HomeHandle getHomeHandle() throws RemoteException
	{
		try
		{
			Object[] arguments = new Object [] {};
			return (HomeHandle)this.remoteReference.invoke(null,methodDescriptor4,arguments,methods[4]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
	/**
	 * The remote side's String is returned as is, including null.
	 */
	public final String getIsIdenticalKey() throws RemoteException
	{
		try
		{
			Object[] arguments = new Object [] {};
			return (String)this.remoteReference.invoke(null,methodDescriptor5,arguments,methods[5]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
	/**
	 * The two remove overloads are told apart only by index, 6 here and 7 for the Handle version,
	 * not by the runtime type of the argument.
	 */
	public final void remove(Object arg0) throws RemoteException, RemoveException
	{
		try
		{
			Object[] arguments = new Object [] {arg0};
			this.remoteReference.invoke(null,methodDescriptor6,arguments,methods[6]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (RemoveException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
	/**
	 * RemoveException is rethrown unchanged, like RemoteException.
	 */
	public final void remove(Handle arg0) throws RemoteException, RemoveException
	{
		try
		{
			Object[] arguments = new Object [] {arg0};
			this.remoteReference.invoke(null,methodDescriptor7,arguments,methods[7]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (RemoveException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
	/**
	 * Whatever invoke returns is discarded.
	 */
	public final void undeploy() throws RemoteException
	{
		try
		{
			Object[] arguments = new Object [] {};
			this.remoteReference.invoke(null,methodDescriptor8,arguments,methods[8]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
	public final boolean usesBeanManagedTx() throws RemoteException
	{
		try
		{
			Object[] arguments = new Object [] {};
			// The Boolean result is unboxed, so a null reply would throw a NullPointerException,
			// which the RuntimeException catch rethrows.
			return (Boolean)this.remoteReference.invoke(null,methodDescriptor9,arguments,methods[9]);
		}
		catch (Error _e)
		{
			throw _e;
		}
		catch (RuntimeException _e)
		{
			throw _e;
		}
		catch (RemoteException _e)
		{
			throw _e;
		}
		catch (Throwable _e)
		{
			throw new RemoteRuntimeException("Unexpected Exception", _e);
		}
	}
}

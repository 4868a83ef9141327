/*
 * Server-side dispatcher for the same home interface, keyed by the method index. The stream form
 * of invoke reads any argument from the request's input, casts the target to the interface that
 * declares the method, and calls it. It then calls associateResponseData and writes the result to
 * the response's output before returning the response. The array form skips the streams: it takes
 * already-unpacked parameters and returns the result or null directly. Both forms throw
 * UnmarshalException for an index outside 0 to 9. Class objects used as declared types for reading
 * and writing are cached in static fields on first use.
 */
package com.bea.content.manager.internal;

import java.io.DataOutput;
import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

import weblogic.ejb20.interfaces.RemoteHome;
import weblogic.rmi.internal.Skeleton;
import weblogic.rmi.spi.InboundRequest;
import weblogic.rmi.spi.OutboundResponse;

public final class RepositoryOpsEJB_y9bnjx_HomeImpl_WLSkel extends Skeleton	{

	/**
	 * Each cache starts null and is filled by lookupClass the first time a case needs that class.
	 */
	private static Class objectClass;
	private static Class homeHandleClass;
	private static Class handleClass;
	private static Class ejbObjectClass;
	private static Class ejbMetaDataClass;
	private static Class repositoryOpsRemoteClass;
	private static Class stringClass;

	/**
	 * Indexes 0 to 9 match the stub's descriptor numbering. For example, index 2 calls create and
	 * writes its result with the remote component interface as its declared type.
	 */
	public OutboundResponse invoke(int methodIndex, InboundRequest request, OutboundResponse response, Object target) throws Exception
	{
		switch (methodIndex)
		{
			case 0:
			{
				Object _result = ((RemoteHome)target).allocateEJBObject();
				// Runs only after the target method returns normally. If the bean throws, neither
				// this nor the write happens, and the exception leaves invoke.
				associateResponseData(request, response);
				try
				{
					response.getMsgOutput().writeObject(_result,ejbObjectClass==null?(ejbObjectClass=lookupClass("javax.ejb.EJBObject")):ejbObjectClass);
					// Breaking inside the try leaves the switch and reaches the shared return of
					// the response.
					break;
				}
				catch (IOException _ex)
				{
					// A failure while writing the result is reported as a MarshalException, and
					// the bean call has already completed.
					throw new MarshalException("error marshalling return", _ex);
				}
			}
			case 1:
			{
				Object o0;
				try
				{
					// The argument is read with Object as its declared type. An I/O error or an
					// unknown class both become an UnmarshalException before the target is called.
					o0 = (Object)request.getMsgInput().readObject(objectClass==null?(objectClass=lookupClass("java.lang.Object")):objectClass);
				}
				catch (IOException _ex)
				{
					throw new UnmarshalException("error unmarshalling arguments", _ex);
				}
				catch (ClassNotFoundException _ex)
				{
					throw new UnmarshalException("error unmarshalling arguments", _ex);
				}
				Object _result = ((RemoteHome)target).allocateEJBObject(o0);
				associateResponseData(request, response);
				try
				{
					response.getMsgOutput().writeObject(_result,ejbObjectClass==null?(ejbObjectClass=lookupClass("javax.ejb.EJBObject")):ejbObjectClass);
					break;
				}
				catch (IOException _ex)
				{
					throw new MarshalException("error marshalling return", _ex);
				}
			}
			case 2:
			{
				Object _result = ((RepositoryOpsRemoteHome)target).create();
				associateResponseData(request, response);
				try
				{
					response.getMsgOutput().writeObject(_result,repositoryOpsRemoteClass==null?(repositoryOpsRemoteClass=lookupClass("com.bea.content.manager.internal.RepositoryOpsRemote")):repositoryOpsRemoteClass);
					break;
				}
				catch (IOException _ex)
				{
					throw new MarshalException("error marshalling return", _ex);
				}
			}
			case 3:
			{
				Object _result = ((EJBHome)target).getEJBMetaData();
				associateResponseData(request, response);
				try
				{
					response.getMsgOutput().writeObject(_result,ejbMetaDataClass==null?(ejbMetaDataClass=lookupClass("javax.ejb.EJBMetaData")):ejbMetaDataClass);
					break;
				}
				catch (IOException _ex)
				{
					throw new MarshalException("error marshalling return", _ex);
				}
			}
			case 4:
			{
				Object _result = ((EJBHome)target).getHomeHandle();
				associateResponseData(request, response);
				try
				{
					response.getMsgOutput().writeObject(_result,homeHandleClass==null?(homeHandleClass=lookupClass("javax.ejb.HomeHandle")):homeHandleClass);
					break;
				}
				catch (IOException _ex)
				{
					throw new MarshalException("error marshalling return", _ex);
				}
			}
			case 5:
			{
				String _result = ((RemoteHome)target).getIsIdenticalKey();
				associateResponseData(request, response);
				try
				{
					response.getMsgOutput().writeObject(_result,stringClass==null?(stringClass=lookupClass("java.lang.String")):stringClass);
					break;
				}
				catch (IOException _ex)
				{
					throw new MarshalException("error marshalling return", _ex);
				}
			}
			case 6:
			{
				Object o0;
				try
				{
					o0 = (Object)request.getMsgInput().readObject(objectClass==null?(objectClass=lookupClass("java.lang.Object")):objectClass);
				}
				catch (IOException _ex)
				{
					throw new UnmarshalException("error unmarshalling arguments", _ex);
				}
				catch (ClassNotFoundException _ex)
				{
					throw new UnmarshalException("error unmarshalling arguments", _ex);
				}
				((EJBHome)target).remove(o0);
				// The void methods write nothing after associating the response data, so the
				// response carries no return value.
				associateResponseData(request, response);
				break;
			}
			case 7:
			{
				Handle o0;
				try
				{
					o0 = (Handle)request.getMsgInput().readObject(handleClass==null?(handleClass=lookupClass("javax.ejb.Handle")):handleClass);
				}
				catch (IOException _ex)
				{
					throw new UnmarshalException("error unmarshalling arguments", _ex);
				}
				catch (ClassNotFoundException _ex)
				{
					throw new UnmarshalException("error unmarshalling arguments", _ex);
				}
				((EJBHome)target).remove(o0);
				associateResponseData(request, response);
				break;
			}
			case 8:
			{
				((RemoteHome)target).undeploy();
				associateResponseData(request, response);
				break;
			}
			case 9:
			{
				// Unlike the other cases, the result is a primitive boolean written with
				// writeBoolean on the output cast to DataOutput, not through writeObject.
				boolean _result = ((RemoteHome)target).usesBeanManagedTx();
				associateResponseData(request, response);
				try
				{
					((DataOutput)response.getMsgOutput()).writeBoolean(_result);
					break;
				}
				catch (IOException _ex)
				{
					throw new MarshalException("error marshalling return", _ex);
				}
			}
			default:
			{
				// Any index not handled above, including negative ones, is rejected here without
				// touching the target.
				throw new UnmarshalException("Method identifier [" + methodIndex + "] out of range");
			}
		}
		return response;
	}

	static Class lookupClass(String classname)
	{
		try
		{
			return Class.forName(classname);
		}
		catch (ClassNotFoundException _ex)
		{
			throw new NoClassDefFoundError(_ex.getMessage());
		}
	}
	/**
	 * Local form: no streams and no associateResponseData. Arguments are cast straight from
	 * params, so a wrong type fails with a ClassCastException.
	 */
	public Object invoke(int methodIndex, Object[] params, Object target) throws Exception
	{
		switch (methodIndex)
		{
			case 0:
			{
				Object _result = ((RemoteHome)target).allocateEJBObject();
				return _result;
			}
			case 1:
			{
				Object o0 = (Object)params[0];
				Object _result = ((RemoteHome)target).allocateEJBObject(o0);
				return _result;
			}
			case 2:
			{
				RepositoryOpsRemote _result = ((RepositoryOpsRemoteHome)target).create();
				return _result;
			}
			case 3:
			{
				Object _result = ((EJBHome)target).getEJBMetaData();
				return _result;
			}
			case 4:
			{
				Object _result = ((EJBHome)target).getHomeHandle();
				return _result;
			}
			case 5:
			{
				String _result = ((RemoteHome)target).getIsIdenticalKey();
				return _result;
			}
			case 6:
			{
				// Only params[0] is read. An empty array fails here before remove is called.
				Object o0 = (Object)params[0];
				((EJBHome)target).remove(o0);
				return null;
			}
			case 7:
			{
				Handle o0 = (Handle)params[0];
				((EJBHome)target).remove(o0);
				return null;
			}
			case 8:
			{
				((RemoteHome)target).undeploy();
				return null;
			}
			case 9:
			{
				boolean _result = ((RemoteHome)target).usesBeanManagedTx();
				// The boolean is boxed because this form returns Object.
				return new Boolean(_result);
			}
			default:
			{
				// Uses the same out-of-range message as the stream form.
				throw new UnmarshalException("Method identifier [" + methodIndex + "] out of range");
			}
		}
	}


}

/*
 * Client-side entity EJB object whose business methods each run one call to the bean through the
 * container. A call builds a context handler from its method descriptor and arguments and gets an
 * invocation wrapper from preInvoke. It then calls the bean from that wrapper in a loop that
 * repeats while postInvokeTxRetry asks for it, and finishes in postInvokeCleanup, which decides
 * whether a result or an exception reaches the caller. The static method descriptors must be
 * assigned before any method runs; nothing here assigns them. Container operations such as remove,
 * getHandle and isIdentical skip the loop and pass their descriptor to the superclass.
 */
package com.bea.p13n.usermgmt.profile.internal;

import com.bea.p13n.property.EntityPropertyCache;

import java.util.Date;

import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

/**
 * EJB object for com.bea.p13n.usermgmt.profile.internal.TrackedAnonymousBean
 */

public final class TrackedAnonymous_u6fdii_EOImpl
	extends weblogic.ejb.container.internal.EntityEJBObject_Activatable
	implements com.bea.p13n.usermgmt.profile.TrackedAnonymous, PlatformConstants, weblogic.ejb.EJBObject
{

	// Members

	public static weblogic.ejb.container.internal.MethodDescriptor 
		md_eo_removeProperty_SS, md_eo_getAllProperties, md_eo_getProperty_SS, md_eo_setProperty_SSjava_io_Serializable, md_eo_getAnonymousUserId, 
		md_eo_getLastVisited, md_eo_setProperties_com_bea_p13n_property_EntityPropertyCache, md_eo_remove, md_ejbRemove_javax_ejb_Handle, 
		md_ejbRemove_O, md_eo_getEJBHome, md_eo_getHandle, md_eo_getPrimaryKey, md_eo_isIdentical_javax_ejb_EJBObject;

	// Methods

	/**
	 * Call the corresponding method on the bean.
	 */
	public java.lang.Object removeProperty(java.lang.String propertySet, java.lang.String propertyName)
		throws java.rmi.RemoteException
	{
		// A bean failure is parked here rather than thrown, so the container's retry and cleanup
		// steps see it first.
		Throwable throwable = null;
		Object __return_value = null;
		weblogic.ejb.container.internal.MethodDescriptor m = md_eo_removeProperty_SS;
		// The call's arguments are passed in the order of the bean method's parameters, so the
		// container's callback sees this call's inputs.
		weblogic.ejb.container.internal.EJBContextHandler callback = new weblogic.ejb.container.internal.EJBContextHandler(m, new Object[] {propertySet,propertyName,});
		// preInvoke returns the wrapper that supplies the bean instance on every pass of the loop
		// below.
		weblogic.ejb.container.internal.InvocationWrapper wrapper = super.preInvoke(m, callback);
		boolean retry = false;
		// Each pass clears the previous failure and fetches the bean again; the loop ends after
		// one pass unless postInvokeTxRetry returns true.
		do {
			throwable = null;
			com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf bean = (com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf)wrapper.getBean();
			// The caller's method state is saved so the finally block can restore it even when the
			// bean throws.
			int callerState = bean.__WL_getMethodState();
			try 
			{
				// The bean is pushed for the duration of the business call; the matching popBean
				// sits in finally, so the helper's stack stays balanced on failure.
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(bean);
				// State 128 holds only while the business method runs; the saved callerState is
				// restored right after.
				bean.__WL_setMethodState(128);
				__return_value = bean.removeProperty(propertySet,propertyName);
			}
			catch(Throwable t) 
			{
				// Throwable is caught, so Errors from the bean also reach the container's retry
				// and cleanup handling.
				throwable = t;
			}
			finally
			{
				bean.__WL_setMethodState(callerState);
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}		
			try 
			{
				// If the retry decision itself throws, that exception replaces the bean's failure
				// and the loop stops.
				retry = super.postInvokeTxRetry(wrapper, throwable);
			}
			catch(Throwable t) 
			{
				throwable = t;
				retry = false;
			}
		} while(retry);
		try 
		{
			// The return value is handed back only when cleanup accepts the final throwable
			// without throwing.
			super.postInvokeCleanup(wrapper, throwable);
			return __return_value;
		}
		catch(Exception e) 
		{
			// RemoteException passes through unchanged; any other Exception becomes an
			// UnexpectedException whose message joins the method name and stack trace with EOL,
			// while Errors from cleanup aren't caught here.
			if( e instanceof java.rmi.RemoteException ) 
			{
				throw (java.rmi.RemoteException)e;
			}	throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.TrackedAnonymousBean.removeProperty():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
		}
	}


	/**
	 * Call the corresponding method on the bean.
	 */
	public com.bea.p13n.property.EntityPropertyCache getAllProperties()
		throws java.rmi.RemoteException
	{
		Throwable throwable = null;
		EntityPropertyCache __return_value = null;
		weblogic.ejb.container.internal.MethodDescriptor m = md_eo_getAllProperties;
		// The bean method takes no parameters, so the context handler gets an empty argument
		// array.
		weblogic.ejb.container.internal.EJBContextHandler callback = new weblogic.ejb.container.internal.EJBContextHandler(m, new Object[] {});
		weblogic.ejb.container.internal.InvocationWrapper wrapper = super.preInvoke(m, callback);
		boolean retry = false;
		do {
			throwable = null;
			com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf bean = (com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf)wrapper.getBean();
			int callerState = bean.__WL_getMethodState();
			try 
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(bean);
				bean.__WL_setMethodState(128);
				// The cache object comes straight from the bean and is returned to the caller only
				// if cleanup doesn't throw.
				__return_value = bean.getAllProperties();
			}
			catch(Throwable t) 
			{
				throwable = t;
			}
			finally
			{
				bean.__WL_setMethodState(callerState);
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}		
			try 
			{
				retry = super.postInvokeTxRetry(wrapper, throwable);
			}
			catch(Throwable t) 
			{
				throwable = t;
				retry = false;
			}
		} while(retry);
		try 
		{
			super.postInvokeCleanup(wrapper, throwable);
			return __return_value;
		}
		catch(Exception e) 
		{
			if( e instanceof java.rmi.RemoteException ) 
			{
				throw (java.rmi.RemoteException)e;
			}	throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.TrackedAnonymousBean.getAllProperties():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
		}
	}


	/**
	 * Call the corresponding method on the bean.
	 */
	public java.lang.Object getProperty(java.lang.String propertySet, java.lang.String propertyName)
		throws java.rmi.RemoteException
	{
		Throwable throwable = null;
		Object __return_value = null;
		weblogic.ejb.container.internal.MethodDescriptor m = md_eo_getProperty_SS;
		// The set name comes first and the property name second, as in the bean method's
		// signature.
		weblogic.ejb.container.internal.EJBContextHandler callback = new weblogic.ejb.container.internal.EJBContextHandler(m, new Object[] {propertySet,propertyName,});
		weblogic.ejb.container.internal.InvocationWrapper wrapper = super.preInvoke(m, callback);
		boolean retry = false;
		do {
			throwable = null;
			com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf bean = (com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf)wrapper.getBean();
			int callerState = bean.__WL_getMethodState();
			try 
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(bean);
				bean.__WL_setMethodState(128);
				// The bean's result is kept outside the loop, so a retried pass overwrites the
				// previous attempt's value.
				__return_value = bean.getProperty(propertySet,propertyName);
			}
			catch(Throwable t) 
			{
				throwable = t;
			}
			finally
			{
				bean.__WL_setMethodState(callerState);
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}		
			try 
			{
				retry = super.postInvokeTxRetry(wrapper, throwable);
			}
			catch(Throwable t) 
			{
				throwable = t;
				retry = false;
			}
		} while(retry);
		try 
		{
			super.postInvokeCleanup(wrapper, throwable);
			return __return_value;
		}
		catch(Exception e) 
		{
			if( e instanceof java.rmi.RemoteException ) 
			{
				throw (java.rmi.RemoteException)e;
			}	throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.TrackedAnonymousBean.getProperty():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
		}
	}


	/**
	 * Call the corresponding method on the bean.
	 */
	public void setProperty(java.lang.String propertySet, java.lang.String propertyName, java.io.Serializable value)
		throws com.bea.p13n.usermgmt.profile.TrackedProfileException, java.rmi.RemoteException
	{
		Throwable throwable = null;
		// Same flow as the getters, but with no return value to keep.
		weblogic.ejb.container.internal.MethodDescriptor m = md_eo_setProperty_SSjava_io_Serializable;
		weblogic.ejb.container.internal.EJBContextHandler callback = new weblogic.ejb.container.internal.EJBContextHandler(m, new Object[] {propertySet,propertyName,value,});
		weblogic.ejb.container.internal.InvocationWrapper wrapper = super.preInvoke(m, callback);
		boolean retry = false;
		do {
			throwable = null;
			com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf bean = (com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf)wrapper.getBean();
			int callerState = bean.__WL_getMethodState();
			try 
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(bean);
				bean.__WL_setMethodState(128);
				// A TrackedProfileException thrown here reaches the caller only if
				// postInvokeCleanup rethrows it.
				bean.setProperty(propertySet,propertyName,value);
			}
			catch(Throwable t) 
			{
				throwable = t;
			}
			finally
			{
				bean.__WL_setMethodState(callerState);
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}		
			try 
			{
				retry = super.postInvokeTxRetry(wrapper, throwable);
			}
			catch(Throwable t) 
			{
				throwable = t;
				retry = false;
			}
		} while(retry);
		try 
		{
			super.postInvokeCleanup(wrapper, throwable);
		}
		catch(Exception e) 
		{
			if( e instanceof java.rmi.RemoteException ) 
			{
				throw (java.rmi.RemoteException)e;
			}
			// Checked after RemoteException, the declared TrackedProfileException passes to the
			// caller unchanged; any other Exception is wrapped as unexpected.
			if( e instanceof com.bea.p13n.usermgmt.profile.TrackedProfileException)
			{
				throw (com.bea.p13n.usermgmt.profile.TrackedProfileException)e;
			}	throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.TrackedAnonymousBean.setProperty():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
		}
	}


	/**
	 * Call the corresponding method on the bean.
	 */
	public java.lang.String getAnonymousUserId()
		throws java.rmi.RemoteException
	{
		Throwable throwable = null;
		String __return_value = null;
		weblogic.ejb.container.internal.MethodDescriptor m = md_eo_getAnonymousUserId;
		// The bean method takes no parameters, so the context handler gets an empty argument
		// array.
		weblogic.ejb.container.internal.EJBContextHandler callback = new weblogic.ejb.container.internal.EJBContextHandler(m, new Object[] {});
		weblogic.ejb.container.internal.InvocationWrapper wrapper = super.preInvoke(m, callback);
		boolean retry = false;
		do {
			throwable = null;
			com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf bean = (com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf)wrapper.getBean();
			int callerState = bean.__WL_getMethodState();
			try 
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(bean);
				bean.__WL_setMethodState(128);
				// The id string is returned as the bean gives it, provided cleanup reports no
				// failure.
				__return_value = bean.getAnonymousUserId();
			}
			catch(Throwable t) 
			{
				throwable = t;
			}
			finally
			{
				bean.__WL_setMethodState(callerState);
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}		
			try 
			{
				retry = super.postInvokeTxRetry(wrapper, throwable);
			}
			catch(Throwable t) 
			{
				throwable = t;
				retry = false;
			}
		} while(retry);
		try 
		{
			super.postInvokeCleanup(wrapper, throwable);
			return __return_value;
		}
		catch(Exception e) 
		{
			if( e instanceof java.rmi.RemoteException ) 
			{
				throw (java.rmi.RemoteException)e;
			}	throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.TrackedAnonymousBean.getAnonymousUserId():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
		}
	}


	/**
	 * Call the corresponding method on the bean.
	 */
	public java.util.Date getLastVisited()
		throws java.rmi.RemoteException
	{
		Throwable throwable = null;
		Date __return_value = null;
		weblogic.ejb.container.internal.MethodDescriptor m = md_eo_getLastVisited;
		// The bean method takes no parameters, so the context handler gets an empty argument
		// array.
		weblogic.ejb.container.internal.EJBContextHandler callback = new weblogic.ejb.container.internal.EJBContextHandler(m, new Object[] {});
		weblogic.ejb.container.internal.InvocationWrapper wrapper = super.preInvoke(m, callback);
		boolean retry = false;
		do {
			throwable = null;
			com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf bean = (com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf)wrapper.getBean();
			int callerState = bean.__WL_getMethodState();
			try 
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(bean);
				bean.__WL_setMethodState(128);
				// The Date is passed back as the reference the bean returned; nothing here copies
				// it.
				__return_value = bean.getLastVisited();
			}
			catch(Throwable t) 
			{
				throwable = t;
			}
			finally
			{
				bean.__WL_setMethodState(callerState);
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}		
			try 
			{
				retry = super.postInvokeTxRetry(wrapper, throwable);
			}
			catch(Throwable t) 
			{
				throwable = t;
				retry = false;
			}
		} while(retry);
		try 
		{
			super.postInvokeCleanup(wrapper, throwable);
			return __return_value;
		}
		catch(Exception e) 
		{
			if( e instanceof java.rmi.RemoteException ) 
			{
				throw (java.rmi.RemoteException)e;
			}	throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.TrackedAnonymousBean.getLastVisited():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
		}
	}


	/**
	 * Call the corresponding method on the bean.
	 */
	public void setProperties(com.bea.p13n.property.EntityPropertyCache cache)
		throws com.bea.p13n.usermgmt.profile.TrackedProfileException, java.rmi.RemoteException
	{
		Throwable throwable = null;
		weblogic.ejb.container.internal.MethodDescriptor m = md_eo_setProperties_com_bea_p13n_property_EntityPropertyCache;
		// The whole cache travels as the single argument seen by the container callback.
		weblogic.ejb.container.internal.EJBContextHandler callback = new weblogic.ejb.container.internal.EJBContextHandler(m, new Object[] {cache,});
		weblogic.ejb.container.internal.InvocationWrapper wrapper = super.preInvoke(m, callback);
		boolean retry = false;
		do {
			throwable = null;
			com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf bean = (com.bea.p13n.usermgmt.profile.internal.TrackedAnonymous_u6fdii_Intf)wrapper.getBean();
			int callerState = bean.__WL_getMethodState();
			try 
			{
				weblogic.ejb.container.internal.AllowedMethodsHelper.pushBean(bean);
				bean.__WL_setMethodState(128);
				// A failure here, like in setProperty, is held in throwable until the retry and
				// cleanup steps have run.
				bean.setProperties(cache);
			}
			catch(Throwable t) 
			{
				throwable = t;
			}
			finally
			{
				bean.__WL_setMethodState(callerState);
				weblogic.ejb.container.internal.AllowedMethodsHelper.popBean();
			}		
			try 
			{
				retry = super.postInvokeTxRetry(wrapper, throwable);
			}
			catch(Throwable t) 
			{
				throwable = t;
				retry = false;
			}
		} while(retry);
		try 
		{
			super.postInvokeCleanup(wrapper, throwable);
		}
		catch(Exception e) 
		{
			if( e instanceof java.rmi.RemoteException ) 
			{
				throw (java.rmi.RemoteException)e;
			}
			// As in setProperty, only the declared TrackedProfileException and RemoteException
			// escape unwrapped.
			if( e instanceof com.bea.p13n.usermgmt.profile.TrackedProfileException)
			{
				throw (com.bea.p13n.usermgmt.profile.TrackedProfileException)e;
			}	throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.TrackedAnonymousBean.setProperties():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
		}
	}


	/**
	 * Remove this EJB object through the container.
	 */
	public void remove()
		throws javax.ejb.RemoveException, java.rmi.RemoteException
	{
		// Removal goes through the superclass with its own descriptor; no retry loop or
		// method-state switch is used.
		super.remove( md_eo_remove);
	}


	/**
	 * Return the home of this EJB object from the container.
	 */
	public javax.ejb.EJBHome getEJBHome()
		throws java.rmi.RemoteException
	{
		// The home comes from the superclass, keyed by this operation's descriptor.
		return super.getEJBHome( md_eo_getEJBHome);
	}


	/**
	 * Return the handle of this EJB object from the container.
	 */
	public javax.ejb.Handle getHandle()
		throws java.rmi.RemoteException
	{
		// The superclass builds the handle under this operation's descriptor.
		return super.getHandle( md_eo_getHandle);
	}


	/**
	 * Return the primary key of this EJB object from the container.
	 */
	public java.lang.Object getPrimaryKey()
		throws java.rmi.RemoteException
	{
		// The key is read from the container rather than from the bean's business methods.
		return super.getPrimaryKey( md_eo_getPrimaryKey);
	}


	/**
	 * Ask the container whether the given EJB object is identical to this one.
	 */
	public boolean isIdentical(javax.ejb.EJBObject object)
		throws java.rmi.RemoteException
	{
		// The identity test is left to the superclass, which receives the other EJB object with
		// this descriptor.
		return super.isIdentical( md_eo_isIdentical_javax_ejb_EJBObject,  object);
	}

	/**
	 * Adds nothing to the superclass behaviour; the call is forwarded unchanged.
	 */
	@Override
	public void operationsComplete()
	{
		super.operationsComplete();
	}

}

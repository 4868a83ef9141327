/*
 * Exposes the ProfileManager operations as an EJB object that routes every call through the
 * container before a bean instance runs it. Each business method follows the same sequence.
 * preInvoke builds an InvocationWrapper from a MethodDescriptor and the packed arguments. The bean
 * is taken from that wrapper and called with its method state set to 128 while it sits on the
 * AllowedMethodsHelper stack. postInvokeTxRetry decides whether to run the call again, and
 * postInvokeCleanup ends the invocation, with its exceptions mapped to the declared types or to
 * UnexpectedException. The static MethodDescriptor fields are the only shared state, and the
 * EJBObject methods at the end pass their descriptor straight to the StatelessEJBObject
 * superclass.
 */
package com.bea.p13n.usermgmt.profile.internal;

import com.bea.p13n.usermgmt.profile.ProfileManager;

import java.rmi.RemoteException;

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

/**
 * This class implements the methods in the business interface plus
 * some EJB-specific methods to allow the object to be manipulated in
 * a generic manner by the container.
 * This implementation should not be directly subclassed.
 */
public final class CustomProfileManager_ykkl62_EOImpl extends StatelessEJBObject implements ProfileManager,PlatformConstants,EJBObject {
	//
	// Static fields containing MethodDescriptors
	public static MethodDescriptor md_eo_removeProperty_SSS;
	/**
	 * Each of these fields is read by exactly one business method below and passed both to
	 * preInvoke and to the EJBContextHandler. They are public, static and not final, and nothing
	 * in this class assigns them, so they must hold descriptors before the first client call
	 * reaches a wrapper.
	 */
	public static MethodDescriptor md_eo_getUniqueId_S;
	public static MethodDescriptor md_eo_getProperty_SSS;
	public static MethodDescriptor md_eo_setSuccessor_SSS;
	public static MethodDescriptor md_eo_getProfileName_l;
	public static MethodDescriptor md_eo_getAllProfileNames;
	public static MethodDescriptor md_eo_getProperties_S;
	public static MethodDescriptor md_eo_getJNDIName;
	public static MethodDescriptor md_eo_getProperty_SSSS;
	public static MethodDescriptor md_eo_profileExists_S;
	public static MethodDescriptor md_eo_getPropertyNoDefault_SSSS;
	public static MethodDescriptor md_eo_listAllProfiles_i;
	public static MethodDescriptor md_eo_setProperty_SSSO;
	public static MethodDescriptor md_eo_getPropertyAsString_SSSS;
	public static MethodDescriptor md_eo_getPropertyAsString_SSS;
	public static MethodDescriptor md_eo_removeSuccessor_SS;
	public static MethodDescriptor md_eo_getProperties_Sjava_util_Set;
	public static MethodDescriptor md_eo_getProperties_SS;
	public static MethodDescriptor md_eo_getSuccessor_SS;
	public static MethodDescriptor md_eo_deleteProfile_S;
	public static MethodDescriptor md_eo_createProfile_S;
	public static MethodDescriptor md_eo_isPropertyValueSet_SSS;

	/**
	 * md_eo_remove is the descriptor that remove() hands to the superclass; this class passes
	 * neither of the other two removal descriptors to any call.
	 */
	public static MethodDescriptor md_eo_remove;
	public static MethodDescriptor md_ejbRemove_javax_ejb_Handle;
	public static MethodDescriptor md_ejbRemove_O;

	/**
	 * Read only by the EJBObject methods at the end of the class, each passing its own descriptor
	 * to the matching superclass method.
	 */
	public static MethodDescriptor md_eo_getEJBHome;
	public static MethodDescriptor md_eo_getHandle;
	public static MethodDescriptor md_eo_getPrimaryKey;
	public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBObject;

    //
	//Wrapper method for  removeProperty(String, String, String)
	
	public java.lang.Object removeProperty( java.lang.String p0, java.lang.String p1, java.lang.String p2)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		// Holds the throwable of the latest attempt, or the one thrown by postInvokeTxRetry, and
		// is what postInvokeCleanup receives once the loop ends.
		Throwable t = null;
		// Assigned only when the bean call returns normally, so it stays null if every attempt
		// throws and cleanup then completes without throwing.
		java.lang.Object __result = null;
		// Copied to a local so the same descriptor reaches both preInvoke and the
		// EJBContextHandler built for it.
		MethodDescriptor _md = md_eo_removeProperty_SSS;
		// preInvoke runs once per client call, before the retry loop. The handler carries the
		// descriptor plus the three arguments in call order, and the returned wrapper is
		// afterwards the only source of the bean instance.
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1, p2}));
		// Drives the do-while: the body runs at least once and repeats only while
		// postInvokeTxRetry returns true.
		boolean _retry = false;

		do {
			// Cleared on each pass so a throwable from an earlier failed attempt is not reported
			// after a later attempt succeeds.
			t = null;
			// Fetched inside the loop, so each retry calls whatever bean the wrapper supplies for
			// that pass instead of reusing a reference from the first pass.
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			// Saved before being overwritten. The finally block writes it back, so after the call
			// the bean shows the state it had before, whether removeProperty returned or threw.
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	// Paired with popBean in the finally block. Because every Throwable from the bean
			 	// is caught, push and pop stay matched whichever way this block is left.
			 	AllowedMethodsHelper.pushBean(_bean);
				// The bean reports method state 128 only for the duration of its own
				// removeProperty call.
				_bean.__WL_setMethodState(128);
				// Any Throwable, checked or unchecked, is caught instead of propagated, so the
				// container sees every outcome through postInvokeTxRetry and postInvokeCleanup.
				__result = _bean.removeProperty(p0, p1, p2);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				// Receives null on success. Example: the bean throws on pass one and this returns
				// true, so pass two runs with t reset to null. If that pass returns normally, t
				// stays null, and the loop ends as soon as this returns false.
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				// A throw from the retry check ends the loop and replaces the bean's throwable, so
				// cleanup sees the retry failure rather than the original one.
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			// Runs exactly once after the loop, with t null or not. If it returns normally, the
			// method returns __result even though an attempt may have failed.
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			// Only Exception is caught, so an Error thrown by cleanup escapes unchanged. A
			// RemoteException is rethrown as the same object.
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			// ProfileNotFoundException is the one checked exception this method declares, so it
			// passes through without wrapping.
			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				// Every other Exception, unchecked ones included, is wrapped. EOL from
				// PlatformConstants separates the message from the full stack trace text, and the
				// original stays attached as the cause.
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.removeProperty():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getUniqueId(String)
	
	public long  getUniqueId( java.lang.String p0)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		// A long result defaults to 0, which is the value returned if the bean call failed and
		// cleanup then completed without throwing.
		long  __result = 0;
		MethodDescriptor _md = md_eo_getUniqueId_S;
		// Single-argument lookup: the context handler's array holds only p0.
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// The primitive long comes back unboxed, and only the String argument travels in
				// the Object array.
				__result = _bean.getUniqueId(p0);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			// Same mapping as the other lookups: RemoteException first, then
			// ProfileNotFoundException, and everything else is wrapped.
			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getUniqueId():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getProperty(String, String, String)
	
	public java.lang.Object getProperty( java.lang.String p0, java.lang.String p1, java.lang.String p2)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		java.lang.Object __result = null;
		// This three-argument overload has its own descriptor, separate from
		// md_eo_getProperty_SSSS, so the container can tell the two getProperty calls apart.
		MethodDescriptor _md = md_eo_getProperty_SSS;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1, p2}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// Java picks the three-String getProperty on the bean interface from the arity of
				// this call.
				__result = _bean.getProperty(p0, p1, p2);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				// The message names getProperty() without parameter types, so it reads the same
				// for both overloads; only the descriptor tells them apart.
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getProperty():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  setSuccessor(String, String, String)
	
	public void setSuccessor( java.lang.String p0, java.lang.String p1, java.lang.String p2)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		// No result variable is kept: the call matters only for its effect, and a normal cleanup
		// leads to a bare return.
		Throwable t = null;
		 
		MethodDescriptor _md = md_eo_setSuccessor_SSS;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1, p2}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// Nothing is captured, so success shows only as t staying null.
				_bean.setSuccessor(p0, p1, p2);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				// When a retry is granted, setSuccessor runs again with the same three arguments,
				// so one client call can reach the bean more than once.
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.setSuccessor():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return ;
	}
	

    //
	//Wrapper method for  getProfileName(long)
	
	public java.lang.String getProfileName( long p0)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		java.lang.String __result = null;
		MethodDescriptor _md = md_eo_getProfileName_l;
		// The long argument is boxed with new Long so it fits the Object array given to the
		// context handler, while the bean still receives the primitive p0. Example:
		// getProfileName(42) stores Long 42 in the handler and passes 42 to the bean.
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {new Long( p0)}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// Whatever String the bean returns, null included, becomes the result unchanged.
				__result = _bean.getProfileName(p0);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getProfileName():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getAllProfileNames()
	
	public java.lang.String[] getAllProfileNames()
		throws java.rmi.RemoteException {

		Throwable t = null;
		java.lang.String[] __result = null;
		// With no parameters, the handler gets an empty array, not null.
		MethodDescriptor _md = md_eo_getAllProfileNames;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				__result = _bean.getAllProfileNames();
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			// Only RemoteException is declared here, so the mapping has two branches:
			// RemoteException passes through and every other Exception becomes
			// UnexpectedException.
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getAllProfileNames():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getProperties(String)
	
	public com.bea.p13n.property.EntityPropertyCache getProperties( java.lang.String p0)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		com.bea.p13n.property.EntityPropertyCache __result = null;
		// One of three getProperties descriptors; the other two are md_eo_getProperties_SS and
		// md_eo_getProperties_Sjava_util_Set, one per overload.
		MethodDescriptor _md = md_eo_getProperties_S;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// The EntityPropertyCache the bean returns is kept in __result and handed back
				// once cleanup completes.
				__result = _bean.getProperties(p0);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getProperties():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getJNDIName()
	
	public java.lang.String getJNDIName()
		throws java.rmi.RemoteException {

		Throwable t = null;
		java.lang.String __result = null;
		// getJNDIName goes through the full preInvoke, retry and cleanup sequence like the profile
		// operations, unlike the EJBObject methods at the end, which skip it.
		MethodDescriptor _md = md_eo_getJNDIName;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				__result = _bean.getJNDIName();
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getJNDIName():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getProperty(String, String, String, String)
	
	public java.lang.Object getProperty( java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		java.lang.Object __result = null;
		MethodDescriptor _md = md_eo_getProperty_SSSS;
		// Four arguments, packed in parameter order p0 through p3, so the handler sees them as the
		// caller passed them.
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1, p2, p3}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// The four-String overload on the bean interface is chosen by arity, distinct from
				// the three-argument call in the other getProperty wrapper.
				__result = _bean.getProperty(p0, p1, p2, p3);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getProperty():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  profileExists(String)
	
	public boolean profileExists( java.lang.String p0)
		throws java.rmi.RemoteException {

		Throwable t = null;
		// Starts as false and changes only if the bean call returns normally.
		boolean  __result = false;
		MethodDescriptor _md = md_eo_profileExists_S;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				__result = _bean.profileExists(p0);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			// profileExists declares no ProfileNotFoundException, so any Exception other than
			// RemoteException that reaches this point is wrapped.
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.profileExists():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getPropertyNoDefault(String, String, String, String)
	
	public java.lang.Object getPropertyNoDefault( java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		java.lang.Object __result = null;
		// Has its own descriptor, separate from both getProperty descriptors, even though the
		// argument array has the same four-String shape.
		MethodDescriptor _md = md_eo_getPropertyNoDefault_SSSS;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1, p2, p3}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				__result = _bean.getPropertyNoDefault(p0, p1, p2, p3);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getPropertyNoDefault():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  listAllProfiles(int)
	
	public com.bea.p13n.pagination.PagedResult<com.bea.p13n.usermgmt.profile.ProfileValueCache> listAllProfiles( int p0)
		throws java.rmi.RemoteException {

		Throwable t = null;
		// Declared with the raw PagedResult type; the bean's result is stored here and returned as
		// the method's PagedResult of ProfileValueCache.
		com.bea.p13n.pagination.PagedResult __result = null;
		MethodDescriptor _md = md_eo_listAllProfiles_i;
		// The int is boxed with new Integer for the argument array, while the bean gets the
		// primitive. Example: listAllProfiles(25) puts Integer 25 in the handler and passes 25 to
		// the bean.
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {new Integer( p0)}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				__result = _bean.listAllProfiles(p0);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				// Like the other methods without ProfileNotFoundException in their throws clause,
				// only RemoteException is rethrown as is.
				throw ( java.rmi.RemoteException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.listAllProfiles():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  setProperty(String, String, String, Object)
	
	public void setProperty( java.lang.String p0, java.lang.String p1, java.lang.String p2,  java.lang.Object p3)
		throws  com.bea.p13n.property.PropertyValidationException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException,java.rmi.RemoteException {

		Throwable t = null;
		 
		// The fourth parameter is an Object, so the array carries whatever value the caller
		// supplied, null included, in the same position.
		MethodDescriptor _md = md_eo_setProperty_SSSO;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1, p2, p3}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// A retry repeats this write with the same four arguments, including the same
				// value object p3.
				_bean.setProperty(p0, p1, p2, p3);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			// setProperty declares two checked exceptions besides RemoteException, and both are
			// rethrown unwrapped. RemoteException is tested first, and the order of the other two
			// tests matters only if one type extends the other.
			if (ex instanceof com.bea.p13n.property.PropertyValidationException) {
				throw ( com.bea.p13n.property.PropertyValidationException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.setProperty():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return ;
	}
	

    //
	//Wrapper method for  getPropertyAsString(String, String, String, String)
	
	public java.lang.String getPropertyAsString( java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		java.lang.String __result = null;
		// The four-argument and three-argument getPropertyAsString overloads use separate
		// descriptors, so each reaches the container under its own MethodDescriptor.
		MethodDescriptor _md = md_eo_getPropertyAsString_SSSS;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1, p2, p3}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				__result = _bean.getPropertyAsString(p0, p1, p2, p3);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getPropertyAsString():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getPropertyAsString(String, String, String)
	
	public java.lang.String getPropertyAsString( java.lang.String p0, java.lang.String p1, java.lang.String p2)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		java.lang.String __result = null;
		// The three-argument overload; its argument array has three entries.
		MethodDescriptor _md = md_eo_getPropertyAsString_SSS;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1, p2}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				__result = _bean.getPropertyAsString(p0, p1, p2);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getPropertyAsString():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  removeSuccessor(String, String)
	
	public void removeSuccessor( java.lang.String p0, java.lang.String p1)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		 
		// Two-argument void call. As with setSuccessor, a granted retry repeats it with the same
		// pair of arguments.
		MethodDescriptor _md = md_eo_removeSuccessor_SS;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				_bean.removeSuccessor(p0, p1);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.removeSuccessor():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return ;
	}
	

    //
	//Wrapper method for  getProperties(String, java.util.Set)
	
	public com.bea.p13n.property.EntityPropertyCache getProperties( java.lang.String p0,  java.util.Set p1)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		com.bea.p13n.property.EntityPropertyCache __result = null;
		// The Set goes into the argument array as the same reference the caller passed, next to
		// the String p0.
		MethodDescriptor _md = md_eo_getProperties_Sjava_util_Set;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// Resolves to the getProperties(String, Set) overload on the bean because p1 is
				// declared as java.util.Set here.
				__result = _bean.getProperties(p0, p1);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getProperties():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getProperties(String, String)
	
	public com.bea.p13n.property.EntityPropertyCache getProperties( java.lang.String p0, java.lang.String p1)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		com.bea.p13n.property.EntityPropertyCache __result = null;
		// Distinct from the Set overload's descriptor, even though both take two arguments.
		MethodDescriptor _md = md_eo_getProperties_SS;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// Resolves to the two-String overload because p1 is declared String in this
				// wrapper.
				__result = _bean.getProperties(p0, p1);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getProperties():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  getSuccessor(String, String)
	
	public java.lang.String getSuccessor( java.lang.String p0, java.lang.String p1)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		java.lang.String __result = null;
		MethodDescriptor _md = md_eo_getSuccessor_SS;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// The bean's String is returned unchanged, so a null from the bean becomes a null
				// result.
				__result = _bean.getSuccessor(p0, p1);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.getSuccessor():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}
	

    //
	//Wrapper method for  deleteProfile(String)
	
	public void deleteProfile( java.lang.String p0)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		 
		// Void and single-argument; the descriptor is the only thing distinguishing it from
		// createProfile in the container call.
		MethodDescriptor _md = md_eo_deleteProfile_S;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// A retry granted by postInvokeTxRetry calls deleteProfile again for the same
				// name.
				_bean.deleteProfile(p0);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.deleteProfile():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return ;
	}
	

    //
	//Wrapper method for  createProfile(String)
	
	public void createProfile( java.lang.String p0)
		throws java.rmi.RemoteException {

		Throwable t = null;
		 
		// Declares only RemoteException, so any other Exception still present after cleanup
		// reaches the caller as UnexpectedException.
		MethodDescriptor _md = md_eo_createProfile_S;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				// Like deleteProfile, a retry repeats this call for the same p0.
				_bean.createProfile(p0);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.createProfile():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return ;
	}
	

    //
	//Wrapper method for  isPropertyValueSet(String, String, String)
	
	public boolean isPropertyValueSet( java.lang.String p0, java.lang.String p1, java.lang.String p2)
		throws java.rmi.RemoteException,  com.bea.p13n.usermgmt.profile.ProfileNotFoundException {

		Throwable t = null;
		// Starts as false and changes only once the bean answers.
		boolean  __result = false;
		MethodDescriptor _md = md_eo_isPropertyValueSet_SSS;
		InvocationWrapper _wrapper =
			(InvocationWrapper) super.preInvoke(_md,
				new EJBContextHandler(_md,
					new Object[] {p0, p1, p2}));
		boolean _retry = false;

		do {
			t = null;
			CustomProfileManager_ykkl62_Intf _bean =
				(CustomProfileManager_ykkl62_Intf) _wrapper.getBean();
			final int savedState = _bean.__WL_getMethodState();

			try {
			 	AllowedMethodsHelper.pushBean(_bean);
				_bean.__WL_setMethodState(128);
				__result = _bean.isPropertyValueSet(p0, p1, p2);
			} catch (Throwable tt) {
				t = tt;
			} finally {
				_bean.__WL_setMethodState(savedState);
				AllowedMethodsHelper.popBean();
			}

			try {
				_retry = super.postInvokeTxRetry(_wrapper, t);
			} catch (Throwable tt) {
				_retry = false;
				t = tt;
			}
		} while (_retry);

		try {
			super.postInvokeCleanup(_wrapper, t);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException) {
				throw ( java.rmi.RemoteException) ex;
			}		

			if (ex instanceof com.bea.p13n.usermgmt.profile.ProfileNotFoundException) {
				throw ( com.bea.p13n.usermgmt.profile.ProfileNotFoundException) ex;
			}		

			else {
				throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.CustomProfileManagerImpl.isPropertyValueSet():" + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);	
			}
		}
		return __result;
	}

	public void remove()
			throws RemoveException, RemoteException {
		// Passes md_eo_remove to the superclass. No preInvoke, retry loop or exception mapping
		// happens here, so RemoveException and RemoteException reach the caller as the superclass
		// throws them.
		super.remove(md_eo_remove);
	}

	public EJBHome getEJBHome()
			throws RemoteException {
		// This and the EJBObject methods below each hand their own descriptor to the matching
		// superclass method and return its result unchanged.
		return super.getEJBHome(md_eo_getEJBHome);
	}

	public Handle getHandle()
			throws RemoteException {
		return super.getHandle(md_eo_getHandle);
	}

	public Object getPrimaryKey()
			throws RemoteException {
		// Delegates with md_eo_getPrimaryKey; the value returned is whatever the superclass
		// produces.
		return super.getPrimaryKey(md_eo_getPrimaryKey);
	}

	public boolean isIdentical(javax.ejb.EJBObject object2)
			throws RemoteException {
		// object2 is forwarded as given, together with the identity-check descriptor.
		return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBObject, object2);
	}

	@Override
	public void operationsComplete() {
		// Overridden only to call the superclass, so the behaviour stays that of
		// StatelessEJBObject.
		super.operationsComplete();
	}
}

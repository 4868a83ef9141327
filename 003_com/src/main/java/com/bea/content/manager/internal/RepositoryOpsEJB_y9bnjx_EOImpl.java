/*
 * Each remote business method here runs the matching call on a stateless bean instance inside the
 * WebLogic container's invocation protocol. The steps are: build an EJBContextHandler from the
 * method's static MethodDescriptor and its arguments; preInvoke to get an InvocationWrapper that
 * holds the bean; call the bean with its method state switched and the bean pushed on
 * AllowedMethodsHelper; then ask postInvokeTxRetry whether to repeat that pass. Once the loop
 * ends, postInvokeCleanup receives the last failure, and any Exception it throws is rethrown as a
 * declared type or wrapped in UnexpectedException. The static descriptors are shared by all
 * instances and must be assigned before any method runs.
 */
package com.bea.content.manager.internal;

import weblogic.ejb.EJBObject;
import weblogic.ejb.container.internal.AllowedMethodsHelper;
import weblogic.ejb.container.internal.EJBContextHandler;
import weblogic.ejb.container.internal.InvocationWrapper;
import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

/**
 * Exposes the RepositoryOpsRemote operations as an EJB object. It delegates each one to a
 * RepositoryOpsEJB_y9bnjx_Intf bean obtained per call from the superclass, and holds no instance
 * state of its own.
 */
public final class RepositoryOpsEJB_y9bnjx_EOImpl
  extends weblogic.ejb.container.internal.StatelessEJBObject  implements com.bea.content.manager.internal.RepositoryOpsRemote,PlatformConstants,EJBObject
{
	/**
	 * Needs no setup, because every call reads its descriptor from the static fields and gets its
	 * bean from the invocation wrapper.
	 */
	public RepositoryOpsEJB_y9bnjx_EOImpl ()
		{
		}


  public boolean isRemovable(java.lang.String name)
         throws com.bea.content.RepositoryException,
        				     java.rmi.RemoteException
  {
    // Holds the failure from the most recent pass, or null. Its value when the loop ends is what
    // postInvokeCleanup receives.
    Throwable __wlprof_t = null;
    EJBContextHandler __ContextHandler = null;
    InvocationWrapper __ivw = null;

    // Copied into a local so that the context handler and preInvoke get the same descriptor even
    // if the static field is reassigned mid-call.
    MethodDescriptor __md_eo_isRemovable_S = RepositoryOpsEJB_y9bnjx_EOImpl.md_eo_isRemovable_S;
    // The argument array carries the name exactly as passed, null included, so the container sees
    // the call's inputs.
    __ContextHandler = new EJBContextHandler (__md_eo_isRemovable_S, new Object[]{name});

    // preInvoke sits outside every try block, so an exception from it reaches the caller unchanged
    // and postInvokeCleanup is not run.
    __ivw = super.preInvoke (__md_eo_isRemovable_S, __ContextHandler);

    // Stays false until a pass of the bean call returns normally. It is only returned after
    // postInvokeCleanup completes without throwing.
    boolean retVal = false;

    // Example: the bean throws on the first pass and postInvokeTxRetry returns true, so the loop
    // repeats. On the second pass the bean returns true and postInvokeTxRetry returns false, so
    // the loop breaks. Cleanup then gets null and the method returns true.
    do {
        // Cleared at the start of every pass so that a failure from an earlier pass is not
        // reported after a retry succeeds.
        __wlprof_t = null;
        // The bean is read from the wrapper on each pass, so a retried pass uses whatever instance
        // the wrapper holds at that moment.
        RepositoryOpsEJB_y9bnjx_Intf __ejbI = ((RepositoryOpsEJB_y9bnjx_Intf) __ivw.getBean());

            // Saved so the finally block can put the bean back in the state it had before this
            // call, whether the call returns or throws.
            int __origMethodsState = __ejbI.__WL_getMethodState();

            try {
               // Pushed before the state change and popped in finally, so the helper's stack stays
               // balanced on every path out of the bean call.
               AllowedMethodsHelper.pushBean(__ejbI);
               // The bean stays in method state 128 only while its business method runs.
               __ejbI.__WL_setMethodState(128);

               retVal = __ejbI.isRemovable(name);
           } catch (Throwable __wl_th) {
        	   // Catching Throwable means Errors as well as exceptions are kept and routed through
        	   // the retry decision and cleanup instead of escaping the loop.
        	   __wlprof_t = __wl_th;
           } finally {
        	   // Restored before popBean, reversing the order of the two setup steps.
        	   __ejbI.__WL_setMethodState(__origMethodsState);
               AllowedMethodsHelper.popBean();
           }
            
           try {
              // This is given the failure from this pass, or null on success. A true result means
              // the whole pass runs again.
              boolean __wls_retry =  super.postInvokeTxRetry(__ivw, __wlprof_t);

              if (!__wls_retry) {
            	  break;
              }
           } catch (Throwable __wl_th) {
             // If the retry decision itself throws, that exception replaces the bean's failure and
             // ends the loop, so cleanup sees the newer one.
             __wlprof_t = __wl_th;
             break;
           }
    } while (true);

    try {
      // Gets the last failure, or null. Only an Exception it throws is caught below; an Error
      // propagates as is.
      super.postInvokeCleanup(__ivw, __wlprof_t);
      return retVal;
    } catch (java.lang.Exception __wl_ex) {
      // Checks run in order and the first match wins. Any other Exception, such as a checked
      // exception this method does not declare, is wrapped in java.rmi.UnexpectedException with
      // the platform line separator, the stack trace text and the original as cause.
      if ( __wl_ex instanceof java.rmi.RemoteException)
        throw (java.rmi.RemoteException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.RepositoryException)
        throw (com.bea.content.RepositoryException)__wl_ex;
      else
        throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.isRemovable():" + PlatformConstants.EOL + StackTraceUtils.throwable2StackTrace(__wl_ex), __wl_ex);
    }
  }

  /**
   * Follows the same protocol as isRemovable with an empty argument array. retVal stays null
   * unless a pass of the bean call returns.
   */
  public java.util.Map getRepositoryConfigMap()
         throws java.rmi.RemoteException
  {
    Throwable __wlprof_t = null;
    EJBContextHandler __ContextHandler = null;
    InvocationWrapper __ivw = null;

    // Uses its own descriptor, so the container can tell this call apart from the other methods.
    MethodDescriptor __md_eo_getRepositoryConfigMap = RepositoryOpsEJB_y9bnjx_EOImpl.md_eo_getRepositoryConfigMap;
    __ContextHandler = new EJBContextHandler (__md_eo_getRepositoryConfigMap, new Object[]{});

    __ivw = super.preInvoke (__md_eo_getRepositoryConfigMap, __ContextHandler);

    java.util.Map retVal = null;

    do {
        // Cleared per pass, for the same reason as in isRemovable.
        __wlprof_t = null;
        RepositoryOpsEJB_y9bnjx_Intf __ejbI = ((RepositoryOpsEJB_y9bnjx_Intf) __ivw.getBean());

            int __origMethodsState = __ejbI.__WL_getMethodState();

            try {
               AllowedMethodsHelper.pushBean(__ejbI);
               __ejbI.__WL_setMethodState(128);

               // The bean's map is handed back as returned. This method makes no copy or null
               // check.
               retVal = __ejbI.getRepositoryConfigMap();
           } catch (Throwable __wl_th) {
        	   __wlprof_t = __wl_th;
           } finally {
        	   __ejbI.__WL_setMethodState(__origMethodsState);
               AllowedMethodsHelper.popBean();
           }
            
           try {
              // A true result runs the bean call again with a freshly read bean.
              boolean __wls_retry =  super.postInvokeTxRetry(__ivw, __wlprof_t);

              if (!__wls_retry) {
            	  break;
              }
           } catch (Throwable __wl_th) {
             __wlprof_t = __wl_th;
             break;
           }
    } while (true);

    try {
      super.postInvokeCleanup(__ivw, __wlprof_t);
      return retVal;
    } catch (java.lang.Exception __wl_ex) {
      // RemoteException is the only declared type, so every other Exception from cleanup becomes
      // an UnexpectedException.
      if ( __wl_ex instanceof java.rmi.RemoteException)
        throw (java.rmi.RemoteException)__wl_ex;
      else
        throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.getRepositoryConfigMap():" + PlatformConstants.EOL + StackTraceUtils.throwable2StackTrace(__wl_ex), __wl_ex);
    }
  }

  /**
   * Has no return value, so success is just cleanup returning without an exception. The config
   * object goes into the context handler unchanged.
   */
  public void createRepositoryConfig(com.bea.content.manager.RepositoryConfig config)
         throws com.bea.content.manager.RepositoryConfigExistsException,
        				     com.bea.content.RepositoryException,
        				     java.rmi.RemoteException
  {
    Throwable __wlprof_t = null;
    EJBContextHandler __ContextHandler = null;
    InvocationWrapper __ivw = null;

    // This descriptor names the RepositoryConfig parameter type, which keeps this overload apart
    // from createRepositoryConfig(String).
    MethodDescriptor __md_eo_createRepositoryConfig_com_bea_content_manager_RepositoryConfig = RepositoryOpsEJB_y9bnjx_EOImpl.md_eo_createRepositoryConfig_com_bea_content_manager_RepositoryConfig;
    __ContextHandler = new EJBContextHandler (__md_eo_createRepositoryConfig_com_bea_content_manager_RepositoryConfig, new Object[]{config});

    __ivw = super.preInvoke (__md_eo_createRepositoryConfig_com_bea_content_manager_RepositoryConfig, __ContextHandler);

    do {
        // Clearing this keeps a failed first pass from surfacing once a retry succeeds.
        __wlprof_t = null;
        RepositoryOpsEJB_y9bnjx_Intf __ejbI = ((RepositoryOpsEJB_y9bnjx_Intf) __ivw.getBean());

            int __origMethodsState = __ejbI.__WL_getMethodState();

            try {
               AllowedMethodsHelper.pushBean(__ejbI);
               __ejbI.__WL_setMethodState(128);

               // Any exception from the bean is kept in __wlprof_t and judged by
               // postInvokeTxRetry, not thrown here.
               __ejbI.createRepositoryConfig(config);
           } catch (Throwable __wl_th) {
        	   __wlprof_t = __wl_th;
           } finally {
        	   // Runs even when the bean throws, so the method state never stays at 128 after the
        	   // call.
        	   __ejbI.__WL_setMethodState(__origMethodsState);
               AllowedMethodsHelper.popBean();
           }
            
           try {
              // Each retry repeats the whole bean call with the same config argument.
              boolean __wls_retry =  super.postInvokeTxRetry(__ivw, __wlprof_t);

              if (!__wls_retry) {
            	  break;
              }
           } catch (Throwable __wl_th) {
             __wlprof_t = __wl_th;
             break;
           }
    } while (true);

    try {
      super.postInvokeCleanup(__ivw, __wlprof_t);
    } catch (java.lang.Exception __wl_ex) {
      // RemoteException is tested first, then the exists exception, then RepositoryException.
      // Anything else is wrapped in UnexpectedException.
      if ( __wl_ex instanceof java.rmi.RemoteException)
        throw (java.rmi.RemoteException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.manager.RepositoryConfigExistsException)
        throw (com.bea.content.manager.RepositoryConfigExistsException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.RepositoryException)
        throw (com.bea.content.RepositoryException)__wl_ex;
      else
        throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.createRepositoryConfig():" + PlatformConstants.EOL + StackTraceUtils.throwable2StackTrace(__wl_ex), __wl_ex);
    }
  }

  /**
   * Same protocol again. The list from the bean is returned as given, and a null from the bean is
   * passed through.
   */
  public java.util.List<String> getRepositoryConfigNames()
         throws java.rmi.RemoteException
  {
    Throwable __wlprof_t = null;
    EJBContextHandler __ContextHandler = null;
    InvocationWrapper __ivw = null;

    MethodDescriptor __md_eo_getRepositoryConfigNames = RepositoryOpsEJB_y9bnjx_EOImpl.md_eo_getRepositoryConfigNames;
    __ContextHandler = new EJBContextHandler (__md_eo_getRepositoryConfigNames, new Object[]{});

    __ivw = super.preInvoke (__md_eo_getRepositoryConfigNames, __ContextHandler);

    java.util.List<String> retVal = null;

    do {
        // Cleared at the start of each pass.
        __wlprof_t = null;
        RepositoryOpsEJB_y9bnjx_Intf __ejbI = ((RepositoryOpsEJB_y9bnjx_Intf) __ivw.getBean());

            int __origMethodsState = __ejbI.__WL_getMethodState();

            try {
               AllowedMethodsHelper.pushBean(__ejbI);
               __ejbI.__WL_setMethodState(128);

               // Only a pass that returns normally assigns retVal. A pass that throws leaves the
               // previous value in place.
               retVal = __ejbI.getRepositoryConfigNames();
           } catch (Throwable __wl_th) {
        	   __wlprof_t = __wl_th;
           } finally {
        	   __ejbI.__WL_setMethodState(__origMethodsState);
               AllowedMethodsHelper.popBean();
           }
            
           try {
              // The loop ends when this returns false or throws.
              boolean __wls_retry =  super.postInvokeTxRetry(__ivw, __wlprof_t);

              if (!__wls_retry) {
            	  break;
              }
           } catch (Throwable __wl_th) {
             __wlprof_t = __wl_th;
             break;
           }
    } while (true);

    try {
      super.postInvokeCleanup(__ivw, __wlprof_t);
      return retVal;
    } catch (java.lang.Exception __wl_ex) {
      // Any Exception other than RemoteException is wrapped with its stack trace text.
      if ( __wl_ex instanceof java.rmi.RemoteException)
        throw (java.rmi.RemoteException)__wl_ex;
      else
        throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.getRepositoryConfigNames():" + PlatformConstants.EOL + StackTraceUtils.throwable2StackTrace(__wl_ex), __wl_ex);
    }
  }

  /**
   * Updates through the bean under the same protocol. Outcomes are reported only through
   * exceptions from postInvokeCleanup.
   */
  public void updateRepositoryConfig(com.bea.content.manager.RepositoryConfig config)
         throws com.bea.content.manager.NoSuchRepositoryConfigException,
        				     com.bea.content.RepositoryException,
        				     java.rmi.RemoteException
  {
    Throwable __wlprof_t = null;
    EJBContextHandler __ContextHandler = null;
    InvocationWrapper __ivw = null;

    // Uses its own descriptor, separate from both create overloads, so the container applies this
    // method's settings.
    MethodDescriptor __md_eo_updateRepositoryConfig_com_bea_content_manager_RepositoryConfig = RepositoryOpsEJB_y9bnjx_EOImpl.md_eo_updateRepositoryConfig_com_bea_content_manager_RepositoryConfig;
    __ContextHandler = new EJBContextHandler (__md_eo_updateRepositoryConfig_com_bea_content_manager_RepositoryConfig, new Object[]{config});

    __ivw = super.preInvoke (__md_eo_updateRepositoryConfig_com_bea_content_manager_RepositoryConfig, __ContextHandler);

    do {
        // Cleared each pass so the final outcome reflects only the last attempt.
        __wlprof_t = null;
        RepositoryOpsEJB_y9bnjx_Intf __ejbI = ((RepositoryOpsEJB_y9bnjx_Intf) __ivw.getBean());

            int __origMethodsState = __ejbI.__WL_getMethodState();

            try {
               AllowedMethodsHelper.pushBean(__ejbI);
               __ejbI.__WL_setMethodState(128);

               // The same config reference is passed again on every retried pass.
               __ejbI.updateRepositoryConfig(config);
           } catch (Throwable __wl_th) {
        	   __wlprof_t = __wl_th;
           } finally {
        	   // Restores the method state saved at the start of this pass.
        	   __ejbI.__WL_setMethodState(__origMethodsState);
               AllowedMethodsHelper.popBean();
           }
            
           try {
              // A true result repeats the update with the bean then held by the wrapper.
              boolean __wls_retry =  super.postInvokeTxRetry(__ivw, __wlprof_t);

              if (!__wls_retry) {
            	  break;
              }
           } catch (Throwable __wl_th) {
             __wlprof_t = __wl_th;
             break;
           }
    } while (true);

    try {
      super.postInvokeCleanup(__ivw, __wlprof_t);
    } catch (java.lang.Exception __wl_ex) {
      // The missing-config exception keeps its own type when it is caught before the broader
      // RepositoryException check.
      if ( __wl_ex instanceof java.rmi.RemoteException)
        throw (java.rmi.RemoteException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.manager.NoSuchRepositoryConfigException)
        throw (com.bea.content.manager.NoSuchRepositoryConfigException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.RepositoryException)
        throw (com.bea.content.RepositoryException)__wl_ex;
      else
        throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.updateRepositoryConfig():" + PlatformConstants.EOL + StackTraceUtils.throwable2StackTrace(__wl_ex), __wl_ex);
    }
  }

  /**
   * Overload that takes a name instead of a config object. It has its own descriptor and otherwise
   * follows the same protocol as the config-taking version.
   */
  public void createRepositoryConfig(java.lang.String name)
         throws com.bea.content.manager.RepositoryConfigExistsException,
        				     com.bea.content.RepositoryException,
        				     java.rmi.RemoteException
  {
    Throwable __wlprof_t = null;
    EJBContextHandler __ContextHandler = null;
    InvocationWrapper __ivw = null;

    // The name-typed descriptor keeps this overload apart from the RepositoryConfig one in the
    // container.
    MethodDescriptor __md_eo_createRepositoryConfig_S = RepositoryOpsEJB_y9bnjx_EOImpl.md_eo_createRepositoryConfig_S;
    __ContextHandler = new EJBContextHandler (__md_eo_createRepositoryConfig_S, new Object[]{name});

    __ivw = super.preInvoke (__md_eo_createRepositoryConfig_S, __ContextHandler);

    do {
        // Cleared each pass.
        __wlprof_t = null;
        RepositoryOpsEJB_y9bnjx_Intf __ejbI = ((RepositoryOpsEJB_y9bnjx_Intf) __ivw.getBean());

            int __origMethodsState = __ejbI.__WL_getMethodState();

            try {
               AllowedMethodsHelper.pushBean(__ejbI);
               __ejbI.__WL_setMethodState(128);

               // The name is forwarded unchecked, so any validation of null or duplicates happens
               // in the bean.
               __ejbI.createRepositoryConfig(name);
           } catch (Throwable __wl_th) {
        	   __wlprof_t = __wl_th;
           } finally {
        	   __ejbI.__WL_setMethodState(__origMethodsState);
               AllowedMethodsHelper.popBean();
           }
            
           try {
              // The loop repeats for as long as this returns true.
              boolean __wls_retry =  super.postInvokeTxRetry(__ivw, __wlprof_t);

              if (!__wls_retry) {
            	  break;
              }
           } catch (Throwable __wl_th) {
             __wlprof_t = __wl_th;
             break;
           }
    } while (true);

    try {
      super.postInvokeCleanup(__ivw, __wlprof_t);
    } catch (java.lang.Exception __wl_ex) {
      // The exception mapping matches the other createRepositoryConfig overload.
      if ( __wl_ex instanceof java.rmi.RemoteException)
        throw (java.rmi.RemoteException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.manager.RepositoryConfigExistsException)
        throw (com.bea.content.manager.RepositoryConfigExistsException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.RepositoryException)
        throw (com.bea.content.RepositoryException)__wl_ex;
      else
        throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.createRepositoryConfig():" + PlatformConstants.EOL + StackTraceUtils.throwable2StackTrace(__wl_ex), __wl_ex);
    }
  }

  /**
   * Removes a config by name under the same protocol, with no return value.
   */
  public void removeRepositoryConfig(java.lang.String name)
         throws com.bea.content.manager.NoSuchRepositoryConfigException,
        				     com.bea.content.RepositoryException,
        				     java.rmi.RemoteException
  {
    Throwable __wlprof_t = null;
    EJBContextHandler __ContextHandler = null;
    InvocationWrapper __ivw = null;

    // Uses a separate descriptor from remove(), which removes the EJB object itself.
    MethodDescriptor __md_eo_removeRepositoryConfig_S = RepositoryOpsEJB_y9bnjx_EOImpl.md_eo_removeRepositoryConfig_S;
    __ContextHandler = new EJBContextHandler (__md_eo_removeRepositoryConfig_S, new Object[]{name});

    __ivw = super.preInvoke (__md_eo_removeRepositoryConfig_S, __ContextHandler);

    do {
        // Cleared each pass.
        __wlprof_t = null;
        RepositoryOpsEJB_y9bnjx_Intf __ejbI = ((RepositoryOpsEJB_y9bnjx_Intf) __ivw.getBean());

            int __origMethodsState = __ejbI.__WL_getMethodState();

            try {
               AllowedMethodsHelper.pushBean(__ejbI);
               __ejbI.__WL_setMethodState(128);

               // The bean call receives the name as given.
               __ejbI.removeRepositoryConfig(name);
           } catch (Throwable __wl_th) {
        	   __wlprof_t = __wl_th;
           } finally {
        	   __ejbI.__WL_setMethodState(__origMethodsState);
               AllowedMethodsHelper.popBean();
           }
            
           try {
              // A thrown retry decision ends the loop and becomes the failure passed to cleanup.
              boolean __wls_retry =  super.postInvokeTxRetry(__ivw, __wlprof_t);

              if (!__wls_retry) {
            	  break;
              }
           } catch (Throwable __wl_th) {
             __wlprof_t = __wl_th;
             break;
           }
    } while (true);

    try {
      super.postInvokeCleanup(__ivw, __wlprof_t);
    } catch (java.lang.Exception __wl_ex) {
      // Declared types are rethrown in order and anything else is wrapped.
      if ( __wl_ex instanceof java.rmi.RemoteException)
        throw (java.rmi.RemoteException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.manager.NoSuchRepositoryConfigException)
        throw (com.bea.content.manager.NoSuchRepositoryConfigException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.RepositoryException)
        throw (com.bea.content.RepositoryException)__wl_ex;
      else
        throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.removeRepositoryConfig():" + PlatformConstants.EOL + StackTraceUtils.throwable2StackTrace(__wl_ex), __wl_ex);
    }
  }

  /**
   * Looks up a config by name and returns the bean's result only when cleanup completes normally.
   */
  public com.bea.content.manager.RepositoryConfig getRepositoryConfig(java.lang.String name)
         throws com.bea.content.manager.NoSuchRepositoryConfigException,
        				     com.bea.content.RepositoryException,
        				     java.rmi.RemoteException
  {
    Throwable __wlprof_t = null;
    EJBContextHandler __ContextHandler = null;
    InvocationWrapper __ivw = null;

    // Uses its own descriptor, as every business method does.
    MethodDescriptor __md_eo_getRepositoryConfig_S = RepositoryOpsEJB_y9bnjx_EOImpl.md_eo_getRepositoryConfig_S;
    __ContextHandler = new EJBContextHandler (__md_eo_getRepositoryConfig_S, new Object[]{name});

    __ivw = super.preInvoke (__md_eo_getRepositoryConfig_S, __ContextHandler);

    // Stays null until a pass of the bean call returns.
    com.bea.content.manager.RepositoryConfig retVal = null;

    do {
        // Cleared each pass so a retry that succeeds is not reported as a failure.
        __wlprof_t = null;
        RepositoryOpsEJB_y9bnjx_Intf __ejbI = ((RepositoryOpsEJB_y9bnjx_Intf) __ivw.getBean());

            int __origMethodsState = __ejbI.__WL_getMethodState();

            try {
               AllowedMethodsHelper.pushBean(__ejbI);
               __ejbI.__WL_setMethodState(128);

               // The returned config reference is passed through unchanged.
               retVal = __ejbI.getRepositoryConfig(name);
           } catch (Throwable __wl_th) {
        	   __wlprof_t = __wl_th;
           } finally {
        	   __ejbI.__WL_setMethodState(__origMethodsState);
               AllowedMethodsHelper.popBean();
           }
            
           try {
              // A true result runs the lookup again.
              boolean __wls_retry =  super.postInvokeTxRetry(__ivw, __wlprof_t);

              if (!__wls_retry) {
            	  break;
              }
           } catch (Throwable __wl_th) {
             __wlprof_t = __wl_th;
             break;
           }
    } while (true);

    try {
      super.postInvokeCleanup(__ivw, __wlprof_t);
      return retVal;
    } catch (java.lang.Exception __wl_ex) {
      // The same three declared types as update and remove, checked in the same order.
      if ( __wl_ex instanceof java.rmi.RemoteException)
        throw (java.rmi.RemoteException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.manager.NoSuchRepositoryConfigException)
        throw (com.bea.content.manager.NoSuchRepositoryConfigException)__wl_ex;
      else if ( __wl_ex instanceof com.bea.content.RepositoryException)
        throw (com.bea.content.RepositoryException)__wl_ex;
      else
        throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.getRepositoryConfig():" + PlatformConstants.EOL + StackTraceUtils.throwable2StackTrace(__wl_ex), __wl_ex);
    }
  }

  //  Description: This method is from the interface "javax.ejb.EJBObject"
  public void remove()
         throws javax.ejb.RemoveException,
        				     java.rmi.RemoteException
  {
      // Unlike the business methods, these EJBObject methods pass only their descriptor to the
      // superclass. This class adds no retry loop or exception mapping around them.
      super.remove(md_eo_remove);  
  }
  //  Description: This method is from the interface "javax.ejb.EJBObject"
  public javax.ejb.EJBHome getEJBHome()
         throws java.rmi.RemoteException
  {
      // The home is whatever the superclass returns for this descriptor.
      return super.getEJBHome(md_eo_getEJBHome);     
  }
  //  Description: This method is from the interface "javax.ejb.EJBObject"
  public javax.ejb.Handle getHandle()
         throws java.rmi.RemoteException
  {
      // Delegates with the getHandle descriptor.
      return super.getHandle(md_eo_getHandle);     
  }
  //  Description: This method is from the interface "javax.ejb.EJBObject"
  public java.lang.Object getPrimaryKey()
         throws java.rmi.RemoteException
  {
      // Delegates with the getPrimaryKey descriptor.
      return super.getPrimaryKey(md_eo_getPrimaryKey);     
  }
  //  Description: This method is from the interface "javax.ejb.EJBObject"
  public boolean isIdentical(javax.ejb.EJBObject object)
         throws java.rmi.RemoteException
  {
      // Passes both the descriptor and the object to compare, with no local handling.
      return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBObject, object);     
  }

  /**
   * Forwards directly to the superclass and uses no descriptor.
   */
  public void operationsComplete(){
      super.operationsComplete();
    }

  /**
   * These are public and static, so one assignment serves every instance. Each business method
   * copies its field at the start of a call, so the fields must be set before the first call.
   */
  static public MethodDescriptor md_eo_isRemovable_S; 
  static public MethodDescriptor md_eo_getRepositoryConfigMap; 
  static public MethodDescriptor md_eo_createRepositoryConfig_com_bea_content_manager_RepositoryConfig; 
  static public MethodDescriptor md_eo_getRepositoryConfigNames; 
  static public MethodDescriptor md_eo_updateRepositoryConfig_com_bea_content_manager_RepositoryConfig; 
  static public MethodDescriptor md_eo_createRepositoryConfig_S; 
  static public MethodDescriptor md_eo_removeRepositoryConfig_S; 
  static public MethodDescriptor md_eo_getRepositoryConfig_S; 
  static public MethodDescriptor md_eo_remove; 
  static public MethodDescriptor md_ejbRemove_javax_ejb_Handle; 
  static public MethodDescriptor md_ejbRemove_O; 
  static public MethodDescriptor md_eo_getEJBHome; 
  static public MethodDescriptor md_eo_getHandle; 
  static public MethodDescriptor md_eo_getPrimaryKey; 
  static public MethodDescriptor md_eo_isIdentical_javax_ejb_EJBObject; 
}

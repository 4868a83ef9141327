/*
 * Exposes the profile-manager operations to EJB clients by running each call through the
 * container's invoke cycle and forwarding it to a bean instance that the container supplies. Every
 * business method follows one pattern. It calls preInvoke once with its descriptor and boxed
 * arguments, then loops: fetch the bean, mark its method state, call the bean method of the same
 * name and record any throwable. postInvokeTxRetry decides whether to loop again, and a final
 * postInvokeCleanup may throw. Exceptions escaping cleanup are rethrown when the method declares
 * their type and wrapped in UnexpectedException otherwise; the EJBObject housekeeping methods skip
 * the loop and hand their descriptor straight to the superclass.
 */
package com.bea.p13n.usermgmt.profile.internal;

import com.bea.p13n.pagination.PagedResult;
import com.bea.p13n.property.EntityPropertyCache;
import com.bea.p13n.property.PropertyValidationException;
import com.bea.p13n.usermgmt.profile.ProfileManager;
import com.bea.p13n.usermgmt.profile.ProfileNotFoundException;
import com.bea.p13n.usermgmt.profile.ProfileValueCache;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Set;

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
 * Has no instance fields of its own; the only fields are the static descriptors below, and
 * per-call state lives in local variables and in the InvocationWrapper returned by preInvoke.
 */
public final class GroupProfileManager_nby5cw_EOImpl
  extends StatelessEJBObject
  implements ProfileManager, PlatformConstants, EJBObject
{
  /**
   * One public static descriptor per exposed operation. Each wrapper reads its own field at call
   * time and passes that value to preInvoke and to its EJBContextHandler. Nothing in this class
   * assigns these fields, so a wrapper uses whatever value the field holds when it runs.
   */
  public static MethodDescriptor md_eo_removeProperty_SSS;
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
   * The descriptors from here on belong to the EJBObject housekeeping calls at the end of the
   * class; md_eo_remove, md_eo_getEJBHome, md_eo_getHandle, md_eo_getPrimaryKey and
   * md_eo_isIdentical_javax_ejb_EJBObject are each passed to the matching superclass method.
   */
  public static MethodDescriptor md_eo_remove;
  public static MethodDescriptor md_ejbRemove_javax_ejb_Handle;
  public static MethodDescriptor md_ejbRemove_O;
  public static MethodDescriptor md_eo_getEJBHome;
  public static MethodDescriptor md_eo_getHandle;
  public static MethodDescriptor md_eo_getPrimaryKey;
  public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBObject;
  
  /**
   * Forwards to the bean's removeProperty. It returns the value from the most recent attempt that
   * returned normally, or null if none did, provided cleanup itself returns without throwing.
   */
  public Object removeProperty(String type, String category, String key)
    throws RemoteException, ProfileNotFoundException
  {
    // Declared outside the loop and never reset between attempts, so a retry that throws leaves an
    // earlier successful attempt's value in place.
    Object result = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_removeProperty_SSS;
    // preInvoke runs once for the whole call, before any attempt; the three strings go into a
    // fresh Object array in parameter order so the context handler sees the same arguments the
    // bean will receive.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { type, category, key }));
    do
    {
      // Cleared at the top of every attempt so that a throwable from an earlier attempt cannot
      // reach postInvokeTxRetry or cleanup once a retry begins.
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      // Fetched inside the loop, so each retry asks the wrapper for the bean again instead of
      // reusing the previous attempt's reference.
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      // Captured before the state change so the finally block can put back exactly this value,
      // whatever it is.
      old_state = bean.__WL_getMethodState();
      try
      {
        // Paired with popBean in the finally block; because both sit in the same try/finally, the
        // helper's stack stays balanced even when the business method throws.
        AllowedMethodsHelper.pushBean(bean);
        
        // The fixed state 128 is in force only for the duration of the business call and is undone
        // in the finally block.
        bean.__WL_setMethodState(128);
        
        result = bean.removeProperty(type, category, key);
      }
      catch (Throwable cause)
      {
        // Every throwable, including Errors and the declared ProfileNotFoundException, is kept
        // here instead of propagating, so postInvokeTxRetry and cleanup always run and decide what
        // the caller finally sees.
        currentException = cause;
      }
      finally
      {
        // Restoring the state before postInvokeTxRetry means the retry decision runs with the bean
        // back in the state it had before the call.
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        // A true result runs another attempt, and the argument is null after a normal return.
        // Example: attempt one throws, so this returns true; the loop clears currentException, and
        // attempt two returns a value and gets false here. Cleanup then receives null and the
        // caller gets the second attempt's value.
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        // A failure of the retry decision ends the loop and replaces the bean's throwable, so
        // cleanup sees the container's exception, not the business one.
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      // Cleanup runs exactly once, after the last attempt. It receives the throwable recorded by
      // that attempt, or null if it recorded none.
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      // Only Exception is caught, so an Error thrown by cleanup propagates unchanged; among
      // exceptions, only RemoteException and the declared ProfileNotFoundException pass through as
      // they are.
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      // Anything else, such as a RuntimeException from cleanup, becomes an UnexpectedException.
      // Its message is the method name, then the platform line separator EOL from
      // PlatformConstants, then the full stack-trace text, and its cause is the original
      // exception.
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.removeProperty():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    // Reached only when cleanup returned normally.
    return result;
  }
  
  /**
   * Same cycle as removeProperty, but the result is a primitive long. If no attempt returns
   * normally and cleanup still returns, the caller receives the initial 0.
   */
  public long getUniqueId(String username)
    throws RemoteException, ProfileNotFoundException
  {
    long uniqueId = 0L;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getUniqueId_S;
    // A single-element argument array carries the username to the context handler.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { username }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        uniqueId = bean.getUniqueId(username);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getUniqueId():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return uniqueId;
  }
  
  /**
   * Three-string lookup forwarded unchanged. Its wrapping message names getProperty() without a
   * parameter list, so it reads exactly like the four-argument overload's message, and only the
   * embedded stack trace tells them apart.
   */
  public Object getProperty(String type, String category, String key)
    throws RemoteException, ProfileNotFoundException
  {
    Object result = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getProperty_SSS;
    // type, category and key enter the argument array in parameter order, matching the bean call
    // below.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { type, category, key }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        result = bean.getProperty(type, category, key);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getProperty():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return result;
  }
  
  /**
   * Void operation with no result variable. The caller returns normally only when cleanup returns
   * normally, and a throwable kept from the bean reaches the caller only if cleanup throws it.
   */
  public void setSuccessor(String name, String type, String successor)
    throws RemoteException, ProfileNotFoundException
  {
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_setSuccessor_SSS;
    // name, type and successor are boxed into the argument array in the same order the bean
    // receives them.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { name, type, successor }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        bean.setSuccessor(name, type, successor);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.setSuccessor():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
  }
  
  /**
   * Resolves a numeric profile id through the same invoke cycle; the initial null is returned if
   * cleanup returns after no attempt succeeded.
   */
  public String getProfileName(long profileId)
    throws RemoteException, ProfileNotFoundException
  {
    String profileName = null;
    boolean retry = false;
    Throwable currentException = null;
    
    MethodDescriptor md = md_eo_getProfileName_l;
    // The primitive id is boxed into a new Long only because the context handler takes an Object
    // array; the bean still receives the primitive profileId.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { new Long(profileId) }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        profileName = bean.getProfileName(profileId);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getProfileName():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return profileName;
  }
  
  /**
   * Declares only RemoteException, so a ProfileNotFoundException or any other checked exception
   * escaping cleanup is wrapped in UnexpectedException instead of being rethrown.
   */
  public String[] getAllProfileNames()
    throws RemoteException
  {
    String[] names = null;
    boolean retry = false;
    Throwable currentException = null;
    
    MethodDescriptor md = md_eo_getAllProfileNames;
    // A zero-length array, not null, stands for the empty parameter list.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[0]));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        names = bean.getAllProfileNames();
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getAllProfileNames():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    // The bean's array reference is returned as it is; this wrapper neither copies nor inspects
    // it.
    return names;
  }
  
  /**
   * Single-string overload of getProperties; it has its own descriptor, distinct from the
   * two-argument overloads further down.
   */
  public EntityPropertyCache getProperties(String type)
    throws RemoteException, ProfileNotFoundException
  {
    EntityPropertyCache properties = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getProperties_S;
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { type }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        properties = bean.getProperties(type);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      // All three getProperties overloads build the same message text here, so the stack trace
      // inside it is what identifies the failing overload.
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getProperties():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return properties;
  }
  
  /**
   * Even this name lookup goes through the full cycle, retries included, and it declares only
   * RemoteException, so other checked exceptions from cleanup end up wrapped.
   */
  public String getJNDIName()
    throws RemoteException
  {
    String jndiName = null;
    boolean retry = false;
    Throwable currentException = null;
    
    MethodDescriptor md = md_eo_getJNDIName;
    // No parameters, so the context handler gets an empty array.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[0]));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        jndiName = bean.getJNDIName();
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getJNDIName():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return jndiName;
  }
  
  /**
   * Four-string overload; profileName, category, cart and key reach the context handler in that
   * order, the same order passed to the bean.
   */
  public Object getProperty(String profileName, String category, String cart, String key)
    throws RemoteException, ProfileNotFoundException
  {
    Object result = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getProperty_SSSS;
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, category, cart, key }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        result = bean.getProperty(profileName, category, cart, key);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getProperty():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return result;
  }
  
  /**
   * The result defaults to false, so if cleanup returns normally after no attempt returned, the
   * caller sees false rather than an exception.
   */
  public boolean profileExists(String profileName)
    throws RemoteException
  {
    boolean exists = false;
    boolean retry = false;
    Throwable currentException = null;
    
    MethodDescriptor md = md_eo_profileExists_S;
    // Declares only RemoteException; a ProfileNotFoundException surfacing from cleanup here would
    // be wrapped in UnexpectedException.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        exists = bean.profileExists(profileName);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.profileExists():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return exists;
  }
  
  /**
   * Forwards the four strings to the bean's getPropertyNoDefault. The wrapper adds no defaulting
   * of its own: it returns the bean's value, or null when no attempt returned one.
   */
  public Object getPropertyNoDefault(String profileName, String category, String cart, String key)
    throws RemoteException, ProfileNotFoundException
  {
    Object result = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getPropertyNoDefault_SSSS;
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, category, cart, key }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        result = bean.getPropertyNoDefault(profileName, category, cart, key);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getPropertyNoDefault():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return result;
  }
  
  /**
   * Paged listing; declares only RemoteException, so any other checked exception from cleanup is
   * wrapped.
   */
  public PagedResult<ProfileValueCache> listAllProfiles(int fetchCount)
    throws RemoteException
  {
    // Held as the raw PagedResult type, so the ProfileValueCache element type is not checked here;
    // the bean's object is returned through the generic signature unchanged.
    PagedResult profiles = null;
    boolean retry = false;
    Throwable currentException = null;
    
    MethodDescriptor md = md_eo_listAllProfiles_i;
    // fetchCount is boxed into an Integer for the context handler while the bean receives the
    // primitive; this wrapper passes zero or negative values through without checking them.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { new Integer(fetchCount) }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        profiles = bean.listAllProfiles(fetchCount);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.listAllProfiles():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return profiles;
  }
  
  /**
   * The only wrapper with three declared exception types; the bean performs any validation of obj,
   * and this wrapper only relays the resulting exception.
   */
  public void setProperty(String profileName, String category, String key, Object obj)
    throws PropertyValidationException, ProfileNotFoundException, RemoteException
  {
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_setProperty_SSSO;
    // obj goes into the argument array as the same reference the bean receives; this wrapper makes
    // no copy.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, category, key, obj }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        bean.setProperty(profileName, category, key, obj);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      // Tests run in the order RemoteException, PropertyValidationException,
      // ProfileNotFoundException, so an exception matching more than one test is rethrown by the
      // first.
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof PropertyValidationException)) {
        throw ((PropertyValidationException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      // Any exception outside those three, including a RuntimeException thrown by cleanup, is
      // wrapped with the method name and the stack-trace text.
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.setProperty():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
  }
  
  /**
   * Four-string variant of getPropertyAsString with its own descriptor, so the container can treat
   * it separately from the three-string variant below.
   */
  public String getPropertyAsString(String profileName, String category, String cart, String key)
    throws RemoteException, ProfileNotFoundException
  {
    String result = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getPropertyAsString_SSSS;
    // Argument order in the array matches the bean call: profileName, category, cart, key.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, category, cart, key }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        result = bean.getPropertyAsString(profileName, category, cart, key);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getPropertyAsString():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return result;
  }
  
  /**
   * Three-string variant; its wrapping message is identical to the four-string variant's, so the
   * stack trace distinguishes them.
   */
  public String getPropertyAsString(String profileName, String category, String key)
    throws RemoteException, ProfileNotFoundException
  {
    String result = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getPropertyAsString_SSS;
    // profileName, category and key are boxed in call order for the context handler.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, category, key }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        result = bean.getPropertyAsString(profileName, category, key);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getPropertyAsString():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return result;
  }
  
  /**
   * Void two-string operation; like setSuccessor, it returns normally only when cleanup returns
   * normally.
   */
  public void removeSuccessor(String name, String category)
    throws RemoteException, ProfileNotFoundException
  {
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_removeSuccessor_SS;
    // name and category are passed to the context handler in the order the bean receives them.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { name, category }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        
        bean.__WL_setMethodState(128);
        
        bean.removeSuccessor(name, category);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.removeSuccessor():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
  }
  
  /**
   * The raw Set of keys is placed in the argument array and handed to the bean as the same
   * reference, so the context handler and the bean see one object; this wrapper makes no copy and
   * no null check.
   */
  public EntityPropertyCache getProperties(String profileName, Set keys)
    throws RemoteException, ProfileNotFoundException
  {
    EntityPropertyCache properties = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getProperties_Sjava_util_Set;
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, keys }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        properties = bean.getProperties(profileName, keys);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getProperties():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return properties;
  }
  
  /**
   * Two-string overload; the return value comes from the most recent attempt that returned
   * normally, or null.
   */
  public EntityPropertyCache getProperties(String profileName, String category)
    throws RemoteException, ProfileNotFoundException
  {
    EntityPropertyCache properties = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getProperties_SS;
    // profileName and category go into the array in parameter order.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, category }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        properties = bean.getProperties(profileName, category);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getProperties():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return properties;
  }
  
  /**
   * Reads the value that setSuccessor stores through the same bean, using the same two-part key of
   * name and category.
   */
  public String getSuccessor(String customerName, String category)
    throws RemoteException, ProfileNotFoundException
  {
    String successor = null;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_getSuccessor_SS;
    // customerName and category are boxed in the order the bean receives them.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { customerName, category }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        successor = bean.getSuccessor(customerName, category);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.getSuccessor():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return successor;
  }
  
  /**
   * Void operation declaring ProfileNotFoundException, which passes through as it is when cleanup
   * throws it; other checked exceptions are wrapped.
   */
  public void deleteProfile(String profileName)
    throws RemoteException, ProfileNotFoundException
  {
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_deleteProfile_S;
    // One-element argument array holding profileName.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        bean.deleteProfile(profileName);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.deleteProfile():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
  }
  
  /**
   * Declares only RemoteException, so any checked exception escaping cleanup, whatever the bean
   * threw, reaches the caller wrapped in UnexpectedException.
   */
  public void createProfile(String name)
    throws RemoteException
  {
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_createProfile_S;
    // The name is passed to both the context handler and the bean as the same reference.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { name }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        bean.createProfile(name);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.createProfile():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
  }
  
  /**
   * Like profileExists, the boolean defaults to false, so a normal cleanup return after no attempt
   * returned yields false rather than an exception.
   */
  public boolean isPropertyValueSet(String profileName, String category, String key)
    throws RemoteException, ProfileNotFoundException
  {
    boolean isSet = false;
    boolean retry = false;
    Throwable currentException = null;
    MethodDescriptor md = md_eo_isPropertyValueSet_SSS;
    // profileName, category and key are boxed in call order.
    InvocationWrapper invWrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, category, key }));
    do
    {
      currentException = null;
      GroupProfileManager_nby5cw_Intf bean = null;
      int old_state = -1;
      bean = (GroupProfileManager_nby5cw_Intf)invWrapper.getBean();
      old_state = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        isSet = bean.isPropertyValueSet(profileName, category, key);
      }
      catch (Throwable cause)
      {
        currentException = cause;
      }
      finally
      {
        bean.__WL_setMethodState(old_state);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(invWrapper, currentException);
      }
      catch (Throwable cause)
      {
        retry = false;
        currentException = cause;
      }
    } while (retry == true);
    try
    {
      super.postInvokeCleanup(invWrapper, currentException);
    }
    catch (Exception e)
    {
      if ((e instanceof RemoteException)) {
        throw ((RemoteException)e);
      }
      if ((e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)e);
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.GroupProfileManagerImpl.isPropertyValueSet():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
    }
    return isSet;
  }
  
  /**
   * No retry loop or method-state handling here: the superclass call with md_eo_remove covers the
   * whole cycle, and the declared RemoveException and RemoteException pass through to the caller.
   */
  public void remove()
    throws RemoveException, RemoteException
  {
    super.remove(md_eo_remove);
  }
  
  /**
   * Delegates entirely to the superclass with its own descriptor; no bean method is called from
   * this class.
   */
  public EJBHome getEJBHome()
    throws RemoteException
  {
    return super.getEJBHome(md_eo_getEJBHome);
  }
  
  /**
   * Same direct delegation as getEJBHome, using the handle descriptor.
   */
  public Handle getHandle()
    throws RemoteException
  {
    return super.getHandle(md_eo_getHandle);
  }
  
  /**
   * Direct superclass delegation; what it returns for this stateless object is decided there.
   */
  public Object getPrimaryKey()
    throws RemoteException
  {
    return super.getPrimaryKey(md_eo_getPrimaryKey);
  }
  
  /**
   * The parameter uses the fully qualified javax.ejb.EJBObject because the unqualified name refers
   * to the imported weblogic.ejb.EJBObject.
   */
  public boolean isIdentical(javax.ejb.EJBObject obj)
    throws RemoteException
  {
    return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBObject, obj);
  }
  
  /**
   * Overrides only to call the superclass, so its behaviour is exactly the inherited one.
   */
  @Override
  public void operationsComplete()
  {
    super.operationsComplete();
  }
}

/*
 * Exposes the ProfileManager operations as a remote stateless EJB object. Each business method
 * forwards its arguments to a bean obtained from the container and returns what the bean returns.
 * Every business method takes the same path: preInvoke with the method's static descriptor and an
 * EJBContextHandler holding the arguments, then a do-while loop. Each pass of the loop fetches the
 * bean, pushes it on AllowedMethodsHelper, sets its method state around the call and then asks
 * postInvokeTxRetry whether to run again. Last, postInvokeCleanup runs, and its exceptions are
 * narrowed to the declared checked types or wrapped in UnexpectedException. The EJBObject
 * housekeeping methods hand their descriptor straight to the StatelessEJBObject superclass, and
 * the static descriptor fields are the only shared state.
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
 * Final, so no subclass can change the forwarding. Callers see it as a ProfileManager, while each
 * method reaches the bean through a cast to MixedProfileManager_cckwyo_Intf. PlatformConstants is
 * implemented so that EOL can be used unqualified when building the error messages.
 */
public final class MixedProfileManager_cckwyo_EOImpl extends StatelessEJBObject
  implements ProfileManager, PlatformConstants, EJBObject
{
  /**
   * The descriptors are public static and nothing in this class assigns them. Each business method
   * reads its own field at call time and passes it to both preInvoke and the EJBContextHandler, so
   * the field must hold a descriptor before that method is first invoked. Overloads such as the
   * two getProperty forms each have their own field, which keeps their descriptors apart.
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
   * md_eo_remove and the md_eo_getEJBHome, md_eo_getHandle, md_eo_getPrimaryKey and
   * md_eo_isIdentical_javax_ejb_EJBObject fields are passed directly to superclass methods by the
   * EJBObject methods at the end of the class, not through the retry loop.
   */
  public static MethodDescriptor md_eo_remove;
  public static MethodDescriptor md_ejbRemove_javax_ejb_Handle;
  public static MethodDescriptor md_ejbRemove_O;
  public static MethodDescriptor md_eo_getEJBHome;
  public static MethodDescriptor md_eo_getHandle;
  public static MethodDescriptor md_eo_getPrimaryKey;
  public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBObject;

  /**
   * Forwards removeProperty to the bean and returns the object the bean gives back. The loop here
   * is the template that every other business method repeats, so the step-by-step reasons are
   * given once, in this method.
   */
  public Object removeProperty(String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    // Holds the Throwable from the latest pass, whether it came from the bean call or from
    // postInvokeTxRetry. It is the value postInvokeCleanup finally receives.
    Throwable failure = null;
    MethodDescriptor md = md_eo_removeProperty_SSS;
    // preInvoke runs once, before the loop, so every retry reuses the same wrapper. The argument
    // array gives the context handler the call's parameters in declaration order.
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, propertySet, propertyName }));
    // Stays null if the last pass threw. It is returned only when postInvokeCleanup completes
    // without throwing.
    Object result = null;
    int i = 0;
    boolean retry;
    do
    {
      // Reset at the start of each pass so that a failure from an earlier attempt cannot reach
      // cleanup after a retry succeeds. Example: pass one throws, postInvokeTxRetry returns true,
      // pass two succeeds, so cleanup receives null.
      failure = null;
      // The bean is fetched again on every pass rather than kept across passes, so a retry calls
      // whichever bean the wrapper holds at that moment.
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      // The current state is saved so the finally block can restore exactly this value after the
      // call, whatever it was.
      int methodState = bean.__WL_getMethodState();
      try
      {
        // The bean is pushed before its state changes and popped in the finally block. This keeps
        // the helper's stack balanced even when the bean call throws.
        AllowedMethodsHelper.pushBean(bean);
        // The bean holds state 128 only for the duration of this one call. The saved value comes
        // back in the finally block.
        bean.__WL_setMethodState(128);
        result = bean.removeProperty(profileName, propertySet, propertyName);
      }
      catch (Throwable t)
      {
        // Catching Throwable records checked exceptions, runtime exceptions and errors alike
        // instead of letting them escape. That way the restore, the retry check and the cleanup
        // still run.
        failure = t;
      }
      finally
      {
        // Restored before popping, which mirrors the push-then-set order above.
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        // A true result starts another pass with the same wrapper and arguments. False ends the
        // loop, keeping whatever failure this pass produced.
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        // If the retry check itself throws, its throwable replaces the bean's failure and the loop
        // stops. Cleanup then sees the retry error rather than the bean's.
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      // Cleanup receives the final failure. The result is returned only if cleanup returns
      // normally, so a failed call surfaces as whatever cleanup throws.
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      // Only Exception is caught, so an Error thrown by cleanup passes up unchanged. A
      // RemoteException, or the declared ProfileNotFoundException below, is rethrown as it is.
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      // Any other exception, unchecked ones included, is wrapped in UnexpectedException. The
      // message names the bean method and carries the full stack trace text, and the original is
      // kept as the cause.
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.removeProperty():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Returns the long id the bean reports for the profile name, using the same preInvoke, retry
   * loop and cleanup as removeProperty.
   */
  public long getUniqueId(String profileName) throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getUniqueId_S;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName }));
    // Starts at 0L, which is what the caller gets if the last bean call threw yet cleanup returns
    // normally.
    long result = 0L;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // Assigned only when the call completes; a throw leaves the value from any earlier pass or
        // the 0L default.
        result = bean.getUniqueId(profileName);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      // ProfileNotFoundException is declared by this method, so it passes through unwrapped rather
      // than being turned into UnexpectedException.
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getUniqueId():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * The three-argument getProperty uses md_eo_getProperty_SSS. The four-argument overload further
   * down has its own descriptor, so the container can tell the two calls apart.
   */
  public Object getProperty(String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getProperty_SSS;
    // The three names go into the context handler in the same order the bean receives them.
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, propertySet, propertyName }));
    Object result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.getProperty(profileName, propertySet, propertyName);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        // The same retry rule as in removeProperty: true repeats the bean call, false ends the
        // loop.
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getProperty():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Void forwarding of setSuccessor. There is no result variable, and success is signalled only by
   * returning after cleanup.
   */
  public void setSuccessor(String profileName, String successorKey, String successor)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_setSuccessor_SSS;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, successorKey, successor }));
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // Any value the bean returns is ignored; only a thrown failure is recorded.
        bean.setSuccessor(profileName, successorKey, successor);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      // Returns only after cleanup, so a failure raised during cleanup still reaches the caller as
      // an exception.
      return;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.setSuccessor():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Looks up the profile name for a numeric id. The bean receives the primitive long, and only the
   * argument array holds a boxed copy.
   */
  public String getProfileName(long uniqueId) throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getProfileName_l;
    // The long is boxed into a Long because the context handler takes an Object array.
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { new Long(uniqueId) }));
    // Null is the value returned if the last pass threw and cleanup nonetheless returns.
    String result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.getProfileName(uniqueId);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getProfileName():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Returns every profile name the bean reports. Only RemoteException is declared, so any checked
   * exception raised by cleanup, ProfileNotFoundException included, comes back wrapped in
   * UnexpectedException.
   */
  public String[] getAllProfileNames()
    throws RemoteException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getAllProfileNames;
    // The empty Object[0] array still gives the handler a non-null argument list for this
    // no-argument call.
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[0]));
    String[] result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.getAllProfileNames();
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      // With no other checked type declared, every non-remote exception ends here.
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getAllProfileNames():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Single-argument getProperties, one of three overloads, each with its own descriptor. It
   * returns the bean's EntityPropertyCache for the whole profile.
   */
  public EntityPropertyCache getProperties(String profileName) throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getProperties_S;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName }));
    EntityPropertyCache result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The cache object is returned as the bean hands it back; nothing here inspects it.
        result = bean.getProperties(profileName);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getProperties():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Returns the JNDI name the bean reports. Although it takes no arguments, it still goes through
   * preInvoke, the retry loop and cleanup.
   */
  public String getJNDIName() throws RemoteException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getJNDIName;
    // An empty argument array, as with getAllProfileNames.
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[0]));
    String result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.getJNDIName();
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      // Only RemoteException is declared, so any other exception from cleanup is wrapped.
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getJNDIName():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Four-argument getProperty. The three keys are forwarded in order after the profile name under
   * the md_eo_getProperty_SSSS descriptor.
   */
  public Object getProperty(String profileName, String key1, String key2, String key3)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getProperty_SSSS;
    // The argument array holds four entries, matching the order of the bean call.
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, key1, key2, key3 }));
    Object result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.getProperty(profileName, key1, key2, key3);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getProperty():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Asks the bean whether the named profile exists. Only RemoteException is declared, so a
   * ProfileNotFoundException from cleanup would arrive wrapped in UnexpectedException.
   */
  public boolean profileExists(String profileName) throws RemoteException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_profileExists_S;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName }));
    // Starts false, which is the answer returned if the last pass threw yet cleanup returns
    // normally.
    boolean result = false;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.profileExists(profileName);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.profileExists():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Same argument shape as the four-argument getProperty, but it calls getPropertyNoDefault on the
   * bean under its own descriptor.
   */
  public Object getPropertyNoDefault(String profileName, String key1, String key2, String key3)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getPropertyNoDefault_SSSS;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, key1, key2, key3 }));
    Object result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The bean decides what a missing value yields; the wrapper only relays it.
        result = bean.getPropertyNoDefault(profileName, key1, key2, key3);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getPropertyNoDefault():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Asks the bean for a paged listing of profiles with the given count. Only RemoteException is
   * declared.
   */
  public PagedResult<ProfileValueCache> listAllProfiles(int count)
    throws RemoteException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_listAllProfiles_i;
    // The int count is boxed into an Integer for the argument array; the bean receives the
    // primitive.
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { new Integer(count) }));
    // Held as a raw PagedResult and returned as PagedResult<ProfileValueCache> through an
    // unchecked conversion. The element type is not checked in this method.
    PagedResult result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.listAllProfiles(count);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.listAllProfiles():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Void forwarding of setProperty, with the value passed on as is. It declares three checked
   * exception types, more than any other method in the class.
   */
  public void setProperty(String profileName, String propertySet, String propertyName, Object value)
    throws PropertyValidationException, ProfileNotFoundException, RemoteException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_setProperty_SSSO;
    // The value object becomes the fourth entry in the context handler's arguments.
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, propertySet, propertyName, value }));
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        bean.setProperty(profileName, propertySet, propertyName, value);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      // PropertyValidationException is rethrown unwrapped, like the other two declared types. Only
      // exceptions outside all three reach the UnexpectedException wrapper.
      if (ex instanceof PropertyValidationException) {
        throw (PropertyValidationException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.setProperty():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Four-argument getPropertyAsString, forwarding the keys in order under
   * md_eo_getPropertyAsString_SSSS.
   */
  public String getPropertyAsString(String profileName, String key1, String key2, String key3)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getPropertyAsString_SSSS;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, key1, key2, key3 }));
    String result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // Returns the bean's string result unchanged.
        result = bean.getPropertyAsString(profileName, key1, key2, key3);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getPropertyAsString():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Three-argument getPropertyAsString. A separate descriptor, md_eo_getPropertyAsString_SSS,
   * distinguishes it from the four-argument form above.
   */
  public String getPropertyAsString(String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getPropertyAsString_SSS;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, propertySet, propertyName }));
    String result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The property set and property name are passed in that order.
        result = bean.getPropertyAsString(profileName, propertySet, propertyName);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getPropertyAsString():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Void forwarding of removeSuccessor with the profile name and successor key.
   */
  public void removeSuccessor(String profileName, String successorKey)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_removeSuccessor_SS;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, successorKey }));
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // Nothing is returned, so only a recorded failure affects what cleanup does.
        bean.removeSuccessor(profileName, successorKey);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.removeSuccessor():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Two-argument getProperties taking a raw Set of property names. The Set is forwarded as the
   * same reference and also stored in the handler's arguments.
   */
  public EntityPropertyCache getProperties(String profileName, Set propertyNames) throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getProperties_Sjava_util_Set;
    // The descriptor md_eo_getProperties_Sjava_util_Set keeps this overload apart from the
    // String-taking one below.
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, propertyNames }));
    EntityPropertyCache result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        result = bean.getProperties(profileName, propertyNames);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getProperties():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Two-argument getProperties restricted by a property set name, under md_eo_getProperties_SS.
   */
  public EntityPropertyCache getProperties(String profileName, String propertySet)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getProperties_SS;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, propertySet }));
    EntityPropertyCache result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The bean selects the properties; the wrapper passes back its cache unchanged.
        result = bean.getProperties(profileName, propertySet);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getProperties():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Returns the successor string the bean stores under the given key for the profile.
   */
  public String getSuccessor(String profileName, String successorKey)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_getSuccessor_SS;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, successorKey }));
    String result = null;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // A null answer from the bean is returned to the caller as is.
        result = bean.getSuccessor(profileName, successorKey);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.getSuccessor():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Void forwarding of deleteProfile. The deletion happens inside the bean call, so a retried pass
   * calls deleteProfile again with the same name.
   */
  public void deleteProfile(String profileName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_deleteProfile_S;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName }));
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // If postInvokeTxRetry returns true after this call, the same deletion is attempted on the
        // next pass.
        bean.deleteProfile(profileName);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.deleteProfile():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Void forwarding of createProfile. Only RemoteException is declared, so any other exception
   * raised by cleanup arrives wrapped in UnexpectedException.
   */
  public void createProfile(String profileName)
    throws RemoteException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_createProfile_S;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName }));
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // Like deleteProfile, a retry repeats the creation with the same name.
        bean.createProfile(profileName);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.createProfile():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Asks the bean whether a value is set for the property. The result starts false and is returned
   * only after cleanup returns normally.
   */
  public boolean isPropertyValueSet(String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable failure = null;
    MethodDescriptor md = md_eo_isPropertyValueSet_SSS;
    InvocationWrapper wrapper = super.preInvoke(md, new EJBContextHandler(md, new Object[] { profileName, propertySet, propertyName }));
    boolean result = false;
    int i = 0;
    boolean retry;
    do
    {
      failure = null;
      MixedProfileManager_cckwyo_Intf bean = (MixedProfileManager_cckwyo_Intf)wrapper.getBean();
      int methodState = bean.__WL_getMethodState();
      try
      {
        AllowedMethodsHelper.pushBean(bean);
        bean.__WL_setMethodState(128);
        // The boolean is overwritten on each pass that completes, so the value returned comes from
        // the last successful call.
        result = bean.isPropertyValueSet(profileName, propertySet, propertyName);
      }
      catch (Throwable t)
      {
        failure = t;
      }
      finally
      {
        bean.__WL_setMethodState(methodState);
        AllowedMethodsHelper.popBean();
      }
      try
      {
        retry = super.postInvokeTxRetry(wrapper, failure);
      }
      catch (Throwable t)
      {
        failure = t;
        retry = false;
      }
    }
    while (retry);
    try
    {
      super.postInvokeCleanup(wrapper, failure);
      return result;
    }
    catch (Exception ex)
    {
      if (ex instanceof RemoteException) {
        throw (RemoteException)ex;
      }
      if (ex instanceof ProfileNotFoundException) {
        throw (ProfileNotFoundException)ex;
      }
      throw new UnexpectedException("Unexpected exception in com.bea.p13n.usermgmt.profile.internal.MixedProfileManagerImpl.isPropertyValueSet():"
        + EOL + StackTraceUtils.throwable2StackTrace(ex), ex);
    }
  }

  /**
   * Hands removal straight to the superclass with its descriptor. It does not use the retry loop,
   * the method-state change or the bean stack.
   */
  public void remove()
    throws RemoveException, RemoteException
  {
    super.remove(md_eo_remove);
  }

  /**
   * Delegates to the superclass, passing md_eo_getEJBHome.
   */
  public EJBHome getEJBHome()
    throws RemoteException
  {
    return super.getEJBHome(md_eo_getEJBHome);
  }

  /**
   * Delegates to the superclass, passing md_eo_getHandle.
   */
  public Handle getHandle()
    throws RemoteException
  {
    return super.getHandle(md_eo_getHandle);
  }

  /**
   * Delegates to the superclass, passing md_eo_getPrimaryKey.
   */
  public Object getPrimaryKey()
    throws RemoteException
  {
    return super.getPrimaryKey(md_eo_getPrimaryKey);
  }

  /**
   * Passes the other EJBObject, together with its descriptor, to the superclass identity check.
   */
  public boolean isIdentical(javax.ejb.EJBObject other)
    throws RemoteException
  {
    return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBObject, other);
  }

  /**
   * Overrides only to call the superclass, adding no behaviour of its own.
   */
  @Override
  public void operationsComplete()
  {
    super.operationsComplete();
  }
}

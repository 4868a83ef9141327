/*
 * Exposes profile operations (reading, setting and removing properties, creating, deleting and
 * listing profiles, managing successors) by forwarding each call to a bean instance that the
 * container supplies. Every business method follows one path: preInvoke with its static
 * MethodDescriptor and an argument array, then a loop that fetches the bean from the
 * InvocationWrapper, pushes it on AllowedMethodsHelper, sets its method state to 128, calls it,
 * restores the state, pops it, and asks postInvokeTxRetry whether to go again. After the loop,
 * postInvokeCleanup runs once with the last failure, and any exception it throws is narrowed to
 * the method's declared checked types or wrapped in UnexpectedException. The EJBObject methods at
 * the end skip the loop and pass their descriptor straight to the superclass. The public static
 * descriptor fields are the only state shared across calls, and each method reads its field at
 * call time.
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
 * EJB object for the user profile manager bean. Each business method runs the
 * bean call inside the container's pre/post invoke handling and repeats it while
 * the container asks for a transaction retry.
 */
public final class UserProfileManager_mfa736_EOImpl
  extends StatelessEJBObject
  implements ProfileManager, PlatformConstants, EJBObject
{

  /**
   * Forwards to the bean's removeProperty and returns the value from the last pass whose bean call
   * returned normally. A failure inside the bean is never thrown from here directly. The caller
   * sees an exception only if postInvokeCleanup throws one, and it is then narrowed to
   * RemoteException, ProfileNotFoundException or UnexpectedException.
   */
  public Object removeProperty(String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    // Holds the failure of the current pass, whether from the bean call or from the retry check.
    // Each pass clears it, so it is null if neither fails. postInvokeCleanup receives it at the
    // end.
    Throwable local_throwable = null;
    // Set from postInvokeTxRetry on every pass. It is forced to false when that check itself
    // throws, so a failing check ends the loop instead of repeating it.
    boolean local_retry = false;
    // Re-read from the wrapper on each pass, so a retried pass may run on a different instance
    // than the first one.
    UserProfileManager_mfa736_Intf local_bean = null;
    // Read from a static field at call time. The same descriptor goes to both preInvoke and the
    // EJBContextHandler, so both see the same method.
    MethodDescriptor local_methoddescriptor = md_eo_removeProperty_SSS;
    // preInvoke runs once, before the loop, so every retry reuses one wrapper. If preInvoke
    // throws, neither the loop nor postInvokeCleanup runs, and the exception leaves the method
    // unchanged. The arguments are packed in declaration order, e.g. ("p1", "set", "name") becomes
    // a three-element array with "p1" at index 0.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, propertySet, propertyName}));
    // Not reset between passes, so it keeps the value from the last pass whose bean call returned.
    // It stays null if no pass returned.
    Object local_return = null;
    // Each pass is one complete attempt at the bean call. The loop exits only when local_retry is
    // false after the retry check.
    for(;;) {
      // Both flags are cleared at the top of each pass so that the previous attempt's failure
      // cannot reach this pass's retry check.
      local_retry = false;
      local_throwable = null;
      // Runs outside the try block. An exception from getBean or from __WL_getMethodState
      // therefore escapes the method without the retry check or postInvokeCleanup.
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      // Saved before the state is changed, so the finally block can put back exactly what the bean
      // held before this call, even when calls are nested.
      int local_i = local_bean.__WL_getMethodState();
      try {
        // The push sits inside the try and the pop sits in finally, so every pass that reaches the
        // try pops once, whether the bean call returns or throws.
        AllowedMethodsHelper.pushBean(local_bean);
        // The value 128 holds only for the duration of the bean call. The finally block restores
        // the saved state right after.
        local_bean.__WL_setMethodState(128);
        // This is the only line that runs business logic. Everything around it is container
        // bookkeeping, and it runs again on each retry pass.
        local_return = local_bean.removeProperty(profileName, propertySet, propertyName);
      } catch (Throwable local_throwable1) {
        // Catching Throwable records Errors as well as exceptions. Nothing is rethrown here; the
        // container decides the outcome through the retry check and cleanup.
        local_throwable = local_throwable1;
      } finally {
        // The state is restored before the bean is popped, which reverses the push-then-set order
        // above.
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        // Receives this pass's failure, or null if the bean call returned. Example: pass one fails
        // with X and the check returns true, so pass two starts with local_throwable cleared. If
        // pass two returns, the check gets null and the loop ends.
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        // An exception from the retry check replaces whatever the bean threw, so cleanup sees the
        // check's failure instead.
        local_throwable = local_throwable2;
        local_retry = false;
      }
      // The loop exits only here, so a retry check that keeps returning true keeps re-invoking the
      // bean.
      if (!local_retry) break;
    }
    try
    {
      // Cleanup runs once per method call, after all passes, with the failure left by the final
      // pass or null.
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      // Reached only if cleanup returns without throwing. This is the single point where the
      // bean's result leaves the method.
      return local_return;
    }
    catch (Exception local_e)
    {
      // Mapping rule: RemoteException and the declared ProfileNotFoundException are rethrown as
      // they are. Any other Exception, including a RuntimeException, is wrapped below. Errors are
      // not caught by this block and propagate unchanged.
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      // The message names the bean method and appends the full stack trace text after EOL, an
      // inherited constant. The cause is also kept as the wrapped exception.
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.removeProperty():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Same invoke-and-retry path as removeProperty, applied to getUniqueId. The result is a
   * primitive long, returned only when postInvokeCleanup finishes without throwing.
   */
  public long getUniqueId(String profileName) throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getUniqueId_S;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] { profileName }));
    // Starts at 0L and keeps that value unless some pass's bean call returns, because a primitive
    // has no null to mark "no result".
    long local_return = 0L;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // The primitive result is stored directly and not boxed. If the bean throws, the
        // assignment never happens and local_return keeps its earlier value.
        local_return = local_bean.getUniqueId(profileName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getUniqueId():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Three-argument getProperty. It uses its own descriptor, md_eo_getProperty_SSS, which keeps it
   * distinct from the four-argument overload below even though both throw the same
   * UnexpectedException message text.
   */
  public Object getProperty(String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getProperty_SSS;
    // The argument order profileName, propertySet, propertyName in the array matches the bean call
    // below, so the context handler sees the same values the bean receives.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, propertySet, propertyName}));
    Object local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        local_return = local_bean.getProperty(profileName, propertySet, propertyName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      // This text is identical to the four-argument getProperty's message, so only the stack
      // trace, not the message prefix, tells the two overloads apart.
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getProperty():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Void operation: there is no local_return. The method completes normally exactly when
   * postInvokeCleanup returns without throwing.
   */
  public void setSuccessor(String profileName, String successorType, String successorName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_setSuccessor_SSS;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, successorType, successorName}));
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // No return value is captured, so a retry pass simply calls setSuccessor again with the
        // same three arguments.
        local_bean.setSuccessor(profileName, successorType, successorName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      // No return follows cleanup. Returning normally from here means the caller sees the call as
      // successful.
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.setSuccessor():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Looks up a profile name by its unique id, using the same retry loop and a String result that
   * stays null if no pass returns.
   */
  public String getProfileName(long uniqueId)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getProfileName_l;
    // The long argument is boxed because the context handler takes an Object array. For example,
    // uniqueId 42 becomes a one-element array holding Long 42.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] { new Long(uniqueId) }));
    String local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // The unboxed uniqueId is what reaches the bean. The boxed copy exists only for the
        // context handler.
        local_return = local_bean.getProfileName(uniqueId);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getProfileName():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Declares only RemoteException. Any other Exception that postInvokeCleanup throws, including a
   * ProfileNotFoundException, is wrapped in UnexpectedException.
   */
  public String[] getAllProfileNames()
    throws RemoteException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getAllProfileNames;
    // With no arguments, an empty array is passed so the context handler still receives a non-null
    // argument list.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[0]));
    String[] local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // The array reference is returned as the bean produced it. Nothing here copies or checks
        // it.
        local_return = local_bean.getAllProfileNames();
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      // The only path for a non-remote checked exception from cleanup, since this method declares
      // no application exception.
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getAllProfileNames():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Single-argument getProperties. It returns the EntityPropertyCache from the bean for the whole
   * profile, with ProfileNotFoundException passed through from cleanup.
   */
  public EntityPropertyCache getProperties(String profileName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getProperties_S;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] { profileName }));
    EntityPropertyCache local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // A null from the bean is returned unchanged. The wrapper does not distinguish a null
        // result from "no pass returned".
        local_return = local_bean.getProperties(profileName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getProperties():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * No-argument call that declares only RemoteException. Its result reaches the caller only after
   * the usual retry loop and cleanup.
   */
  public String getJNDIName()
    throws RemoteException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getJNDIName;
    // Empty argument array, as in getAllProfileNames, since the method takes no parameters.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[0]));
    String local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        local_return = local_bean.getJNDIName();
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      // Any non-remote Exception from cleanup ends up here, because no application exception is
      // declared.
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getJNDIName():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Four-argument overload that adds profileType in front. It has its own descriptor,
   * md_eo_getProperty_SSSS, and maps exceptions exactly like the three-argument form.
   */
  public Object getProperty(String profileType, String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getProperty_SSSS;
    // profileType is placed first in the array, matching its position in the bean call, so the
    // array has four elements here versus three in the overload.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileType, profileName, propertySet, propertyName}));
    Object local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        local_return = local_bean.getProperty(profileType, profileName, propertySet, propertyName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getProperty():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Boolean query that declares only RemoteException. The result starts false and becomes true
   * only if a pass's bean call returns true.
   */
  public boolean profileExists(String profileName)
    throws RemoteException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_profileExists_S;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] { profileName }));
    // false is both the initial value and a possible real answer, so a caller cannot tell "not
    // found" from "no pass returned" by the result alone.
    boolean local_return = false;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        local_return = local_bean.profileExists(profileName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      // A ProfileNotFoundException would also be wrapped here, because this method does not
      // declare it.
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.profileExists():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Same shape as the four-argument getProperty but calls getPropertyNoDefault on the bean, with
   * its own descriptor and error text.
   */
  public Object getPropertyNoDefault(String profileType, String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getPropertyNoDefault_SSSS;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileType, profileName, propertySet, propertyName}));
    Object local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // The bean decides how this differs from getProperty. The wrapper only forwards the four
        // arguments and captures the returned Object.
        local_return = local_bean.getPropertyNoDefault(profileType, profileName, propertySet, propertyName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getPropertyNoDefault():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Returns a PagedResult built by the bean for the given page size, after the usual retry loop.
   * It declares only RemoteException.
   */
  public PagedResult<ProfileValueCache> listAllProfiles(int pageSize)
    throws RemoteException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_listAllProfiles_i;
    // pageSize is boxed as an Integer for the context handler, e.g. 25 becomes a one-element array
    // holding Integer 25. The bean still receives the primitive.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] { new Integer(pageSize) }));
    // Declared with the raw PagedResult type, so returning it from a method typed
    // PagedResult<ProfileValueCache> is an unchecked conversion.
    PagedResult local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        local_return = local_bean.listAllProfiles(pageSize);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.listAllProfiles():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Void update that declares three checked exceptions. It keeps the same retry loop, and on
   * failure cleanup's exception is checked against all three before being wrapped.
   */
  public void setProperty(String profileName, String propertySet, String propertyName, Object value)
    throws PropertyValidationException, ProfileNotFoundException, RemoteException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_setProperty_SSSO;
    // value is placed in the array as the same reference the bean receives below. Nothing here
    // copies it.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, propertySet, propertyName, value}));
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // If a retry occurs, setProperty runs again with the same value, so each pass applies the
        // same update.
        local_bean.setProperty(profileName, propertySet, propertyName, value);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      // The PropertyValidationException check sits between the RemoteException and
      // ProfileNotFoundException checks, and each instanceof test returns on a match, so only one
      // branch ever throws.
      if ((local_e instanceof PropertyValidationException))
        throw ((PropertyValidationException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.setProperty():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Four-argument form returning the property as a String. It uses md_eo_getPropertyAsString_SSSS
   * and maps exceptions like the other profile-scoped getters.
   */
  public String getPropertyAsString(String profileType, String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getPropertyAsString_SSSS;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileType, profileName, propertySet, propertyName}));
    String local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // A String result from the bean is stored directly. It stays null if no pass returned.
        local_return = local_bean.getPropertyAsString(profileType, profileName, propertySet, propertyName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      // This message text matches the three-argument getPropertyAsString, so only the stack trace
      // shows which overload failed.
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getPropertyAsString():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Three-argument form without profileType. It has a separate descriptor,
   * md_eo_getPropertyAsString_SSS, and otherwise follows the same path as the four-argument form.
   */
  public String getPropertyAsString(String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getPropertyAsString_SSS;
    // Three arguments in declaration order, matching the bean call below.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, propertySet, propertyName}));
    String local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        local_return = local_bean.getPropertyAsString(profileName, propertySet, propertyName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getPropertyAsString():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Void removal keyed by profile name and successor type. It completes normally only when cleanup
   * does not throw.
   */
  public void removeSuccessor(String profileName, String successorType)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_removeSuccessor_SS;
    // Two-element argument array, profileName first, mirroring the bean call's parameter order.
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, successorType}));
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        local_bean.removeSuccessor(profileName, successorType);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.removeSuccessor():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * getProperties overload that takes a raw Set of property names. The Set reference goes into the
   * argument array and to the bean without being copied.
   */
  public EntityPropertyCache getProperties(String profileName, Set propertyNames)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    // This descriptor is distinct from the one-String and two-String getProperties overloads,
    // though all three share the same failure message text.
    MethodDescriptor local_methoddescriptor = md_eo_getProperties_Sjava_util_Set;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, propertyNames}));
    EntityPropertyCache local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // Passing the raw Set compiles because the bean-side parameter accepts it. Its element
        // types are not checked here.
        local_return = local_bean.getProperties(profileName, propertyNames);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getProperties():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * getProperties overload that selects by propertySet name. Same loop and mapping as the other
   * getProperties forms, with descriptor md_eo_getProperties_SS.
   */
  public EntityPropertyCache getProperties(String profileName, String propertySet)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getProperties_SS;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, propertySet}));
    EntityPropertyCache local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // Overload resolution picks the (String, String) bean method here because propertySet is
        // declared as a String and not a Set.
        local_return = local_bean.getProperties(profileName, propertySet);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getProperties():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Reads the successor name for a profile and successor type. It returns null unless some pass's
   * bean call returns a value.
   */
  public String getSuccessor(String profileName, String successorType)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_getSuccessor_SS;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, successorType}));
    String local_return = null;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // The value is captured inside the try, so a throwing bean call leaves local_return at its
        // prior value.
        local_return = local_bean.getSuccessor(profileName, successorType);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.getSuccessor():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Void delete. A ProfileNotFoundException from cleanup reaches the caller unwrapped.
   */
  public void deleteProfile(String profileName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_deleteProfile_S;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] { profileName }));
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // A retry pass calls deleteProfile again with the same name, so any effect of an earlier
        // failed attempt is seen by the repeated call.
        local_bean.deleteProfile(profileName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.deleteProfile():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Void create that declares only RemoteException, so every other Exception from cleanup is
   * wrapped in UnexpectedException.
   */
  public void createProfile(String profileName)
    throws RemoteException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_createProfile_S;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] { profileName }));
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // No result is captured. Success is signalled only by the method returning after cleanup.
        local_bean.createProfile(profileName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      // A checked exception such as ProfileNotFoundException would be wrapped here as well,
      // because this method declares none besides RemoteException.
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.createProfile():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Boolean check on a single property. It starts false and returns the bean's answer from the
   * last pass that returned, with ProfileNotFoundException passed through.
   */
  public boolean isPropertyValueSet(String profileName, String propertySet, String propertyName)
    throws RemoteException, ProfileNotFoundException
  {
    Throwable local_throwable = null;
    boolean local_retry = false;
    UserProfileManager_mfa736_Intf local_bean = null;
    MethodDescriptor local_methoddescriptor = md_eo_isPropertyValueSet_SSS;
    InvocationWrapper _wl_invocationwrapper = super.preInvoke(local_methoddescriptor, new EJBContextHandler(local_methoddescriptor, new Object[] {profileName, propertySet, propertyName}));
    boolean local_return = false;
    for(;;) {
      local_retry = false;
      local_throwable = null;
      local_bean = (UserProfileManager_mfa736_Intf)_wl_invocationwrapper.getBean();
      int local_i = local_bean.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(local_bean);
        local_bean.__WL_setMethodState(128);
        // A true result requires the bean call to return normally on some pass. Otherwise the
        // initial false remains.
        local_return = local_bean.isPropertyValueSet(profileName, propertySet, propertyName);
      } catch (Throwable local_throwable1) {
        local_throwable = local_throwable1;
      } finally {
        local_bean.__WL_setMethodState(local_i);

        AllowedMethodsHelper.popBean();
      }try
      {
        local_retry = super.postInvokeTxRetry(_wl_invocationwrapper, local_throwable);
      }
      catch (Throwable local_throwable2)
      {
        local_throwable = local_throwable2;
        local_retry = false;
      }
      if (!local_retry) break;
    }
    try
    {
      super.postInvokeCleanup(_wl_invocationwrapper, local_throwable);

      return local_return;
    }
    catch (Exception local_e)
    {
      if ((local_e instanceof RemoteException))
        throw ((RemoteException)local_e);
      if ((local_e instanceof ProfileNotFoundException)) {
        throw ((ProfileNotFoundException)local_e);
      }
      throw new UnexpectedException(
        "Unexpected exception in com.bea.p13n.usermgmt.profile.internal.UserProfileManagerImpl.isPropertyValueSet():" + EOL + StackTraceUtils.throwable2StackTrace(local_e), local_e);
    }
  }

  /**
   * Hands removal to the superclass with its own descriptor. There is no retry loop and no
   * exception mapping here, so whatever the superclass throws reaches the caller unchanged.
   */
  public void remove()
    throws RemoveException, RemoteException
  {
    // Uses md_eo_remove, the only descriptor passed to the superclass's remove.
    super.remove(md_eo_remove);
  }

  /**
   * Delegates to the superclass with md_eo_getEJBHome and returns its result directly.
   */
  public EJBHome getEJBHome()
    throws RemoteException
  {
    return super.getEJBHome(md_eo_getEJBHome);
  }

  /**
   * Same direct delegation pattern, with md_eo_getHandle.
   */
  public Handle getHandle()
    throws RemoteException
  {
    return super.getHandle(md_eo_getHandle);
  }

  /**
   * Direct delegation with md_eo_getPrimaryKey. The result is whatever the superclass returns.
   */
  public Object getPrimaryKey()
    throws RemoteException
  {
    return super.getPrimaryKey(md_eo_getPrimaryKey);
  }

  /**
   * Passes both its descriptor and the other EJBObject to the superclass, which produces the
   * boolean.
   */
  public boolean isIdentical(javax.ejb.EJBObject ejbObject)
    throws RemoteException
  {
    return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBObject, ejbObject);
  }

  /**
   * Overrides only to forward to the superclass. No bean call or descriptor is involved.
   */
  @Override
  public void operationsComplete()
  {
    super.operationsComplete();
  }

  /**
   * Static descriptors, one per business method or overload. Each method reads its field at call
   * time and passes it to preInvoke or the superclass, so the value a field holds at that moment
   * is what the container sees.
   */
  public static MethodDescriptor md_eo_removeProperty_SSS;
  public static MethodDescriptor md_eo_getUniqueId_S;
  public static MethodDescriptor md_eo_getProperty_SSS;
  public static MethodDescriptor md_eo_setSuccessor_SSS;
  public static MethodDescriptor md_eo_getProfileName_l;
  public static MethodDescriptor md_eo_getAllProfileNames;
  public static MethodDescriptor md_eo_getProperties_S;
  public static MethodDescriptor md_eo_getJNDIName;
  /**
   * Separate descriptor for the four-argument getProperty, so its calls are not recorded under the
   * three-argument method's descriptor.
   */
  public static MethodDescriptor md_eo_getProperty_SSSS;
  public static MethodDescriptor md_eo_profileExists_S;
  public static MethodDescriptor md_eo_getPropertyNoDefault_SSSS;
  public static MethodDescriptor md_eo_listAllProfiles_i;
  public static MethodDescriptor md_eo_setProperty_SSSO;
  public static MethodDescriptor md_eo_getPropertyAsString_SSSS;
  public static MethodDescriptor md_eo_getPropertyAsString_SSS;
  public static MethodDescriptor md_eo_removeSuccessor_SS;
  /**
   * Descriptor for the Set-taking getProperties overload, kept apart from md_eo_getProperties_S
   * and md_eo_getProperties_SS.
   */
  public static MethodDescriptor md_eo_getProperties_Sjava_util_Set;
  public static MethodDescriptor md_eo_getProperties_SS;
  public static MethodDescriptor md_eo_getSuccessor_SS;
  public static MethodDescriptor md_eo_deleteProfile_S;
  public static MethodDescriptor md_eo_createProfile_S;
  public static MethodDescriptor md_eo_isPropertyValueSet_SSS;
  /**
   * The descriptors from here on serve the EJBObject housekeeping methods and not the profile
   * operations.
   */
  public static MethodDescriptor md_eo_remove;
  public static MethodDescriptor md_ejbRemove_javax_ejb_Handle;
  public static MethodDescriptor md_ejbRemove_O;
  public static MethodDescriptor md_eo_getEJBHome;
  public static MethodDescriptor md_eo_getHandle;
  public static MethodDescriptor md_eo_getPrimaryKey;
  public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBObject;
}

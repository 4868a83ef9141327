/*
 * Exposes the entity-property operations (entity names, unique ids, property locators, reading,
 * setting and removing properties) as a remote EJB object, running each call on a bean obtained
 * through the container's invocation wrapper. Every business method follows one sequence:
 * preInvoke with that method's descriptor and arguments, a retry loop that calls the bean under a
 * temporary method state, postInvokeTxRetry to decide whether to run the call again, and
 * postInvokeCleanup to finish the invocation and surface failures. Checked exceptions declared by
 * the interface pass through unchanged, RemoteException is rethrown as is, and any other exception
 * from cleanup is wrapped in UnexpectedException. The EJBObject methods at the end delegate
 * straight to the superclass.
 */
package com.bea.p13n.property.internal;

import com.bea.p13n.property.ConfigurableEntityCreateException;
import com.bea.p13n.property.EntityNotFoundException;
import com.bea.p13n.property.EntityPropertyCache;
import com.bea.p13n.property.EntityPropertyManager;
import com.bea.p13n.property.PropertyLocator;
import com.bea.p13n.property.PropertyValidationException;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import weblogic.ejb.container.internal.AllowedMethodsHelper;
import weblogic.ejb.container.internal.EJBContextHandler;
import weblogic.ejb.container.internal.InvocationWrapper;
import weblogic.ejb.container.internal.MethodDescriptor;

/**
 * Final remote object whose business methods wrap every call in the superclass's preInvoke and
 * postInvoke steps; it keeps no instance state of its own, so all per-call state lives in locals
 * and the InvocationWrapper.
 */
public final class EntityPropertyManager_pmrkio_EOImpl extends weblogic.ejb.container.internal.StatelessEJBObject
  implements EntityPropertyManager, weblogic.utils.PlatformConstants, weblogic.ejb.EJBObject
{
  /**
   * One public static descriptor per exposed method, passed both to preInvoke and to the
   * EJBContextHandler for that method, and to the superclass for the EJBObject methods; none is
   * assigned in this class, so they must be set before any call is made.
   */
  public static  MethodDescriptor  md_eo_getEntityNames_S;
  public static  MethodDescriptor  md_eo_getUniqueId_SS;
  public static  MethodDescriptor  md_eo_getDynamicProperties_com_bea_p13n_property_PropertyLocatorS;
  public static  MethodDescriptor  md_eo_setProperty_com_bea_p13n_property_PropertyLocatorSSO;
  public static  MethodDescriptor  md_eo_getPropertyLocator_l;
  public static  MethodDescriptor  md_eo_getProperty_com_bea_p13n_property_PropertyLocatorSS;
  public static  MethodDescriptor  md_eo_removeProperties_com_bea_p13n_property_PropertyLocator;
  public static  MethodDescriptor  md_eo_removeEntity_com_bea_p13n_property_PropertyLocator;
  public static  MethodDescriptor  md_eo_removeProperty_com_bea_p13n_property_PropertyLocatorSS;
  public static  MethodDescriptor  md_eo_createUniqueId_SS;
  public static  MethodDescriptor  md_eo_getHomeName_l;
  public static  MethodDescriptor  md_eo_getProperties_com_bea_p13n_property_PropertyLocator;
  public static  MethodDescriptor  md_eo_remove;
  public static  MethodDescriptor  md_ejbRemove_javax_ejb_Handle;
  public static  MethodDescriptor  md_ejbRemove_O;
  public static  MethodDescriptor  md_eo_getEJBHome;
  public static  MethodDescriptor  md_eo_getHandle;
  public static  MethodDescriptor  md_eo_getPrimaryKey;
  public static  MethodDescriptor  md_eo_isIdentical_javax_ejb_EJBObject;
  /**
   * No-argument constructor with no body; all set-up comes from the superclass and the static
   * descriptors.
   */
  public EntityPropertyManager_pmrkio_EOImpl()
  {
  }

  /**
   * Runs getEntityNames on the bean and returns its array; on failure with no exception surfacing
   * from cleanup, the method returns null.
   */
  public String[]  getEntityNames( String  arg0 )
    throws RemoteException
  {
    // preInvoke must come first: it yields the wrapper that supplies the bean and that
    // postInvokeTxRetry and postInvokeCleanup both take, and the EJBContextHandler carries the
    // descriptor together with the call's arguments in an Object array.
    InvocationWrapper  wrapper = super.preInvoke(md_eo_getEntityNames_S, new EJBContextHandler(md_eo_getEntityNames_S, new Object[] {arg0 }));
    String[]  retVal = null;
    Throwable  relThr = null;
    // Starts false so that the loop runs exactly once unless postInvokeTxRetry asks for another
    // attempt.
    boolean  retry = false;
    do {
      // Cleared on every attempt, so a failure from an earlier pass does not reach
      // postInvokeTxRetry or postInvokeCleanup after a later pass succeeds.
      relThr = null;
      // The bean is fetched from the wrapper inside the loop, so each attempt uses whatever bean
      // the wrapper holds at that point rather than one captured before the first try.
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      // Saved so that the finally block can put the bean back into the state it had before this
      // call, whatever that state was.
      int  oldState = b.__WL_getMethodState();
      try {
        // Pushing the bean and setting method state 128 happen inside the try, so the finally
        // block undoes both even if the bean call throws; the push and the pop are strictly
        // paired.
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        retVal = b.getEntityNames( arg0 );
      } catch (Throwable  thr) {
        // Every Throwable, including errors, is caught here rather than thrown, so the finally
        // block and postInvokeTxRetry always run and the failure can be handed on for retry and
        // cleanup.
        relThr = thr;
      } finally {
        // Restores the saved state before popping, mirroring the push-then-set order above.
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        // Receives the attempt's outcome and returns whether to loop. Example: the first attempt
        // throws and this returns true; the second attempt then starts with relThr null, succeeds,
        // this returns false, and cleanup sees no failure.
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        // If deciding on a retry fails, the loop stops and that throwable replaces the attempt's
        // own outcome, so cleanup receives it instead.
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      // Always reached once, after the last attempt, with the final outcome; only an Exception it
      // throws is translated below, while an Error it throws propagates unchanged.
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      // Checked first so that remote failures keep their type and are never wrapped.
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      // Any other exception becomes an UnexpectedException whose message names the method,
      // followed by the line separator and the full stack trace text, with the original kept as
      // its cause.
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.getEntityNames():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
    // Holds the bean's result from the last attempt that returned; if no attempt returned and
    // cleanup throws nothing, it is still the null it started as.
    return retVal;
  }

  /**
   * Same invocation sequence as getEntityNames; the result starts at 0L, so that value is returned
   * when no attempt succeeds and cleanup does not throw.
   */
  public long  getUniqueId( String  arg0, String  arg1 )
    throws RemoteException, EntityNotFoundException
  {
    InvocationWrapper  wrapper = super.preInvoke(md_eo_getUniqueId_SS, new EJBContextHandler(md_eo_getUniqueId_SS, new Object[] {arg0, arg1 }));
    long  retVal = 0L ;
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        retVal = b.getUniqueId( arg0, arg1 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      // EntityNotFoundException is declared by this method, so it passes through with its type
      // intact instead of being wrapped.
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.getUniqueId():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
    return retVal;
  }

  /**
   * Same invocation sequence, passing the locator and the string argument in that order in both
   * the context arguments and the bean call.
   */
  public String[]  getDynamicProperties( PropertyLocator  arg0, String  arg1 )
    throws RemoteException, EntityNotFoundException
  {
    InvocationWrapper  wrapper = super.preInvoke(md_eo_getDynamicProperties_com_bea_p13n_property_PropertyLocatorS, new EJBContextHandler(md_eo_getDynamicProperties_com_bea_p13n_property_PropertyLocatorS, new Object[] {arg0, arg1 }));
    String[]  retVal = null;
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        retVal = b.getDynamicProperties( arg0, arg1 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.getDynamicProperties():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
    return retVal;
  }

  /**
   * Void variant of the sequence: there is no result to keep, and a successful attempt leaves only
   * relThr as null for cleanup.
   */
  public void  setProperty( PropertyLocator  arg0, String  arg1, String  arg2, Object  arg3 )
    throws RemoteException, PropertyValidationException, EntityNotFoundException
  {
    // All four arguments, including the Object value, are handed to the EJBContextHandler in call
    // order.
    InvocationWrapper  wrapper = super.preInvoke(md_eo_setProperty_com_bea_p13n_property_PropertyLocatorSSO, new EJBContextHandler(md_eo_setProperty_com_bea_p13n_property_PropertyLocatorSSO, new Object[] {arg0, arg1, arg2, arg3 }));
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        b.setProperty( arg0, arg1, arg2, arg3 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      // The two declared checked exceptions are tested after RemoteException and before the
      // fallback; since each instanceof test either throws or falls through, only one branch ever
      // fires.
      if (ex instanceof PropertyValidationException) { throw (PropertyValidationException)ex; }
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.setProperty():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
  }

  /**
   * Takes a primitive long id; the same sequence applies, and EntityNotFoundException is the
   * declared exception passed through.
   */
  public PropertyLocator  getPropertyLocator( long  arg0 )
    throws RemoteException, EntityNotFoundException
  {
    // The long argument is boxed into a Long because the context arguments are held in an Object
    // array; the bean itself still receives the primitive.
    InvocationWrapper  wrapper = super.preInvoke(md_eo_getPropertyLocator_l, new EJBContextHandler(md_eo_getPropertyLocator_l, new Object[] {new Long(arg0) }));
    PropertyLocator  retVal = null;
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        retVal = b.getPropertyLocator( arg0 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.getPropertyLocator():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
    return retVal;
  }

  /**
   * Same sequence with three arguments; the Object result is null when no attempt returned and
   * cleanup does not throw.
   */
  public Object  getProperty( PropertyLocator  arg0, String  arg1, String  arg2 )
    throws RemoteException, EntityNotFoundException
  {
    InvocationWrapper  wrapper = super.preInvoke(md_eo_getProperty_com_bea_p13n_property_PropertyLocatorSS, new EJBContextHandler(md_eo_getProperty_com_bea_p13n_property_PropertyLocatorSS, new Object[] {arg0, arg1, arg2 }));
    Object  retVal = null;
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        retVal = b.getProperty( arg0, arg1, arg2 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.getProperty():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
    return retVal;
  }

  /**
   * Void operation on a single locator; apart from having no result, the retry and cleanup
   * handling matches getEntityNames.
   */
  public void  removeProperties( PropertyLocator  arg0 )
    throws RemoteException, EntityNotFoundException
  {
    InvocationWrapper  wrapper = super.preInvoke(md_eo_removeProperties_com_bea_p13n_property_PropertyLocator, new EJBContextHandler(md_eo_removeProperties_com_bea_p13n_property_PropertyLocator, new Object[] {arg0 }));
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        b.removeProperties( arg0 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.removeProperties():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
  }

  /**
   * Void operation on a single locator, with EntityNotFoundException as the only declared checked
   * exception that is rethrown.
   */
  public void  removeEntity( PropertyLocator  arg0 )
    throws RemoteException, EntityNotFoundException
  {
    InvocationWrapper  wrapper = super.preInvoke(md_eo_removeEntity_com_bea_p13n_property_PropertyLocator, new EJBContextHandler(md_eo_removeEntity_com_bea_p13n_property_PropertyLocator, new Object[] {arg0 }));
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        b.removeEntity( arg0 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.removeEntity():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
  }

  /**
   * Unlike the other remove methods this one returns the bean's Object result, kept from the last
   * successful attempt.
   */
  public Object  removeProperty( PropertyLocator  arg0, String  arg1, String  arg2 )
    throws RemoteException, EntityNotFoundException
  {
    InvocationWrapper  wrapper = super.preInvoke(md_eo_removeProperty_com_bea_p13n_property_PropertyLocatorSS, new EJBContextHandler(md_eo_removeProperty_com_bea_p13n_property_PropertyLocatorSS, new Object[] {arg0, arg1, arg2 }));
    Object  retVal = null;
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        retVal = b.removeProperty( arg0, arg1, arg2 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.removeProperty():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
    return retVal;
  }

  /**
   * Same sequence, but the declared checked exception passed through is
   * ConfigurableEntityCreateException rather than EntityNotFoundException; the result defaults to
   * 0L.
   */
  public long  createUniqueId( String  arg0, String  arg1 )
    throws RemoteException, ConfigurableEntityCreateException
  {
    InvocationWrapper  wrapper = super.preInvoke(md_eo_createUniqueId_SS, new EJBContextHandler(md_eo_createUniqueId_SS, new Object[] {arg0, arg1 }));
    long  retVal = 0L ;
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        retVal = b.createUniqueId( arg0, arg1 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      // Any other non-remote exception, EntityNotFoundException included, is wrapped here because
      // this method does not declare it.
      if (ex instanceof ConfigurableEntityCreateException) { throw (ConfigurableEntityCreateException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.createUniqueId():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
    return retVal;
  }

  /**
   * The long argument is boxed for the context arguments as in getPropertyLocator; the String
   * result is null when no attempt returned and cleanup does not throw.
   */
  public String  getHomeName( long  arg0 )
    throws RemoteException, EntityNotFoundException
  {
    InvocationWrapper  wrapper = super.preInvoke(md_eo_getHomeName_l, new EJBContextHandler(md_eo_getHomeName_l, new Object[] {new Long(arg0) }));
    String  retVal = null;
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        retVal = b.getHomeName( arg0 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.getHomeName():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
    return retVal;
  }

  /**
   * Returns the EntityPropertyCache from the bean, under the same retry and cleanup handling as
   * the other single-locator methods.
   */
  public EntityPropertyCache  getProperties( PropertyLocator  arg0 )
    throws RemoteException, EntityNotFoundException
  {
    InvocationWrapper  wrapper = super.preInvoke(md_eo_getProperties_com_bea_p13n_property_PropertyLocator, new EJBContextHandler(md_eo_getProperties_com_bea_p13n_property_PropertyLocator, new Object[] {arg0 }));
    EntityPropertyCache  retVal = null;
    Throwable  relThr = null;
    boolean  retry = false;
    do {
      relThr = null;
      EntityPropertyManager_pmrkio_Intf  b = (EntityPropertyManager_pmrkio_Intf)wrapper.getBean();
      int  oldState = b.__WL_getMethodState();
      try {
        AllowedMethodsHelper.pushBean(b);
        b.__WL_setMethodState(128);
        retVal = b.getProperties( arg0 );
      } catch (Throwable  thr) {
        relThr = thr;
      } finally {
        b.__WL_setMethodState(oldState);
        AllowedMethodsHelper.popBean();
      }
      try {
        retry = super.postInvokeTxRetry(wrapper, relThr);
      } catch (Throwable t) {
        retry = false;
        relThr = t;
      }
    } while (retry);
    try {
      super.postInvokeCleanup(wrapper, relThr);
    } catch (Exception  ex) {
      if (ex instanceof java.rmi.RemoteException) { throw (java.rmi.RemoteException)ex; }
      if (ex instanceof EntityNotFoundException) { throw (EntityNotFoundException)ex; }
      throw new java.rmi.UnexpectedException("Unexpected exception in com.bea.p13n.property.internal.EntityPropertyManagerImpl.getProperties():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(ex) , ex);
    }
     
    return retVal;
  }

  /**
   * Removal skips the bean retry loop entirely and goes to the superclass with its descriptor.
   */
  public void  remove()
    throws RemoveException, RemoteException
  {
    super.remove( md_eo_remove);
  }

  /**
   * Delegates to the superclass, passing the descriptor that identifies this call.
   */
  public EJBHome  getEJBHome()
    throws RemoteException
  {
    return super.getEJBHome( md_eo_getEJBHome);
  }

  /**
   * Delegates to the superclass with this method's descriptor.
   */
  public Handle  getHandle()
    throws RemoteException
  {
    return super.getHandle( md_eo_getHandle);
  }

  /**
   * Delegates to the superclass with this method's descriptor.
   */
  public Object  getPrimaryKey()
    throws RemoteException
  {
    return super.getPrimaryKey( md_eo_getPrimaryKey);
  }

  /**
   * Passes the other EJBObject to the superclass along with this method's descriptor.
   */
  public boolean  isIdentical( javax.ejb.EJBObject  arg0 )
    throws RemoteException
  {
    return super.isIdentical( md_eo_isIdentical_javax_ejb_EJBObject, arg0);
  }

  /**
   * Delegates straight to the superclass, with no descriptor and no declared exceptions.
   */
  public void  operationsComplete()
  {
    super.operationsComplete();
  }

}

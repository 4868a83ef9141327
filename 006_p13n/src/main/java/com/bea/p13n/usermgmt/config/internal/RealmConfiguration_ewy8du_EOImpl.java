/*
 * Sends each remote RealmConfiguration call to a bean through the invocation steps inherited from
 * StatelessEJBObject. Every business method follows the same sequence. It calls preInvoke once
 * with its static MethodDescriptor and an EJBContextHandler that holds the call's arguments. A
 * loop then fetches the bean from the InvocationWrapper, registers it with AllowedMethodsHelper,
 * sets its method state, calls the bean's method of the same name, and asks postInvokeTxRetry
 * whether to go again. After the loop, postInvokeCleanup gets the last failure, if any; a
 * RemoteException from it passes through and any other Exception is wrapped in
 * UnexpectedException.
 */
package com.bea.p13n.usermgmt.config.internal;

import com.bea.p13n.usermgmt.config.RealmConfiguration;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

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
 * Declares no instance fields: per-call state lives in locals and in the InvocationWrapper from
 * preInvoke. The static descriptors tell the container which method a call belongs to.
 */
public final class RealmConfiguration_ewy8du_EOImpl extends StatelessEJBObject
    implements RealmConfiguration, PlatformConstants, EJBObject
{
    
    /**
     * Does no setup of its own; the descriptors are static and nothing here assigns them, so
     * creating an instance leaves them untouched.
     */
    public RealmConfiguration_ewy8du_EOImpl()
    {
        
    }

    /**
     * Passes the caller's users array to the bean without checking it, so a null array or one with
     * repeated names reaches the bean as given. The same reference also goes into the
     * EJBContextHandler's argument array.
     */
    public void cleanupMisconfiguredUsers(String users[])
        throws RemoteException
    {
        // Holds the failure from the most recent pass only. After the loop it goes to
        // postInvokeCleanup, so it must describe the last attempt and not an earlier one.
        Throwable throwable = null;
        // Picks the descriptor for the overload that takes an array. Using
        // md_eo_cleanupMisconfiguredUsers here would make the container treat the call as the
        // no-argument overload.
        MethodDescriptor descriptor = md_eo_cleanupMisconfiguredUsers_AS;
        // preInvoke runs once, before the loop, so retry passes reuse the same wrapper and context
        // instead of starting a new invocation. The one-element Object array matches this method's
        // single parameter.
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] {
            users
        }));
        // Starts false, but the do-while always runs its body once, so the bean is called at least
        // once. Only a true result from postInvokeTxRetry brings another pass.
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            // The bean is fetched again on every pass, so a retry calls whatever bean the wrapper
            // holds at that moment, not necessarily the one from the first pass.
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            // Saved before the try so the finally block can restore exactly this value even when
            // the bean call throws.
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                // Pushed before the state change and popped in finally, so every pass, the failing
                // ones included, does exactly one push and one pop. A retry pass pushes again.
                AllowedMethodsHelper.pushBean(bean);
                // The bean holds state 128 only while the business call runs; the finally block
                // puts back the value saved above.
                bean.__WL_setMethodState(128);
                bean.cleanupMisconfiguredUsers(users);
            }
            catch(Throwable t)
            {
                // Every Throwable, Errors included, is caught here rather than propagated. This
                // guarantees postInvokeTxRetry and postInvokeCleanup always run. On success
                // throwable stays null, since each pass clears it before calling the bean.
                throwable = t;
            }
            finally
            {
                // Restoring the state and popping the helper in finally means a bean that throws
                // is not left marked as in the middle of a call.
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                // Passes the current throwable, which is null after a successful call, so the
                // container can decide whether to repeat the whole pass.
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                // A failure while deciding on a retry replaces the bean's own failure and ends the
                // loop. For example, if the bean throws X and postInvokeTxRetry then throws Y,
                // cleanup receives Y and never sees X.
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            // Runs once, after the last pass, with the final throwable. Whether a bean failure
            // reaches the caller, and in what form, is decided inside this call.
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            // Only Exception is caught, so an Error thrown by cleanup goes up unwrapped. A
            // RemoteException is rethrown as it is, keeping its exact type for the remote caller.
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            // Wraps any other exception. UnexpectedException is a RemoteException, so the method's
            // throws clause still holds. The message names the implementation method, then EOL,
            // then the full stack trace as text, and the original is kept as the cause.
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.cleanupMisconfiguredUsers():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
    }

    /**
     * The no-argument form of the user cleanup. Apart from its descriptor and its empty argument
     * list, it runs the same preInvoke, retry loop and cleanup as the array overload.
     */
    public void cleanupMisconfiguredUsers()
        throws RemoteException
    {
        Throwable throwable = null;
        // Uses the descriptor without the _AS suffix; the array overload above uses the _AS one,
        // which is how the container tells the two calls apart.
        MethodDescriptor descriptor = md_eo_cleanupMisconfiguredUsers;
        // An empty argument array, matching this overload's zero parameters.
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[0]));
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                bean.cleanupMisconfiguredUsers();
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                // As in every method here, restoring state and popping the helper in finally keeps
                // one pop for each push across retries.
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                // Clearing the flag stops the loop even if the failed decision would otherwise
                // have asked for another pass.
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.cleanupMisconfiguredUsers():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
    }

    /**
     * Returns the array exactly as the bean produced it, so a null or empty result from the bean
     * reaches the caller unchanged.
     */
    public String[] getMisconfiguredGroups()
        throws RemoteException
    {
        Throwable throwable = null;
        MethodDescriptor descriptor = md_eo_getMisconfiguredGroups;
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[0]));
        // Starts as null. If no pass assigns it and postInvokeCleanup does not throw, the caller
        // gets null. A value from an earlier successful pass survives a later retry pass that
        // throws, because the assignment below never runs when the bean call throws.
        String result[] = null;
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                // Assigned only when the bean returns normally, so a throwing pass leaves the
                // previous value in place.
                result = bean.getMisconfiguredGroups();
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.getMisconfiguredGroups():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
        // Reached only when postInvokeCleanup returns without throwing.
        return result;
    }

    /**
     * The user counterpart of getMisconfiguredGroups. It uses its own descriptor and returns the
     * bean's array unchanged.
     */
    public String[] getMisconfiguredUsers()
        throws RemoteException
    {
        Throwable throwable = null;
        MethodDescriptor descriptor = md_eo_getMisconfiguredUsers;
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[0]));
        // Same fallback rule as the group lookup: null unless some pass returned normally and
        // cleanup did not throw.
        String result[] = null;
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                result = bean.getMisconfiguredUsers();
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.getMisconfiguredUsers():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
        return result;
    }

    /**
     * The group counterpart of the array cleanup. The groups array goes to the bean and to the
     * context handler as the same reference, with no check for null or repeated entries.
     */
    public void cleanupMisconfiguredGroups(String groups[])
        throws RemoteException
    {
        Throwable throwable = null;
        // The _AS descriptor marks the array overload. The no-argument group cleanup further down
        // uses md_eo_cleanupMisconfiguredGroups.
        MethodDescriptor descriptor = md_eo_cleanupMisconfiguredGroups_AS;
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[] {
            groups
        }));
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                bean.cleanupMisconfiguredGroups(groups);
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.cleanupMisconfiguredGroups():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
    }

    /**
     * Returns the bean's boolean answer. A primitive cannot carry "no value", so the loop below
     * needs a concrete default.
     */
    public boolean isManageableRealm()
        throws RemoteException
    {
        Throwable throwable = null;
        MethodDescriptor descriptor = md_eo_isManageableRealm;
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[0]));
        // false is what the caller gets if no pass returns normally and postInvokeCleanup does not
        // throw. A true from an earlier pass survives a later pass that throws.
        boolean result = false;
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                result = bean.isManageableRealm();
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.isManageableRealm():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
        return result;
    }

    /**
     * Returns the group profile names as the bean gives them. Like the other array getters, it
     * falls back to null only if no pass assigns the result.
     */
    public String[] getGroupProfileNames()
        throws RemoteException
    {
        Throwable throwable = null;
        MethodDescriptor descriptor = md_eo_getGroupProfileNames;
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[0]));
        String result[] = null;
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                // The assignment sits inside the try, so a throwing bean leaves result as it was
                // before this pass.
                result = bean.getGroupProfileNames();
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.getGroupProfileNames():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
        return result;
    }

    /**
     * Returns the user profile names, with the same retry, fallback and exception rules as
     * getGroupProfileNames.
     */
    public String[] getUserProfileNames()
        throws RemoteException
    {
        Throwable throwable = null;
        MethodDescriptor descriptor = md_eo_getUserProfileNames;
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[0]));
        String result[] = null;
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                result = bean.getUserProfileNames();
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.getUserProfileNames():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
        return result;
    }

    /**
     * Fetches the realm's users from the bean. A RemoteException from cleanup reaches the caller
     * as it is; other exceptions arrive wrapped.
     */
    public String[] getRealmUsers()
        throws RemoteException
    {
        Throwable throwable = null;
        MethodDescriptor descriptor = md_eo_getRealmUsers;
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[0]));
        String result[] = null;
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                result = bean.getRealmUsers();
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.getRealmUsers():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
        return result;
    }

    /**
     * The no-argument group cleanup. It passes an empty argument array and its own descriptor, so
     * the container can tell it apart from the array form.
     */
    public void cleanupMisconfiguredGroups()
        throws RemoteException
    {
        Throwable throwable = null;
        MethodDescriptor descriptor = md_eo_cleanupMisconfiguredGroups;
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[0]));
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                bean.cleanupMisconfiguredGroups();
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.cleanupMisconfiguredGroups():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
    }

    /**
     * Fetches the realm's groups from the bean. As elsewhere, the result is whatever the last
     * successful pass returned, or null if none did.
     */
    public String[] getRealmGroups()
        throws RemoteException
    {
        Throwable throwable = null;
        MethodDescriptor descriptor = md_eo_getRealmGroups;
        InvocationWrapper wrapper = preInvoke(descriptor, new EJBContextHandler(descriptor, new Object[0]));
        String result[] = null;
        boolean retry = false;
        // Invoke the bean again as long as the container requests a transaction retry
        do
        {
            RealmConfiguration_ewy8du_Intf bean = (RealmConfiguration_ewy8du_Intf)wrapper.getBean();
            int oldState = bean.__WL_getMethodState();
            try
            {
                throwable = null;
                AllowedMethodsHelper.pushBean(bean);
                bean.__WL_setMethodState(128);
                result = bean.getRealmGroups();
            }
            catch(Throwable t)
            {
                throwable = t;
            }
            finally
            {
                bean.__WL_setMethodState(oldState);
                AllowedMethodsHelper.popBean();
            }
            try
            {
                retry = super.postInvokeTxRetry(wrapper, throwable);
            }
            catch(Throwable retryFailure)
            {
                throwable = retryFailure;
                retry = false;
            }
        } while(retry);
        try
        {
            super.postInvokeCleanup(wrapper, throwable);
        }
        catch(Exception exception)
        {
            if(exception instanceof RemoteException)
                throw (RemoteException)exception;
            throw new UnexpectedException((new StringBuilder()).append("Unexpected exception in com.bea.p13n.usermgmt.config.internal.RealmConfigurationImpl.getRealmGroups():").append(EOL).append(StackTraceUtils.throwable2StackTrace(exception)).toString(), exception);
        }
        return result;
    }

    /**
     * Removal skips the preInvoke and retry loop of the business methods. The superclass does the
     * work, given md_eo_remove as the descriptor.
     */
    public void remove()
        throws RemoveException, RemoteException
    {
        super.remove(md_eo_remove);
    }

    /**
     * Handed straight to the superclass with its own descriptor; there is no retry loop and no
     * exception wrapping here.
     */
    public EJBHome getEJBHome()
        throws RemoteException
    {
        return super.getEJBHome(md_eo_getEJBHome);
    }

    /**
     * Delegates to the superclass in the same way, so any RemoteException comes from there
     * unchanged.
     */
    public Handle getHandle()
        throws RemoteException
    {
        return super.getHandle(md_eo_getHandle);
    }

    /**
     * The superclass supplies the key, given this method's descriptor; this class adds no logic of
     * its own.
     */
    public Object getPrimaryKey()
        throws RemoteException
    {
        return super.getPrimaryKey(md_eo_getPrimaryKey);
    }

    /**
     * Passes the other EJBObject along with the descriptor, and the superclass does the
     * comparison. A RemoteException from it passes through.
     */
    public boolean isIdentical(javax.ejb.EJBObject other)
        throws RemoteException
    {
        return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBObject, other);
    }

    /**
     * Unlike the delegations above, it takes no descriptor and declares no checked exception.
     */
    public void operationsComplete()
    {
        super.operationsComplete();
    }

    /**
     * Public, static and not final, and this class never assigns them. Each business method reads
     * its own descriptor when it starts and uses whatever value the field holds at that moment.
     */
    public static MethodDescriptor md_eo_cleanupMisconfiguredUsers_AS;
    public static MethodDescriptor md_eo_cleanupMisconfiguredUsers;
    public static MethodDescriptor md_eo_getMisconfiguredGroups;
    public static MethodDescriptor md_eo_getMisconfiguredUsers;
    public static MethodDescriptor md_eo_cleanupMisconfiguredGroups_AS;
    public static MethodDescriptor md_eo_isManageableRealm;
    public static MethodDescriptor md_eo_getGroupProfileNames;
    public static MethodDescriptor md_eo_getUserProfileNames;
    public static MethodDescriptor md_eo_getRealmUsers;
    public static MethodDescriptor md_eo_cleanupMisconfiguredGroups;
    public static MethodDescriptor md_eo_getRealmGroups;
    /**
     * This descriptor and the get, handle, key and isIdentical ones below go straight to
     * superclass methods, not to preInvoke.
     */
    public static MethodDescriptor md_eo_remove;
    public static MethodDescriptor md_ejbRemove_javax_ejb_Handle;
    public static MethodDescriptor md_ejbRemove_O;
    public static MethodDescriptor md_eo_getEJBHome;
    public static MethodDescriptor md_eo_getHandle;
    public static MethodDescriptor md_eo_getPrimaryKey;
    public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBObject;
}

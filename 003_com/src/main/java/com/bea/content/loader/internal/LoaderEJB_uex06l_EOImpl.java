/*
 * Serves the Loader business calls on the server side by running each one on a bean instance
 * inside the container's invocation cycle. Each of loadFile, delete and loadDirectory wraps its
 * descriptor and arguments in an EJBContextHandler and calls preInvoke once to get an
 * InvocationWrapper. It then loops: take the bean from the wrapper, push it on
 * AllowedMethodsHelper, set its method state, call it, restore the state and pop, and ask
 * postInvokeTxRetry whether to repeat. After the loop, postInvokeCleanup runs with the last
 * failure. The remaining EJBObject methods hand their static descriptor straight to
 * StatefulEJBObject.
 */
package com.bea.content.loader.internal;

import com.bea.content.BinaryValue;
import com.bea.content.loader.Loader;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import weblogic.ejb.EJBObject;
import weblogic.ejb.container.internal.AllowedMethodsHelper;
import weblogic.ejb.container.internal.EJBContextHandler;
import weblogic.ejb.container.internal.InvocationWrapper;
import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatefulEJBObject;
import weblogic.rmi.extensions.activation.Activatable;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

public final class LoaderEJB_uex06l_EOImpl
    extends StatefulEJBObject
    implements Loader, Activatable, PlatformConstants, EJBObject
{

    /**
     * Descriptors are static, so every instance shares them; each method passes its descriptor
     * both to the context handler and to preInvoke, so both name the same method.
     */
    public static MethodDescriptor md_eo_loadFile_Scom_bea_content_BinaryValueAyjava_util_Properties;
    public static MethodDescriptor md_eo_delete_S;
    public static MethodDescriptor md_eo_loadDirectory_S;
    public static MethodDescriptor md_eo_remove;
    public static MethodDescriptor md_ejbRemove_javax_ejb_Handle;
    public static MethodDescriptor md_ejbRemove_O;
    public static MethodDescriptor md_eo_getEJBHome;
    public static MethodDescriptor md_eo_getHandle;
    public static MethodDescriptor md_eo_getPrimaryKey;
    public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBObject;


    @Override
    public void loadFile(java.lang.String fileName, BinaryValue contents, byte [] result, Properties properties)
        throws RemoteException
    {


        // failure carries the Throwable of the current pass into postInvokeTxRetry and, after the
        // last pass, into postInvokeCleanup.
        Throwable failure = null;
        InvocationWrapper wrapper = null;

        MethodDescriptor mDescriptor = md_eo_loadFile_Scom_bea_content_BinaryValueAyjava_util_Properties;
        // Arguments are captured in the same order as the bean method's parameters.
        EJBContextHandler ctxHandler = new EJBContextHandler(mDescriptor, new Object[] {fileName, contents, result, properties});

        // preInvoke runs once, outside the loop, so every retry pass reuses this wrapper.
        wrapper= super.preInvoke(mDescriptor, ctxHandler);

        boolean retry = false ;
        do {
            // Cleared on each pass so a failure from an earlier pass cannot be reported after a
            // retry that succeeds.
            failure = null;

            // The bean is read from the wrapper on every pass rather than once before the loop.
            LoaderEJB_uex06l_Intf bean = (LoaderEJB_uex06l_Intf) wrapper.getBean();

            // save the current method state
            int oldMethodState = bean.__WL_getMethodState();

            // Any Throwable, Errors included, is recorded rather than thrown, so the finally block
            // and the retry decision always run.
            try {
                AllowedMethodsHelper.pushBean(bean);

                // Set allowed operations
                bean.__WL_setMethodState(128);

                // invoke the bean's method
                bean.loadFile(fileName, contents, result, properties);

            }
            catch(Throwable th) {
                failure = th ;
            }
            finally {
                // The state is restored before the pop, so the bean returns to its earlier state
                // even when the call threw.
                bean.__WL_setMethodState(oldMethodState);

                AllowedMethodsHelper.popBean();
            }

            try {
                // The retry decision is made from the wrapper and the failure; if it throws, that
                // exception replaces the failure and the loop ends.
                retry = super.postInvokeTxRetry(wrapper, failure);
            } catch (Throwable e) {
                failure = e;
                retry = false ;
            }
        } while (retry);

        try {

            // Cleanup runs exactly once, after the last pass, with the final failure; failure is
            // null if the last pass did not fail.
            super.postInvokeCleanup(wrapper, failure);
        }
        catch (Exception e) {


            // A RemoteException passes through unchanged. Any other Exception is wrapped, with the
            // method name and its stack trace as text and the exception as cause. Only Exception
            // is caught here, so an Error from cleanup propagates as is.
            if (e instanceof RemoteException) {
              throw (RemoteException) e;
            }
            throw new UnexpectedException("Unexpected exception in com.bea.content.loader.internal.LoaderBean.loadFile():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
        }

    }

    /**
     * Follows the same sequence as loadFile, with fileName as the only argument.
     */
    @Override
    public void delete(java.lang.String fileName)
        throws RemoteException
    {


        Throwable failure = null;
        InvocationWrapper wrapper = null;

        MethodDescriptor mDescriptor = md_eo_delete_S;
        EJBContextHandler ctxHandler = new EJBContextHandler(mDescriptor, new Object[] {fileName});

        wrapper= super.preInvoke(mDescriptor, ctxHandler);

        boolean retry = false ;
        do {
            failure = null;

            LoaderEJB_uex06l_Intf bean = (LoaderEJB_uex06l_Intf) wrapper.getBean();

            // save the current method state
            int oldMethodState = bean.__WL_getMethodState();

            try {
                AllowedMethodsHelper.pushBean(bean);

                // Set allowed operations
                bean.__WL_setMethodState(128);

                // invoke the bean's method
                bean.delete(fileName);

            }
            catch(Throwable th) {
                failure = th ;
            }
            finally {
                bean.__WL_setMethodState(oldMethodState);

                AllowedMethodsHelper.popBean();
            }

            try {
                retry = super.postInvokeTxRetry(wrapper, failure);
            } catch (Throwable e) {
                failure = e;
                retry = false ;
            }
        } while (retry);

        try {

            super.postInvokeCleanup(wrapper, failure);
        }
        catch (Exception e) {


            if (e instanceof RemoteException) {
              throw (RemoteException) e;
            }
            throw new UnexpectedException("Unexpected exception in com.bea.content.loader.internal.LoaderBean.delete():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
        }

    }

    /**
     * Follows the same sequence as loadFile, with dirName as the only argument.
     */
    @Override
    public void loadDirectory(java.lang.String dirName)
        throws RemoteException
    {


        Throwable failure = null;
        InvocationWrapper wrapper = null;

        MethodDescriptor mDescriptor = md_eo_loadDirectory_S;
        EJBContextHandler ctxHandler = new EJBContextHandler(mDescriptor, new Object[] {dirName});

        wrapper= super.preInvoke(mDescriptor, ctxHandler);

        boolean retry = false ;
        do {
            failure = null;

            LoaderEJB_uex06l_Intf bean = (LoaderEJB_uex06l_Intf) wrapper.getBean();

            // save the current method state
            int oldMethodState = bean.__WL_getMethodState();

            try {
                AllowedMethodsHelper.pushBean(bean);

                // Set allowed operations
                bean.__WL_setMethodState(128);

                // invoke the bean's method
                bean.loadDirectory(dirName);

            }
            catch(Throwable th) {
                failure = th ;
            }
            finally {
                bean.__WL_setMethodState(oldMethodState);

                AllowedMethodsHelper.popBean();
            }

            try {
                retry = super.postInvokeTxRetry(wrapper, failure);
            } catch (Throwable e) {
                failure = e;
                retry = false ;
            }
        } while (retry);

        try {

            super.postInvokeCleanup(wrapper, failure);
        }
        catch (Exception e) {


            if (e instanceof RemoteException) {
              throw (RemoteException) e;
            }
            throw new UnexpectedException("Unexpected exception in com.bea.content.loader.internal.LoaderBean.loadDirectory():" + EOL + StackTraceUtils.throwable2StackTrace(e), e);
        }

    }

    /**
     * Remove the bean via its EJBObject
     */
    @Override
    public void remove()
        throws  RemoveException, RemoteException
    {
        // Delegates with its own descriptor; unlike the business methods there is no retry loop
        // and no method-state change here.
        super.remove(md_eo_remove);
    }

    /**
     * Return the home of this bean.
     */
    @Override
    public EJBHome getEJBHome()
        throws RemoteException
    {
        return super.getEJBHome(md_eo_getEJBHome);
    }

    /**
     * Return the handle for this bean.
     */
    @Override
    public Handle getHandle()
        throws RemoteException
    {
        return super.getHandle(md_eo_getHandle);
    }

    /**
     * Return the primary key for this bean.
     */
    @Override
    public Object getPrimaryKey()
        throws RemoteException
    {
        return super.getPrimaryKey(md_eo_getPrimaryKey);
    }


    /**
     * Returns true if the remote reference is identical to the current bean.
     */
    @Override
    public boolean isIdentical(javax.ejb.EJBObject r)
        throws RemoteException
    {
        return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBObject, r);
    }

    /**
     * Passes straight to the superclass, with no descriptor.
     */
    @Override
    public void operationsComplete()
    {
         super.operationsComplete();
    }


}

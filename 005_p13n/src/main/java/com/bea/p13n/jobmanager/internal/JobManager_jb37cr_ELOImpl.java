/*
 * Local reference through which callers in the same application reach the JobManagerLocalBean
 * stateless bean. noOpMethod wraps the bean call in the container's invocation protocol:
 * preInvoke, then a loop that marks the bean as active, runs the call, restores the bean's state
 * and asks postInvokeTxRetry whether to repeat, then a single postInvokeCleanup. The other
 * EJBObject methods pass their matching static MethodDescriptor to the superclass, which uses it
 * to tell the operations apart. Serializing or deserializing this reference always throws, so it
 * cannot leave the local container.
 */
package com.bea.p13n.jobmanager.internal;

import com.bea.p13n.jobmanager.JobManagerLocal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.RemoveException;

import weblogic.ejb.EJBLocalObject;
import weblogic.ejb.container.internal.AllowedMethodsHelper;
import weblogic.ejb.container.internal.EJBContextHandler;
import weblogic.ejb.container.internal.InvocationWrapper;
import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBLocalObject;
import weblogic.ejb20.interfaces.LocalHandle;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

@SuppressWarnings("deprecation") 
public final class JobManager_jb37cr_ELOImpl extends StatelessEJBLocalObject implements JobManagerLocal, PlatformConstants, Serializable, EJBLocalObject

{


    @Override
    public void operationsComplete() {
        super.operationsComplete();
    }

    /******************** METHODS ********************/

    /**
     * 
     * A no-op method.
     */
    @Override
    public void noOpMethod ()

    {
        // ex carries the failure of the latest attempt, from the bean call or from the retry
        // check, into both the retry decision and the final cleanup.
        Throwable ex = null;
        boolean txRetry;

        final MethodDescriptor m = md_eo_noOpMethod;
        EJBContextHandler ctxHandler =
            new EJBContextHandler(m, new Object[] {
                });
        // The wrapper is obtained once before the loop. Each retry reads the bean from this same
        // wrapper again.
        InvocationWrapper wrapper = super.preInvoke(m, ctxHandler);
        do {
           // Reset so that a failure from an earlier attempt is not reported for a later attempt
           // that succeeds.
           ex = null;

           JobManager_jb37cr_Intf bean = (JobManager_jb37cr_Intf)wrapper.getBean();
           // Saved so that the finally block can put back whatever state the bean had before this
           // call.
           int origMethodState = bean.__WL_getMethodState();

           try {
               AllowedMethodsHelper.pushBean(bean);
               // A fixed state value is held only while the business method runs.
               bean.__WL_setMethodState(128);
               bean.noOpMethod(

                   );
           } catch (Throwable th) {
               // Caught rather than rethrown, so that postInvokeTxRetry sees the failure and can
               // decide to retry.
               ex = th;
           } finally {
               // Runs even on failure and undoes the two steps before the call in reverse order:
               // first the state, then the pushBean.
               bean.__WL_setMethodState(origMethodState);
               AllowedMethodsHelper.popBean();
           }

           try {
               // When this returns true, the loop runs the bean call again with a fresh ex.
               txRetry=super.postInvokeTxRetry(wrapper, ex);
           } catch(Throwable e) {
              ex = e;
              // If the retry check itself throws, the loop stops and that exception replaces the
              // bean's.
              txRetry = false;
            };

        } while(txRetry);

        try {
            // Cleanup gets the last attempt's failure. An EJBException from it is rethrown as it
            // is; any other Throwable is wrapped in an EJBException whose text joins the message
            // and stack trace with EOL.
            postInvokeCleanup(wrapper, ex);

        } catch(Throwable e) {
            if (e instanceof EJBException)
                throw (EJBException)e;
            else
                throw new EJBException("Unexpected exception in com.bea.p13n.jobmanager.internal.JobManagerLocalBean.noOpMethod():"+EOL+e.getMessage()+EOL+StackTraceUtils.throwable2StackTrace(e));
        }
    }

    /********************  EJBObject Methods *********************/

    /**
     * Remove bean from container. This is for use within the bean
     * implementation classes.
     *
     * @throws RemoveException Failed to remove bean.
     */
    public void remove ()
        throws RemoveException
    {
        super.remove(md_eo_remove);
    }

    public EJBLocalHome getEJBLocalHome () throws EJBException {
        return super.getEJBLocalHome(md_eo_getEJBLocalHome);
    }

    public LocalHandle getLocalHandle () throws EJBException {
        return super.getLocalHandle(md_eo_getLocalHandle);
    }


    public Object getPrimaryKey () throws EJBException {
        return super.getPrimaryKey(md_eo_getPrimaryKey);
    }

    public boolean isIdentical (javax.ejb.EJBLocalObject p1) throws EJBException {
        return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBLocalObject, p1);
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // Throwing here makes any attempt to serialize this local reference fail.
        throw new EJBException("Attempt to pass a reference to an " +
            "EJBLocalObject to a remote client.  " +
            "A local EJB component may only be accessed by clients " +
            "co-located in the same ear or standalone jar file.");
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new EJBException("Attempt to pass a reference to an " +
            "EJBLocalObject to a remote client.  " +
            "A local EJB component may only be accessed by clients " +
            "co-located in the same ear or standalone jar file.");
    }

    /********************  Member Variables *********************/
    
    public static MethodDescriptor md_eo_noOpMethod;
    /**
     * Each descriptor is handed to the superclass call of the method with the matching name.
     */
    public static MethodDescriptor md_eo_remove;
    public static MethodDescriptor md_eo_getEJBLocalHome;
    public static MethodDescriptor md_eo_getLocalHandle;
    public static MethodDescriptor md_eo_getPrimaryKey;
    public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBLocalObject;

}

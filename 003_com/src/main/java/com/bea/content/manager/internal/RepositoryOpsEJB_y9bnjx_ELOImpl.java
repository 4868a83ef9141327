/*
 * Routes each repository-configuration operation through the EJB container's stateless
 * local-object machinery to a bean instance held by an InvocationWrapper. Every business method
 * follows the same sequence: preInvoke with that method's static descriptor and an
 * EJBContextHandler holding the arguments; then a loop that takes the bean, registers it with
 * AllowedMethodsHelper, calls it and asks postInvokeTxRetry whether to run again; then
 * postInvokeCleanup, whose failures are sorted into the declared exceptions or an EJBException.
 * The static MethodDescriptor fields are the only shared state and are read on every call.
 * Standard EJBLocalObject calls go straight to the superclass, and Java serialization is refused.
 */
package com.bea.content.manager.internal;

import weblogic.ejb.container.internal.AllowedMethodsHelper;
import weblogic.ejb.container.internal.EJBContextHandler;
import weblogic.ejb.container.internal.InvocationWrapper;
import weblogic.ejb.container.internal.MethodDescriptor;

/**
 * Local object for com.bea.content.manager.internal.RepositoryOpsBean.
 * Each call is executed on the managed component.
 * It's a LocalObject -- accessible to clients in the same
 * jar or ear file.
 */
@SuppressWarnings ({"unchecked"})
public final class RepositoryOpsEJB_y9bnjx_ELOImpl
    extends weblogic.ejb.container.internal.StatelessEJBLocalObject
    implements InternalRepositoryOps, weblogic.utils.PlatformConstants, java.io.Serializable, weblogic.ejb.EJBLocalObject
{
    
    // One descriptor per exposed method, chosen by each wrapper and passed to preInvoke or to the
    // matching superclass call. Nothing in this class assigns them, so they must be set before the
    // first call is made on any instance; the suffix after the method name tells overloads apart,
    // for example _S for the String overload of createRepositoryConfig.
    public static MethodDescriptor md_eo_isRemovable_S;
    public static MethodDescriptor md_eo_getRepositoryConfigMap;
    public static MethodDescriptor md_eo_createRepositoryConfig_com_bea_content_manager_RepositoryConfig;
    public static MethodDescriptor md_eo_getRepositoryConfigNames;
    public static MethodDescriptor md_eo_updateRepositoryConfig_com_bea_content_manager_RepositoryConfig;
    public static MethodDescriptor md_eo_createRepositoryConfig_S;
    public static MethodDescriptor md_eo_removeRepositoryConfig_S;
    public static MethodDescriptor md_eo_getRepositoryConfig_S;
    public static MethodDescriptor md_eo_remove;
    public static MethodDescriptor md_eo_getEJBLocalHome;
    public static MethodDescriptor md_eo_getLocalHandle;
    public static MethodDescriptor md_eo_getPrimaryKey;
    public static MethodDescriptor md_eo_isIdentical_javax_ejb_EJBLocalObject;
    
    
    // Asks the bean whether the configuration named by p0 can be removed; the answer comes back
    // through retVal once the container's post-call steps have finished without throwing.
    public boolean isRemovable(java.lang.String p0)
        throws com.bea.content.RepositoryException
    {
        // Holds the failure of the latest attempt, or of the retry decision, and is handed to
        // postInvokeCleanup at the end.
        Throwable error = null;
        
        MethodDescriptor md = md_eo_isRemovable_S;
        
        // The argument array lets the context handler see the call's parameters; the returned
        // wrapper supplies the bean for every attempt of the loop below.
        InvocationWrapper invWrap =
            (InvocationWrapper) super.preInvoke(md, new EJBContextHandler(md, new Object[] { p0 }));
        
        // Starts false so that a failed attempt still leaves a defined value; it is returned only
        // if postInvokeCleanup does not throw.
        boolean retVal = false;
        boolean retry;
        
        // A do/while runs the bean call at least once; it repeats only while postInvokeTxRetry
        // returns true.
        do {
            error = null;
            // The bean is fetched again on each pass, so a retry uses whatever instance the
            // wrapper holds at that moment.
            RepositoryOpsEJB_y9bnjx_Intf obj =
                (RepositoryOpsEJB_y9bnjx_Intf) invWrap.getBean();
            
            // The bean's current method state is saved so the finally block can put it back after
            // the call, whether or not the call threw.
            int origState = obj.__WL_getMethodState();
            try {
                // Push and pop are paired through the finally block, so the helper's bean stack
                // stays balanced even when the business method throws.
                AllowedMethodsHelper.pushBean(obj);
                // The state is set to 128 only for the duration of the business call and is
                // restored afterwards.
                obj.__WL_setMethodState(128);
                
                // The bean's own implementation does the work; this wrapper adds nothing but the
                // container steps around it.
                retVal = obj.isRemovable(p0);
            }
            catch ( Throwable t ) {
                // Every Throwable is caught here, including checked exceptions and Errors, so the
                // container gets to see it before anything reaches the caller.
                error = t;
            }
            finally {
                // Restoring the state before popBean returns the bean to how it was found, in the
                // reverse order of the setup.
                obj.__WL_setMethodState(origState);
                AllowedMethodsHelper.popBean();
            }
            try {
                // The attempt's outcome, null on success, decides whether the call is repeated.
                retry = super.postInvokeTxRetry(invWrap, error);
            }
            catch ( Throwable t ) {
                // If the retry decision itself fails, that failure replaces the attempt's error
                // and the loop ends.
                error = t;
                retry = false;
            }
        } while ( retry );
        
        try {
            // The final error goes to the container; the caller sees an exception only if this
            // call throws one.
            postInvokeCleanup(invWrap, error);
            
            return retVal;
        }
        catch ( Throwable t ) {
            // Exceptions are sorted so that EJBException and the declared checked
            // RepositoryException pass through as they are, and each test comes before the broader
            // fallback.
            if (t instanceof javax.ejb.EJBException) {
                throw (javax.ejb.EJBException) t;
            }
            else if (t instanceof com.bea.content.RepositoryException) {
                throw (com.bea.content.RepositoryException) t;
            }
            else {
                // Anything else, for example a RuntimeException other than EJBException or an
                // Error, is wrapped in a new EJBException whose message carries the original
                // message and stack trace text joined by the platform line separator EOL.
                throw new javax.ejb.EJBException(
                    "Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.isRemovable():" +
                        EOL + t.getMessage() + EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(t));
            }
        }
    }
    // Same call sequence as isRemovable, with no arguments; since no checked exception is
    // declared, every cleanup failure other than EJBException is wrapped.
    public java.util.Map getRepositoryConfigMap() {
        Throwable error = null;
        
        MethodDescriptor md = md_eo_getRepositoryConfigMap;
        
        InvocationWrapper invWrap =
            (InvocationWrapper) super.preInvoke(md, new EJBContextHandler(md, new Object[] {  }));
        
        java.util.Map retVal = null;
        boolean retry;
        
        do {
            error = null;
            RepositoryOpsEJB_y9bnjx_Intf obj =
                (RepositoryOpsEJB_y9bnjx_Intf) invWrap.getBean();
            
            int origState = obj.__WL_getMethodState();
            try {
                AllowedMethodsHelper.pushBean(obj);
                obj.__WL_setMethodState(128);
                
                retVal = obj.getRepositoryConfigMap();
            }
            catch ( Throwable t ) {
                error = t;
            }
            finally {
                obj.__WL_setMethodState(origState);
                AllowedMethodsHelper.popBean();
            }
            try {
                retry = super.postInvokeTxRetry(invWrap, error);
            }
            catch ( Throwable t ) {
                error = t;
                retry = false;
            }
        } while ( retry );
        
        try {
            postInvokeCleanup(invWrap, error);
            
            return retVal;
        }
        catch ( Throwable t ) {
            if (t instanceof javax.ejb.EJBException) {
                throw (javax.ejb.EJBException) t;
            }
            else {
                throw new javax.ejb.EJBException(
                    "Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.getRepositoryConfigMap():" +
                        EOL + t.getMessage() + EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(t));
            }
        }
    }
    // Creates a configuration from a RepositoryConfig object; there is no return value, so the
    // method ends as soon as cleanup succeeds.
    public void createRepositoryConfig(com.bea.content.manager.RepositoryConfig p0)
        throws com.bea.content.manager.RepositoryConfigExistsException, com.bea.content.RepositoryException
    {
        Throwable error = null;
        
        MethodDescriptor md = md_eo_createRepositoryConfig_com_bea_content_manager_RepositoryConfig;
        
        InvocationWrapper invWrap =
            (InvocationWrapper) super.preInvoke(md, new EJBContextHandler(md, new Object[] { p0 }));
        
        boolean retry;
        
        do {
            error = null;
            RepositoryOpsEJB_y9bnjx_Intf obj =
                (RepositoryOpsEJB_y9bnjx_Intf) invWrap.getBean();
            
            int origState = obj.__WL_getMethodState();
            try {
                AllowedMethodsHelper.pushBean(obj);
                obj.__WL_setMethodState(128);
                
                obj.createRepositoryConfig(p0);
            }
            catch ( Throwable t ) {
                error = t;
            }
            finally {
                obj.__WL_setMethodState(origState);
                AllowedMethodsHelper.popBean();
            }
            try {
                retry = super.postInvokeTxRetry(invWrap, error);
            }
            catch ( Throwable t ) {
                error = t;
                retry = false;
            }
        } while ( retry );
        
        try {
            postInvokeCleanup(invWrap, error);
        }
        catch ( Throwable t ) {
            // RepositoryConfigExistsException is tested before RepositoryException so that, if it
            // is a subtype, it is still rethrown as the narrower declared type.
            if (t instanceof javax.ejb.EJBException) {
                throw (javax.ejb.EJBException) t;
            }
            else if (t instanceof com.bea.content.manager.RepositoryConfigExistsException) {
                throw (com.bea.content.manager.RepositoryConfigExistsException) t;
            }
            else if (t instanceof com.bea.content.RepositoryException) {
                throw (com.bea.content.RepositoryException) t;
            }
            else {
                throw new javax.ejb.EJBException(
                    "Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.createRepositoryConfig():" +
                        EOL + t.getMessage() + EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(t));
            }
        }
    }
    // The bean's result is held in a raw List and returned unchecked as List<String>; the wrapper
    // itself never inspects the element types.
    public java.util.List<String> getRepositoryConfigNames() {
        Throwable error = null;
        
        MethodDescriptor md = md_eo_getRepositoryConfigNames;
        
        InvocationWrapper invWrap =
            (InvocationWrapper) super.preInvoke(md, new EJBContextHandler(md, new Object[] {  }));
        
        java.util.List retVal = null;
        boolean retry;
        
        do {
            error = null;
            RepositoryOpsEJB_y9bnjx_Intf obj =
                (RepositoryOpsEJB_y9bnjx_Intf) invWrap.getBean();
            
            int origState = obj.__WL_getMethodState();
            try {
                AllowedMethodsHelper.pushBean(obj);
                obj.__WL_setMethodState(128);
                
                retVal = obj.getRepositoryConfigNames();
            }
            catch ( Throwable t ) {
                error = t;
            }
            finally {
                obj.__WL_setMethodState(origState);
                AllowedMethodsHelper.popBean();
            }
            try {
                retry = super.postInvokeTxRetry(invWrap, error);
            }
            catch ( Throwable t ) {
                error = t;
                retry = false;
            }
        } while ( retry );
        
        try {
            postInvokeCleanup(invWrap, error);
            
            return retVal;
        }
        catch ( Throwable t ) {
            if (t instanceof javax.ejb.EJBException) {
                throw (javax.ejb.EJBException) t;
            }
            else {
                throw new javax.ejb.EJBException(
                    "Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.getRepositoryConfigNames():" +
                        EOL + t.getMessage() + EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(t));
            }
        }
    }
    // Updates an existing configuration; a failure can surface as NoSuchRepositoryConfigException,
    // RepositoryException or EJBException.
    public void updateRepositoryConfig(com.bea.content.manager.RepositoryConfig p0)
        throws com.bea.content.manager.NoSuchRepositoryConfigException, com.bea.content.RepositoryException
    {
        Throwable error = null;
        
        MethodDescriptor md = md_eo_updateRepositoryConfig_com_bea_content_manager_RepositoryConfig;
        
        InvocationWrapper invWrap =
            (InvocationWrapper) super.preInvoke(md, new EJBContextHandler(md, new Object[] { p0 }));
        
        boolean retry;
        
        do {
            error = null;
            RepositoryOpsEJB_y9bnjx_Intf obj =
                (RepositoryOpsEJB_y9bnjx_Intf) invWrap.getBean();
            
            int origState = obj.__WL_getMethodState();
            try {
                AllowedMethodsHelper.pushBean(obj);
                obj.__WL_setMethodState(128);
                
                obj.updateRepositoryConfig(p0);
            }
            catch ( Throwable t ) {
                error = t;
            }
            finally {
                obj.__WL_setMethodState(origState);
                AllowedMethodsHelper.popBean();
            }
            try {
                retry = super.postInvokeTxRetry(invWrap, error);
            }
            catch ( Throwable t ) {
                error = t;
                retry = false;
            }
        } while ( retry );
        
        try {
            postInvokeCleanup(invWrap, error);
        }
        catch ( Throwable t ) {
            if (t instanceof javax.ejb.EJBException) {
                throw (javax.ejb.EJBException) t;
            }
            else if (t instanceof com.bea.content.manager.NoSuchRepositoryConfigException) {
                throw (com.bea.content.manager.NoSuchRepositoryConfigException) t;
            }
            else if (t instanceof com.bea.content.RepositoryException) {
                throw (com.bea.content.RepositoryException) t;
            }
            else {
                throw new javax.ejb.EJBException(
                    "Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.updateRepositoryConfig():" +
                        EOL + t.getMessage() + EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(t));
            }
        }
    }
    // String overload of createRepositoryConfig; it differs from the RepositoryConfig overload
    // only in its descriptor and argument type.
    public void createRepositoryConfig(java.lang.String p0)
        throws com.bea.content.manager.RepositoryConfigExistsException, com.bea.content.RepositoryException
    {
        Throwable error = null;
        
        MethodDescriptor md = md_eo_createRepositoryConfig_S;
        
        InvocationWrapper invWrap =
            (InvocationWrapper) super.preInvoke(md, new EJBContextHandler(md, new Object[] { p0 }));
        
        boolean retry;
        
        do {
            error = null;
            RepositoryOpsEJB_y9bnjx_Intf obj =
                (RepositoryOpsEJB_y9bnjx_Intf) invWrap.getBean();
            
            int origState = obj.__WL_getMethodState();
            try {
                AllowedMethodsHelper.pushBean(obj);
                obj.__WL_setMethodState(128);
                
                obj.createRepositoryConfig(p0);
            }
            catch ( Throwable t ) {
                error = t;
            }
            finally {
                obj.__WL_setMethodState(origState);
                AllowedMethodsHelper.popBean();
            }
            try {
                retry = super.postInvokeTxRetry(invWrap, error);
            }
            catch ( Throwable t ) {
                error = t;
                retry = false;
            }
        } while ( retry );
        
        try {
            postInvokeCleanup(invWrap, error);
        }
        catch ( Throwable t ) {
            if (t instanceof javax.ejb.EJBException) {
                throw (javax.ejb.EJBException) t;
            }
            else if (t instanceof com.bea.content.manager.RepositoryConfigExistsException) {
                throw (com.bea.content.manager.RepositoryConfigExistsException) t;
            }
            else if (t instanceof com.bea.content.RepositoryException) {
                throw (com.bea.content.RepositoryException) t;
            }
            else {
                throw new javax.ejb.EJBException(
                    "Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.createRepositoryConfig():" +
                        EOL + t.getMessage() + EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(t));
            }
        }
    }
    // Removes the configuration named by p0, using the same retry loop and the same exception
    // sorting as updateRepositoryConfig.
    public void removeRepositoryConfig(java.lang.String p0)
        throws com.bea.content.manager.NoSuchRepositoryConfigException, com.bea.content.RepositoryException
    {
        Throwable error = null;
        
        MethodDescriptor md = md_eo_removeRepositoryConfig_S;
        
        InvocationWrapper invWrap =
            (InvocationWrapper) super.preInvoke(md, new EJBContextHandler(md, new Object[] { p0 }));
        
        boolean retry;
        
        do {
            error = null;
            RepositoryOpsEJB_y9bnjx_Intf obj =
                (RepositoryOpsEJB_y9bnjx_Intf) invWrap.getBean();
            
            int origState = obj.__WL_getMethodState();
            try {
                AllowedMethodsHelper.pushBean(obj);
                obj.__WL_setMethodState(128);
                
                obj.removeRepositoryConfig(p0);
            }
            catch ( Throwable t ) {
                error = t;
            }
            finally {
                obj.__WL_setMethodState(origState);
                AllowedMethodsHelper.popBean();
            }
            try {
                retry = super.postInvokeTxRetry(invWrap, error);
            }
            catch ( Throwable t ) {
                error = t;
                retry = false;
            }
        } while ( retry );
        
        try {
            postInvokeCleanup(invWrap, error);
        }
        catch ( Throwable t ) {
            if (t instanceof javax.ejb.EJBException) {
                throw (javax.ejb.EJBException) t;
            }
            else if (t instanceof com.bea.content.manager.NoSuchRepositoryConfigException) {
                throw (com.bea.content.manager.NoSuchRepositoryConfigException) t;
            }
            else if (t instanceof com.bea.content.RepositoryException) {
                throw (com.bea.content.RepositoryException) t;
            }
            else {
                throw new javax.ejb.EJBException(
                    "Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.removeRepositoryConfig():" +
                        EOL + t.getMessage() + EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(t));
            }
        }
    }
    // Fetches one configuration by name; the object comes from the bean's last successful attempt
    // and is returned only after cleanup succeeds.
    public com.bea.content.manager.RepositoryConfig getRepositoryConfig(java.lang.String p0)
        throws com.bea.content.manager.NoSuchRepositoryConfigException, com.bea.content.RepositoryException
    {
        Throwable error = null;
        
        MethodDescriptor md = md_eo_getRepositoryConfig_S;
        
        InvocationWrapper invWrap =
            (InvocationWrapper) super.preInvoke(md, new EJBContextHandler(md, new Object[] { p0 }));
        
        // Starts as null, so it is null if no attempt produced a value.
        com.bea.content.manager.RepositoryConfig retVal = null;
        boolean retry;
        
        do {
            error = null;
            RepositoryOpsEJB_y9bnjx_Intf obj =
                (RepositoryOpsEJB_y9bnjx_Intf) invWrap.getBean();
            
            int origState = obj.__WL_getMethodState();
            try {
                AllowedMethodsHelper.pushBean(obj);
                obj.__WL_setMethodState(128);
                
                retVal = obj.getRepositoryConfig(p0);
            }
            catch ( Throwable t ) {
                error = t;
            }
            finally {
                obj.__WL_setMethodState(origState);
                AllowedMethodsHelper.popBean();
            }
            try {
                retry = super.postInvokeTxRetry(invWrap, error);
            }
            catch ( Throwable t ) {
                error = t;
                retry = false;
            }
        } while ( retry );
        
        try {
            postInvokeCleanup(invWrap, error);
            
            return retVal;
        }
        catch ( Throwable t ) {
            if (t instanceof javax.ejb.EJBException) {
                throw (javax.ejb.EJBException) t;
            }
            else if (t instanceof com.bea.content.manager.NoSuchRepositoryConfigException) {
                throw (com.bea.content.manager.NoSuchRepositoryConfigException) t;
            }
            else if (t instanceof com.bea.content.RepositoryException) {
                throw (com.bea.content.RepositoryException) t;
            }
            else {
                throw new javax.ejb.EJBException(
                    "Unexpected exception in com.bea.content.manager.internal.RepositoryOpsBean.getRepositoryConfig():" +
                        EOL + t.getMessage() + EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(t));
            }
        }
    }
    
    // EJBLocalObject methods...
    public void remove()
        throws javax.ejb.RemoveException
    {
        // The standard local-object calls below skip the retry loop and pass only their
        // descriptor, and for isIdentical its argument, to the superclass.
        super.remove(md_eo_remove);
    }
    
    // The local home is obtained through the superclass using this method's own descriptor.
    public javax.ejb.EJBLocalHome getEJBLocalHome()
        throws javax.ejb.EJBException
    {
        return super.getEJBLocalHome(md_eo_getEJBLocalHome);
    }
    
    // The local handle is likewise obtained through the superclass, keyed by its descriptor.
    public weblogic.ejb20.interfaces.LocalHandle getLocalHandle()
        throws javax.ejb.EJBException
    {
        return super.getLocalHandle(md_eo_getLocalHandle);
    }
    
    // The lookup is left to the superclass; this class holds no key of its own.
    public java.lang.Object getPrimaryKey()
        throws javax.ejb.EJBException
    {
        return super.getPrimaryKey ( md_eo_getPrimaryKey );
    }
    
    // Comparison with another local object is done by the superclass with the matching descriptor.
    public boolean isIdentical(javax.ejb.EJBLocalObject p0)
        throws javax.ejb.EJBException
    {
        return super.isIdentical (md_eo_isIdentical_javax_ejb_EJBLocalObject, p0 );
    }
    
    // Java serialization prevention methods...
    private void writeObject(java.io.ObjectOutputStream os)
        throws java.io.IOException
    {
        
        // Java serialization calls this private hook when the object is written, so every attempt
        // to serialize an instance fails with this EJBException rather than writing any state.
        throw new javax.ejb.EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
    }
    
    private void readObject(java.io.ObjectInputStream is)
        throws java.io.IOException, ClassNotFoundException
    {
        
        // Reading an instance back is refused in the same way, so no copy can be rebuilt from a
        // stream.
        throw new javax.ejb.EJBException("Attempt to pass a reference to an EJBLocalObject to a remote client.  A local EJB component may only be accessed by clients co-located in the same ear or standalone jar file.");
    }
    
    // Exposes the superclass's operationsComplete as a public method and adds no behaviour of its
    // own.
    public void operationsComplete() {
        super.operationsComplete();
    }
}

/*
 * Local home for the VirtualOps stateless session bean. Its create() asks the
 * StatelessEJBLocalHome superclass for an instance using the md_ejbCreate descriptor and casts the
 * result to the VirtualOps client interface. getLocalHomeHandle() and remove(Object) delegate to
 * the superclass in the same way, each passing its own descriptor. The public descriptor fields
 * are not assigned anywhere in this class, so they must be set before these methods are called.
 */
package com.bea.content.virtual.internal.server.bean;

public final class VirtualOps_km7syq_LocalHomeImpl
    extends weblogic.ejb.container.internal.StatelessEJBLocalHome
    implements com.bea.content.virtual.internal.client.bean.VirtualOpsHome, weblogic.utils.PlatformConstants
{
    public weblogic.ejb.container.internal.MethodDescriptor md_ejbCreate;
    private static final java.lang.reflect.Method mth_ejbCreate;
    
    static {
        try {
            mth_ejbCreate = com.bea.content.virtual.internal.server.bean.VirtualOps_km7syq_Intf.class.getMethod("ejbCreate");
        } 
        catch(Exception e) { throw new java.lang.AssertionError("Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc.\nIf this is a java.io.FilePermission exception and you are running under JACC security, then check your security policy file.\n  Exception: '"+e.getMessage()+"'");
        }
    }
    
    public weblogic.ejb.container.internal.MethodDescriptor md_eo_remove;
    
    public VirtualOps_km7syq_LocalHomeImpl()
    {
        super(com.bea.content.virtual.internal.server.bean.VirtualOps_km7syq_ELOImpl.class);
    }
    
    public com.bea.content.virtual.internal.client.bean.VirtualOps create()
        throws javax.ejb.CreateException
    {
        try{
            // The cast sits inside the try, so a ClassCastException is also caught and wrapped
            // below.
            return (com.bea.content.virtual.internal.client.bean.VirtualOps)super.create(md_ejbCreate);
        } catch(Exception ex) {
            // EJBException is unchecked and is rethrown untouched; CreateException is rethrown as
            // declared. Anything else, for example an IllegalStateException, becomes a new
            // CreateException whose message is "Error while creating bean: " followed by the
            // original toString(), and the original is not kept as a cause.
            if(ex instanceof javax.ejb.EJBException) {
                throw (javax.ejb.EJBException)ex;
            } else if(ex instanceof javax.ejb.CreateException)
            {
                throw (javax.ejb.CreateException)ex;
            }
            throw new javax.ejb.CreateException("Error while creating bean: "+ex.toString());
        }
        
    }
    
    public weblogic.ejb.container.internal.MethodDescriptor md_ejbRemove_O;
    
    public weblogic.ejb.container.internal.MethodDescriptor md_getLocalHomeHandle;
    
    public weblogic.ejb20.interfaces.LocalHomeHandle getLocalHomeHandle()
        throws javax.ejb.EJBException
    {
        
        return super.getLocalHomeHandle(md_getLocalHomeHandle);
    }
    
    public void remove(Object key)
        throws javax.ejb.RemoveException
    {
        // Passes the key through with the md_ejbRemove_O descriptor; any RemoveException comes
        // straight from the superclass.
        super.remove(md_ejbRemove_O, key);
    }
    
}

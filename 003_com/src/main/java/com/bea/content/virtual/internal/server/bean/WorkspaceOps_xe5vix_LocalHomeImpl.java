/*
 * Local home for the InternalWorkspaceOps stateless bean. create() obtains an instance from
 * StatelessEJBLocalHome through the md_ejbCreate descriptor and casts it to InternalWorkspaceOps,
 * normalizing any failure to EJBException or CreateException. The handle and remove operations
 * likewise forward to the superclass with their public descriptor fields, which this class never
 * assigns itself.
 */
package com.bea.content.virtual.internal.server.bean;

public final class WorkspaceOps_xe5vix_LocalHomeImpl
    extends weblogic.ejb.container.internal.StatelessEJBLocalHome
    implements com.bea.content.virtual.internal.client.bean.InternalWorkspaceOpsHome, weblogic.utils.PlatformConstants
{
    public weblogic.ejb.container.internal.MethodDescriptor md_ejbCreate;
    private static final java.lang.reflect.Method mth_ejbCreate;
    
    static {
        try {
            mth_ejbCreate = com.bea.content.virtual.internal.server.bean.WorkspaceOps_xe5vix_Intf.class.getMethod("ejbCreate");
        } 
        catch(Exception e) { throw new java.lang.AssertionError("Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc.\nIf this is a java.io.FilePermission exception and you are running under JACC security, then check your security policy file.\n  Exception: '"+e.getMessage()+"'");
        }
    }
    
    public weblogic.ejb.container.internal.MethodDescriptor md_eo_remove;
    
    public WorkspaceOps_xe5vix_LocalHomeImpl()
    {
        super(com.bea.content.virtual.internal.server.bean.WorkspaceOps_xe5vix_ELOImpl.class);
    }
    
    public com.bea.content.virtual.internal.client.bean.InternalWorkspaceOps create()
        throws javax.ejb.CreateException
    {
        try{
            // The cast is inside the try, so a wrong instance type is wrapped as a CreateException
            // rather than escaping as a ClassCastException.
            return (com.bea.content.virtual.internal.client.bean.InternalWorkspaceOps)super.create(md_ejbCreate);
        } catch(Exception ex) {
            // Exceptions already of a type the caller expects pass through. Any other, such as a
            // NullPointerException, is replaced by a CreateException carrying "Error while
            // creating bean: " plus its toString(), without a chained cause.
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
        // Forwards the key with the md_ejbRemove_O descriptor and adds no handling of its own.
        super.remove(md_ejbRemove_O, key);
    }
    
}

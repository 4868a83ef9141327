/*
 * Local home that hands out JobManagerLocal references. The constructor gives the superclass the
 * local-object class to create. create delegates to the superclass with md_ejbCreate and narrows
 * whatever it throws to EJBException or CreateException. A static initializer resolves ejbCreate
 * on the bean interface by reflection when the class loads.
 */
package com.bea.p13n.jobmanager.internal;

import com.bea.p13n.jobmanager.JobManagerLocal;
import com.bea.p13n.jobmanager.JobManagerLocalHome;

import java.lang.reflect.Method;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;

import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBLocalHome;
import weblogic.ejb20.interfaces.LocalHomeHandle;
import weblogic.utils.PlatformConstants;

@SuppressWarnings("deprecation") 
public final class JobManager_jb37cr_LocalHomeImpl extends StatelessEJBLocalHome implements JobManagerLocalHome, PlatformConstants {

    public JobManager_jb37cr_LocalHomeImpl() {
        super(JobManager_jb37cr_ELOImpl.class);
    }

    private static final Method mth_ejbCreate;
    static {
        try {
            // If the lookup fails, the AssertionError makes class initialization fail, so the
            // problem shows up when the class first loads and not at a later create call.
            mth_ejbCreate = JobManager_jb37cr_Intf.class.getMethod("ejbCreate");
        } catch (Exception e) {
           throw new AssertionError("Unable to find expected methods.  Please check your classpath"
            + " for stale versions of your ejb classes and re-run weblogic.ejbc."
            + "\nIf this is a java.io.FilePermission exception and you are running under JACC security,"
            + " then check your security policy file."
            + "\n  Exception: '"
            + e.getMessage()
            + "'");
        }
    }


    /**
     * Generated implementation of Home create method.
     */
    @Override
    public JobManagerLocal create ()
    throws CreateException {
       try {
         return (JobManagerLocal) super.create(md_ejbCreate);
       } catch (Exception ex) {
         // EJBException and CreateException pass through unchanged. Any other exception becomes a
         // CreateException that carries only its toString text.
         if (ex instanceof EJBException) throw (EJBException) ex;
         if (ex instanceof CreateException) throw (CreateException) ex;
         else {
           throw new CreateException("Error while creating bean: "+ex.toString());
         }
       }
    }

    public LocalHomeHandle getLocalHomeHandle () throws EJBException {
        return super.getLocalHomeHandle(md_getLocalHomeHandle);
    }

    public void remove (Object primkey) throws RemoveException {
        // Removal by key passes md_ejbRemove_O and the key straight to the superclass.
        super.remove(md_ejbRemove_O,primkey);
    }

    /**
    * The methodDescriptor for the create method.
    */
    public MethodDescriptor md_ejbCreate;
    /**
    * The methodDescriptor for the remove method.
    */
    public MethodDescriptor md_eo_remove;
    /**
    * The methodDescriptor for the remove(Object) method.
    */
    public MethodDescriptor md_ejbRemove_O;
    /**
    * The methodDescriptor for the getLocalHomeHandle method.
    */
    public MethodDescriptor md_getLocalHomeHandle;

}

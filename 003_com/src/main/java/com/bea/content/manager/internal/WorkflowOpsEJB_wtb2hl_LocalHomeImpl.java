package com.bea.content.manager.internal;

import com.bea.content.manager.WorkflowOps;

import java.lang.reflect.Method;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;

import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBLocalHome;
import weblogic.ejb20.interfaces.LocalHomeHandle;
import weblogic.utils.PlatformConstants;

/**
 * Local home implementation for the WorkflowOps EJB. It manages the
 * lifecycle of the stateless session bean instances.
 * <p>
 * Clients should never use this class.
 */

public final class WorkflowOpsEJB_wtb2hl_LocalHomeImpl extends StatelessEJBLocalHome
	implements WorkflowOpsHome, PlatformConstants {
	// Reflection method objects for bean methods

	private static final Method mth_ejbCreate;
	/**
	 * These descriptors are public, non-final and never assigned in this class. create,
	 * getLocalHomeHandle and remove pass them to the superclass as they stand.
	 */
	public MethodDescriptor md_ejbCreate;
	public MethodDescriptor md_eo_remove;
	public MethodDescriptor md_ejbRemove_O;
	public MethodDescriptor md_getLocalHomeHandle;

	static {
		// A missing ejbCreate method fails class loading with an AssertionError, so a mismatched
		// bean interface is caught before any create call.
		try {
			mth_ejbCreate = WorkflowOpsEJB_wtb2hl_Intf.class.getMethod("ejbCreate");
		} catch (Exception e) {
			throw new java.lang.AssertionError(
				"Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc."
				+ 
				"\nIf this is a java.io.FilePermission exception and you are running under JACC security, then check your security policy file.\n  Exception: '"
				+ e.getMessage() + "'");
		}
	}

	// Constructor for the local home class
	public WorkflowOpsEJB_wtb2hl_LocalHomeImpl() {
		// The superclass is given the local-object class it instantiates for create.
		super(WorkflowOpsEJB_wtb2hl_ELOImpl.class);
	}

	/**
	  * Creates an EJBLocalObject for the bean.
	  */
	public WorkflowOps create()
		throws javax.ejb.CreateException {
		try {
			WorkflowOps lo = (WorkflowOps) super.create(md_ejbCreate);
			return lo;
		} catch (Exception e) {
			// EJBException and CreateException are rethrown unchanged. Any other exception is
			// wrapped in a CreateException carrying its toString text, so callers only ever see
			// these two types.
			if (e instanceof javax.ejb.EJBException)
				throw (EJBException) e;
			else if (e instanceof javax.ejb.CreateException)
				throw (CreateException) e;
			else
				throw new javax.ejb.CreateException(
					"Error while creating bean: " + e.toString());
		}
	}

        /**
        * Returns the handle associated with the local home object.
        */
        public LocalHomeHandle getLocalHomeHandle() throws EJBException {
		return super.getLocalHomeHandle(md_getLocalHomeHandle);
        }

	/**
	* Local interface method.
	*/
	public void remove(Object pk)
		throws RemoveException {
		super.remove(md_ejbRemove_O, pk);
	}
}

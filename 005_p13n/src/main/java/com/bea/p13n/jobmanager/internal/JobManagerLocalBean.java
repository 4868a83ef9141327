package com.bea.p13n.jobmanager.internal;

import com.bea.p13n.jobmanager.JobManager;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * 
 * A local EJB implementation, which provides a no-op method.  Calling this method will load
 * the singleton JobManager instance.  A simple way of guaranteeing that
 * this thing finds out that an app has been deployed or undeployed.
 * 
 */
public class JobManagerLocalBean implements SessionBean {

	public void ejbCreate()
		throws CreateException{
		// Creating a bean instance reaches the JobManager instance, which is why calling the no-op
		// method is enough.
		JobManager.getInstance(null);
	}

	public void ejbRemove() 
			throws EJBException, RemoteException {
		// Removing a bean instance calls destroyContext with null.
		JobManager.destroyContext(null);
	}

	/**
	 * Noop
	 */
	public void noOpMethod() {}

	/**
	 * Noop
	 */
	public void ejbActivate() throws EJBException, RemoteException {}

	/**
	 * Noop
	 */
	public void ejbPassivate() throws EJBException, RemoteException {}

	/**
	 * Noop
	 */
	public void setSessionContext(SessionContext context)
			throws EJBException, RemoteException {}

}

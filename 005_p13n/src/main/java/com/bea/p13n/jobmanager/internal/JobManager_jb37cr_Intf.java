/*
 * Bean-side methods that the local reference and the local home call on the bean instance: the
 * lifecycle callbacks plus noOpMethod. The local home looks up ejbCreate on this interface by
 * reflection.
 */
package com.bea.p13n.jobmanager.internal;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

public interface JobManager_jb37cr_Intf extends WLEnterpriseBean 
{

    public void ejbActivate ()
        throws EJBException, RemoteException;

    public void ejbCreate ()
        throws CreateException;

    public void ejbPassivate ()
        throws EJBException, RemoteException;

    public void ejbRemove ()
        throws EJBException, RemoteException;

    public void noOpMethod ();

    public void setSessionContext (SessionContext p1)
        throws EJBException, RemoteException;

}

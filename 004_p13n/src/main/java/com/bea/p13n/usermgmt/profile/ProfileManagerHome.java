package com.bea.p13n.usermgmt.profile;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** The remote home of a profile manager. */
public interface ProfileManagerHome extends EJBHome {
    ProfileManager create() throws CreateException, RemoteException;
}

package com.bea.p13n.usermgmt.config;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** The remote home of the realm configuration. */
public interface RealmConfigurationHome extends EJBHome {
    RealmConfiguration create() throws CreateException, RemoteException;
}

package com.bea.p13n.property;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** Home of the property set manager. */
public interface PropertySetManagerHome extends EJBHome {
    PropertySetManager create() throws CreateException, RemoteException;
}

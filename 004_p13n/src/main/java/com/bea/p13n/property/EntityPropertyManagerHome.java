package com.bea.p13n.property;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** The remote home of the entity property manager. */
public interface EntityPropertyManagerHome extends EJBHome {
    EntityPropertyManager create() throws CreateException, RemoteException;
}

package com.bea.p13n.property;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Finds property sets by type and name. */
public interface PropertySetManager extends EJBObject {
    /** The property set, or null. */
    PropertySet getPropertySet(String type, String name) throws RemoteException;
}

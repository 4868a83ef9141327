/*
 * Remote interface to the stored properties of one tracked anonymous visitor. Values are read,
 * written and removed by property set and name, either singly or all at once as an
 * EntityPropertyCache, alongside the visitor's id and last visit.
 */
package com.bea.p13n.usermgmt.profile;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

import com.bea.p13n.property.EntityPropertyCache;

/** The remote object of a tracked anonymous visitor's stored properties. */
public interface TrackedAnonymous extends EJBObject {
    Object removeProperty(String propertySet, String propertyName) throws RemoteException;

    EntityPropertyCache getAllProperties() throws RemoteException;

    Object getProperty(String propertySet, String propertyName) throws RemoteException;

    /**
     * Only Serializable values are accepted here, whereas ProfileWrapper.setProperty takes any
     * Object.
     */
    void setProperty(String propertySet, String propertyName, Serializable value) throws TrackedProfileException, RemoteException;

    String getAnonymousUserId() throws RemoteException;

    Date getLastVisited() throws RemoteException;

    void setProperties(EntityPropertyCache cache) throws TrackedProfileException, RemoteException;
}

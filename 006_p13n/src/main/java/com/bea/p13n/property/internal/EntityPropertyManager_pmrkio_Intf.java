/*
 * Declares what EntityPropertyManager_pmrkio_Impl must offer the container: three lifecycle
 * callbacks and twelve business methods, all of which it inherits from EntityPropertyManagerImpl.
 * Every business method may throw RemoteException. Those that reach an entity by PropertyLocator
 * or by a long id may also throw EntityNotFoundException.
 */
package com.bea.p13n.property.internal;

import java.rmi.RemoteException;

import com.bea.p13n.property.ConfigurableEntityCreateException;
import com.bea.p13n.property.EntityNotFoundException;
import com.bea.p13n.property.EntityPropertyCache;
import com.bea.p13n.property.PropertyLocator;
import com.bea.p13n.property.PropertyValidationException;

import javax.ejb.SessionContext;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/** The bean methods that the generated objects call, after casting the bean to this type. */
public interface EntityPropertyManager_pmrkio_Intf extends WLEnterpriseBean {
    void ejbCreate() throws javax.ejb.CreateException;

    void ejbRemove();

    void setSessionContext(SessionContext context);

    /**
     * getEntityNames declares only RemoteException.
     */
    String[] getEntityNames(String arg0) throws RemoteException;

    long getUniqueId(String arg0, String arg1) throws RemoteException, EntityNotFoundException;

    String[] getDynamicProperties(PropertyLocator arg0, String arg1) throws RemoteException, EntityNotFoundException;

    /**
     * setProperty is the only method here that also throws PropertyValidationException.
     */
    void setProperty(PropertyLocator arg0, String arg1, String arg2, Object arg3) throws RemoteException, PropertyValidationException, EntityNotFoundException;

    /**
     * getPropertyLocator and getHomeName take a long, the type that getUniqueId and createUniqueId
     * return.
     */
    PropertyLocator getPropertyLocator(long arg0) throws RemoteException, EntityNotFoundException;

    Object getProperty(PropertyLocator arg0, String arg1, String arg2) throws RemoteException, EntityNotFoundException;

    void removeProperties(PropertyLocator arg0) throws RemoteException, EntityNotFoundException;

    void removeEntity(PropertyLocator arg0) throws RemoteException, EntityNotFoundException;

    Object removeProperty(PropertyLocator arg0, String arg1, String arg2) throws RemoteException, EntityNotFoundException;

    /**
     * createUniqueId takes the same two strings as getUniqueId, but signals failure with
     * ConfigurableEntityCreateException instead of EntityNotFoundException.
     */
    long createUniqueId(String arg0, String arg1) throws RemoteException, ConfigurableEntityCreateException;

    String getHomeName(long arg0) throws RemoteException, EntityNotFoundException;

    EntityPropertyCache getProperties(PropertyLocator arg0) throws RemoteException, EntityNotFoundException;
}

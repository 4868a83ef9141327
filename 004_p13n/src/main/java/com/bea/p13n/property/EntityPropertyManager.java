package com.bea.p13n.property;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The properties of entities (profiles, tracked visitors): an entity is named by its home and
 * key and has a unique id; its property values, by property set and name, are kept for it.
 */
public interface EntityPropertyManager extends EJBObject {
    /** The keys of the entities of the home. */
    String[] getEntityNames(String homeName) throws RemoteException;

    long getUniqueId(String homeName, String pkString) throws RemoteException, EntityNotFoundException;

    /** Makes the entity and returns its unique id. */
    long createUniqueId(String homeName, String pkString) throws RemoteException, ConfigurableEntityCreateException;

    String getHomeName(long uniqueId) throws RemoteException, EntityNotFoundException;

    PropertyLocator getPropertyLocator(long uniqueId) throws RemoteException, EntityNotFoundException;

    /** The names of the properties of the property set that have a value. */
    String[] getDynamicProperties(PropertyLocator locator, String propertySet)
            throws RemoteException, EntityNotFoundException;

    /** The value, or null. */
    Object getProperty(PropertyLocator locator, String propertySet, String propertyName)
            throws RemoteException, EntityNotFoundException;

    void setProperty(PropertyLocator locator, String propertySet, String propertyName, Object value)
            throws RemoteException, PropertyValidationException, EntityNotFoundException;

    /** Removes the value and returns it (null if there was none). */
    Object removeProperty(PropertyLocator locator, String propertySet, String propertyName)
            throws RemoteException, EntityNotFoundException;

    void removeProperties(PropertyLocator locator) throws RemoteException, EntityNotFoundException;

    /** Removes the entity with its properties. */
    void removeEntity(PropertyLocator locator) throws RemoteException, EntityNotFoundException;

    EntityPropertyCache getProperties(PropertyLocator locator) throws RemoteException, EntityNotFoundException;
}

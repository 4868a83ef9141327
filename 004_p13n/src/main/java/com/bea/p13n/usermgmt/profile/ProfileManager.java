package com.bea.p13n.usermgmt.profile;

import java.rmi.RemoteException;
import java.util.Set;

import javax.ejb.EJBObject;

import com.bea.p13n.pagination.PagedResult;
import com.bea.p13n.property.EntityPropertyCache;
import com.bea.p13n.property.PropertyValidationException;

/**
 * The profiles of one kind (users, groups, ...) and their properties. A property a profile has
 * no value for is taken from its successors (profiles of the same manager named under a
 * successor type), and then, where a property set type is given, from the default of that
 * property set.
 */
public interface ProfileManager extends EJBObject {
    void createProfile(String profileName) throws RemoteException;

    void deleteProfile(String profileName) throws RemoteException, ProfileNotFoundException;

    boolean profileExists(String profileName) throws RemoteException;

    String[] getAllProfileNames() throws RemoteException;

    PagedResult<ProfileValueCache> listAllProfiles(int pageSize) throws RemoteException;

    long getUniqueId(String profileName) throws RemoteException, ProfileNotFoundException;

    String getProfileName(long uniqueId) throws RemoteException, ProfileNotFoundException;

    /** The JNDI name of this manager's home. */
    String getJNDIName() throws RemoteException;

    Object getProperty(String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException;

    /** The value, falling back to the default of the property set of the given type. */
    Object getProperty(String propertySetType, String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException;

    /** The value of the profile or its successors. */
    Object getPropertyNoDefault(String propertySetType, String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException;

    String getPropertyAsString(String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException;

    String getPropertyAsString(String propertySetType, String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException;

    void setProperty(String profileName, String propertySet, String propertyName, Object value)
            throws PropertyValidationException, ProfileNotFoundException, RemoteException;

    Object removeProperty(String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException;

    /** Whether the profile itself has a value. */
    boolean isPropertyValueSet(String profileName, String propertySet, String propertyName)
            throws RemoteException, ProfileNotFoundException;

    EntityPropertyCache getProperties(String profileName) throws RemoteException, ProfileNotFoundException;

    /** The values of the given property keys (PropertyMapKey). */
    EntityPropertyCache getProperties(String profileName, Set propertyKeys)
            throws RemoteException, ProfileNotFoundException;

    EntityPropertyCache getProperties(String profileName, String propertySet)
            throws RemoteException, ProfileNotFoundException;

    void setSuccessor(String profileName, String successorType, String successorName)
            throws RemoteException, ProfileNotFoundException;

    String getSuccessor(String profileName, String successorType) throws RemoteException, ProfileNotFoundException;

    void removeSuccessor(String profileName, String successorType) throws RemoteException, ProfileNotFoundException;
}

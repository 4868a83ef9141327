/*
 * Lists the calls the container makes on the mixed profile manager bean: its life-cycle callbacks
 * and the profile operations that MixedProfileManager_cckwyo_Impl inherits from
 * ProfileManagerImpl, which read and write values, successors and whole profiles by name.
 */
package com.bea.p13n.usermgmt.profile.internal;

import java.rmi.RemoteException;
import java.util.Set;

import com.bea.p13n.pagination.PagedResult;
import com.bea.p13n.property.EntityPropertyCache;
import com.bea.p13n.property.PropertyValidationException;
import com.bea.p13n.usermgmt.profile.ProfileNotFoundException;
import com.bea.p13n.usermgmt.profile.ProfileValueCache;

import javax.ejb.SessionContext;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/** The bean methods that the generated objects call, after casting the bean to this type. */
public interface MixedProfileManager_cckwyo_Intf extends WLEnterpriseBean {
    void ejbCreate() throws javax.ejb.CreateException;

    void ejbRemove();

    void setSessionContext(SessionContext context);

    Object removeProperty(String profileName, String propertySet, String propertyName) throws RemoteException, ProfileNotFoundException;

    long getUniqueId(String profileName) throws RemoteException, ProfileNotFoundException;

    Object getProperty(String profileName, String propertySet, String propertyName) throws RemoteException, ProfileNotFoundException;

    /**
     * Stores successor under successorKey in the profile's "_successors" property set, replacing
     * any earlier successor of that key.
     */
    void setSuccessor(String profileName, String successorKey, String successor) throws RemoteException, ProfileNotFoundException;

    String getProfileName(long uniqueId) throws RemoteException, ProfileNotFoundException;

    String[] getAllProfileNames() throws RemoteException;

    EntityPropertyCache getProperties(String profileName) throws RemoteException, ProfileNotFoundException;

    String getJNDIName() throws RemoteException;

    /**
     * ProfileManagerImpl takes the first argument as the property set type, followed by the
     * profile name, set and property; a null first argument means no default value is used.
     */
    Object getProperty(String profileName, String key1, String key2, String key3) throws RemoteException, ProfileNotFoundException;

    boolean profileExists(String profileName) throws RemoteException;

    /**
     * Same argument order, but only the profile and its successors are searched, never the
     * property set defaults.
     */
    Object getPropertyNoDefault(String profileName, String key1, String key2, String key3) throws RemoteException, ProfileNotFoundException;

    /**
     * The count is the page size handed to ListPagedResult.
     */
    PagedResult<ProfileValueCache> listAllProfiles(int count) throws RemoteException;

    void setProperty(String profileName, String propertySet, String propertyName, Object value) throws PropertyValidationException, ProfileNotFoundException, RemoteException;

    /**
     * Same order as the four-argument getProperty; the result is that value's toString, or null.
     */
    String getPropertyAsString(String profileName, String key1, String key2, String key3) throws RemoteException, ProfileNotFoundException;

    String getPropertyAsString(String profileName, String propertySet, String propertyName) throws RemoteException, ProfileNotFoundException;

    void removeSuccessor(String profileName, String successorKey) throws RemoteException, ProfileNotFoundException;

    /**
     * The set filters the profile's own values by PropertyMapKey, after successor entries have
     * been removed.
     */
    EntityPropertyCache getProperties(String profileName, Set propertyNames) throws RemoteException, ProfileNotFoundException;

    EntityPropertyCache getProperties(String profileName, String propertySet) throws RemoteException, ProfileNotFoundException;

    String getSuccessor(String profileName, String successorKey) throws RemoteException, ProfileNotFoundException;

    void deleteProfile(String profileName) throws RemoteException, ProfileNotFoundException;

    void createProfile(String profileName) throws RemoteException;

    /**
     * True only for a non-null value stored on the profile itself; successors and defaults are not
     * consulted.
     */
    boolean isPropertyValueSet(String profileName, String propertySet, String propertyName) throws RemoteException, ProfileNotFoundException;
}

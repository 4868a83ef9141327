/*
 * Declares the twenty-two profile methods and three callbacks that GroupProfileManager_nby5cw_Impl
 * offers the container. All are inherited through GroupProfileManagerImpl, whose constructor
 * passes Group to ProfileManagerImpl. RealmConfigurationImpl reaches group profiles through
 * ProfileFactory with the same Group string.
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
public interface GroupProfileManager_nby5cw_Intf extends WLEnterpriseBean {
    void ejbCreate() throws javax.ejb.CreateException;

    void ejbRemove();

    void setSessionContext(SessionContext context);

    Object removeProperty(String type, String category, String key) throws RemoteException, ProfileNotFoundException;

    /**
     * getUniqueId takes a username and returns a long; getProfileName takes a long profileId.
     */
    long getUniqueId(String username) throws RemoteException, ProfileNotFoundException;

    Object getProperty(String type, String category, String key) throws RemoteException, ProfileNotFoundException;

    /**
     * setSuccessor takes three strings, while getSuccessor and removeSuccessor take two; all three
     * may throw ProfileNotFoundException.
     */
    void setSuccessor(String name, String type, String successor) throws RemoteException, ProfileNotFoundException;

    String getProfileName(long profileId) throws RemoteException, ProfileNotFoundException;

    String[] getAllProfileNames() throws RemoteException;

    EntityPropertyCache getProperties(String type) throws RemoteException, ProfileNotFoundException;

    String getJNDIName() throws RemoteException;

    Object getProperty(String profileName, String category, String cart, String key) throws RemoteException, ProfileNotFoundException;

    /**
     * Returns a boolean and declares no ProfileNotFoundException.
     */
    boolean profileExists(String profileName) throws RemoteException;

    Object getPropertyNoDefault(String profileName, String category, String cart, String key) throws RemoteException, ProfileNotFoundException;

    /**
     * The only method here with a generic return type.
     */
    PagedResult<ProfileValueCache> listAllProfiles(int fetchCount) throws RemoteException;

    /**
     * Only setProperty declares PropertyValidationException, listed before
     * ProfileNotFoundException and RemoteException.
     */
    void setProperty(String profileName, String category, String key, Object obj) throws PropertyValidationException, ProfileNotFoundException, RemoteException;

    String getPropertyAsString(String profileName, String category, String cart, String key) throws RemoteException, ProfileNotFoundException;

    String getPropertyAsString(String profileName, String category, String key) throws RemoteException, ProfileNotFoundException;

    void removeSuccessor(String name, String category) throws RemoteException, ProfileNotFoundException;

    /**
     * The two-argument getProperties overloads differ only in the static type of the second
     * parameter, Set or String, so a call passing a bare null there does not compile without a
     * cast.
     */
    EntityPropertyCache getProperties(String profileName, Set keys) throws RemoteException, ProfileNotFoundException;

    EntityPropertyCache getProperties(String profileName, String category) throws RemoteException, ProfileNotFoundException;

    String getSuccessor(String customerName, String category) throws RemoteException, ProfileNotFoundException;

    /**
     * RealmConfigurationImpl, deleting through a ProfileManager, catches this exception and moves
     * on to the next name.
     */
    void deleteProfile(String profileName) throws RemoteException, ProfileNotFoundException;

    /**
     * createProfile, like getAllProfileNames, getJNDIName, profileExists and listAllProfiles,
     * declares only RemoteException.
     */
    void createProfile(String name) throws RemoteException;

    boolean isPropertyValueSet(String profileName, String category, String key) throws RemoteException, ProfileNotFoundException;
}

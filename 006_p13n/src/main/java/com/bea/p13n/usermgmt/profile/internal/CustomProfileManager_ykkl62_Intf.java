/*
 * Declares the three callbacks and twenty-two profile methods that
 * CustomProfileManager_ykkl62_Impl must offer the container. It inherits them from
 * CustomProfileManagerImpl, which takes them from ProfileManagerImpl. The methods, their order and
 * their types match GroupProfileManager_nby5cw_Intf; here they are written with fully qualified
 * types and the parameters p0 to p3.
 */
package com.bea.p13n.usermgmt.profile.internal;

import javax.ejb.SessionContext;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/** The bean methods that the generated objects call, after casting the bean to this type. */
public interface CustomProfileManager_ykkl62_Intf extends WLEnterpriseBean {
    void ejbCreate() throws javax.ejb.CreateException;

    void ejbRemove();

    void setSessionContext(SessionContext context);

    /**
     * Most methods here add ProfileNotFoundException to RemoteException; getAllProfileNames,
     * getJNDIName, profileExists, listAllProfiles and createProfile declare only RemoteException.
     */
    java.lang.Object removeProperty(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    /**
     * getUniqueId returns a long, the type that getProfileName takes.
     */
    long getUniqueId(java.lang.String p0) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    /**
     * getProperty, getPropertyAsString and getProperties are overloaded; the argument count and
     * static types of a call pick the overload when the caller is compiled.
     */
    java.lang.Object getProperty(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    void setSuccessor(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    java.lang.String getProfileName(long p0) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    java.lang.String[] getAllProfileNames() throws java.rmi.RemoteException;

    com.bea.p13n.property.EntityPropertyCache getProperties(java.lang.String p0) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    java.lang.String getJNDIName() throws java.rmi.RemoteException;

    java.lang.Object getProperty(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    /**
     * profileExists returns a boolean and declares no ProfileNotFoundException.
     */
    boolean profileExists(java.lang.String p0) throws java.rmi.RemoteException;

    java.lang.Object getPropertyNoDefault(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    /**
     * The Group interface names this int parameter fetchCount; the result is a PagedResult of
     * ProfileValueCache.
     */
    com.bea.p13n.pagination.PagedResult<com.bea.p13n.usermgmt.profile.ProfileValueCache> listAllProfiles(int p0) throws java.rmi.RemoteException;

    /**
     * setProperty is the one method that also throws PropertyValidationException.
     */
    void setProperty(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.Object p3) throws com.bea.p13n.property.PropertyValidationException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException,java.rmi.RemoteException;

    java.lang.String getPropertyAsString(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    java.lang.String getPropertyAsString(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    void removeSuccessor(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    /**
     * The two-argument getProperties overloads, String with a raw Set and String with String, are
     * told apart only by the static type of the second argument.
     */
    com.bea.p13n.property.EntityPropertyCache getProperties(java.lang.String p0, java.util.Set p1) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    com.bea.p13n.property.EntityPropertyCache getProperties(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    java.lang.String getSuccessor(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    /**
     * RealmConfigurationImpl catches ProfileNotFoundException from deleteProfile on a
     * ProfileManager and goes on to the next name.
     */
    void deleteProfile(java.lang.String p0) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;

    void createProfile(java.lang.String p0) throws java.rmi.RemoteException;

    boolean isPropertyValueSet(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws java.rmi.RemoteException, com.bea.p13n.usermgmt.profile.ProfileNotFoundException;
}

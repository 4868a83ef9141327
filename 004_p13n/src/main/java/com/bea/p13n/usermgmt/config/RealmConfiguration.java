package com.bea.p13n.usermgmt.config;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The users and groups of the realm's authentication provider against the user and group
 * profiles: profiles whose user or group the realm lacks are misconfigured, and cleaning up
 * removes them.
 */
public interface RealmConfiguration extends EJBObject {
    String[] getRealmUsers() throws RemoteException;

    String[] getRealmGroups() throws RemoteException;

    String[] getUserProfileNames() throws RemoteException;

    String[] getGroupProfileNames() throws RemoteException;

    String[] getMisconfiguredUsers() throws RemoteException;

    String[] getMisconfiguredGroups() throws RemoteException;

    void cleanupMisconfiguredUsers() throws RemoteException;

    /** Removes the profiles of those users that are misconfigured. */
    void cleanupMisconfiguredUsers(String[] users) throws RemoteException;

    void cleanupMisconfiguredGroups() throws RemoteException;

    void cleanupMisconfiguredGroups(String[] groups) throws RemoteException;

    /** Whether users and groups can be added to and removed from the realm here. */
    boolean isManageableRealm() throws RemoteException;
}

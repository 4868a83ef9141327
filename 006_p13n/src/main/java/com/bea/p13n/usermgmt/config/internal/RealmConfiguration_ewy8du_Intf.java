/*
 * Names the eleven business methods and three callbacks that RealmConfiguration_ewy8du_Impl offers
 * the container, all inherited from RealmConfigurationImpl. Every business method here declares
 * RemoteException, including isManageableRealm and getRealmGroups, whose implementations declare
 * none; an implementation may throw less than the interface allows.
 */
package com.bea.p13n.usermgmt.config.internal;

import java.rmi.RemoteException;

import javax.ejb.SessionContext;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/** The bean methods that the generated objects call, after casting the bean to this type. */
public interface RealmConfiguration_ewy8du_Intf extends WLEnterpriseBean {
    void ejbCreate() throws javax.ejb.CreateException;

    void ejbRemove();

    void setSessionContext(SessionContext context);

    /**
     * Both cleanup methods come in two overloads: one takes the names to delete, and one takes no
     * argument.
     */
    void cleanupMisconfiguredUsers(String[] users) throws RemoteException;

    void cleanupMisconfiguredUsers() throws RemoteException;

    String[] getMisconfiguredGroups() throws RemoteException;

    String[] getMisconfiguredUsers() throws RemoteException;

    void cleanupMisconfiguredGroups(String[] groups) throws RemoteException;

    boolean isManageableRealm() throws RemoteException;

    String[] getGroupProfileNames() throws RemoteException;

    String[] getUserProfileNames() throws RemoteException;

    String[] getRealmUsers() throws RemoteException;

    void cleanupMisconfiguredGroups() throws RemoteException;

    String[] getRealmGroups() throws RemoteException;
}

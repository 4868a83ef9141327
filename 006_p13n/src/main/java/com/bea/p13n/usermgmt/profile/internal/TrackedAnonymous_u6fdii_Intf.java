/*
 * Declares the tracked anonymous bean's calls: getting, setting and removing one value named by
 * two strings, reading or replacing all values as an EntityPropertyCache, and reading the
 * anonymous user id and the last visit.
 */
package com.bea.p13n.usermgmt.profile.internal;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/** The bean methods that the generated object calls, after casting the bean to this type. */
public interface TrackedAnonymous_u6fdii_Intf extends WLEnterpriseBean {
    java.lang.Object removeProperty(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException;

    com.bea.p13n.property.EntityPropertyCache getAllProperties() throws java.rmi.RemoteException;

    java.lang.Object getProperty(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException;

    /**
     * The value must be Serializable, and only the two writes may throw TrackedProfileException.
     */
    void setProperty(java.lang.String p0, java.lang.String p1, java.io.Serializable p2) throws com.bea.p13n.usermgmt.profile.TrackedProfileException, java.rmi.RemoteException;

    java.lang.String getAnonymousUserId() throws java.rmi.RemoteException;

    java.util.Date getLastVisited() throws java.rmi.RemoteException;

    void setProperties(com.bea.p13n.property.EntityPropertyCache p0) throws com.bea.p13n.usermgmt.profile.TrackedProfileException, java.rmi.RemoteException;
}

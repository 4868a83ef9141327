package com.bea.p13n.usermgmt.profile;

import java.rmi.RemoteException;

/**
 * A visitor's profile: its name and kind, and its properties by property set and name. Reading a
 * property reaches the stored profile, which may be gone or out of reach.
 */
public interface ProfileWrapper {
    String getUsername();

    ProfileType getProfileType();

    Object getProperty(String propertySet, String propertyName) throws ProfileNotFoundException, RemoteException;

    void setProperty(String propertySet, String propertyName, Object value);

    Object removeProperty(String propertySet, String propertyName);

    long getUniqueId();
}

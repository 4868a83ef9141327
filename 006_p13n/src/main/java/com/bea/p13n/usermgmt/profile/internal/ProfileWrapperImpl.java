package com.bea.p13n.usermgmt.profile.internal;

import java.io.Serializable;

import com.bea.p13n.usermgmt.UserManagementException;
import com.bea.p13n.usermgmt.profile.ProfileFactory;
import com.bea.p13n.usermgmt.profile.ProfileManager;
import com.bea.p13n.usermgmt.profile.ProfileType;
import com.bea.p13n.usermgmt.profile.ProfileWrapper;

/**
 * The profile of a user (or another profile of a profile manager): its properties are read and
 * written through the profile manager of its type; a value not set falls back to the property
 * set defaults of the type (USER for users). A user with no stored profile has no values; the
 * profile is stored with its first value.
 */
public class ProfileWrapperImpl implements ProfileWrapper, Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String managerType;

    public ProfileWrapperImpl(String name, String managerType) {
        this.name = name;
        this.managerType = managerType;
    }

    public String getUsername() {
        return name;
    }

    public ProfileType getProfileType() {
        return ProfileType.USER;
    }

    public Object getProperty(String propertySet, String propertyName) {
        try {
            ProfileManager m = manager();
            return m.profileExists(name) ? m.getProperty(managerType.toUpperCase(), name, propertySet, propertyName)
                    : null;
        } catch (Exception e) {
            throw new UserManagementException("Cannot read " + propertySet + "/" + propertyName + " of " + name, e);
        }
    }

    public void setProperty(String propertySet, String propertyName, Object value) {
        try {
            ProfileManager m = manager();
            if (!m.profileExists(name)) {
                m.createProfile(name);
            }
            m.setProperty(name, propertySet, propertyName, value);
        } catch (Exception e) {
            throw new UserManagementException("Cannot write " + propertySet + "/" + propertyName + " of " + name, e);
        }
    }

    public Object removeProperty(String propertySet, String propertyName) {
        try {
            return manager().removeProperty(name, propertySet, propertyName);
        } catch (Exception e) {
            throw new UserManagementException("Cannot remove " + propertySet + "/" + propertyName + " of " + name, e);
        }
    }

    public long getUniqueId() {
        try {
            return manager().getUniqueId(name);
        } catch (Exception e) {
            throw new UserManagementException("No id of " + name, e);
        }
    }

    private ProfileManager manager() throws java.rmi.RemoteException {
        return ProfileFactory.getProfileManager(managerType);
    }

    @Override
    public String toString() {
        return managerType + " profile " + name;
    }
}

/*
 * Wraps a profile type and name, and forwards property and id calls to a ConfigurableEntity backer
 * held in a protected field. The constructor leaves that field null, so a subclass or same-package
 * code must set it. Until then, and after it is cleared, each forwarding call throws a
 * UserManagementException that names the profile.
 */
package com.bea.p13n.usermgmt.profile.internal;

import java.io.Serializable;

import com.bea.p13n.property.ConfigurableEntity;
import com.bea.p13n.usermgmt.UserManagementException;
import com.bea.p13n.usermgmt.profile.ProfileType;
import com.bea.p13n.usermgmt.profile.ProfileWrapper;

/** The profile of a visitor who is not logged in: its values are kept by its backer, in the session. */
public class AnonymousProfileWrapperImpl implements ProfileWrapper, Serializable {
    private static final long serialVersionUID = 1L;
    private final ProfileType type;
    private final String id;
    /**
     * Not final, so it can be swapped or cleared after construction.
     */
    protected ConfigurableEntity backer;

    protected AnonymousProfileWrapperImpl(ProfileType type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Reads only the stored id, so it works whether or not a backer is set.
     */
    public String getUsername() {
        return id;
    }

    public ProfileType getProfileType() {
        return type;
    }

    public Object getProperty(String propertySet, String propertyName) {
        return backer().getProperty(propertySet, propertyName);
    }

    public void setProperty(String propertySet, String propertyName, Object value) {
        backer().setProperty(propertySet, propertyName, value);
    }

    public Object removeProperty(String propertySet, String propertyName) {
        return backer().removeProperty(propertySet, propertyName);
    }

    public long getUniqueId() {
        return backer().getUniqueId();
    }

    private ConfigurableEntity backer() {
        if (backer == null) {
            throw new UserManagementException("The profile " + id + " was converted; use its new profile");
        }
        return backer;
    }
}

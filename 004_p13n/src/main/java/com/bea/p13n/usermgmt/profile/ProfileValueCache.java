package com.bea.p13n.usermgmt.profile;

import java.io.Serializable;

import com.bea.p13n.property.EntityPropertyCache;

/** A profile's name with its property values, as a listing of profiles hands them out. */
public class ProfileValueCache implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String profileName;
    private final EntityPropertyCache properties;

    public ProfileValueCache(String profileName, EntityPropertyCache properties) {
        this.profileName = profileName;
        this.properties = properties;
    }

    public String getProfileName() {
        return profileName;
    }

    public EntityPropertyCache getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return profileName;
    }
}

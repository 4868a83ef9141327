package com.bea.p13n.usermgmt.profile;

import com.bea.p13n.property.ConfigurableEntity;

/** A visitor's profile: its name and kind, and its properties by property set and name. */
public interface ProfileWrapper extends ConfigurableEntity {
    String getUsername();

    ProfileType getProfileType();
}

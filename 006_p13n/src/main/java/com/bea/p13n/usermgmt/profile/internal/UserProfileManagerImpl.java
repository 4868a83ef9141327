package com.bea.p13n.usermgmt.profile.internal;

/** The profile manager bean of user profiles. */
public class UserProfileManagerImpl extends ProfileManagerImpl {
    private static final long serialVersionUID = 1L;

    public UserProfileManagerImpl() {
        super("User");
    }
}

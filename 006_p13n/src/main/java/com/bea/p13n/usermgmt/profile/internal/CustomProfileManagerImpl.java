package com.bea.p13n.usermgmt.profile.internal;

/** The profile manager bean of custom profiles. */
public class CustomProfileManagerImpl extends ProfileManagerImpl {
    private static final long serialVersionUID = 1L;

    public CustomProfileManagerImpl() {
        super("Custom");
    }
}

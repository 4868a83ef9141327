package com.bea.p13n.usermgmt.profile.internal;

/** The profile manager bean of mixed profiles. */
public class MixedProfileManagerImpl extends ProfileManagerImpl {
    private static final long serialVersionUID = 1L;

    public MixedProfileManagerImpl() {
        super("Mixed");
    }
}

package com.bea.p13n.usermgmt.profile.internal;

/** The profile manager bean of group profiles. */
public class GroupProfileManagerImpl extends ProfileManagerImpl {
    private static final long serialVersionUID = 1L;

    public GroupProfileManagerImpl() {
        super("Group");
    }
}

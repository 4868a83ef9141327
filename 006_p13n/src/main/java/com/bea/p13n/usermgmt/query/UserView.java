package com.bea.p13n.usermgmt.query;

/** A user as a search shows it. */
public class UserView extends UserGroupView {
    private static final long serialVersionUID = 1L;

    public UserView(String name, String provider) {
        super(name, provider);
    }

    /** The realm keeps no descriptions of users. */
    public String getDescription() {
        return "";
    }
}

package com.bea.p13n.usermgmt.query;

/**
 * A group as a search shows it. A group shown only so that the caller can reach groups below it
 * is navigational only.
 */
public class GroupView extends UserGroupView {
    private static final long serialVersionUID = 1L;
    private final boolean navigationalOnly;

    public GroupView(String name, String provider) {
        this(name, provider, false);
    }

    public GroupView(String name, String provider, boolean navigationalOnly) {
        super(name, provider);
        this.navigationalOnly = navigationalOnly;
    }

    public boolean isNavigationalOnly() {
        return navigationalOnly;
    }

    /** The realm keeps no descriptions of groups. */
    public String getDescription() {
        return "";
    }
}

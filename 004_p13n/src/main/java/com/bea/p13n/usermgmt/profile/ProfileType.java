package com.bea.p13n.usermgmt.profile;

/** The kinds of profile a visitor may have. */
public enum ProfileType {
    /** A user of the realm; its properties are kept. */
    USER,
    /** A visitor who is not logged in; its properties last as long as its session. */
    ANONYMOUS,
    /** An anonymous visitor that becomes tracked once it keeps a tracking cookie. */
    TRACKABLE,
    /** An anonymous visitor known by its tracking cookie; its properties are kept. */
    TRACKED
}

package com.bea.p13n.usermgmt.profile;

/** An anonymous visitor known by its tracking id, whose properties are kept. */
public interface TrackedProfileWrapper extends ProfileWrapper {
    String getTrackingId();
}

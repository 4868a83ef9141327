/*
 * Hashes and compares profiles by profile type and user name only, for use in their hashCode and
 * equals.
 */
package com.bea.p13n.usermgmt.profile.internal;

import java.util.Objects;

import com.bea.p13n.usermgmt.profile.ProfileWrapper;

/** Hash and equality of profiles: by their kind and name. */
public final class HashEqualsUtils {
    private HashEqualsUtils() {
    }

    public static int doHash(ProfileWrapper profile) {
        return Objects.hash(profile.getProfileType(), profile.getUsername());
    }

    public static boolean doEquals(ProfileWrapper a, ProfileWrapper b) {
        // Types compare by identity and names through Objects.equals, so two null names match.
        return a.getProfileType() == b.getProfileType() && Objects.equals(a.getUsername(), b.getUsername());
    }
}

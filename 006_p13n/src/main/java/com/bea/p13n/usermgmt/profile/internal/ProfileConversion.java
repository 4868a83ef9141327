package com.bea.p13n.usermgmt.profile.internal;

import javax.servlet.http.HttpSession;

import com.bea.p13n.usermgmt.SessionHelper;
import com.bea.p13n.usermgmt.profile.TrackedProfileWrapper;

/** Changes the visitor's profile in the session after a conversion. */
public final class ProfileConversion {
    private ProfileConversion() {
    }

    /** Makes the tracked profile the session's profile. */
    public static void swapProfiles(TrackedProfileWrapper tracked, HttpSession session) {
        session.setAttribute(SessionHelper.PROFILE, tracked);
    }
}

package com.bea.p13n.usermgmt.profile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * An anonymous visitor that is given a tracking cookie once its visit is long enough and that
 * becomes tracked once the browser sends the cookie back.
 */
public interface TrackableProfileWrapper extends ProfileWrapper {
    String getTrackingId();

    boolean thresholdExceeded();

    boolean isCookieGiven(HttpServletRequest request, HttpServletResponse response);

    boolean isCookieWritten(HttpServletRequest request);

    void giveCookie(HttpServletRequest request, HttpServletResponse response);

    /** The tracked profile of this visitor, made once; swapProfiles puts it in the session. */
    TrackedProfileWrapper convertToTracked(HttpSession session, boolean swapProfiles);
}

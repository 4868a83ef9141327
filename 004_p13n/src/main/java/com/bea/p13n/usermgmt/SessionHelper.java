package com.bea.p13n.usermgmt;

import java.security.Principal;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.bea.p13n.security.Authentication;
import com.bea.p13n.usermgmt.profile.ProfileFactory;
import com.bea.p13n.usermgmt.profile.ProfileType;
import com.bea.p13n.usermgmt.profile.ProfileWrapper;
import com.bea.p13n.usermgmt.profile.TrackableProfileWrapper;
import com.bea.p13n.usermgmt.profile.internal.CookieHelper;
import com.bea.p13n.usermgmt.profile.internal.ProfileWrapperImpl;
import com.bea.p13n.usermgmt.profile.internal.TrackableProfileWrapperImpl;
import com.bea.p13n.usermgmt.profile.internal.TrackedProfileWrapperImpl;
import com.bea.p13n.util.guid.GuidManager;

/**
 * The visitor's profile in the session (attribute {@value #PROFILE}). A login puts the user's
 * profile there. With tracking on (context parameter {@value #TRACKING_THRESHOLD}, the visit
 * length in seconds after which an anonymous visitor is given the tracking cookie
 * TrackedProfileId), an anonymous visitor gets a trackable profile; once the browser sends the
 * cookie back its profile becomes tracked, and a later visit with the cookie finds it again.
 */
public final class SessionHelper {
    public static final String PROFILE = "com.bea.p13n.usermgmt.profile";
    public static final String TRACKING_THRESHOLD = "p13n.trackingVisitThreshold";
    private static final String TRACKING_COOKIE = "TrackedProfileId";

    private SessionHelper() {
    }

    /** The profile in the request's session, or null. */
    public static ProfileWrapper getProfile(HttpServletRequest request) {
        HttpSession session = request == null ? null : request.getSession(false);
        return session == null ? null : (ProfileWrapper) session.getAttribute(PROFILE);
    }

    /**
     * The profile of the visitor of this request, with tracking: a visitor without a profile
     * gets the tracked profile its cookie names or a new trackable one; a trackable profile is
     * given its cookie once the visit is long enough and becomes tracked once the cookie comes
     * back. Without tracking this is getProfile(request).
     */
    public static ProfileWrapper getProfile(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession(true);
        ProfileWrapper profile = (ProfileWrapper) session.getAttribute(PROFILE);
        if (getTrackingVisitThreshold(session.getServletContext()) <= 0) {
            return profile;
        }
        if (profile == null) {
            Cookie cookie = CookieHelper.findCookie(TRACKING_COOKIE, request.getCookies());
            profile = cookie != null && TrackedProfileWrapperImpl.exists(cookie.getValue())
                    ? new TrackedProfileWrapperImpl(cookie.getValue())
                    : new TrackableProfileWrapperImpl(GuidManager.generateGuid("tracked"), session);
            session.setAttribute(PROFILE, profile);
        }
        if (profile instanceof TrackableProfileWrapper) {
            TrackableProfileWrapper trackable = (TrackableProfileWrapper) profile;
            if (!trackable.isCookieGiven(request, response) && trackable.thresholdExceeded()) {
                trackable.giveCookie(request, response);
            } else if (trackable.isCookieWritten(request)) {
                profile = trackable.convertToTracked(session, true);
            }
        }
        return profile;
    }

    /** Puts the logged-in user's profile in the session. */
    public static void postLogin(HttpServletRequest request) {
        Principal user = Authentication.getUserPrincipal(Authentication.getCurrentSubject());
        if (user != null) {
            request.getSession(true).setAttribute(PROFILE, new ProfileWrapperImpl(user.getName(), ProfileFactory.USER));
        }
    }

    /** Whether the session's profile is a user's. */
    public static boolean userIsRegistered(HttpSession session) {
        Object profile = session.getAttribute(PROFILE);
        return profile instanceof ProfileWrapper && ((ProfileWrapper) profile).getProfileType() == ProfileType.USER;
    }

    /** The visit length in seconds after which a visitor is tracked; 0 when tracking is off. */
    public static int getTrackingVisitThreshold(ServletContext context) {
        String seconds = context == null ? null : context.getInitParameter(TRACKING_THRESHOLD);
        return seconds == null ? 0 : Integer.parseInt(seconds.trim());
    }
}

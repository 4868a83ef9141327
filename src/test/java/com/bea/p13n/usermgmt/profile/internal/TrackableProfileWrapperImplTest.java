/*
 * Drives SessionHelper.getProfile with fake sessions, requests and responses built by the Fakes
 * helper to check anonymous tracking. A session older than the tracking threshold yields a
 * trackable profile and a TrackedProfileId cookie. Sending that cookie back turns it into a
 * tracked profile whose values survive into a new session. A short session gets no cookie.
 * Unbinding from the session makes a tracked profile of a visitor that was given a cookie, but not
 * of one whose session now holds a user's profile.
 */
package com.bea.p13n.usermgmt.profile.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.usermgmt.SessionHelper;
import com.bea.p13n.usermgmt.profile.ProfileType;
import com.bea.p13n.usermgmt.profile.ProfileWrapper;

import testsupport.Deployed;
import testsupport.Fakes;

/** An anonymous visitor gets the TrackedProfileId cookie and becomes a tracked profile. */
public class TrackableProfileWrapperImplTest {
    /**
     * The threshold init parameter reads 60, so a session that began 120 seconds ago exceeds it
     * and one that began 10 seconds ago does not. Every other init parameter is null.
     */
    private static final ServletContext TRACKING = Fakes.of(ServletContext.class,
            Map.of("getInitParameter", (Function<Object[], Object>) a -> a[0].equals(SessionHelper.TRACKING_THRESHOLD) ? "60" : null));
    /**
     * Collects each cookie the fake response is asked to add; as an instance field it starts empty
     * in every test.
     */
    private final List<Cookie> given = new ArrayList<Cookie>();
    private final HttpServletResponse response = Fakes.of(HttpServletResponse.class,
            Map.of("addCookie", (Function<Object[], Object>) a -> given.add((Cookie) a[0])));

    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    /** A session that began the given seconds ago. */
    private static HttpSession session(long secondsAgo) {
        Map<Object, Object> attributes = new HashMap<>();
        // Creation time is now minus secondsAgo times 1000 milliseconds. The attribute map lets
        // getProfile store the profile in the session and find it again.
        return Fakes.of(HttpSession.class, Map.of("getServletContext", TRACKING,
                "getCreationTime", System.currentTimeMillis() - secondsAgo * 1000,
                "setAttribute", (Function<Object[], Object>) a -> attributes.put(a[0], a[1]),
                "getAttribute", (Function<Object[], Object>) a -> attributes.get(a[0])));
    }

    private static HttpServletRequest request(HttpSession session, Cookie... cookies) {
        return Fakes.of(HttpServletRequest.class, Map.of("getSession", session, "getCookies", cookies));
    }

    @Test
    public void aLongVisitIsGivenTheCookieAndItsValuesAreKeptOnceTheCookieComesBack() throws Exception {
        HttpSession session = session(120);
        ProfileWrapper visitor = SessionHelper.getProfile(request(session), response);
        assertEquals(ProfileType.TRACKABLE, visitor.getProfileType());
        visitor.setProperty("Visit", "Color", "blue");
        // The first cookie given is the tracking cookie, and its value is the visitor's user name.
        Cookie cookie = given.get(0);
        assertEquals("TrackedProfileId", cookie.getName());
        assertEquals(visitor.getUsername(), cookie.getValue());

        ProfileWrapper tracked = SessionHelper.getProfile(request(session, cookie), response);
        assertEquals(ProfileType.TRACKED, tracked.getProfileType());
        // Without a response the helper returns the very object already kept in the session.
        assertSame(tracked, SessionHelper.getProfile(request(session)));
        assertEquals("blue", tracked.getProperty("Visit", "Color"));

        // A fresh session, zero seconds old, that still carries the cookie gets the same tracked
        // profile and its stored value.
        ProfileWrapper nextVisit = SessionHelper.getProfile(request(session(0), cookie), response);
        assertEquals(tracked, nextVisit);
        assertEquals("blue", nextVisit.getProperty("Visit", "Color"));
    }

    @Test
    public void aShortVisitIsNotTrackedAndAnEndedSessionConvertsOnlyGivenCookiesOfAnonymousUsers() {
        HttpSession shortVisit = session(10);
        TrackableProfileWrapperImpl visitor = (TrackableProfileWrapperImpl) SessionHelper.getProfile(request(shortVisit), response);
        assertFalse(visitor.thresholdExceeded());
        assertTrue(given.isEmpty());
        // No cookie was given yet, so unbinding leaves no tracked profile behind.
        visitor.valueUnbound(new HttpSessionBindingEvent(shortVisit, SessionHelper.PROFILE));
        assertFalse(TrackedProfileWrapperImpl.exists(visitor.getTrackingId()));

        // Once the cookie has been given, unbinding saves the visitor's values under its tracking
        // id.
        visitor.giveCookie(request(shortVisit), response);
        visitor.setProperty("Visit", "Pages", 3);
        visitor.valueUnbound(new HttpSessionBindingEvent(shortVisit, SessionHelper.PROFILE));
        assertEquals(3, new TrackedProfileWrapperImpl(visitor.getTrackingId()).getProperty("Visit", "Pages"));

        TrackableProfileWrapperImpl registered = new TrackableProfileWrapperImpl("registered-visitor", shortVisit);
        registered.giveCookie(request(shortVisit), response);
        // The session's profile is now a User profile, so the registered visitor is not converted
        // when unbound.
        shortVisit.setAttribute(SessionHelper.PROFILE, new ProfileWrapperImpl("visitor", "User"));
        registered.valueUnbound(new HttpSessionBindingEvent(shortVisit, SessionHelper.PROFILE));
        assertFalse(TrackedProfileWrapperImpl.exists("registered-visitor"));
    }
}

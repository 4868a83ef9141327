/*
 * Keeps an anonymous visitor's profile in the servlet session on a lightweight backing entity and
 * decides when to promote it to a tracked profile. The session's creation time and a configured
 * visit threshold feed thresholdExceeded. giveCookie puts the TrackedProfileId cookie on a
 * response, and isCookieWritten confirms it once the browser sends it back. convertToTracked
 * builds a TrackedProfileWrapperImpl from this object at most once. When the session unbinds the
 * object, valueUnbound converts it if a cookie was given, no conversion has happened yet and the
 * user isn't registered. Every private flag here only ever moves from false to true.
 */
package com.bea.p13n.usermgmt.profile.internal;

import com.bea.p13n.usermgmt.SessionHelper;
import com.bea.p13n.usermgmt.UserManagementException;
import com.bea.p13n.usermgmt.profile.ProfileType;
import com.bea.p13n.usermgmt.profile.TrackableProfileWrapper;
import com.bea.p13n.usermgmt.profile.TrackedProfileWrapper;
import com.bea.p13n.util.debug.Debug;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * A lightweight representation of an anonymous user that holds less data in the servlet
 * session.  The object can be converted to a tracked profile once a tracking cookie was given.
 */
public class TrackableProfileWrapperImpl extends AnonymousProfileWrapperImpl
    implements TrackableProfileWrapper, HttpSessionBindingListener {
    private static final Debug debug = Debug.getInstance(TrackableProfileWrapperImpl.class);
    /**
     * Tracked profile built by convertToTracked; null until then, and later conversion calls
     * return this same reference.
     */
    TrackedProfileWrapper tpw;
    /**
     * Creation time of the session in milliseconds; stays 0 when built without a session, and 0
     * disables the threshold check.
     */
    private long sessionStartTime;
    /**
     * Minimum visit length in milliseconds; 0 until setVisitDuration fills it from the servlet
     * context.
     */
    private long visitLengthThreshold;
    private boolean cookieIsGiven;
    private boolean cookieIsWritten;
    private boolean thresholdExceeded;
    private boolean convertedToTracked;
    /**
     * Set from the constructor id and used as the user name, the cookie value and the identity in
     * equals and hashCode.
     */
    protected String trackingId;

    /**
     * Gives the profile a new LightweightConfigurableEntity as its backer; with a null session the
     * start time stays 0, so thresholdExceeded returns false for the life of this object.
     */
    public TrackableProfileWrapperImpl(String id, HttpSession session) {
        this(ProfileType.TRACKABLE, id);
        backer = new LightweightConfigurableEntity();
        if(session != null) {
            setVisitDuration(session.getServletContext());
            sessionStartTime = session.getCreationTime();
        }
    }

    /**
     * Used by subclasses to pass their own profile type; it creates no backer and reads no
     * session.
     */
    protected TrackableProfileWrapperImpl(ProfileType type, String id) {
        super(type, id);
        trackingId = id;
    }

    /**
     * The tracking id serves as the user name of this profile.
     */
    @Override
    public String getUsername() {
        return trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public boolean thresholdExceeded() {
        // Once latched true the clock is no longer read. Example: threshold 300 s gives 300000 ms,
        // and a session created 301000 ms ago trips it; a threshold of 0 trips on the first call.
        if( sessionStartTime > 0 && !thresholdExceeded) {
            long duration = System.currentTimeMillis() - sessionStartTime;
            if( duration >= visitLengthThreshold ) {
                if(debug.ON) debug.out("Session is long enough to track, setting trackingId into Cookie");
                thresholdExceeded = true;
            }
        }
        return thresholdExceeded;
    }

    public boolean isCookieGiven(HttpServletRequest request, HttpServletResponse response) {
        if(debug.ON) debug.out("Testing for cookie given: ", cookieIsGiven);
        // The request and response are ignored; only the flag set by a successful giveCookie
        // counts.
        return cookieIsGiven;
    }

    /**
     * The cookie counts as written once the client sends it back with a request.
     */
    public boolean isCookieWritten(HttpServletRequest request) {
        if(debug.ON) debug.out("Testing for cookie write.  Given: ", cookieIsGiven+", written: "+cookieIsWritten);
        // Request cookies are scanned only between giveCookie and the first request that returns
        // the cookie; after that the cached true is returned.
        if(cookieIsGiven && !cookieIsWritten) {
            Cookie cookie = CookieHelper.findCookie("TrackedProfileId", request.getCookies());
            if(cookie != null) {
                cookieIsWritten = true;
                if(debug.ON) debug.out("*** COOKIE WAS WRITTEN");
            }
        }
        return cookieIsWritten;
    }

    public void giveCookie(HttpServletRequest request, HttpServletResponse response) {
        // Headers can't be added to a committed response, so the flag stays false and a later
        // request can try again.
        if( !response.isCommitted() ) {
            try{
                Cookie[] cookies = request.getCookies();
                CookieHelper.setCookie("TrackedProfileId", trackingId, cookies, response, Integer.MAX_VALUE);
                if(debug.ON) debug.out("Set cookie: "+trackingId+" into response");
                cookieIsGiven = true;
            } catch (Throwable t) {
                if(debug.ON) {
                    t.printStackTrace();
                    debug.out("Cannot set trackingId into user's cookie");
                }
            }
        } else {
            if(debug.ON) debug.out("Response already committed, cannot set Cookie");
        }
    }

    /**
     * Converts this profile to a tracked profile once; the profiles in the session are
     * swapped only if requested.
     **/
    public TrackedProfileWrapper convertToTracked(HttpSession session, boolean swapProfiles) {
        // Locking on this keeps a request thread and valueUnbound from both converting; a later
        // caller receives the existing tpw.
        synchronized(this) {
            if(!convertedToTracked) {
                assert(tpw==null);
                try{
                    debug.out("Converting TRACKABLE to TRACKED");
                    // The flag is set before the wrapper is built, so a failed attempt isn't
                    // retried and later calls return tpw as it stood.
                    convertedToTracked = true;
                    tpw = new TrackedProfileWrapperImpl(this);
                    if(swapProfiles) {
                        ProfileConversion.swapProfiles(tpw, session);
                    }
                    // Cleared only after the tracked wrapper is built and any swap is done, so a
                    // failure above leaves the backer in place.
                    backer = null;
                } catch (Throwable e) {
                    if(debug.ON) e.printStackTrace();
                    // Only the cause's toString text goes into the UserManagementException
                    // message.
                    throw new UserManagementException("Cannot convert to trackedProfile because " + e.toString());
                }
                debug.out("Successfully converted TRACKABLE to TRACKED");
            }
        }
        return tpw;
    }

    public void valueBound(HttpSessionBindingEvent event) {
        if(debug.ON) debug.out("TrackableProfileWrapper bound to Session, id: "+trackingId);
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        debug.here();
        synchronized(this) {
            if(debug.ON) {
                debug.out("TrackableProfileWrapper unbound from Session");
                debug.out("Cookie given: "+cookieIsGiven+", convertedToTracked: "+convertedToTracked);
            }
            // No conversion without a given cookie; a profile already converted on a request
            // thread is skipped.
            if( cookieIsGiven && !convertedToTracked) {
                if(debug.ON) debug.out("Should convert, is user registered: "+SessionHelper.userIsRegistered(event.getSession()));
                // If the user is NOT registered, convert to a tracked profile.
                if( !SessionHelper.userIsRegistered(event.getSession()) ) {
                    // Passes false so the session's profiles aren't swapped; the lock taken in
                    // convertToTracked is reentrant on this same object.
                    convertToTracked( event.getSession(), false );
                }
            }
        }
    }

    private void setVisitDuration(ServletContext context) {
        // Computed once; the configured seconds are multiplied as an int, e.g. 60 gives 60000 ms,
        // and values above Integer.MAX_VALUE/1000 wrap before widening.
        if(visitLengthThreshold == 0) {
            int vlength = SessionHelper.getTrackingVisitThreshold(context);
            visitLengthThreshold = vlength*1000;
        }
    }

    @Override
    public int hashCode() {
        // The helper's hash is multiplied by the tracking id's hash; with a null id the helper's
        // value alone is used.
        int result = HashEqualsUtils.doHash(this);
        if( trackingId != null ) {
            result *= trackingId.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean areEqual = false;
        // Subclass instances pass the instanceof test; with a non-null trackingId the answer is
        // only the id comparison, replacing the helper's result.
        if(o instanceof TrackableProfileWrapperImpl) {
            TrackableProfileWrapperImpl tpw = (TrackableProfileWrapperImpl)o;
            areEqual = HashEqualsUtils.doEquals(this, tpw);
            if(trackingId != null) {
                areEqual = trackingId.equals(tpw.getTrackingId());
            }
        }
        return areEqual;
    }
}

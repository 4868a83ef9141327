package com.bea.p13n.usermgmt.profile.internal;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/** Finding a request's cookie and setting one on the response. */
public final class CookieHelper {
    private CookieHelper() {
    }

    /** The cookie of that name among the cookies (which may be null), or null. */
    public static Cookie findCookie(String name, Cookie[] cookies) {
        if (cookies != null) {
            for (Cookie c : cookies) {
                if (name.equals(c.getName())) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Sets the cookie for the whole site, for maxAge seconds; a cookie of that name the request
     * sent gives its domain.
     */
    public static void setCookie(String name, String value, Cookie[] cookies, HttpServletResponse response, int maxAge) {
        Cookie cookie = new Cookie(name, value);
        Cookie sent = findCookie(name, cookies);
        if (sent != null && sent.getDomain() != null) {
            cookie.setDomain(sent.getDomain());
        }
        cookie.setPath("/");
        cookie.setMaxAge(maxAge);
        response.addCookie(cookie);
    }
}

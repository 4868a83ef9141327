package com.bea.wsrp.consumer.markup.cookie;

import java.io.Serializable;
import java.net.URL;
import java.util.List;

/**
 * A cookie a producer set (Set-Cookie, version 0, or Set-Cookie2, version 1), kept for the URL it
 * came from: its domain defaults to that URL's host and its path to the URL's directory. Two
 * cookies are the same cookie when their name, domain and path are; the more specific path sorts
 * first.
 */
public class HttpCookie implements Serializable, Comparable<HttpCookie> {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;
    private final String domain;
    private final String path;
    private final boolean secure;
    private final String version;
    /** When the cookie expires (ms since the epoch); -1 for the end of the session. */
    private final long expiry;

    private HttpCookie(java.net.HttpCookie cookie, URL url) {
        name = cookie.getName();
        value = cookie.getValue();
        domain = (cookie.getDomain() == null ? url.getHost() : cookie.getDomain()).toLowerCase();
        String urlPath = url.getPath().isEmpty() ? "/" : url.getPath();
        path = cookie.getPath() != null ? cookie.getPath() : urlPath.substring(0, urlPath.lastIndexOf('/') + 1);
        secure = cookie.getSecure();
        version = String.valueOf(cookie.getVersion());
        expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
    }

    /**
     * Adds to the bag the cookies of the Set-Cookie or Set-Cookie2 header values that came with a
     * response of the URL; a value that does not parse is skipped.
     */
    public static void parse(HttpCookieBag bag, URL url, String[] headerValues) {
        if (headerValues == null) {
            return;
        }
        for (String header : headerValues) {
            List<java.net.HttpCookie> cookies;
            try {
                cookies = java.net.HttpCookie.parse(header);
            } catch (IllegalArgumentException e) {
                continue;
            }
            for (java.net.HttpCookie cookie : cookies) {
                bag.add(new HttpCookie(cookie, url));
            }
        }
    }

    public static boolean isVersionSupported(String version) {
        return "0".equals(version) || "1".equals(version);
    }

    public String getVersion() {
        return version;
    }

    /** A cookie whose max-age has passed (max-age 0 removes it). */
    public boolean isExpired() {
        return expiry != -1 && expiry <= System.currentTimeMillis();
    }

    /** Whether the cookie goes with a request of the URL: domain, path and secure match, not expired. */
    public boolean isAllowedToSend(URL url) {
        String host = url.getHost().toLowerCase();
        boolean domainMatches = host.equals(domain) || java.net.HttpCookie.domainMatches(domain, host);
        String urlPath = url.getPath().isEmpty() ? "/" : url.getPath();
        return domainMatches && urlPath.startsWith(path) && (!secure || "https".equals(url.getProtocol()))
                && !isExpired();
    }

    /** The cookie as a request sends it in its Cookie header. */
    public String getCookieHeaderForm() {
        return "1".equals(version) ? name + "=\"" + value + "\"" : name + "=" + value;
    }

    /** The cookie as a response sets it in a Set-Cookie header. */
    public String getSetCookieHeaderForm() {
        StringBuilder header = new StringBuilder(name).append('=').append(value).append("; Path=").append(path);
        if (expiry != -1) {
            header.append("; Max-Age=").append(Math.max(0, (expiry - System.currentTimeMillis()) / 1000));
        }
        if (secure) {
            header.append("; Secure");
        }
        return header.toString();
    }

    public int compareTo(HttpCookie other) {
        return other.path.length() - path.length();
    }

    public boolean equals(Object o) {
        if (!(o instanceof HttpCookie)) {
            return false;
        }
        HttpCookie other = (HttpCookie) o;
        return name.equals(other.name) && domain.equals(other.domain) && path.equals(other.path);
    }

    public int hashCode() {
        return (name.hashCode() * 31 + domain.hashCode()) * 31 + path.hashCode();
    }

    public String toString() {
        return getCookieHeaderForm() + " (domain " + domain + ", path " + path + ", version " + version + ")";
    }
}

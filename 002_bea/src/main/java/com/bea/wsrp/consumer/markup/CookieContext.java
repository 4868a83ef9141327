/*
 * Keeps the HTTP cookies exchanged with one producer, tagged with producer handle, group ID,
 * portlet instance label and cookie scope. The cookies live in an HttpCookieBag. addCookies parses
 * cookie header strings received for a URL into the bag. getCookies and getSetCookies return the
 * cookies matching a URL, formatted either as request Cookie values or as Set-Cookie values. The
 * initialized flag is only stored and read. equals and hashCode both cover all six fields.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.consumer.markup.cookie.HttpCookie;
import com.bea.wsrp.consumer.markup.cookie.HttpCookieBag;
import com.bea.wsrp.model.IServiceDescription;

import java.io.Serializable;
import java.net.URL;
import java.util.List;

public class CookieContext implements Serializable
{
    private String producerHandle;
    private String groupId;
    private String portletInstanceLabel;
    private IServiceDescription.CookieProtocol cookieScope;
    private boolean initialized = false;
    private HttpCookieBag httpCookieBag = new HttpCookieBag();

    /**
     * A shared zero-length result for URLs with no matching cookies, so callers get an empty array
     * rather than null; it is safe to share because an empty array has no elements to change.
     */
    private final static String [] EMPTY_ARR = new String [0];

    public CookieContext()
    {
    }

    /**
     * Package-private, so contexts with identifying fields are only created within this package.
     */
    CookieContext(String producerHandle, String groupId, String portletInstanceLabel, IServiceDescription.CookieProtocol cookieScope)
    {
        this();
        this.producerHandle = producerHandle;
        this.groupId = groupId;
        this.portletInstanceLabel = portletInstanceLabel;
        this.cookieScope = cookieScope;
    }

    /**
     * Each matching cookie is converted to the form sent on a request; with two matching cookies
     * the result has length two, in the bag's order.
     */
    String [] getCookies(URL url)
    {
        final List<HttpCookie> cookiesToSend = this.httpCookieBag.getCookies(url);
        if(!cookiesToSend.isEmpty())
        {
            final String fromCookies [] = new String[cookiesToSend.size()];
            for(int i = 0; i < cookiesToSend.size(); i++)
            {
                final HttpCookie cookie = cookiesToSend.get(i);
                fromCookies[i] = cookie.getCookieHeaderForm();
            }
            return fromCookies;
        }
        else
        {
            return CookieContext.EMPTY_ARR;
        }
    }

    /**
     * Same selection as getCookies, but each cookie is rendered as a Set-Cookie header, as it
     * would be passed back to a browser.
     */
    String [] getSetCookies(URL url)
    {
        final List<HttpCookie> cookiesToSend = this.httpCookieBag.getCookies(url);
        if(!cookiesToSend.isEmpty())
        {
            final String fromCookies [] = new String[cookiesToSend.size()];
            for(int i = 0; i < cookiesToSend.size(); i++)
            {
                final HttpCookie cookie = cookiesToSend.get(i);
                fromCookies[i] = cookie.getSetCookieHeaderForm();
            }
            return fromCookies;
        }
        else
        {
            return CookieContext.EMPTY_ARR;
        }
    }

    /**
     * The return value is the bag's own updated flag after parsing, which callers can use to tell
     * whether the stored cookies changed.
     */
    final boolean addCookies(java.lang.String[] portletCookies, URL url)
    {
        HttpCookie.parse(httpCookieBag, url, portletCookies);
        return httpCookieBag.isUpdated();
    }

    void setInitialized(boolean initialized)
    {
        this.initialized = initialized;
    }

    boolean isInitialized()
    {
        return this.initialized;
    }

    /**
     * Compares the flag, the cookie bag and the four identifying fields; null fields are equal
     * only to null.
     */
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof CookieContext)) return false;

        final CookieContext cookieContext = (CookieContext) o;

        if (initialized != cookieContext.initialized) return false;
        if (!httpCookieBag.equals(cookieContext.httpCookieBag)) return false;
        if (cookieScope != null ? !cookieScope.equals(cookieContext.cookieScope) : cookieContext.cookieScope != null)
            return false;
        if (groupId != null ? !groupId.equals(cookieContext.groupId) : cookieContext.groupId != null) return false;
        if (portletInstanceLabel != null ? !portletInstanceLabel.equals(cookieContext.portletInstanceLabel) : cookieContext.portletInstanceLabel != null)
            return false;
        if (producerHandle != null ? !producerHandle.equals(cookieContext.producerHandle) : cookieContext.producerHandle != null)
            return false;

        return true;
    }

    /**
     * Combines the same six fields as equals with multiplier 29, so equal contexts always hash
     * alike; null fields contribute 0.
     */
    public int hashCode()
    {
        int result;
        result = (producerHandle != null ? producerHandle.hashCode() : 0);
        result = 29 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 29 * result + (portletInstanceLabel != null ? portletInstanceLabel.hashCode() : 0);
        result = 29 * result + (cookieScope != null ? cookieScope.hashCode() : 0);
        result = 29 * result + (initialized ? 1 : 0);
        result = 29 * result + httpCookieBag.hashCode();
        return result;
    }
}

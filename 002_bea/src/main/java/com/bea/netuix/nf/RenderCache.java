/*
 * Caches each control's rendered content in the user's HTTP session, in a map stored under one
 * session attribute and keyed by the control's unique key, each entry holding an absolute expiry
 * time. setup binds the request that every later call reads the session through; before setup or
 * after release, lookups miss and stores are dropped. Reads never create a session, while a store
 * creates the session and the map if needed.
 */
package com.bea.netuix.nf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Render cache kept in the user's session, so cached content is never shown to another user.
 * Entries expire after the time given when they were stored.
 */
public class RenderCache implements IRenderCache
{
    private static final String SESSION_KEY = RenderCache.class.getName();

    /**
     * Transient, so a serialized cache does not carry the request.
     */
    private transient HttpServletRequest request;

    public void setup(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext)
    {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Entry> getEntries(boolean create)
    {
        // No request is bound (before setup or after release), so there is no cache to use.
        if (request == null)
            return null;
        HttpSession session = request.getSession(create);
        if (session == null)
            return null;
        Map<String, Entry> entries = (Map<String, Entry>) session.getAttribute(SESSION_KEY);
        // The map is created only when storing, so reads never put an attribute in the session.
        if (entries == null && create) {
            entries = new ConcurrentHashMap<String, Entry>();
            session.setAttribute(SESSION_KEY, entries);
        }
        return entries;
    }

    public Object getCachedContent(UIControl control)
    {
        Map<String, Entry> entries = getEntries(false);
        if (entries == null)
            return null;
        Entry entry = entries.get(control.getUniqueKey());
        if (entry == null)
            return null;
        // An expires of 0 means the entry never expires; an expired entry is removed when it is
        // read.
        if (entry.expires > 0 && System.currentTimeMillis() > entry.expires) {
            entries.remove(control.getUniqueKey());
            return null;
        }
        return entry.value;
    }

    public void setCachedContent(UIControl control, Object value, int expire, int minTimeout)
    {
        Map<String, Entry> entries = getEntries(true);
        if (entries != null) {
            // The longer of the two times wins: expire 30 and minTimeout 60 give 60 seconds, so
            // now + 60000 ms; if both are 0 or less, expires is 0 and the entry is kept until
            // flushed.
            int seconds = Math.max(expire, minTimeout);
            long expires = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
            entries.put(control.getUniqueKey(), new Entry(value, expires));
        }
    }

    public void flush(UIControl control)
    {
        Map<String, Entry> entries = getEntries(false);
        if (entries != null)
            entries.remove(control.getUniqueKey());
    }

    /**
     * A new user has a new session, and so an empty cache: nothing to do.
     */
    public void checkNewUser()
    {
    }

    public void release()
    {
        request = null;
    }

    private static final class Entry implements java.io.Serializable
    {
        private static final long serialVersionUID = 1L;
        final Object value;
        final long expires;

        Entry(Object value, long expires)
        {
            this.value = value;
            this.expires = expires;
        }
    }
}

/*
 * Builds postback URLs that carry a custom event name in the _eventName parameter, on top of what
 * PostbackURL adds. Each static factory picks a protected constructor, and every constructor runs
 * the two-argument one before setting any name. clone rebuilds an equivalent instance and copies
 * its parameter map.
 */
package com.bea.portlet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CustomEventURL extends PostbackURL {
    public static CustomEventURL createCustomEventURL(HttpServletRequest req, HttpServletResponse res) {
        return new CustomEventURL(req, res);
    }

    public static CustomEventURL createCustomEventURL(HttpServletRequest req, HttpServletResponse res, String eventName) {
        return new CustomEventURL(req, res, eventName);
    }

    public static CustomEventURL createCustomEventURL(HttpServletRequest req, HttpServletResponse res, String eventName, boolean requiresFormSubmit) {
        return new CustomEventURL(req, res, eventName, requiresFormSubmit);
    }

    protected CustomEventURL(HttpServletRequest req, HttpServletResponse res, String eventName) {
        this(req, res);
        setEventName(eventName);
    }

    protected CustomEventURL(HttpServletRequest req, HttpServletResponse res) {
        super(req, res);
    }

    protected CustomEventURL(HttpServletRequest req, HttpServletResponse res, String eventName, boolean requiresFormSubmit) {
        this(req, res);
        setEventName(eventName,requiresFormSubmit);
    }

    /**
     * Clears the _eventName list before adding, so a second call replaces the name instead of
     * appending to it; requiresFormSubmit is passed as the fourth argument of addParameter.
     */
    public void setEventName(String eventName, boolean requiresFormSubmit) {
        if (super.getParameters("_eventName") != null) {
            super.getParameters("_eventName").clear();
        }
        super.addParameter("_eventName", eventName, false, requiresFormSubmit);
    }
    /**
     * Same as the two-argument form with requiresFormSubmit fixed to true.
     */
    public void setEventName(String eventName) {
        if (super.getParameters("_eventName") != null) {
            super.getParameters("_eventName").clear();
        }
        super.addParameter("_eventName", eventName, false, true);
    }

    public Object clone() {
        // The copy gets the current event name through the one-argument setter, but when this URL
        // has a parameter map the parameters its constructors built are replaced wholesale below.
        CustomEventURL rval = createCustomEventURL(this.httpRequest, this.httpResponse, this.getParameter("_eventName"));
        if (this.getDomain() != null) rval.setDomain(this.getDomain());
        rval.setEncodeSession(this.getEncodeSession());
        if (this.getPathPrefix() != null) rval.setPathPrefix(this.getPathPrefix());
        copyPortAndTemplate(this, rval);
        if (this.getScheme() != null) rval.setScheme(this.getScheme());

        // Each value list is cloned, so adding values to the copy leaves this URL's lists
        // unchanged while the value objects stay shared; the new LinkedHashMap keeps the source's
        // key order.
        if (this.params != null) {
            rval.params = new LinkedHashMap(this.params.size());
            for (Iterator i = this.params.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                ArrayList values = (ArrayList) this.params.get(key);
                rval.params.put(key, values.clone());
            }
        }
        return rval;
    }
}

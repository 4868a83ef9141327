/*
 * Postback URLs that target a page through the _pageLabel parameter. Every constructor path goes
 * through the two-argument constructor, which adds the Ajax no-rewrite parameter after
 * PostbackURL's setup and before any label is set. clone reconstructs the URL with the same label
 * and copies settings and the parameter map.
 */
package com.bea.portlet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageURL extends PostbackURL {
    public static PageURL createPageURL(HttpServletRequest req, HttpServletResponse res) {
        return new PageURL(req, res);
    }

    public static PageURL createPageURL(HttpServletRequest req, HttpServletResponse res, String pageLabel) {
        return new PageURL(req, res, pageLabel);
    }

    public static PageURL createPageURL(HttpServletRequest req, HttpServletResponse res, String pageLabel, boolean requiresFormSubmit) {
        return new PageURL(req, res, pageLabel, requiresFormSubmit);
    }

    protected PageURL(HttpServletRequest req, HttpServletResponse res, String pageLabel) {
        this(req,res);
        setPageLabel(pageLabel);
    }

    /**
     * Placing addAjaxNoRewriteParam here means a PageURL from any of the three factories gets it
     * before its label.
     */
    protected PageURL(HttpServletRequest req, HttpServletResponse res) {
        super(req,res);
        addAjaxNoRewriteParam();
    }

    protected PageURL(HttpServletRequest req, HttpServletResponse res, String pageLabel, boolean requiresFormSubmit) {
        this(req,res);
        setPageLabel(pageLabel,requiresFormSubmit);
    }

    /**
     * Clearing the _pageLabel list first makes the call a replacement: setting "home" and then
     * "news" leaves only "news".
     */
    public void setPageLabel(String pageLabel, boolean requiresFormSubmit) {
        if (super.getParameters("_pageLabel") != null){
            super.getParameters("_pageLabel").clear();
        }
        super.addParameter("_pageLabel", pageLabel, false, requiresFormSubmit);
    }
    /**
     * Equivalent to the two-argument setter with requiresFormSubmit true.
     */
    public void setPageLabel(String pageLabel) {
        if (super.getParameters("_pageLabel") != null){
            super.getParameters("_pageLabel").clear();
        }
        super.addParameter("_pageLabel", pageLabel, false, true);
    }
    public Object clone() {
        PageURL rval = createPageURL(this.httpRequest, this.httpResponse, this.getParameter("_pageLabel"));
        rval.domain = this.domain;
        rval.httpsDomain = this.httpsDomain;
        rval.setEncodeSession(this.getEncodeSession());
        if (this.getPathPrefix() != null) rval.setPathPrefix(this.getPathPrefix());
        copyPortAndTemplate(this, rval);
        if (this.getScheme() != null) rval.setScheme(this.getScheme());

        // When this URL has a parameter map, the clone's map is replaced entirely, so a parameter
        // its constructor added survives only if this URL has it too; each value list is cloned on
        // its own.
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

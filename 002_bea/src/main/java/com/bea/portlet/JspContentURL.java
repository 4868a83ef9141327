/*
 * Window URLs that also carry a content URI in the _jspcc parameter. Because the class extends
 * WindowURL, construction first derives a window label from the request and only then sets the
 * optional URI. clone rebuilds the instance with the same URI and copies domains, settings and
 * parameters.
 */
package com.bea.portlet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JspContentURL extends WindowURL {
    private static final String CONTENT_CHANGE = "_jspcc";

    public static JspContentURL createJspContentURL(HttpServletRequest req, HttpServletResponse res) {
        return new JspContentURL(req, res);
    }

    public static JspContentURL createJspContentURL(HttpServletRequest req, HttpServletResponse res, String contentUri) {
        return new JspContentURL(req, res, contentUri);
    }

    protected JspContentURL(HttpServletRequest req, HttpServletResponse res) {
        super(req,res);
    }

    protected JspContentURL(HttpServletRequest req, HttpServletResponse res, String contentUri) {
        this(req,res);
        setContentUri(contentUri);
    }

    /**
     * Empties any existing _jspcc list first, so repeated calls replace the URI instead of adding
     * a second value.
     */
    public void setContentUri(String contentUri) {
        if (super.getParameters(CONTENT_CHANGE) != null) {
            super.getParameters(CONTENT_CHANGE).clear();
        }
        super.addParameter(CONTENT_CHANGE, contentUri);
    }

    public String getContentUri() {
        return super.getParameter(CONTENT_CHANGE);
    }


    /**
     * domain and httpsDomain are copied as fields, null values included; the parameter map copy
     * below then overrides whatever the constructors added, with each list cloned separately.
     */
    public Object clone() {
        JspContentURL rval = createJspContentURL(this.httpRequest, this.httpResponse, this.getParameter(CONTENT_CHANGE));
        rval.domain = this.domain;
        rval.httpsDomain = this.httpsDomain;
        rval.setEncodeSession(this.getEncodeSession());
        if (this.getPathPrefix() != null) rval.setPathPrefix(this.getPathPrefix());
        copyPortAndTemplate(this, rval);
        if (this.getScheme() != null) rval.setScheme(this.getScheme());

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

/*
 * Postback URLs addressed to a window through the _windowLabel parameter, with optional _mode and
 * _state parameters. The two-argument constructor looks for a label in the request's rendering
 * contexts, and the three-argument constructor replaces it with its argument. Each setter clears
 * existing values first, so a parameter holds one value afterwards. clone rebuilds the URL with
 * the same label and copies settings and parameters.
 */
package com.bea.portlet;

import com.bea.netuix.servlets.controls.page.BookBackingContext;
import com.bea.netuix.servlets.controls.page.BookPresentationContext;
import com.bea.netuix.servlets.controls.portlet.backing.PortletBackingContext;
import com.bea.netuix.servlets.controls.window.WindowPresentationContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WindowURL extends PostbackURL {
    public static WindowURL createWindowURL(HttpServletRequest req, HttpServletResponse res) {
        return new WindowURL(req, res);
    }

    public static WindowURL createWindowURL(HttpServletRequest req, HttpServletResponse res, String windowLabel) {
        return new WindowURL(req, res, windowLabel);
    }

    /**
     * Contexts are tried in this order: window presentation, portlet backing, book presentation,
     * book backing; the first non-null one supplies the label and the rest are skipped. If none is
     * found, setWindowLabel is never called.
     */
    protected WindowURL(HttpServletRequest req, HttpServletResponse res) {
        super(req,res);
        WindowPresentationContext wpc = WindowPresentationContext.getWindowPresentationContext(req);
        if (wpc != null){
            setWindowLabel(wpc.getLabel());
            return;
        }
        // An IllegalStateException from either backing-context lookup is ignored, so the search
        // falls through to the next context.
        try {
            PortletBackingContext pbc = PortletBackingContext.getPortletBackingContext(req);
            if (pbc != null){
                setWindowLabel(pbc.getLabel());
                return;
            }
        } catch (IllegalStateException ise){
        }
        BookPresentationContext bpc = BookPresentationContext.getBookPresentationContext(req);
        if (bpc != null){
            setWindowLabel(bpc.getLabel());
            return;
        }
        try {
            BookBackingContext bbc = BookBackingContext.getBookBackingContext(req);
            if (bbc != null){
                setWindowLabel(bbc.getLabel());
            }
        } catch (IllegalStateException ise){
        }
    }

    /**
     * The derived label is set first and then overwritten, so an explicit label wins even inside a
     * window context.
     */
    protected WindowURL(HttpServletRequest req, HttpServletResponse res, String windowLabel) {
        this(req,res);
        setWindowLabel(windowLabel);
    }

    public void setWindowLabel(String windowLabel) {
        if (super.getParameters("_windowLabel") != null) {
            super.getParameters("_windowLabel").clear();
        }
        super.addParameter("_windowLabel", windowLabel);
    }

    public String getWindowLabel() {
        return super.getParameter("_windowLabel");
    }

    public void setWindowMode(String windowMode) {
        if (super.getParameters("_mode") != null) {
            super.getParameters("_mode").clear();
        }
        super.addParameter("_mode", windowMode);
    }

    public String getWindowMode() {
        return super.getParameter("_mode");
    }

    public void setWindowState(String windowState) {
        if (super.getParameters("_state") != null) {
            super.getParameters("_state").clear();
        }
        this.addParameter("_state", windowState);
    }

    public String getWindowState() {
        return super.getParameter("_state");
    }

    public Object clone() {
        // The constructor derives a label from the request contexts before this URL's label is
        // applied, and when this URL has a parameter map the copy below replaces both.
        WindowURL rval = createWindowURL(this.httpRequest, this.httpResponse, this.getParameter("_windowLabel"));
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

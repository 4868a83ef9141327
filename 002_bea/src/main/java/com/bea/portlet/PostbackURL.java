/*
 * Base for URLs that post back into the portal: construction marks the URL with _nfpb=true and
 * decides where the current control state goes. toString adds request-derived parameters once and
 * then delegates to GenericURL. When the default state location is "URL", control state shorter
 * than the configured maximum is kept for the URL and longer state is put in the session instead.
 * A list of immortalizers, seeded with the default one, copies chosen parameters of the current
 * request into the URL when it is rendered.
 */
package com.bea.portlet;

import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.p13n.util.debug.Debug;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PostbackURL extends GenericURL {
    private static final Debug debug = Debug.getInstance(PostbackURL.class);

    /**
     * Set by the first toString, so the control state and immortalized parameters are added once
     * however many times the URL is rendered.
     */
    private boolean paramsAdded;
    /**
     * Written out as __controlstate; stays null when state is not kept in the URL or was sent to
     * the session.
     */
    private String controlState;
    private List<RequestParameterImmortalizer> immortalizers;

    public static PostbackURL createPostbackURL(HttpServletRequest req, HttpServletResponse res) {
        return new PostbackURL(req, res);
    }

    protected PostbackURL(HttpServletRequest req, HttpServletResponse res) {
        super(req,res);
        super.addParameter("_nfpb", "true", false);
        String stateLocation = AppDescriptor.getInstance().getDefaultStateLocation();
        if(stateLocation.equals("URL")){
            String controlState = PresentationContext.getControlState(req);
            if ((controlState!=null) && (controlState.length()>0)){
                int length = controlState.length();
                int maxLength = AppDescriptor.getInstance().getMaxUrlStateLength();
                // The comparison is strict: with a maximum of 2000, state of 1999 characters goes
                // into the URL and state of exactly 2000 goes to the session.
                if(length < maxLength) {
                    this.controlState = controlState;
                } else {
                    HttpSession session = req.getSession(false);

                    // The state is stored under __cs_fallback in the session, which is created
                    // first when there is none or the container reports it invalid.
                    if(session == null ||
                            !ContainerServicesFactory.getContainerServices()
                            .getWebappServices().isSessionValid(session)) {
                        session = req.getSession(true); // Ensure the session exists
                    }
                    if(session != null) {
                        ContainerServicesFactory.getContainerServices()
                        .getWebappServices().setInternalAttribute(req.getSession(true),
                                "__cs_fallback", controlState);
                    }
                }
            }
        }
        // The list is created here, so addImmortalizer only works after this constructor has run;
        // immortalizers run in insertion order with the default first.
        immortalizers = new LinkedList();
        addImmortalizer(new DefaultParameterImmortalizer());
    }

    protected void addImmortalizer(RequestParameterImmortalizer immortalizer) {
        immortalizers.add(immortalizer);
    }

    public String toString(boolean stripNull) {
        // updateURL runs on every call, while the block below runs only on the first.
        updateURL();
        if(!paramsAdded){
            if(this.controlState!=null){
                addParameter("__controlstate", controlState, false);
            }

            for (RequestParameterImmortalizer immortalizer : immortalizers) {
                immortalizer.immortalizeRequestParameters(this, httpRequest);
            }
            paramsAdded=true;
        }

        return super.toString(stripNull);
    }

    /**
     * The new instance's constructor re-evaluates control state against the current request, and
     * the assignment below overwrites it with this URL's value; paramsAdded starts false on the
     * copy, so its first toString runs the one-time additions.
     */
    public Object clone() {
        PostbackURL rval = new PostbackURL(this.httpRequest, this.httpResponse);
        GenericURL.copyInfo(this, rval);
        rval.controlState = this.controlState;
        return rval;
    }

    //
    // Inner classes
    //

    protected static interface RequestParameterImmortalizer {
        public void immortalizeRequestParameters(PostbackURL url, HttpServletRequest req);
    }

    /**
     * Carries parameters of the current request over to a URL that has neither a path nor a
     * contextual path.
     */
    private static class DefaultParameterImmortalizer implements RequestParameterImmortalizer {
        public void immortalizeRequestParameters(PostbackURL url, HttpServletRequest req) {

            if (url.getPath() != null || url.getContextualPath() != null)
                return; // process only if no path in the url.

            // sub-instance id
            String qsubid = req.getParameter("_nfpsid");
            // The request's sub-instance id is copied only when the URL has none of its own, so an
            // explicitly set id wins.
            String usubid = url.getParameter("_nfpsid");
            if (qsubid != null && usubid == null) {
                url.addParameter("_nfpsid", qsubid, false, true);
            }
            String cd = req.getParameter("_nfcd");
            // _nfcd and _nfsp are carried over only when their request value is exactly "true".
            if ("true".equals(cd)) {
                url.addParameter("_nfcd", "true", false);
            }
            String sp = req.getParameter("_nfsp");
            if ("true".equals(sp)) {
                url.addParameter("_nfsp", "true", false);
            }

            // portal URL
            String portalUrl = req.getParameter("_portlet.portalUrl");
            // The portal URL, portal id and content type are URL-decoded as UTF-8 before being
            // added; if decoding throws UnsupportedEncodingException, the raw value is used.
            if (portalUrl != null) {
                try {
                    portalUrl = URLDecoder.decode(portalUrl, "UTF-8");
                } catch(UnsupportedEncodingException e) {
                    if (debug.ON){
                        debug.out("Can't decode portal URL parameter; using vaue as-is: " + portalUrl);
                        e.printStackTrace();
                    }
                }
                url.addParameter("_portlet.portalUrl", portalUrl, false, true);
            }

            // portal id
            String portalId = req.getParameter("_portlet.portalId");
            if (portalId != null) {
                try {
                    portalId = URLDecoder.decode(portalId, "UTF-8");
                } catch(UnsupportedEncodingException e) {
                    if (debug.ON){
                        debug.out("Can't decode portal ID parameter; using vaue as-is: " + portalId);
                        e.printStackTrace();
                    }
                }
                url.addParameter("_portlet.portalId", portalId, false, true);
            }

            // content type
            String contentType = req.getParameter("_portlet.contentType");
            if (contentType != null) {
                try {
                    contentType = URLDecoder.decode(contentType, "UTF-8");
                } catch(UnsupportedEncodingException e) {
                    if (debug.ON) {
                        debug.out("Can't decode content type parameter; using vaue as-is: " + contentType);
                        e.printStackTrace();
                    }
                }
                url.addParameter("_portlet.contentType", contentType, false, true);
            }
            // content-only
            String contentOnly = req.getParameter("_portlet.contentOnly");
            // Content mode and async are copied only when contentOnly is present, and async is
            // skipped when the URL already has one.
            if (contentOnly != null) {
                url.addParameter("_portlet.contentOnly", contentOnly, false);
                String contentMode = req.getParameter("_portlet.contentMode");
                if ( contentMode != null ) {
                    url.addParameter("_portlet.contentMode", contentMode, false);
                }
                String async = req.getParameter("_portlet.async");
                String usync = url.getParameter("_portlet.async");
                if ( (async != null) && (usync == null) )  {
                  url.addParameter("_portlet.async", async, false);
                }
            }
        }
    }
}

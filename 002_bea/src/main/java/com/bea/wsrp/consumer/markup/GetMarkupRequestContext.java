package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetMarkupRequest;

import java.io.Serializable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A getMarkup call of a proxy portlet.
 */
public class GetMarkupRequestContext extends BaseRequestContext {

    public GetMarkupRequestContext(HttpServletRequest request, HttpServletResponse response,
                                   ServletContext servletContext) {
        this(request, response, servletContext, new GetMarkupRequest());
    }

    protected GetMarkupRequestContext(HttpServletRequest request, HttpServletResponse response,
                                      ServletContext servletContext, GetMarkupRequest requestObj) {
        super(request, response, servletContext, requestObj);
    }

    /** The consumer's custom state for the producer, if the state is serializable. */
    public void setMarkupRequestState(Object state) {
        if (state instanceof Serializable) {
            getRequestObj().getMarkupParams().setMarkupRequestState((Serializable) state);
        }
    }

    /**
     * A key of the portlet that no other portlet of the web application's portals has: made of the
     * web application's path, the portal file's path and the key, as an identifier ("wlp_" and
     * letters, digits and underscores), so that it may prefix the portlet's names in the page.
     */
    public static String createDesktopUniquePortletInstanceKey(String key, HttpServletRequest request) {
        String desktop = request.getContextPath() + request.getServletPath();
        return "wlp_" + Integer.toHexString(desktop.hashCode()) + "_" + String.valueOf(key).replaceAll("\\W", "_");
    }
}

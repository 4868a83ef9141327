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
     * A key of the portlet that no portlet of another web application has: made of the web
     * application's path and the key (a window label is unique in a desktop), as an identifier ("wlp_"
     * and letters, digits and underscores) so that it may prefix the portlet's names in the page. The
     * portal's requests and the resource proxy's get the same key.
     */
    public static String createDesktopUniquePortletInstanceKey(String key, HttpServletRequest request) {
        return "wlp_" + Integer.toHexString(request.getContextPath().hashCode()) + "_"
                + String.valueOf(key).replaceAll("\\W", "_");
    }
}

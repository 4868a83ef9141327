/*
 * Sends the getMarkup SOAP message of a request context through a producer's markup proxy and
 * handles the answer's cookies. It then wraps the answer in a GetMarkupResponseContext and records
 * any session id the producer opened with SessionManager, under the user's HTTP session and the
 * producer handle. One shared instance serves every call.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.util.Constants;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

/**
 * The getMarkup operation: the portlet's markup, and the producer session it opened.
 */
public class GetMarkupService extends AbstractMarkupService<GetMarkupRequestContext, GetMarkupResponseContext> {
    /**
     * The class declares no instance fields, so concurrent calls through this one instance share
     * no state here.
     */
    private static final GetMarkupService INSTANCE = new GetMarkupService();

    public static GetMarkupService getInstance() {
        return INSTANCE;
    }

    protected GetMarkupResponseContext invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {
        Message response = proxy.getMarkup(requestContext.getSoapMessage());
        // Cookies of the answer are handled before its body is parsed, so a failure while building
        // the response context below comes after them.
        addResponseCookies(proxy, requestContext, response);
        GetMarkupResponseContext responseContext = new GetMarkupResponseContext(response,
                (GetMarkupRequestContext) requestContext, requestContext.getHttpServletResponse());
        // Only answers that open a session are registered; SessionManager can later ask the
        // producer to release these ids when the HTTP session ends.
        if (responseContext.getSessionID() != null) {
            SessionManager.getInstance().registerSessionID(requestContext.getHttpServletRequest(),
                    requestContext.getProducerInfo().getProducerHandle(), responseContext.getSessionID());
        }
        return responseContext;
    }

    protected GetMarkupResponseContext createResponseContext(BaseRequestContext requestContext,
                                                             HttpServletResponse httpServletResponse) {
        // An answer with no markup and no session: getExpires gives 0, and getMarkupString and
        // getMarkupData give null.
        return new GetMarkupResponseContext((GetMarkupRequestContext) requestContext, httpServletResponse);
    }

    public QName getBodyType() {
        // The body element is qualified by the WSRP v1 types namespace.
        return new QName(Constants.WSRP_V1_TYPES, "getMarkup");
    }
}

/*
 * Sends the getRenderDependencies request, whose context is that of getMarkup, through a
 * producer's markup proxy and handles the answer's cookies. It then wraps the body in a
 * GetRenderDependenciesResponseContext. Unlike getMarkup, it does not register the answer's
 * session id with SessionManager.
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
 * The getRenderDependencies operation (an extension; its request is that of getMarkup).
 */
public class GetRenderDependenciesService
        extends AbstractMarkupService<GetRenderDependenciesRequestContext, GetRenderDependenciesResponseContext> {
    private static final GetRenderDependenciesService INSTANCE = new GetRenderDependenciesService();

    public static GetRenderDependenciesService getInstance() {
        return INSTANCE;
    }

    protected GetRenderDependenciesResponseContext invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {
        Message response = proxy.getRenderDependencies(requestContext.getSoapMessage());
        addResponseCookies(proxy, requestContext, response);
        // Any session id in this answer stays only in the returned context.
        return new GetRenderDependenciesResponseContext(response);
    }

    /** A disabled producer's answer: the dependencies of an empty answer. */
    protected GetRenderDependenciesResponseContext createResponseContext(BaseRequestContext requestContext,
                                                                         HttpServletResponse httpServletResponse) {
        try {
            // The answer is parsed from a fresh message that holds only this operation's body
            // element, so tags and fragments come from an otherwise empty body.
            return new GetRenderDependenciesResponseContext(new Message(getBodyType()));
        } catch (IOException | MessageException e) {
            // This method declares no checked exceptions, so a failure to build the message is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public QName getBodyType() {
        // The namespace is the extension types namespace, not WSRP v1.
        return new QName(Constants.EXT_TYPES, "getRenderDependencies");
    }
}

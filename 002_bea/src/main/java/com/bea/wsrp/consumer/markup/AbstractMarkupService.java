package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.proxy.ServiceBase;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.util.Constants;
import com.bea.wsrp.wsdl.ContainerAwareWsdlPool;
import com.bea.wsrp.wsdl.WsdlInfo;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import weblogic.wsee.WseeException;
import weblogic.wsee.ws.WsPort;
import weblogic.wsee.wsdl.WsdlUtils;
import weblogic.wsee.wsdl.soap11.SoapAddress;

/**
 * A markup operation called on a producer: the producer's markup port is found in its WSDL, the
 * portlet's cookies go with the call, the request object is written into the SOAP message, and
 * the answer (with the cookies it sets) becomes the response context. A disabled producer is not
 * called: its answer is empty.
 */
public abstract class AbstractMarkupService<Q extends BaseRequestContext, R> {

    public R invoke(Q requestContext) throws MessageException, IOException {
        if (requestContext.getProducerInfo() != null && !requestContext.getProducerInfo().isEnabled()) {
            return createResponseContext(requestContext, requestContext.getHttpServletResponse());
        }
        MarkupService proxy = preProcess(requestContext);
        addBodyContent(proxy, requestContext);
        return invoke(proxy, requestContext);
    }

    /**
     * The producer's markup port, with the portlet's cookies; the request's SOAP message, made
     * anew, or (for a service that can update its message) the message of an earlier try with a
     * new body, keeping its parts.
     */
    protected MarkupService preProcess(BaseRequestContext requestContext) throws MessageException, IOException {
        MarkupService proxy = getMarkupService(requestContext.getServletContext(), requestContext.getProducerInfo(),
                requestContext.getConnectionEstablishmentTimeoutMSecs(), requestContext.getConnectionTimeoutMSecs());
        proxy.setCookies(MarkupServicesFacade.getCookies(requestContext.getHttpServletRequest(),
                requestContext.getPortletInstanceLabel(), proxy.getEndpoint()));
        Message message = requestContext.getSoapMessage();
        if (message == null || !canUpdateMessage()) {
            requestContext.setSoapMessage(new Message(getBodyType()));
        } else {
            message.setBodyElement(getBodyType());
        }
        return proxy;
    }

    /** Writes the request object, with the user context, into the body of the SOAP message. */
    public void addBodyContent(ServiceBase proxy, BaseRequestContext requestContext) throws MessageException, IOException {
        UserContextSessionHelper.addUserContext(requestContext);
        requestContext.getRequestObj().writeTo(requestContext.getSoapMessage().getBodyElement());
    }

    protected abstract R invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException;

    protected abstract R createResponseContext(BaseRequestContext requestContext, HttpServletResponse httpServletResponse);

    /** The element of the operation in the message body. */
    public abstract QName getBodyType();

    protected boolean canUpdateMessage() {
        return false;
    }

    /** Keeps the cookies the answer sets, for the portlet's next calls. */
    protected void addResponseCookies(MarkupService proxy, BaseRequestContext requestContext, Message response) {
        MarkupServicesFacade.addCookies(requestContext.getHttpServletRequest(), requestContext.getPortletInstanceLabel(),
                response, proxy.getEndpoint());
    }

    /** The markup port of the producer: the SOAP address of the WSDL's port that binds getMarkup. */
    static MarkupService getMarkupService(ServletContext servletContext, ProducerInfo producerInfo,
                                          int connectionEstablishmentTimeoutMSecs, int connectionTimeoutMSecs)
            throws MessageException, IOException {
        try {
            WsdlInfo wsdlInfo = ContainerAwareWsdlPool.Factory.getInstance(servletContext)
                    .getWsdlInfo(producerInfo.getWsdlUrl(), producerInfo.getProducerHandle());
            QName portName = wsdlInfo.getPortName(Constants.Operations.getMarkup);
            WsPort port = portName == null ? null : wsdlInfo.getBaseWsPort(portName, false);
            SoapAddress address = port == null ? null : WsdlUtils.getSoapAddress(port.getWsdlPort());
            if (address == null) {
                throw new MessageException(ConsumerExceptionTextFormatter.getInstance()
                        .noMarkupPort(producerInfo.getProducerHandle()));
            }
            return new MarkupService(new URL(address.getLocation()), connectionEstablishmentTimeoutMSecs,
                    connectionTimeoutMSecs);
        } catch (WseeException e) {
            throw new MessageException(e.getMessage(), e);
        }
    }
}

/*
 * Gathers, for one call of a proxy portlet to its producer, the servlet request, response and
 * context, the producer and the request's bind object. The constructor fills the markup parameters
 * from the servlet request. Setters that take a part of the message (session, templates, instance
 * label, mode, window state, navigational state, client data, registration) write it straight into
 * the bind object, while the timeouts, flags and group are only kept here for the markup service
 * to read. The SOAP message stays null until AbstractMarkupService.preProcess sets it, and only
 * then is the bind object written into its body.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.netuix.servlets.controls.portlet.userproperty.RequiredUserPropertiesControlData;
import com.bea.wsrp.bind.markup.GetMarkupRequest;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.model.IMutableRegistrationContext;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IMarkupParams;
import com.bea.wsrp.model.markup.IUrlTemplates;
import com.bea.wsrp.transport.soap.Message;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What a call of a proxy portlet to its producer is made of: the portal's request, the producer,
 * the timeouts, and the request message (its bind object, written into the SOAP message when the
 * call is made). The setters of the message's parts write into the bind object.
 */
public class BaseRequestContext {
    private final HttpServletRequest httpServletRequest;
    private final HttpServletResponse httpServletResponse;
    private final ServletContext servletContext;
    /**
     * Made once by the subclass and filled in place by the setters; getRequestObj hands out this
     * same object, so changes through it and through the setters meet.
     */
    private final GetMarkupRequest requestObj;
    private ProducerInfo producerInfo;
    private IUrlTemplates templates;
    /**
     * -1 until a setter gives a value; both timeouts are passed unchanged to MarkupService when
     * the markup port is made.
     */
    private int connectionEstablishmentTimeoutMSecs = -1;
    private int connectionTimeoutMSecs = -1;
    private String groupId;
    private String portletInstanceLabel;
    private boolean urlTemplateProcessingOn;
    private boolean userContextStoredInSession;
    private boolean returnContentToCaller;
    private boolean local;
    /**
     * Null until preProcess makes it; for a service that can update its message, a later try keeps
     * this message and replaces only its body element.
     */
    private Message soapMessage;
    /** The user properties the portlet needs; no user profile is sent, so they are only kept. */
    private RequiredUserPropertiesControlData requiredUserProperties;

    /**
     * Protected: each subclass passes the bind object of its own operation, such as
     * GetMarkupRequest or PerformBlockingInteractionRequest.
     */
    protected BaseRequestContext(HttpServletRequest request, HttpServletResponse response,
                                 ServletContext servletContext, GetMarkupRequest requestObj) {
        this.httpServletRequest = request;
        this.httpServletResponse = response;
        this.servletContext = servletContext;
        this.requestObj = requestObj;
        IMarkupParams params = requestObj.getMarkupParams();
        // isSecure tells whether the client's request to the portal came over a secure channel
        // such as HTTPS.
        params.setSecureClientCommunication(request.isSecure());
        Locale locale = request.getLocale();
        // With a null locale no locale is added here.
        if (locale != null) {
            params.addLocale(locale);
        }
        // Only text/html markup in UTF-8 is asked for, whatever the client itself accepts.
        params.addMimeType("text/html");
        params.addMarkupCharacterSet("UTF-8");
        // Added before setUserAgent and setRequestVerb, which fill it through getClientData.
        params.addClientData();
    }

    public HttpServletRequest getHttpServletRequest() {
        return httpServletRequest;
    }

    public HttpServletResponse getHttpServletResponse() {
        return httpServletResponse;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    /** The request message of the call. */
    public GetMarkupRequest getRequestObj() {
        return requestObj;
    }

    public IPortletContext getPortletContext() {
        return requestObj.getPortletContext();
    }

    public ProducerInfo getProducerInfo() {
        return producerInfo;
    }

    /** The producer called; its registration, if it has one, goes with the request. */
    public void setProducerInfo(ProducerInfo producerInfo) {
        this.producerInfo = producerInfo;
        // A registration context is added only when the producer has a registration handle; each
        // such call calls addRegistrationContext again, and a null producer changes only the
        // field.
        if (producerInfo != null && producerInfo.getRegistrationHandle() != null) {
            IMutableRegistrationContext registration = requestObj.addRegistrationContext();
            registration.setRegistrationHandle(producerInfo.getRegistrationHandle());
            registration.setRegistrationState(producerInfo.getRegistrationState());
        }
    }

    public void setSessionID(String sessionID) {
        requestObj.setSessionID(sessionID);
    }

    public String getSessionID() {
        return requestObj.getSessionID();
    }

    public IUrlTemplates getTemplates() {
        return templates;
    }

    public void setTemplates(IUrlTemplates templates) {
        // Kept here for getTemplates and also in the bind object, so the producer is sent the same
        // templates.
        this.templates = templates;
        requestObj.setTemplates(templates);
    }

    public int getConnectionEstablishmentTimeoutMSecs() {
        return connectionEstablishmentTimeoutMSecs;
    }

    public void setConnectionEstablishmentTimeoutMSecs(int timeout) {
        this.connectionEstablishmentTimeoutMSecs = timeout;
    }

    public int getConnectionTimeoutMSecs() {
        return connectionTimeoutMSecs;
    }

    public void setConnectionTimeoutMSecs(int timeout) {
        this.connectionTimeoutMSecs = timeout;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPortletInstanceLabel() {
        return portletInstanceLabel;
    }

    /** The portlet's window; its instance key and namespace prefix go with the request. */
    public void setPortletInstanceLabel(String portletInstanceLabel) {
        this.portletInstanceLabel = portletInstanceLabel;
        requestObj.setPortletInstanceKey(portletInstanceLabel);
        // The label goes as the instance key unchanged and, made desktop-unique, as the namespace
        // prefix: the label "p 1" becomes "wlp_" plus the hex of the context path's hashCode plus
        // "_p_1", the space turned into an underscore.
        requestObj.setNamespacePrefix(
                GetMarkupRequestContext.createDesktopUniquePortletInstanceKey(portletInstanceLabel, httpServletRequest));
    }

    public void setMode(String mode) {
        requestObj.getMarkupParams().setMode(mode);
    }

    public void setWindowState(String windowState) {
        requestObj.getMarkupParams().setWindowState(windowState);
    }

    public void setNavigationalState(String navigationalState) {
        // A null state adds no navigational context at all, rather than one with an empty value.
        if (navigationalState != null) {
            requestObj.getMarkupParams().addNavigationalContext().setOpaqueValue(navigationalState);
        }
    }

    public void setUserAgent(String userAgent) {
        requestObj.getMarkupParams().getClientData().setUserAgent(userAgent);
    }

    public void setRequestVerb(String requestVerb) {
        requestObj.getMarkupParams().getClientData().setRequestVerb(requestVerb);
    }

    public boolean isUrlTemplateProcessingOn() {
        return urlTemplateProcessingOn;
    }

    public void setUrlTemplateProcessingOn(boolean urlTemplateProcessingOn) {
        this.urlTemplateProcessingOn = urlTemplateProcessingOn;
    }

    public boolean isUserContextStoredInSession() {
        return userContextStoredInSession;
    }

    public void setUserContextStoredInSession(boolean userContextStoredInSession) {
        this.userContextStoredInSession = userContextStoredInSession;
    }

    /** Whether a rich client asked for the portlet's content alone (kept: no such client is served here). */
    public void setReturnContentToCaller(boolean returnContentToCaller) {
        this.returnContentToCaller = returnContentToCaller;
    }

    public void setRequiredUserPropertiesControlData(RequiredUserPropertiesControlData requiredUserProperties) {
        this.requiredUserProperties = requiredUserProperties;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public Message getSoapMessage() {
        return soapMessage;
    }

    /**
     * Package-private: only this package's markup services set the message.
     */
    void setSoapMessage(Message soapMessage) {
        this.soapMessage = soapMessage;
    }
}

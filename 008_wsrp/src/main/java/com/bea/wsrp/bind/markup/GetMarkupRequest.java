/*
 * Builds and parses a markup request. The inherited holders supply the optional registration and
 * user contexts. This class adds a portlet context, runtime-context values and markup parameters.
 * writeTo emits registrationContext, portletContext, runtimeContext, userContext and markupParams
 * in that order. Inside runtimeContext it writes userAuthentication, portletInstanceKey,
 * namespacePrefix, templates and sessionID. Parsing from an element restores only the contexts,
 * sessionID and markup parameters; portletInstanceKey, namespacePrefix and templates stay null.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.IPortletContextHolder;
import com.bea.wsrp.bind.PortletContextImpl;
import com.bea.wsrp.bind.RegistrationUserContextHolder;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IMarkupParams;
import com.bea.wsrp.model.markup.IUrlTemplates;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * A markup request: registration context, portlet context, runtime context (session id, portlet
 * instance key, namespace prefix, URL templates), user context and markup parameters.
 */
public class GetMarkupRequest extends RegistrationUserContextHolder implements IMarshallable, IPortletContextHolder {
    /**
     * Each name selects both a getter and an element name. For example, "SecureDefault" calls
     * getSecureDefaultTemplate and writes a secureDefaultTemplate element. The array order is the
     * order in which the elements are written.
     */
    private static final String[] TEMPLATES = {"Default", "BlockingAction", "Render", "Resource", "SecureDefault",
        "SecureBlockingAction", "SecureRender", "SecureResource", "Standalone", "SecureStandalone"};

    /**
     * Starts as an empty context, so writeTo always has one to write even if none was set.
     */
    private IPortletContext portletContext = new PortletContextImpl();
    private final MarkupParamsImpl markupParams;
    private String sessionID;
    private String portletInstanceKey;
    private String namespacePrefix;
    private IUrlTemplates templates;

    public GetMarkupRequest() {
        markupParams = new MarkupParamsImpl();
    }

    public GetMarkupRequest(Element root) throws IOException {
        super(root);
        // Only the sessionID child of runtimeContext is read back; the other runtime values stay
        // unset.
        portletContext = new PortletContextImpl(DomUtils.getChildElement(root, "portletContext"));
        Element runtime = DomUtils.getChildElement(root, "runtimeContext");
        sessionID = DomUtils.getTextContent(DomUtils.getChildElement(runtime, "sessionID"));
        markupParams = new MarkupParamsImpl(DomUtils.getChildElement(root, "markupParams"));
    }

    public IPortletContext getPortletContext() {
        return portletContext;
    }

    public IMarkupParams getMarkupParams() {
        return markupParams;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setPortletInstanceKey(String portletInstanceKey) {
        this.portletInstanceKey = portletInstanceKey;
    }

    public void setNamespacePrefix(String namespacePrefix) {
        this.namespacePrefix = namespacePrefix;
    }

    public void setTemplates(IUrlTemplates templates) {
        this.templates = templates;
    }

    public void writeTo(Element root) throws IOException {
        // The registration context is cast to IMarshallable, so any context stored here has to
        // implement IMarshallable as well.
        if (getRegistrationContext() != null) {
            ((IMarshallable) getRegistrationContext()).writeTo(DomUtils.addChildElement(root, "registrationContext"));
        }
        ((IMarshallable) portletContext).writeTo(DomUtils.addChildElement(root, "portletContext"));
        Element runtime = DomUtils.addChildElement(root, "runtimeContext");
        // userAuthentication is always sent as "wsrp:none" and cannot be configured.
        DomUtils.addChildElementWithTextValue(runtime, "userAuthentication", "wsrp:none");
        if (portletInstanceKey != null) {
            DomUtils.addChildElementWithTextValue(runtime, "portletInstanceKey", portletInstanceKey);
        }
        if (namespacePrefix != null) {
            DomUtils.addChildElementWithTextValue(runtime, "namespacePrefix", namespacePrefix);
        }
        if (templates != null) {
            Element element = DomUtils.addChildElement(runtime, "templates");
            for (String name : TEMPLATES) {
                String template;
                try {
                    // Reflection finds the IUrlTemplates getter by name. A name in TEMPLATES with
                    // no matching getter throws NoSuchMethodException, and that exception is
                    // rethrown unchecked.
                    template = (String) IUrlTemplates.class.getMethod("get" + name + "Template").invoke(templates);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // Templates that return null are skipped, so the templates element can be empty.
                if (template != null) {
                    // Lowercases only the first character: "BlockingAction" becomes
                    // "blockingActionTemplate".
                    String elementName = Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Template";
                    DomUtils.addChildElementWithTextValue(element, elementName, template);
                }
            }
        }
        if (sessionID != null) {
            DomUtils.addChildElementWithTextValue(runtime, "sessionID", sessionID);
        }
        // The user context is written only when one was added or read, and it too must implement
        // IMarshallable.
        if (getUserContext() != null) {
            ((IMarshallable) getUserContext()).writeTo(DomUtils.addChildElement(root, "userContext"));
        }
        // Markup parameters are always written, since the field is never null.
        markupParams.writeTo(DomUtils.addChildElement(root, "markupParams"));
    }
}

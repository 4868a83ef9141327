/*
 * Holds the request fields shared by MIME-aware WSRP requests (security flag, locales, MIME types,
 * mode, window state, client data, navigational context, character sets and validate tag) and maps
 * them to and from a DOM. The Element constructor reads each field from child elements, and
 * writeTo writes them back in the same order, using the parent element's WSRP namespace for most
 * children. The V1 and V2 encodings differ only in the navigational context: V1 keeps it as fields
 * directly on the request element, while V2 nests it in its own child element.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.IClientData;
import com.bea.wsrp.model.markup.IMimeRequest;
import com.bea.wsrp.model.markup.INavigationalContext;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.WsrpConstantUtils;
import com.bea.wsrp.util.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Base class for all MIME-aware requests.
 */
class MimeRequestImpl implements IMimeRequest, IMarshallable {
    /**
     * False unless the parsed document contains secureClientCommunication with a true value;
     * writeTo emits it even when false.
     */
    private boolean secureClientCommunication;
    private List<Locale> locales;
    private List<String> mimeTypes;
    private String mode;
    private String windowState;
    private IClientData clientData;
    private INavigationalContext navigationalContext;
    private List<String> markupCharacterSets;
    private String validateTag;

    /**
     * Starts with empty lists so the add methods can be used right away; clientData and
     * navigationalContext stay null until their add methods are called.
     */
    MimeRequestImpl() {
        locales = new ArrayList<Locale>();
        mimeTypes = new ArrayList<String>();
        markupCharacterSets = new ArrayList<String>();
    }

    MimeRequestImpl(Element root) throws IOException {
        Element element = DomUtils.getChildElement(root, "secureClientCommunication");
        if (element != null) {
            secureClientCommunication = DomUtils.getBooleanValue(element);
        }

        // Locale text is converted with XmlUtils.xmlStringToLocale, and writeTo converts it back
        // with localeToXmlString.
        @SuppressWarnings("unchecked")
        List<Element> elements = DomUtils.findAllChildElements(root, "locales");
        locales = new ArrayList<Locale>(elements.size());
        for (Element child : elements) {
            String locale = DomUtils.getTextContent(child);
            locales.add(XmlUtils.xmlStringToLocale(locale));
        }

        elements = DomUtils.findAllChildElements(root, "mimeTypes");
        mimeTypes = new ArrayList<String>(elements.size());
        for (Element child : elements) {
            String mimeType = DomUtils.getTextContent(child);
            mimeTypes.add(mimeType);
        }

        element = DomUtils.getChildElement(root, "mode");
        if (element != null) {
            mode = DomUtils.getTextContent(element);
        }
        element = DomUtils.getChildElement(root, "windowState");
        if (element != null) {
            windowState = DomUtils.getTextContent(element);
        }
        element = DomUtils.getChildElement(root, "clientData");
        if (element != null) {
            clientData = new ClientDataImpl(element);
        }

        // navigationalContext is flattened in V1
        if (DomUtils.isV1(root)) {
            navigationalContext = new NavigationalContextImpl(root);
        } else {
            element = DomUtils.getChildElement(root, "navigationalContext");
            if (element != null) {
                navigationalContext = new NavigationalContextImpl(element);
            }
        }

        elements = DomUtils.findAllChildElements(root, "markupCharacterSets");
        markupCharacterSets = new ArrayList<String>(elements.size());
        for (Element child : elements) {
            String markupCharacterSet = DomUtils.getTextContent(child);
            markupCharacterSets.add(markupCharacterSet);
        }

        element = DomUtils.getChildElement(root, "validateTag");
        if (element != null) {
            validateTag = DomUtils.getTextContent(element);
        }
    }

    public boolean isSecureClientCommunication() {
        return secureClientCommunication;
    }

    public void setSecureClientCommunication(boolean secureClientCommunication) {
        this.secureClientCommunication = secureClientCommunication;
    }

    public List<Locale> getLocales() {
        return locales;
    }

    /**
     * Unlike addMimeType and addMarkupCharacterSet, this does not filter duplicates, so adding the
     * same locale twice writes two locales elements.
     */
    public void addLocale(Locale locale) {
        locales.add(locale);
    }

    public List<String> getMimeTypes() {
        return mimeTypes;
    }

    public void addMimeType(String mimeType) {
        // Adding a MIME type already in the list does nothing, so adding text/html twice keeps one
        // entry; the list returned by getMimeTypes is the same list, so adding to it directly
        // skips this check.
        if (!mimeTypes.contains(mimeType)) {
            mimeTypes.add(mimeType);
        }
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setWindowState(String windowState) {
        this.windowState = windowState;
    }

    public String getWindowState() {
        return windowState;
    }

    public IClientData getClientData() {
        return clientData;
    }

    public IClientData addClientData() {
        // A second call throws rather than replacing the existing client data, and a request
        // parsed with a clientData element already counts as having one.
        if (clientData != null) {
            throw new IllegalStateException("ClientData already added");
        }
        clientData = new ClientDataImpl();
        return clientData;
    }

    public INavigationalContext getNavigationalContext() {
        return navigationalContext;
    }

    public INavigationalContext addNavigationalContext() {
        // The assertion is checked only when assertions are enabled; otherwise a second call
        // replaces the existing context. A request parsed from V1 always has a context, so calling
        // this on it trips the assertion.
        assert navigationalContext == null;
        navigationalContext = new NavigationalContextImpl();
        return navigationalContext;
    }

    public List<String> getMarkupCharacterSets() {
        return markupCharacterSets;
    }

    public void addMarkupCharacterSet(String markupCharacterSet) {
        if (!markupCharacterSets.contains(markupCharacterSet)) {
            markupCharacterSets.add(markupCharacterSet);
        }
    }

    public String getValidateTag() {
        return validateTag;
    }

    public List<String> getValidNewModes() {
        throw new UnsupportedOperationException("Not supported yet");
    }

    public List<String> getValidNewWindowStates() {
        throw new UnsupportedOperationException("Not supported yet");
    }


    public void writeTo(Element root) throws IOException {
        // use the wsrp namespace from the supplied parent (DOM) element
        String namespaceUri = DomUtils.getWsrpNamespace(root);

        DomUtils.addTextNode(DomUtils.addChildElement(root, "secureClientCommunication", namespaceUri), Boolean.toString(isSecureClientCommunication()));
        for (Locale locale : getLocales()) {
            DomUtils.addTextNode(DomUtils.addChildElement(root, "locales", namespaceUri), XmlUtils.localeToXmlString(locale));
        }
        for (String mimeType : getMimeTypes()) {
            DomUtils.addTextNode(DomUtils.addChildElement(root, "mimeTypes", namespaceUri), mimeType);
        }
        if (getMode() != null) {
            // Mode and window state are stored as given and only passed through WsrpConstantUtils
            // when written.
            DomUtils.addTextNode(DomUtils.addChildElement(root, "mode", namespaceUri), WsrpConstantUtils.getNamespacedModeName(getMode()));
        }
        if (getWindowState() != null) {
            DomUtils.addTextNode(DomUtils.addChildElement(root, "windowState", namespaceUri), WsrpConstantUtils.getNamespacedWindowStateName(getWindowState()));
        }
        // The client data and navigational context are cast to IMarshallable, so the held objects
        // must implement it.
        if (getClientData() != null) {
            Element element = DomUtils.addChildElement(root, "clientData", namespaceUri);
            ((IMarshallable) getClientData()).writeTo(element);
        }
        // navigationalContext is flattened in V1
        if (navigationalContext != null) {
            // For V1 the context writes its fields straight into the request element, mirroring
            // the V1 branch of the constructor.
            Element element = root;
            if (!DomUtils.isV1(root)) {
                element = DomUtils.addChildElement(root, "navigationalContext");
            }
            ((IMarshallable) navigationalContext).writeTo(element);
        }
        for (String markupCharacterSet : getMarkupCharacterSets()) {
            DomUtils.addTextNode(DomUtils.addChildElement(root, "markupCharacterSets", namespaceUri), markupCharacterSet);
        }
        if (getValidateTag() != null) {
            DomUtils.addTextNode(DomUtils.addChildElement(root, "validateTag", namespaceUri), getValidateTag());
        }
    }
}

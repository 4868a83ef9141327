/*
 * Request to import portlets. Besides the registration and user context from the base class, it
 * holds an optional import context, the export data to import keyed by import ID, and a lifetime.
 * Reading decodes the base64 text into bytes. writeTo encodes the bytes again and emits
 * registrationContext, importContext, each importPortlet, userContext and lifetime, in that order.
 */
package com.bea.wsrp.bind.portletManagement;

import com.bea.wsrp.bind.ILifetime;
import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.LifetimeImpl;
import com.bea.wsrp.bind.RegistrationUserContextHolder;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.XmlUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class ImportPortletsRequest extends RegistrationUserContextHolder
        implements IMarshallable {

    /**
     * Null when the importContext element is missing, is marked nil, or has no text.
     */
    private byte[] importContext;
    /**
     * Insertion-ordered, so importPortlet elements keep the order their IDs were added; a repeated
     * ID replaces the earlier data in place.
     */
    private final Map<String, byte[]> importPortlets = new LinkedHashMap<String, byte[]>();

    private final ILifetime lifetime;


    public ImportPortletsRequest() {
        lifetime = new LifetimeImpl();
    }

    protected ImportPortletsRequest(Element root) throws IOException {
        super(root);

        Element importContextEl = DomUtils.findFirstChildElement(root, "importContext");
        if (importContextEl != null && !DomUtils.isNil(importContextEl)) {
            String bitsB64 = DomUtils.getTextContent(importContextEl);
            // Decoding runs only when the element has text; otherwise importContext stays null.
            if (bitsB64 != null) {
                importContext = XmlUtils.decodeBASE64(bitsB64);
            }
        }

        List<Element> importPortletEls = DomUtils.findAllChildElements(root, "importPortlet");
        for (Element importPortletEl : importPortletEls) {
            // The ID is an attribute of importPortlet, while its data sits as base64 in the
            // exportData child.
            String id = importPortletEl.getAttribute("importID");

            Element exportData = DomUtils.getChildElement(importPortletEl, "exportData");
            byte[] bits = XmlUtils.decodeBASE64(DomUtils.getTextContent(exportData));
            importPortlets.put(id, bits);
        }

        Element lifetimeEl = DomUtils.findFirstChildElement(root, "lifetime");
        if (lifetimeEl != null) {
            lifetime = new LifetimeImpl(lifetimeEl);
        } else {
            lifetime = new LifetimeImpl();
        }
    }

    public byte[] getImportContext() {
        return importContext;
    }

    public void setImportContext(byte[] importContext) {
        this.importContext = importContext;
    }

    public void addImportPortlet(String importID, byte[] exportData) {
        importPortlets.put(importID, exportData);
    }

    public Map<String, byte[]> getImportPortlets() {
        return importPortlets;
    }

    public ILifetime getLifetime() {
        return lifetime;
    }

    public void writeTo(Element root) throws IOException {
        String wsrpNamespace = DomUtils.getWsrpNamespace(root);
        // registrationContext
        Element registrationContextEl = DomUtils.addChildElement(root, "registrationContext", wsrpNamespace);
        IMarshallable registrationContext = (IMarshallable) getRegistrationContext();
        registrationContext.writeTo(registrationContextEl);

        // importContext
        Element importContextEl = DomUtils.addChildElement(root, "importContext", wsrpNamespace);
        if (importContext != null) {
            DomUtils.addTextNode(importContextEl, XmlUtils.encodeToBASE64(importContext));
        } else {
            // A null import context is written as a nil element rather than left out.
            DomUtils.setNil(importContextEl);
        }

        // importPortlets
        Set<Map.Entry<String,byte[]>> importPortletEntries = importPortlets.entrySet();
        for (Map.Entry<String,byte[]> importPortlet : importPortletEntries) {
            Element importPortletEl = DomUtils.addChildElement(root, "importPortlet", wsrpNamespace);
            DomUtils.addAttribute(importPortletEl, "importID", importPortlet.getKey());
            String bits = XmlUtils.encodeToBASE64(importPortlet.getValue());
            DomUtils.addChildElementWithTextValue(importPortletEl, "exportData", wsrpNamespace, bits);
        }

        // userContext
        Element userContextEl = DomUtils.addChildElement(root, "userContext", wsrpNamespace);
        // The userContext element is added either way; it gets content only when a user context is
        // set.
        if (getUserContext() != null) {
            IMarshallable userContext = (IMarshallable) getUserContext();
            userContext.writeTo(userContextEl);
        }

        // lifetime
        Element lifetimeEl = DomUtils.addChildElement(root, "lifetime", wsrpNamespace);
        ((IMarshallable) lifetime).writeTo(lifetimeEl);
    }
}

/*
 * Carries the result of a portlet export: an optional export context, the exported data for each
 * portlet handle, groups of failed portlets and a lifetime. Callers fill it through the add and
 * set methods, or it is read from a DOM element. writeTo emits the same parts in that order.
 * Binary data is held decoded and turned into base64 text only at the XML boundary.
 */
package com.bea.wsrp.bind.portletManagement;

import com.bea.wsrp.bind.FailedPortletsImpl;
import com.bea.wsrp.bind.IFailedPortlets;
import com.bea.wsrp.bind.ILifetime;
import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.LifetimeImpl;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.XmlUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class ExportPortletsResponse implements IMarshallable {

    /**
     * Null stands for an absent or nil exportContext, and writeTo turns null back into a nil
     * element.
     */
    private byte[] exportContext;
    /**
     * Insertion-ordered, so exportedPortlet elements are written in the order their handles were
     * added; re-adding a handle replaces its data but keeps its first position.
     */
    private final Map<String, byte[]> exportedPortlets = new LinkedHashMap<String, byte[]>();
    /**
     * getFailedPortlets returns this list itself, so groups added through that list or through
     * addFailedPortlet all reach writeTo.
     */
    private final List<IFailedPortlets> failedPorlets = new LinkedList<IFailedPortlets>();

    private final ILifetime lifetime;

    public ExportPortletsResponse() {
        lifetime = new LifetimeImpl();
    }

    public ExportPortletsResponse(Element root) throws IOException {

        Element exportContextEl = DomUtils.findFirstChildElement(root, "exportContext");
        // A missing element and an element marked nil are both read as no export context.
        if (exportContextEl == null || DomUtils.isNil(exportContextEl)) {
            exportContext = null;
        } else {
            exportContext = XmlUtils.decodeBASE64(DomUtils.getTextContent(exportContextEl));
        }

        List<Element> exportedPortletEls = DomUtils.findAllChildElements(root, "exportedPortlet");
        for (Element exportedPortletEl : exportedPortletEls) {
            // The handle comes from an attribute, while the data is the base64 text of the
            // exportData child.
            String portletHandle = exportedPortletEl.getAttribute("portletHandle");
            Element exportDataEl = DomUtils.findFirstChildElement(exportedPortletEl, "exportData");
            byte[] bits = XmlUtils.decodeBASE64(DomUtils.getTextContent(exportDataEl));

            addExportedPortlet(portletHandle, bits);
        }

        List<Element> failedPortletEls = DomUtils.findAllChildElements(root, "failedPortlets");
        for (Element failedPortletsEl : failedPortletEls) {
            addFailedPortlet(new FailedPortletsImpl(failedPortletsEl));
        }

        Element lifetimeEl = DomUtils.findFirstChildElement(root, "lifetime");
        if (lifetimeEl != null) {
            lifetime = new LifetimeImpl(lifetimeEl);
        } else {
            lifetime = new LifetimeImpl();
        }
    }

    public byte[] getExportContext() {
        return exportContext;
    }

    public void setExportContext(byte[] exportContext) {
        this.exportContext = exportContext;
    }

    public Map<String, byte[]> getExportedPortlets() {
        return exportedPortlets;
    }

    public void addExportedPortlet(String portletHandle, byte[] bits) {
        exportedPortlets.put(portletHandle, bits);
    }

    public void addFailedPortlet(IFailedPortlets failed) {
        failedPorlets.add(failed);
    }

    /**
     * Creates an empty group, registers it, and returns it for the caller to fill; because it is
     * already in the list, later changes reach writeTo.
     */
    public IFailedPortlets addFailedPortlet() {
        IFailedPortlets failed = new FailedPortletsImpl();
        failedPorlets.add(failed);
        return failed;
    }

    public List<IFailedPortlets> getFailedPortlets() {
        return failedPorlets;
    }

    public ILifetime getLifetime() {
        return lifetime;
    }

    public void writeTo(Element root) throws IOException {
        String wsrpNamespace = DomUtils.getWsrpNamespace(root);
        Element exportContextEl =
                DomUtils.addChildElement(root, "exportContext", wsrpNamespace);
        // The exportContext element is always written; a null context is sent as nil rather than
        // left out.
        if (exportContext == null) {
            DomUtils.setNil(exportContextEl);
        } else {
            DomUtils.addTextNode(exportContextEl, XmlUtils.encodeToBASE64(exportContext));
        }

        Set<Map.Entry<String,byte[]>> exportedEntries = exportedPortlets.entrySet();
        for (Map.Entry<String,byte[]> exportedPortlet : exportedEntries) {
            Element exportedPortletEl =
                    DomUtils.addChildElement(root, "exportedPortlet", wsrpNamespace);
            DomUtils.addAttribute(exportedPortletEl, "portletHandle",
                    exportedPortlet.getKey());
            DomUtils.addChildElementWithTextValue(exportedPortletEl, "exportData",
                    XmlUtils.encodeToBASE64(exportedPortlet.getValue()));
        }

        for (IFailedPortlets failed : failedPorlets) {
            Element failedPortletsEl =
                    DomUtils.addChildElement(root, "failedPortlets", wsrpNamespace);
            ((IMarshallable) failed).writeTo(failedPortletsEl);
        }

        // Unlike exportContext, a nil lifetime is left out instead of being written as a nil
        // element.
        if (!lifetime.isNil()) {
            Element lifetimeEl = DomUtils.addChildElement(root, "lifetime", wsrpNamespace);
            ((IMarshallable) lifetime).writeTo(lifetimeEl);
        }
    }
}

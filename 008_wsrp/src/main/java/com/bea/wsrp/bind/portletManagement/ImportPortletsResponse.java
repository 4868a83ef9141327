/*
 * Result of a portlet import: the new portlet context for each successful import ID, and a list of
 * import failures. Callers fill it through addImportedPortlets and addImportFailed, or it is read
 * from a DOM element. writeTo emits every importedPortlets element before any importFailed
 * element.
 */
package com.bea.wsrp.bind.portletManagement;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.PortletContextImpl;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class ImportPortletsResponse implements IMarshallable {

    /**
     * Keyed by import ID in insertion order; a repeated ID replaces its context but keeps its
     * first position.
     */
    private final Map<String,IPortletContext> importedPortlets = new LinkedHashMap<String,IPortletContext>();
    /**
     * Failures are kept in the order added and produce one importFailed element each on output.
     */
    private final List<IImportPortletsFailed> importFaileds = new LinkedList<IImportPortletsFailed>();

    public ImportPortletsResponse() {
    }

    public ImportPortletsResponse(Element root) throws IOException {
        List<Element> importedPortletsEls = DomUtils.findAllChildElements(root, "importedPortlets");
        for (Element importedPortletsEl : importedPortletsEls) {
            Element importIdEl = DomUtils.findFirstChildElement(importedPortletsEl, "importID");
            String importID = DomUtils.getTextContent(importIdEl);

            Element newPortletContextEl = DomUtils.findFirstChildElement(importedPortletsEl, "newPortletContext");
            // An importedPortlets entry without a newPortletContext child is skipped, so its
            // import ID is not recorded.
            if (newPortletContextEl != null) {
                IPortletContext portletContext = new PortletContextImpl(newPortletContextEl);
                importedPortlets.put(importID, portletContext);
            }
        }

        List<Element> importedFailedsEls = DomUtils.findAllChildElements(root, "importFailed");
        for (Element importedFailedEl : importedFailedsEls) {
            importFaileds.add(new ImportPortletsFailedImpl(importedFailedEl));
        }
    }

    /**
     * Builds the context from the new handle and its state bytes, and stores it under portletId,
     * the import ID it answers.
     */
    public void addImportedPortlets(String portletId, String portletHandle, byte[] portletState) {
        importedPortlets.put(portletId, new PortletContextImpl(portletHandle, portletState));
    }

    public Map<String,IPortletContext> getImportedPortlets() {
        return importedPortlets;
    }
    
    /**
     * The returned failure is already in the list, so filling it in is enough for writeTo to emit
     * it.
     */
    public IImportPortletsFailed addImportFailed() {
        IImportPortletsFailed importFailedImpl = new ImportPortletsFailedImpl();
        importFaileds.add(importFailedImpl);
        return importFailedImpl;
    }
    
    public List<IImportPortletsFailed> getImportFaileds() {
        return importFaileds;
    }

    public void writeTo(Element root) throws IOException {
        String wsrpNamespace = DomUtils.getWsrpNamespace(root);
        for (Map.Entry<String,IPortletContext> importedPortlet : importedPortlets.entrySet()) {
            Element importedPortletsEl = DomUtils.addChildElement(root, "importedPortlets", wsrpNamespace);
            // Each entry becomes one importedPortlets element, holding importID text and a
            // newPortletContext child that the context writes itself.
            DomUtils.addChildElementWithTextValue(importedPortletsEl, "importID", wsrpNamespace, importedPortlet.getKey());

            Element newPortletContextEl = DomUtils.addChildElement(importedPortletsEl, "newPortletContext", wsrpNamespace);
            ((IMarshallable) importedPortlet.getValue()).writeTo(newPortletContextEl);
        }

        for (IImportPortletsFailed importFailed : importFaileds) {
            Element importFailedEl = DomUtils.addChildElement(root, "importFailed", wsrpNamespace);
            ((IMarshallable) importFailed).writeTo(importFailedEl);
        }
    }
}

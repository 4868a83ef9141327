/*
 * Adds a preferred title and a markup reference kind to the MIME response data. Both are parsed
 * after the superclass constructor has read the shared fields and written after super.writeTo. The
 * reference kind travels in a MarkupRef extension element in the urn:bea:wsrp:ext:v1:types
 * namespace.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.IMarkupContext;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.List;

import org.w3c.dom.Element;

public class MarkupContextImpl extends MimeResponseImpl implements IMarkupContext, IMarshallable {
    private String preferredTitle;
    /**
     * inline is both the default and the value used when no extension is present, so it is never
     * written out.
     */
    private MarkupRef markupRef = MarkupRef.inline;

    MarkupContextImpl() {
    }

    @SuppressWarnings("unchecked")
    MarkupContextImpl(Element root) throws IOException {
        super(root);
        List<Element> extensions = DomUtils.findAllExtensionsElements(root);
        List<Element> elements = DomUtils.filterExtensionElements(extensions, "MarkupRef", "urn:bea:wsrp:ext:v1:types");
        // Only the first matching MarkupRef extension is read; a refId other than stream or
        // attachment keeps inline.
        if (!elements.isEmpty()) {
            Element element = elements.get(0);
            if (element != null) {
                String markupRefId = element.getAttribute("refId");
                if ("stream".equals(markupRefId)) {
                    markupRef = MarkupRef.stream;
                } else if ("attachment".equals(markupRefId)) {
                    markupRef = MarkupRef.attachment;
                }
            }
        }

        Element element = DomUtils.getChildElement(root, "preferredTitle");
        if (element != null) {
            preferredTitle = DomUtils.getTextContent(element);
        }
    }

    public String getPreferredTitle() {
        return preferredTitle;
    }

    public void setPreferredTitle(String preferredTitle) {
        this.preferredTitle = preferredTitle;
    }

    public MarkupRef getMarkupRef() {
        return markupRef;
    }

    public void setMarkupRef(MarkupRef markupRef) {
        this.markupRef = markupRef;
    }

    @Override
    public void writeTo(Element root) throws IOException {
        super.writeTo(root);
        if (preferredTitle != null) {
            Element element = DomUtils.addChildElement(root, "preferredTitle");
            DomUtils.addTextNode(element, preferredTitle);
        }
        // The extension is omitted for inline, so an inline reference round-trips as the absence
        // of the element; for other kinds, refId carries the enum's toString text, which the
        // constructor matches against stream and attachment.
        if (markupRef != IMarkupContext.MarkupRef.inline) {
            Element extension = DomUtils.addExtensionsElement(root);
            Element element = DomUtils.addChildElement(extension, "MarkupRef", "urn:bea:wsrp:ext:v1:types");
            DomUtils.addAttribute(element, "refId", markupRef.toString());
        }
    }
}

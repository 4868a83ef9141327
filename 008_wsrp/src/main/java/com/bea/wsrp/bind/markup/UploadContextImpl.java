/*
 * Holds one upload's MIME type, raw bytes and multi-valued MIME attributes, and converts them to
 * and from a DOM element. The Element constructor reads a mimeType child, the Base64 text of an
 * uploadData child and any number of mimeAttributes children, each with a name attribute and an
 * optional value child. writeTo emits the same shapes, one mimeAttributes element per value, so
 * reading its output back regroups the values under their names.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.IUploadContext;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class UploadContextImpl
        implements IUploadContext, IMarshallable
{
    private String mimeType;
    private byte[] uploadData;
    private Map<String, List<String>> mimeAttributes;

    UploadContextImpl()
    {
        // Starts with an empty map so writeTo can iterate attributes on an instance built without
        // an element.
        this.mimeAttributes = new HashMap(2);
    }

    UploadContextImpl(Element root) throws IOException {
        Element elem = DomUtils.getChildElement(root, "mimeType");
        this.mimeType = null;
        if (elem != null) {
            this.mimeType = DomUtils.getTextContent(elem);
        }
        elem = DomUtils.getChildElement(root, "uploadData");
        // uploadData stays null when the element is missing or has no text; only present text is
        // Base64-decoded.
        this.uploadData = null;
        if (elem != null) {
            String str = DomUtils.getTextContent(elem);
            if (str != null) {
                this.uploadData = XmlUtils.decodeBASE64(str);
            }
        }

        // Insertion order keeps names in the order first seen in the document, so writeTo writes
        // them back in that order.
        this.mimeAttributes = new LinkedHashMap();
        List<Element> mimeAttributeElements = DomUtils.findAllChildElements(root, "mimeAttributes");
        for (Element mimeAttributeElement : mimeAttributeElements) {
            String name = mimeAttributeElement.getAttribute("name");

            Element valueElement = DomUtils.getChildElement(mimeAttributeElement, "value");
            // Repeated mimeAttributes elements with the same name share one list; two
            // name="charset" elements give a list of two values.
            List current = this.mimeAttributes.get(name);
            if (current == null) {
                current = new ArrayList();
                this.mimeAttributes.put(name, current);
            }

            String value = null;
            if (valueElement != null) {
                value = DomUtils.getTextContent(valueElement);
            }
            // A missing value child adds null to the list, and writeTo turns that back into a
            // mimeAttributes element with no value child.
            current.add(value);
        }
    }

    public String getMimeType()
    {
        return this.mimeType;
    }

    public byte[] getUploadData()
    {
        return this.uploadData;
    }

    public Map<String, List<String>> getMimeAttributes()
    {
        return this.mimeAttributes;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setUploadData(byte[] buffer)
    {
        this.uploadData = buffer;
    }

    public void setMimeAttributes(Map<String, List<String>> mimeAttributes)
    {
        this.mimeAttributes = mimeAttributes;
    }

    public void writeTo(Element root)
            throws IOException
    {
        // Children are appended to root in a fixed order: mimeType, uploadData, then the
        // attributes.
        DomUtils.addTextNode(DomUtils.addChildElement(root, "mimeType"), this.mimeType);
        DomUtils.addTextNode(DomUtils.addChildElement(root, "uploadData"), XmlUtils.encodeToBASE64(this.uploadData));

        // mimeAttributes must be non-null here, since a map set through setMimeAttributes is
        // iterated directly.
        for (String name : this.mimeAttributes.keySet()) {
            for (String value : this.mimeAttributes.get(name)) {
                Element mimeAttributesElement = DomUtils.addChildElement(root, "mimeAttributes");
                DomUtils.addAttribute(mimeAttributesElement, "name", name);
                if (value != null)
                    DomUtils.addTextNode(DomUtils.addChildElement(mimeAttributesElement, "value"), value);
            }
        }
    }
}

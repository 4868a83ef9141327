/*
 * Holds the fields shared by MIME-aware WSRP responses (the cached-item flag, MIME type, string or
 * binary content, locale, rewriting flag and cache control) and maps them to and from a DOM. Both
 * the Element constructor and writeTo check whether the document is V1 and pick the element name
 * for each renamed field: useCachedMarkup, markupString, markupBinary and requiresUrlRewriting in
 * V1, versus useCachedItem, itemString, itemBinary and requiresRewriting otherwise. Subclasses
 * call super first and then add their own elements.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.ICacheControl;
import com.bea.wsrp.model.markup.IMimeResponse;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.XmlUtils;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Base class for all MIME-aware responses.
 */
class MimeResponseImpl implements IMimeResponse, IMarshallable {
    private boolean useCachedItem;
    private String mimeType;
    private String itemString;
    /**
     * Kept as raw bytes; the DOM carries it as BASE64 text, decoded on read and encoded on write.
     */
    private byte[] itemBinary;
    /**
     * Kept as the raw locale text from the document, not converted to a Locale.
     */
    private String locale;
    private boolean requiresRewriting;
    private ICacheControl cacheControl;

    MimeResponseImpl() {
    }

    MimeResponseImpl(Element root) throws IOException {
        boolean isV1 = DomUtils.isV1(root);

        String name = isV1 ? "useCachedMarkup" : "useCachedItem";
        Element element = DomUtils.getChildElement(root, name);
        if (element != null) {
            useCachedItem = DomUtils.getBooleanValue(element);
        }
        // mimeType and locale keep the same element names in both versions.
        element = DomUtils.getChildElement(root, "mimeType");
        if (element != null) {
            mimeType = DomUtils.getTextContent(element);
        }

        // V1 names these elements "markup*", V2 names them "item*";
        // pick the element name according to the version of the
        // model being unmarshalled.

        name = isV1 ? "markupString" : "itemString";
        element = DomUtils.getChildElement(root, name);
        if (element != null) {
            itemString = DomUtils.getTextContent(element);
        }

        name = isV1 ? "markupBinary" : "itemBinary";
        element = DomUtils.getChildElement(root, name);
        if (element != null) {
            String markupBinaryString = DomUtils.getTextContent(element);
            // An element whose text content is null leaves itemBinary null instead of attempting
            // to decode.
            itemBinary = markupBinaryString != null ? XmlUtils.decodeBASE64(markupBinaryString) : null;
        }
        element = DomUtils.getChildElement(root, "locale");
        if (element != null) {
            locale = DomUtils.getTextContent(element);
        }

        name = isV1 ? "requiresUrlRewriting" : "requiresRewriting";
        element = DomUtils.getChildElement(root, name);
        if (element != null) {
            requiresRewriting = DomUtils.getBooleanValue(element);
        }
        element = DomUtils.getChildElement(root, "cacheControl");
        if (element != null) {
            cacheControl = new CacheControlImpl(element);
        }
    }

    public boolean isUseCachedItem() {
        return useCachedItem;
    }

    public void setUseCachedItem(boolean useCachedItem) {
        this.useCachedItem = useCachedItem;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getItemString() {
        return itemString;
    }

    public void setItemString(String itemString) {
        this.itemString = itemString;
    }

    public byte[] getItemBinary() {
        return itemBinary;
    }

    public void setItemBinary(byte[] itemBinary) {
        this.itemBinary = itemBinary;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isRequiresRewriting() {
        return requiresRewriting;
    }

    public void setRequiresRewriting(boolean requiresRewriting) {
        this.requiresRewriting = requiresRewriting;
    }

    public ICacheControl getCacheControl() {
        return cacheControl;
    }

    /**
     * Each call creates a fresh CacheControlImpl and replaces any existing cache control,
     * including one parsed from the document.
     */
    public ICacheControl addCacheControl() {
        cacheControl = new CacheControlImpl();
        return cacheControl;
    }

    /**
     * Writes this object to the specified node using DOM.
     *
     * @param root the root DOM node
     */
    public void writeTo(Element root) throws IOException {
        boolean isV1 = DomUtils.isV1(root);
        // Booleans are written only when true, so false round-trips as a missing element, which
        // the constructor reads back as the default false.
        if (isUseCachedItem()) {
            String name = isV1 ? "useCachedMarkup" : "useCachedItem";
            Element element = DomUtils.addChildElement(root, name);
            DomUtils.addTextNode(element, Boolean.toString(isUseCachedItem()));
        }
        if (getMimeType() != null) {
            Element element = DomUtils.addChildElement(root, "mimeType");
            DomUtils.addTextNode(element, getMimeType());
        }

        // The item string is written as plain text when it contains the
        // sequence ']]>', which is invalid inside a CDATA section, and
        // CDATA section nesting is not allowed.

        String itemStr = getItemString();
        // For example, a]]>b is written as a text node, while <b>hi</b> is wrapped in a CDATA
        // section.
        if (itemStr != null) {
            String name = isV1 ? "markupString" : "itemString";
            Element element = DomUtils.addChildElement(root, name);
            if (itemStr.indexOf("]]>") > -1) {
                // We can't store the string as a CDATA
                DomUtils.addTextNode(element, itemStr);
            } else {
                DomUtils.addCDATASection(element, itemStr);
            }
        }
        // Binary content is written independently of the string content, so a response holding
        // both emits both elements.
        if (getItemBinary() != null) {
            String name = isV1 ? "markupBinary" : "itemBinary";
            Element element = DomUtils.addChildElement(root, name);
            DomUtils.addTextNode(element, XmlUtils.encodeToBASE64(getItemBinary()));
        }
        if (getLocale() != null) {
            Element element = DomUtils.addChildElement(root, "locale");
            DomUtils.addTextNode(element, getLocale());
        }
        if (isRequiresRewriting()) {
            String name = isV1 ? "requiresUrlRewriting" : "requiresRewriting";
            Element element = DomUtils.addChildElement(root, name);
            DomUtils.addTextNode(element, Boolean.toString(isRequiresRewriting()));
        }
        // Written last, after the locale and rewriting flag, matching the order in which the
        // constructor reads them.
        if (getCacheControl() != null) {
            Element element = DomUtils.addChildElement(root, "cacheControl");
            ((IMarshallable) getCacheControl()).writeTo(element);
        }
    }
}

package com.bea.p13n.management.data.doc;

import java.util.HashMap;
import java.util.Map;

/** One XML document of a data item: its URI, its bytes and the attributes a document processor found. */
public class Document {
    private final String uri;
    private final byte[] data;
    private final Map attributes = new HashMap();

    public Document(String uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public String getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }

    /** The attribute (see CommonDocumentAttributes), or null. */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}

package com.bea.wsrp.transport.soap;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A binary part of a multipart body (an uploaded file, or an attachment of a message): its MIME
 * headers and its data.
 */
public class BinaryPart {
    private final Map<String, List<String>> headers;
    private final InputStream data;

    public BinaryPart(Map<String, List<String>> headers, InputStream data) {
        this.headers = headers;
        this.data = data;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /** The first value of the header, whatever the case of its name; null if it has none. */
    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    public String getContentType() {
        return getHeader("Content-Type");
    }

    public InputStream getInputStream() {
        return data;
    }
}

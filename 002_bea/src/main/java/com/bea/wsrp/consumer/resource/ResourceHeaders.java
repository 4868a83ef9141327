/*
 * Collects outgoing request headers, keyed by the name exactly as given: names keep their
 * first-added order and each name's values keep theirs, so Accept and accept are kept as two
 * separate names.
 */
package com.bea.wsrp.consumer.resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request headers to send, each name with its values in order.
 */
public class ResourceHeaders {
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

    public void addHeader(String name, String value) {
        headers.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
    }

    public Iterator<String> getHeaderNames() {
        return headers.keySet().iterator();
    }

    public Iterator<String> getHeaderValues(String name) {
        List<String> values = headers.get(name);
        // An unknown name gives an empty iterator, never null.
        return values == null ? new ArrayList<String>().iterator() : values.iterator();
    }
}

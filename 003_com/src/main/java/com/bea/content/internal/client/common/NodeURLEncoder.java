package com.bea.content.internal.client.common;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * URL-encodes node paths.
 */
public class NodeURLEncoder {
    /**
     * URL-encodes the path as UTF-8 but keeps its '/' separators, e.g. "/a b/c&d" becomes
     * "/a+b/c%26d". Null stays null.
     */
    public static String encode(String path) {
        if (path == null) {
            return null;
        }
        return URLEncoder.encode(path, StandardCharsets.UTF_8).replace("%2F", "/");
    }
}

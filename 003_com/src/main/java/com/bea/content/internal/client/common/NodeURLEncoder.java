package com.bea.content.internal.client.common;

import com.bea.content.manager.ContentHelper;

/**
 * URL-encodes node paths.
 */
public class NodeURLEncoder {
    /**
     * URL-encodes the path as UTF-8 but keeps its '/' separators, e.g. "/a b/c&d" becomes
     * "/a+b/c%26d" (ContentHelper.pathInfoEncode). Null stays null.
     */
    public static String encode(String path) {
        return ContentHelper.pathInfoEncode(path);
    }
}

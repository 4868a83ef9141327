package com.bea.wsrp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * HTTP helpers of the remote-portlet code.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * URL-decodes the string ('+' and %XX) in the given encoding. A malformed escape gives an
     * IllegalArgumentException.
     */
    public static String decodeString(String string, String encoding) {
        try {
            return URLDecoder.decode(string, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

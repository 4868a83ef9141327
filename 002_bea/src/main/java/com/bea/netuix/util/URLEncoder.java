package com.bea.netuix.util;

import java.io.UnsupportedEncodingException;

/**
 * URL-encodes the names and values of URL parameters: like java.net.URLEncoder, but a space is
 * written "%20", which both query strings and paths read as a space.
 */
public class URLEncoder
{
    public static String encode(String s, String encoding) throws UnsupportedEncodingException
    {
        return java.net.URLEncoder.encode(s, encoding == null ? "UTF-8" : encoding).replace("+", "%20");
    }
}

/*
 * Turns a map of control keys to saved values into one string and back, keeping entry order. URL
 * encoding escapes '|' and ':', so the separators never occur inside a token; e.g. key a with
 * values "x y" and "1:2" encodes as a:x+y:1%3A2.
 */
package com.bea.netuix.nf;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the saved state of a tree's controls as one string and reads it back: entries are
 * separated by '|', a control's key and its values by ':', each token URL-encoded.
 */
final class ControlStateCodec
{
    private ControlStateCodec()
    {
    }

    static String encode(Map<String, List<String>> state)
    {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : state.entrySet()) {
            if (out.length() > 0)
                out.append('|');
            out.append(token(entry.getKey()));
            for (String value : entry.getValue())
                out.append(':').append(token(value));
        }
        return out.toString();
    }

    static Map<String, List<String>> decode(String encoded)
    {
        Map<String, List<String>> state = new LinkedHashMap<String, List<String>>();
        if (encoded.length() == 0)
            return state;
        for (String entry : encoded.split("\\|")) {
            // The -1 limit keeps trailing empty values, so "a::" reads back as key a with two
            // empty values; a key with no values has no colon and gets an empty list.
            String[] tokens = entry.split(":", -1);
            List<String> values = new ArrayList<String>(tokens.length - 1);
            for (int i = 1; i < tokens.length; i++)
                values.add(untoken(tokens[i]));
            state.put(untoken(tokens[0]), values);
        }
        return state;
    }

    /**
     * A null key or value is written as an empty token and so reads back as an empty string, not
     * null.
     */
    private static String token(String s)
    {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String untoken(String s)
    {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

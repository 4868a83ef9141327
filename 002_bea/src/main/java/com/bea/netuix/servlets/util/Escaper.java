package com.bea.netuix.servlets.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Escapes text for HTML: &amp;, &lt;, &gt;, &quot; and &#39;.
 */
public class Escaper
{
    private static final ConcurrentHashMap<String, String> canonical = new ConcurrentHashMap<String, String>();

    /**
     * Returns the escaped text, or null for null. A canonical text (one taken from a portal file,
     * shared by every tree) is escaped once and the result reused.
     */
    public static String encode(String text, boolean canonicalString)
    {
        if (text == null)
            return null;
        if (canonicalString) {
            String escaped = canonical.get(text);
            if (escaped == null) {
                escaped = escape(text);
                canonical.putIfAbsent(text, escaped);
            }
            return escaped;
        }
        return escape(text);
    }

    private static String escape(String text)
    {
        StringBuilder out = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String replacement;
            switch (c) {
            case '&': replacement = "&amp;"; break;
            case '<': replacement = "&lt;"; break;
            case '>': replacement = "&gt;"; break;
            case '"': replacement = "&quot;"; break;
            case '\'': replacement = "&#39;"; break;
            default: replacement = null;
            }
            if (replacement != null && out == null)
                out = new StringBuilder(text.length() + 16).append(text, 0, i);
            if (out != null) {
                if (replacement != null)
                    out.append(replacement);
                else
                    out.append(c);
            }
        }
        return out == null ? text : out.toString();
    }
}

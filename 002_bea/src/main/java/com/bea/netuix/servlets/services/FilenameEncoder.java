/*
 * Normalizes a URI path with a stack of segments: ordinary ones are pushed, "." and empty ones are
 * dropped, and ".." pops one; any query or fragment is kept as it is.
 */
package com.bea.netuix.servlets.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the "." and ".." segments of a URI path.
 */
public class FilenameEncoder
{
    /**
     * Returns the path with its "./" and "../" segments resolved (e.g. "/a/./b/../c" gives
     * "/a/c"), or null if a ".." would climb above the start of the path.
     */
    public static String resolveRelativeURIPath(String href)
    {
        if (href == null)
            return null;
        int end = href.length();
        // The path stops at the first ? or #; for "a/../b?x#f" the path is "a/../b", and "?x#f" is
        // appended back at the end.
        int query = indexOfAny(href, "?#");
        if (query >= 0)
            end = query;
        String path = href.substring(0, end);
        boolean absolute = path.startsWith("/");
        // Keeps a final directory slash, so "/a/b/.." gives "/a/".
        boolean trailing = path.endsWith("/") || path.endsWith("/.") || path.endsWith("/..")
                || path.equals(".") || path.equals("..");
        List<String> segments = new ArrayList<String>();
        for (String segment : path.split("/")) {
            // Doubled slashes collapse, so "//a" gives "/a".
            if (segment.length() == 0 || segment.equals("."))
                continue;
            if (segment.equals("..")) {
                // A ".." with nothing left to pop, as in "/.." or "a/../..", makes the result
                // null.
                if (segments.isEmpty())
                    return null;
                segments.remove(segments.size() - 1);
            } else {
                segments.add(segment);
            }
        }
        StringBuilder out = new StringBuilder();
        if (absolute)
            out.append('/');
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0)
                out.append('/');
            out.append(segments.get(i));
        }
        // With no segments left no extra slash is added, so "/." gives "/".
        if (trailing && !segments.isEmpty())
            out.append('/');
        return out.append(href.substring(end)).toString();
    }

    private static int indexOfAny(String s, String chars)
    {
        for (int i = 0; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) >= 0)
                return i;
        }
        return -1;
    }
}

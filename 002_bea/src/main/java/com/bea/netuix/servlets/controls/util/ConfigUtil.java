package com.bea.netuix.servlets.controls.util;

/**
 * Path helpers of the look and feel.
 */
public class ConfigUtil
{
    /**
     * Joins two paths with one '/' between them, e.g. "/a/" and "b.jsp" give "/a/b.jsp". A null
     * or empty part gives the other.
     */
    public static String combinePaths(String first, String second)
    {
        if (first == null || first.length() == 0)
            return second;
        if (second == null || second.length() == 0)
            return first;
        boolean slash1 = first.endsWith("/");
        boolean slash2 = second.startsWith("/");
        if (slash1 && slash2)
            return first + second.substring(1);
        if (slash1 || slash2)
            return first + second;
        return first + '/' + second;
    }
}

package com.bea.p13n.util;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {}

    /** The source with every occurrence of find replaced by replace, scanning left to right. */
    public static String replaceGlobal(String source, String find, String replace) {
        if (source == null || find == null || find.isEmpty()) {
            return source;
        }
        return source.replace(find, replace == null ? "" : replace);
    }
}

package com.bea.netuix.util;

/**
 * The file extensions of the framework's control-tree files.
 */
public final class PortalExtensions
{
    private static final String[] EXTENSIONS = {".portal", ".book", ".page", ".portlet"};

    private PortalExtensions()
    {
    }

    /** True if the URI, without its query, ends with one of the extensions. */
    public static boolean uriHasPortalExtension(String uri)
    {
        if (uri == null)
            return false;
        int query = uri.indexOf('?');
        String path = query < 0 ? uri : uri.substring(0, query);
        for (String extension : EXTENSIONS) {
            if (path.endsWith(extension))
                return true;
        }
        return false;
    }
}

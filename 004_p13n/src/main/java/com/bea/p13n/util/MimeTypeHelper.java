package com.bea.p13n.util;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/** MIME types of files, by their name's extension (the JDK's table), and content-type values. */
public final class MimeTypeHelper {
    private static final FileNameMap TYPES = URLConnection.getFileNameMap();

    private MimeTypeHelper() {}

    /** The type of the file's name; null when the extension is unknown. */
    public static String getMimeType(File f) {
        return getMimeTypeFromPath(f.getName());
    }

    /** The type of the path's extension, in any case; null when it is unknown. */
    public static String getMimeTypeFromPath(String path) {
        return path == null ? null : TYPES.getContentTypeFor(path.toLowerCase());
    }

    /** Parses {@code type/subtype; name=value; ...} (values may be quoted). */
    public static ContentType parseContentType(String value) {
        ContentType ct = new ContentType();
        String[] parts = value.split(";");
        ct.type = parts[0].trim();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                String v = parts[i].substring(eq + 1).trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                ct.properties.put(parts[i].substring(0, eq).trim().toLowerCase(), v);
            }
        }
        return ct;
    }

    /** A content type and its parameters; toString gives the header value. */
    public static class ContentType {
        public String type;
        public final Map<String, String> properties = new LinkedHashMap<String, String>();

        public String toString() {
            StringBuilder sb = new StringBuilder(type);
            for (Map.Entry<String, String> e : properties.entrySet()) {
                sb.append("; ").append(e.getKey()).append('=').append(e.getValue());
            }
            return sb.toString();
        }
    }
}

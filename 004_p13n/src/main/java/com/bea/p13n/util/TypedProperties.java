package com.bea.p13n.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a resource beside a class, with typed getters. A missing resource is an
 * IOException unless it is optional; with system overrides on, a system property of the same name
 * wins over the file.
 */
public class TypedProperties extends Properties {
    private static final long serialVersionUID = 1L;
    private final boolean systemOverrides;

    public TypedProperties(String resource, Class base, boolean optional, boolean systemOverrides) throws IOException {
        this.systemOverrides = systemOverrides;
        try (InputStream in = base.getResourceAsStream(resource)) {
            if (in != null) {
                load(in);
            } else if (!optional) {
                throw new IOException("Resource " + resource + " not found beside " + base.getName());
            }
        }
    }

    public String getProperty(String key) {
        String v = systemOverrides ? System.getProperty(key) : null;
        return v != null ? v : super.getProperty(key);
    }

    public boolean getPropertyAsBoolean(String key, boolean defaultValue) {
        String v = getProperty(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }
}

package com.bea.p13n.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application's personalization settings. The attribute loaders are the class names, separated
 * by commas, of the keys {@code request} and {@code session} of the resource
 * {@code p13n-attribute-loaders.properties}.
 */
public final class P13nConfigHelper {
    static final String ATTRIBUTE_LOADERS = "p13n-attribute-loaders.properties";

    private P13nConfigHelper() {}

    /** The attribute loader settings, or null when the application has none. */
    public static AttributeLoaderBean getAttributeLoader() {
        Properties p = new Properties();
        try (InputStream in = P13nConfigHelper.class.getClassLoader().getResourceAsStream(ATTRIBUTE_LOADERS)) {
            if (in == null) {
                return null;
            }
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        String[] request = names(p.getProperty("request"));
        String[] session = names(p.getProperty("session"));
        return new AttributeLoaderBean() {
            public String[] getRequestLoaders() { return request; }
            public String[] getSessionLoaders() { return session; }
        };
    }

    private static String[] names(String list) {
        return list == null || list.trim().isEmpty() ? new String[0] : list.trim().split("\\s*,\\s*");
    }
}

/*
 * Loads the classifications file into the ordered map that ClientClassifierFactory matches
 * User-Agent headers against, in the order of the file's lines; a missing file sets an empty map,
 * so no client is recognized.
 */
package com.bea.netuix.client.repository;

import com.bea.netuix.client.classifier.ClientClassifierFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Reads the client classifications of a web application from {@value #FILE}: each line names a
 * classification and the comma separated User-Agent parts that make it, e.g.
 * {@code mobile=Mobile,Android}.
 */
public class ClassifierRepositoryManager
{
    public static final String FILE_NAME = "client-classifications.properties";
    public static final String FILE = "/WEB-INF/" + FILE_NAME;

    public static void initRepository(String applicationName, String baseUri, ServletContext servletContext)
        throws IOException
    {
        final Map<String, String[]> classifications = new LinkedHashMap<String, String[]>();
        InputStream in = servletContext.getResourceAsStream(FILE);
        if (in != null) {
            // Properties.load calls put once per line, in file order, so recording each key here
            // fixes its place in the ordered map; this matters because the classifier returns the
            // first classification that matches.
            Properties properties = new Properties() {
                @Override
                public synchronized Object put(Object key, Object value) {
                    // Trims the value and splits it at commas with any blanks around them, e.g. "
                    // Mobile , Android " gives Mobile and Android.
                    classifications.put((String) key, ((String) value).trim().split("\\s*,\\s*"));
                    return super.put(key, value);
                }
            };
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            for (String name : properties.stringPropertyNames())
                classifications.put(name, properties.getProperty(name).trim().split("\\s*,\\s*"));
        }
        ClientClassifierFactory.setClassifications(classifications);
    }
}

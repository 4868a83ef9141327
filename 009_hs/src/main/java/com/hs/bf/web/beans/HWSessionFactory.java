package com.hs.bf.web.beans;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Makes the HWSession implementation that talks to the workflow server. The class is named by the
 * property {@value #IMPL_CLASS_KEY} of the factory's properties (set with setProperties or read
 * from the file given to setPropPath) and chosen by setImplClass; without it the native client
 * {@code com.hs.bf.web.beans.HWSessionJNIImpl} is used.
 */
public class HWSessionFactory implements Serializable {

    public static final String IMPL_CLASS_KEY = "com.hs.bf.web.beans.HWSession";
    private static final String DEFAULT_IMPL = "com.hs.bf.web.beans.HWSessionJNIImpl";

    private String encodingType = "UTF-8";
    private Properties properties = new Properties();
    private String propPath;
    private String implClassName = DEFAULT_IMPL;

    public HWSession newInstance() {
        try {
            return (HWSession) Class.forName(implClassName).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + implClassName + ": " + e);
        }
    }

    public String getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties == null ? new Properties() : properties;
    }

    /** Chooses the implementation class named in the properties. */
    public void setImplClass() {
        implClassName = properties.getProperty(IMPL_CLASS_KEY, DEFAULT_IMPL);
    }

    public String getPropPath() {
        return propPath;
    }

    /** Reads the properties from the file at path and chooses the implementation they name. */
    public void setPropPath(String path) {
        this.propPath = path;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + path + ": " + e, e);
        }
        setProperties(p);
        setImplClass();
    }
}

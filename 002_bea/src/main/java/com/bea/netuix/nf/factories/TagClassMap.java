package com.bea.netuix.nf.factories;

import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps the tags of a portal file to the control classes made from them. The map is the resource
 * {@code TagClassMap.properties} beside this class: a key {@code namespace.<prefix>} names the
 * namespace URI of a tag prefix, and a key {@code <prefix>:<tag>} the class made from the tag
 * (the form of the controls' tag names, e.g. "page:book").
 */
public class TagClassMap
{
    private static final Debug debug = Debug.getInstance(TagClassMap.class);
    private static final String RESOURCE = "TagClassMap.properties";
    private static final String NAMESPACE_KEY = "namespace.";

    private static final TagClassMap instance = new TagClassMap();

    private final Map<String, String> prefixByNamespace = new HashMap<String, String>();
    private final Map<String, String> classNameByTag = new HashMap<String, String>();
    private final Map<String, Class> classByTag = new ConcurrentHashMap<String, Class>();

    public static TagClassMap getInstance()
    {
        return instance;
    }

    private TagClassMap()
    {
        Properties props = new Properties();
        InputStream in = TagClassMap.class.getResourceAsStream(RESOURCE);
        try {
            if (in != null) {
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(NAMESPACE_KEY))
                prefixByNamespace.put(props.getProperty(key).trim(), key.substring(NAMESPACE_KEY.length()));
            else
                classNameByTag.put(key, props.getProperty(key).trim());
        }
    }

    /**
     * Returns the control class of a tag, or null if the tag is not a control tag (or its class
     * cannot be loaded).
     */
    public Class getClass(String namespaceURI, String localName)
    {
        String prefix = prefixByNamespace.get(namespaceURI);
        if (prefix == null)
            return null;
        String tag = prefix + ':' + localName;
        Class cls = classByTag.get(tag);
        if (cls == null) {
            String className = classNameByTag.get(tag);
            if (className == null)
                return null;
            try {
                cls = Class.forName(className);
            } catch (ClassNotFoundException e) {
                if (debug.ON)
                    debug.out("Class of tag " + tag + " not found: " + className);
                return null;
            }
            classByTag.put(tag, cls);
        }
        return cls;
    }
}

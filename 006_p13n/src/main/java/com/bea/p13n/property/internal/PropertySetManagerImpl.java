/*
 * Loads one classpath properties resource when the object is built and groups its keys into
 * property sets, each a map from property name to default string. The object is its own home and
 * its own remote object: create, getEJBHome and both handles return this. Every caller therefore
 * shares one instance and one map, and nothing changes that map after the constructor.
 */
package com.bea.p13n.property.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import com.bea.p13n.property.PropertyDefinition;
import com.bea.p13n.property.PropertySet;
import com.bea.p13n.property.PropertySetManager;
import com.bea.p13n.property.PropertySetManagerHome;

/**
 * The property set manager and its home, bound by the deployment. The property sets and their
 * defaults come from the resource {@code p13n-property-sets.properties}, one property a line:
 * {@code TYPE/set/property=default} (for example {@code REQUEST/browser/Locale=en_US}).
 */
public class PropertySetManagerImpl implements PropertySetManagerHome, PropertySetManager {
    static final String PROPERTY_SETS = "p13n-property-sets.properties";
    /**
     * Keyed by everything before the last slash of a resource key, so REQUEST/browser/Locale lands
     * in the set REQUEST/browser.
     */
    private final Map<String, PropertySetImpl> sets = new HashMap<String, PropertySetImpl>();

    public PropertySetManagerImpl() throws IOException {
        Properties p = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(PROPERTY_SETS)) {
            // A missing resource leaves the manager empty rather than failing; an IOException
            // while reading still escapes the constructor.
            if (in != null) {
                p.load(in);
            }
        }
        for (String key : p.stringPropertyNames()) {
            // Every key needs at least one slash, or substring(0, -1) throws. Tracing
            // REQUEST/browser/Locale: last is 15, the set key is REQUEST/browser, its name is
            // browser, and Locale gets en_US. With one slash, as in REQUEST/Locale, the set key
            // REQUEST has no slash left, so indexOf gives -1 and the name is REQUEST.
            int last = key.lastIndexOf('/');
            sets.computeIfAbsent(key.substring(0, last), k -> new PropertySetImpl(k.substring(k.indexOf('/') + 1)))
                    .defaults.put(key.substring(last + 1), p.getProperty(key));
        }
    }

    public PropertySetManager create() {
        return this;
    }

    public PropertySet getPropertySet(String type, String name) {
        // Returns null for any type and name that no resource key produced.
        return sets.get(type + "/" + name);
    }

    public EJBHome getEJBHome() { return this; }
    public Object getPrimaryKey() { throw new javax.ejb.EJBException("A session bean has no primary key"); }
    /**
     * Removing does nothing, so the shared instance stays usable for every other caller.
     */
    public void remove() { }
    public Handle getHandle() { return () -> this; }
    public boolean isIdentical(EJBObject other) { return other == this; }
    public EJBMetaData getEJBMetaData() { throw new UnsupportedOperationException(); }
    public HomeHandle getHomeHandle() { return () -> this; }
    public void remove(Handle handle) throws RemoveException { throw new RemoveException("Not removable"); }
    public void remove(Object primaryKey) throws RemoveException { throw new RemoveException("Not removable"); }

    private static final class PropertySetImpl implements PropertySet, Serializable {
        private static final long serialVersionUID = 1L;
        private final String name;
        private final Map<String, String> defaults = new HashMap<String, String>();

        PropertySetImpl(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public PropertyDefinition getPropertyDefinition(String propertyName) {
            String d = defaults.get(propertyName);
            // The intersection cast makes the lambda Serializable as well; its one method returns
            // the default string, and a property missing from the set gives null.
            return d == null ? null : (PropertyDefinition & Serializable) () -> d;
        }
    }
}

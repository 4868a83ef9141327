package com.bea.xbean.values;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.TypeStore;

import com.bea.xml.SchemaType;
import com.bea.xml.XmlObject;

/**
 * Stand-in for the XML-binding library's base of the generated beans of complex types (see
 * XmlObjectBase); adds the whole-array setters of repeated child elements.
 */
public class XmlComplexContentImpl extends XmlObjectBase {
    public XmlComplexContentImpl(SchemaType type) {
        super(type);
    }

    /** Replaces all children of the given name by copies of the given values, in order. */
    protected void arraySetterHelper(XmlObject[] sources, QName name) {
        org.apache.xmlbeans.XmlObject[] copies = new org.apache.xmlbeans.XmlObject[sources.length];
        for (int i = 0; i < sources.length; i++) {
            copies[i] = unwrap(sources[i]).copy();
        }
        TypeStore store = clear(name);
        for (org.apache.xmlbeans.XmlObject copy : copies) {
            ((org.apache.xmlbeans.XmlObject) store.add_element_user(name)).set(copy);
        }
    }

    /** Replaces all children of the given name by elements of the given texts, in order. */
    protected void arraySetterHelper(String[] sources, QName name) {
        TypeStore store = clear(name);
        for (String s : sources) {
            ((SimpleValue) store.add_element_user(name)).setStringValue(s);
        }
    }

    private TypeStore clear(QName name) {
        TypeStore store = get_store().apache();
        for (int n = store.count_elements(name); n > 0; n--) {
            store.remove_element(name, n - 1);
        }
        return store;
    }
}

package com.bea.xbean.values;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.impl.values.TypeStore;

import com.bea.xbean.schema.SchemaTypeImpl;
import com.bea.xml.SchemaType;
import com.bea.xml.XmlObject;

/**
 * Stand-in for the XML-binding library's base of every bound value. A bean here is a view of a
 * value of an Apache XMLBeans document, which keeps the XML, its order and its typed values: the
 * store (get_store) hands the generated beans' calls on to the Apache store and answers the child
 * values as beans of their generated classes (simple values as XmlString or XmlInteger).
 */
public abstract class XmlObjectBase implements XmlObject {
    private org.apache.xmlbeans.XmlObject node;

    /** A bean of the given type; its value (of that type) is attached by wrap. */
    protected XmlObjectBase(SchemaType type) {
    }

    /** The bean of an Apache XMLBeans value, or null for null. */
    public static XmlObject wrap(org.apache.xmlbeans.XmlObject value) {
        if (value == null) {
            return null;
        }
        SchemaTypeImpl t = SchemaTypeImpl.of(value.schemaType());
        XmlObjectBase bean = (XmlObjectBase) t.newBean();
        if (bean == null) {
            if (value instanceof org.apache.xmlbeans.XmlInteger) {
                bean = new XmlIntegerImpl(t);
            } else if (value instanceof org.apache.xmlbeans.XmlAnySimpleType) {
                bean = new XmlStringImpl(t);
            } else {
                bean = new XmlComplexContentImpl(t);
            }
        }
        bean.node = value;
        return bean;
    }

    /** The Apache XMLBeans value of a bean. */
    protected static org.apache.xmlbeans.XmlObject unwrap(XmlObject bean) {
        return bean == null ? null : ((XmlObjectBase) bean).node;
    }

    protected final org.apache.xmlbeans.XmlObject node() {
        return node;
    }

    /** The lock of the document this value is in. */
    public final Object monitor() {
        return ((org.apache.xmlbeans.impl.values.XmlObjectBase) node).monitor();
    }

    /** Throws XmlValueDisconnectedException when the value was removed from its document. */
    protected final void check_orphaned() {
        XmlCursor c = node.newCursor();
        c.close();
    }

    public final Store get_store() {
        return new Store(((org.apache.xmlbeans.impl.values.XmlObjectBase) node).get_store());
    }

    @Override
    public XmlObject set(XmlObject source) {
        node.set(unwrap(source));
        return this;
    }

    public XmlObject[] selectPath(String path) {
        org.apache.xmlbeans.XmlObject[] found = node.selectPath(path);
        XmlObject[] beans = new XmlObject[found.length];
        for (int i = 0; i < found.length; i++) {
            beans[i] = wrap(found[i]);
        }
        return beans;
    }

    @Override
    public String toString() {
        return node.toString();
    }

    /** The children of a value, by name, as the generated beans ask for them. */
    public static final class Store {
        private final TypeStore store;

        Store(TypeStore store) {
            this.store = store;
        }

        TypeStore apache() {
            return store;
        }

        public XmlObject find_element_user(QName name, int i) {
            return wrap((org.apache.xmlbeans.XmlObject) store.find_element_user(name, i));
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public void find_all_element_users(QName name, List fillMeUp) {
            List<org.apache.xmlbeans.XmlObject> found = new ArrayList<org.apache.xmlbeans.XmlObject>();
            store.find_all_element_users(name, found);
            for (org.apache.xmlbeans.XmlObject o : found) {
                fillMeUp.add(wrap(o));
            }
        }

        public int count_elements(QName name) {
            return store.count_elements(name);
        }

        public XmlObject insert_element_user(QName name, int i) {
            return wrap((org.apache.xmlbeans.XmlObject) store.insert_element_user(name, i));
        }

        public XmlObject add_element_user(QName name) {
            return wrap((org.apache.xmlbeans.XmlObject) store.add_element_user(name));
        }

        public void remove_element(QName name, int i) {
            store.remove_element(name, i);
        }

        public XmlObject find_attribute_user(QName name) {
            return wrap((org.apache.xmlbeans.XmlObject) store.find_attribute_user(name));
        }

        public XmlObject add_attribute_user(QName name) {
            return wrap((org.apache.xmlbeans.XmlObject) store.add_attribute_user(name));
        }
    }
}

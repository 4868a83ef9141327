package com.bea.xbean.schema;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.impl.common.NameUtil;

import com.bea.xml.SchemaType;

/**
 * Stand-in for the XML-binding library's schema type: an Apache XMLBeans schema type together with
 * the generated bean class that stands for it. The class is named as the library's generator
 * names it: {@code <package of the namespace>.impl.<Element>DocumentImpl} for a document type,
 * {@code <outer bean class>$<Element>Impl} for the anonymous type of a local element,
 * {@code <package>.impl.<Type>Impl} for a named type. Simple types have no bean class.
 */
public final class SchemaTypeImpl implements SchemaType {
    private static final Map<org.apache.xmlbeans.SchemaType, SchemaTypeImpl> TYPES =
            new ConcurrentHashMap<org.apache.xmlbeans.SchemaType, SchemaTypeImpl>();

    private final org.apache.xmlbeans.SchemaType type;
    private final ClassLoader loader;
    private volatile Constructor<?> beanConstructor;

    private SchemaTypeImpl(org.apache.xmlbeans.SchemaType type, ClassLoader loader) {
        this.type = type;
        this.loader = loader;
    }

    /** Registers a type of a type system whose bean classes the given loader holds. */
    static SchemaTypeImpl register(org.apache.xmlbeans.SchemaType type, ClassLoader loader) {
        return TYPES.computeIfAbsent(type, t -> new SchemaTypeImpl(t, loader));
    }

    /** The stand-in of an Apache XMLBeans type; types of no registered type system have no bean class. */
    public static SchemaTypeImpl of(org.apache.xmlbeans.SchemaType type) {
        return TYPES.computeIfAbsent(type, t -> new SchemaTypeImpl(t, null));
    }

    public org.apache.xmlbeans.SchemaType getApacheType() {
        return type;
    }

    /** A new bean of the generated class of this type, or null where there is none. */
    public Object newBean() {
        Constructor<?> c = beanConstructor;
        if (c == null) {
            String name = beanClassName(type);
            if (loader == null || name == null) {
                return null;
            }
            try {
                c = Class.forName(name, true, loader).getConstructor(SchemaType.class);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No bean class " + name + " for " + type, e);
            }
            beanConstructor = c;
        }
        try {
            return c.newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a bean of " + type + ": " + e, e);
        }
    }

    private static String beanClassName(org.apache.xmlbeans.SchemaType t) {
        if (t.isSimpleType() || t.isBuiltinType()) {
            return null;
        }
        if (t.isDocumentType()) {
            return implName(t.getDocumentElementName(), "DocumentImpl");
        }
        if (t.getName() != null) {
            return implName(t.getName(), "Impl");
        }
        if (t.getContainerField() != null && t.getOuterType() != null) {
            String outer = beanClassName(t.getOuterType());
            return outer == null ? null
                    : outer + "$" + NameUtil.upperCamelCase(t.getContainerField().getName().getLocalPart()) + "Impl";
        }
        return null;
    }

    private static String implName(QName name, String suffix) {
        return NameUtil.getPackageFromNamespace(name.getNamespaceURI()) + ".impl."
                + NameUtil.upperCamelCase(name.getLocalPart()) + suffix;
    }

    @Override
    public String toString() {
        return type.toString();
    }
}

package com.bea.xbean.schema;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import com.bea.xml.SchemaType;
import com.bea.xml.SchemaTypeSystem;

/**
 * Stand-in for the XML-binding library's compiled type system, which read binary type files
 * beside its holder class. This one compiles, with Apache XMLBeans, the schema {@code index.xsd}
 * beside the holder class and resolves the generated beans' type handles the way the library's
 * generator made them (Apache XMLBeans makes them the same way).
 */
public class SchemaTypeSystemImpl implements SchemaTypeSystem {
    private final Map<String, SchemaTypeImpl> handles = new HashMap<String, SchemaTypeImpl>();

    public SchemaTypeSystemImpl(Class<?> holder) throws XmlException, java.io.IOException {
        String name = holder.getName();
        String resource = name.substring(0, name.lastIndexOf('.')).replace('.', '/') + "/index.xsd";
        ClassLoader loader = holder.getClassLoader();
        URL xsd = loader.getResource(resource);
        if (xsd == null) {
            throw new java.io.FileNotFoundException("No schema " + resource);
        }
        org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl sts =
                (org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl) XmlBeans.compileXsd(
                        new XmlObject[] {XmlObject.Factory.parse(xsd)}, XmlBeans.getBuiltinTypeSystem(), null);
        for (org.apache.xmlbeans.SchemaType[] types : new org.apache.xmlbeans.SchemaType[][] {
                sts.documentTypes(), sts.globalTypes(), sts.attributeTypes()}) {
            for (org.apache.xmlbeans.SchemaType t : types) {
                register(sts, t, loader);
            }
        }
    }

    private void register(org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl sts,
            org.apache.xmlbeans.SchemaType type, ClassLoader loader) {
        handles.put(sts.handleForType(type), SchemaTypeImpl.register(type, loader));
        for (org.apache.xmlbeans.SchemaType t : type.getAnonymousTypes()) {
            register(sts, t, loader);
        }
    }

    public SchemaType resolveHandle(String handle) {
        return handles.get(handle);
    }
}

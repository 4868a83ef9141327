package com.bea.p13n.util;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * A reader of an XML document that reports the namespaces of an older version of a schema as
 * those of the current one (the map's keys as its values), so that one reader of the current
 * version reads documents of both.
 */
public class VersioningXMLStreamReader extends StreamReaderDelegate {
    private final Map<String, String> versionMap;

    public VersioningXMLStreamReader(XMLStreamReader reader, Map<String, String> versionMap) {
        super(reader);
        this.versionMap = versionMap;
    }

    private String map(String namespace) {
        String current = namespace == null ? null : versionMap.get(namespace);
        return current == null ? namespace : current;
    }

    public String getNamespaceURI() {
        return map(super.getNamespaceURI());
    }

    public String getNamespaceURI(String prefix) {
        return map(super.getNamespaceURI(prefix));
    }

    public String getNamespaceURI(int index) {
        return map(super.getNamespaceURI(index));
    }

    public String getAttributeNamespace(int index) {
        return map(super.getAttributeNamespace(index));
    }

    public QName getName() {
        QName name = super.getName();
        return new QName(map(name.getNamespaceURI()), name.getLocalPart(), name.getPrefix());
    }

    public QName getAttributeName(int index) {
        QName name = super.getAttributeName(index);
        return new QName(map(name.getNamespaceURI()), name.getLocalPart(), name.getPrefix());
    }
}

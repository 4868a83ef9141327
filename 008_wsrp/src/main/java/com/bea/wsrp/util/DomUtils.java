package com.bea.wsrp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers of the message bindings. A child element added without a namespace takes its
 * parent's namespace and prefix; children are looked up by local name. The protocol version of an
 * element is the protocol types namespace of the element or of its nearest ancestor that has one.
 */
public final class DomUtils {

    private static final String WSRP_NAMESPACE_START = "urn:oasis:names:tc:wsrp:";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private DomUtils() {
    }

    public static String getWsrpNamespace(Element element) {
        for (Node node = element; node instanceof Element; node = node.getParentNode()) {
            String namespace = node.getNamespaceURI();
            if (namespace != null && namespace.startsWith(WSRP_NAMESPACE_START)) {
                return namespace;
            }
        }
        return null;
    }

    public static boolean isV1(Element element) {
        return element != null && isV1(getWsrpNamespace(element));
    }

    public static boolean isV1(String namespaceUri) {
        return Constants.WSRP_V1_TYPES.equals(namespaceUri);
    }

    public static Element addChildElement(Element parent, String name) {
        return addChildElement(parent, name, parent.getNamespaceURI());
    }

    public static Element addChildElement(Element parent, String name, String namespaceUri) {
        String prefix = namespaceUri != null && namespaceUri.equals(parent.getNamespaceURI()) ? parent.getPrefix() : null;
        Element child = parent.getOwnerDocument().createElementNS(namespaceUri, prefix == null ? name : prefix + ":" + name);
        parent.appendChild(child);
        return child;
    }

    public static Element addChildElementWithTextValue(Element parent, String name, String text) {
        return addTextNode(addChildElement(parent, name), text);
    }

    public static Element addChildElementWithTextValue(Element parent, String name, String namespaceUri, String text) {
        return addTextNode(addChildElement(parent, name, namespaceUri), text);
    }

    /** A null text adds nothing, so getTextContent reads it back as null. */
    public static Element addTextNode(Element element, String text) {
        if (text != null) {
            element.appendChild(element.getOwnerDocument().createTextNode(text));
        }
        return element;
    }

    public static Element addCDATASection(Element element, String text) {
        element.appendChild(element.getOwnerDocument().createCDATASection(text));
        return element;
    }

    /** A null value adds no attribute. */
    public static void addAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    /** The text and CDATA children joined; null for a null element or one without them. */
    public static String getTextContent(Element element) {
        StringBuilder text = null;
        for (Node node = element == null ? null : element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text = (text == null ? new StringBuilder() : text).append(node.getNodeValue());
            }
        }
        return text == null ? null : text.toString();
    }

    /** "true" or "1", as xsd:boolean. */
    public static boolean getBooleanValue(Element element) {
        String text = getTextContent(element);
        return text != null && ("true".equals(text.trim()) || "1".equals(text.trim()));
    }

    public static Element getChildElement(Element parent, String name) {
        return findFirstChildElement(parent, name);
    }

    public static Element findFirstChildElement(Element parent, String name) {
        List<Element> elements = findAllChildElements(parent, name, null, true);
        return elements.isEmpty() ? null : elements.get(0);
    }

    public static List<Element> findAllChildElements(Element parent, String name) {
        return findAllChildElements(parent, name, null, false);
    }

    public static List<Element> findAllChildElements(Element parent, String name, String namespaceUri) {
        return findAllChildElements(parent, name, namespaceUri, false);
    }

    private static List<Element> findAllChildElements(Element parent, String name, String namespaceUri, boolean first) {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(localName(node))
                    && (namespaceUri == null || namespaceUri.equals(node.getNamespaceURI()))) {
                elements.add((Element) node);
                if (first) {
                    break;
                }
            }
        }
        return elements;
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    public static void setNil(Element element) {
        element.setAttributeNS(XSI, "xsi:nil", "true");
    }

    public static boolean isNil(Element element) {
        String nil = element.getAttributeNS(XSI, "nil");
        return "true".equals(nil) || "1".equals(nil);
    }

    public static boolean isChildNil(Element parent, String name) {
        Element child = getChildElement(parent, name);
        return child != null && isNil(child);
    }

    /** Adds an "extensions" child in the protocol namespace of the parent. */
    public static Element addExtensionsElement(Element parent) {
        return addChildElement(parent, "extensions", getWsrpNamespace(parent));
    }

    public static List<Element> findAllExtensionsElements(Element parent) {
        return findAllChildElements(parent, "extensions");
    }

    /** The children of the given extensions elements that have this name and namespace. */
    public static List<Element> filterExtensionElements(List<Element> extensions, String name, String namespaceUri) {
        List<Element> elements = new ArrayList<Element>();
        for (Element extension : extensions) {
            elements.addAll(findAllChildElements(extension, name, namespaceUri));
        }
        return elements;
    }

    /**
     * Adds the state in an extension: an XML object is copied in under xmlName, any other state is
     * serialized and written as base64 text under serializedName.
     */
    public static void addCustomData(Element parent, Serializable data, String serializedName, String xmlName,
                                     String namespaceUri) throws IOException {
        Element extension = addExtensionsElement(parent);
        if (data instanceof XmlObject) {
            Element element = addChildElement(extension, xmlName, namespaceUri);
            Node node = ((XmlObject) data).getDomNode();
            Node copy = parent.getOwnerDocument().importNode(
                    node.getNodeType() == Node.DOCUMENT_NODE ? ((Document) node).getDocumentElement() : node, true);
            element.appendChild(copy.getNodeType() == Node.DOCUMENT_NODE ? copy.getFirstChild() : copy);
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            addTextNode(addChildElement(extension, serializedName, namespaceUri), XmlUtils.encodeToBASE64(bytes.toByteArray()));
        }
    }

    /**
     * Reads back what addCustomData wrote (any namespace); null when the parent holds neither.
     * Serialized data is read only of java.lang and java.util classes and arrays of them or of
     * primitives; any other class, or a proxy, is refused with a ClassNotFoundException.
     */
    public static Serializable extractCustomData(Element parent, String serializedName, String xmlName)
            throws IOException, ClassNotFoundException {
        for (Element extension : findAllExtensionsElements(parent)) {
            Element element = findFirstChildElement(extension, serializedName);
            if (element != null) {
                byte[] bytes = XmlUtils.decodeBASE64(getTextContent(element));
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        Class<?> type = super.resolveClass(desc);
                        Class<?> component = type;
                        while (component.isArray()) {
                            component = component.getComponentType();
                        }
                        if (!component.isPrimitive() && !component.getPackageName().equals("java.lang")
                                && !component.getPackageName().equals("java.util")) {
                            throw new ClassNotFoundException(desc.getName() + " is not allowed in custom data");
                        }
                        return type;
                    }

                    protected Class<?> resolveProxyClass(String[] interfaces) throws ClassNotFoundException {
                        throw new ClassNotFoundException("A proxy is not allowed in custom data");
                    }
                };
                try {
                    return (Serializable) in.readObject();
                } finally {
                    in.close();
                }
            }
            element = findFirstChildElement(extension, xmlName);
            Node content = element == null ? null : element.getFirstChild();
            while (content != null && !(content instanceof Element)) {
                content = content.getNextSibling();
            }
            if (content != null) {
                try {
                    return (Serializable) XmlObject.Factory.parse(content);
                } catch (XmlException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
        }
        return null;
    }
}

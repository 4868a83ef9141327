/*
 * Holds one DOM element and reads values from its direct children: child finds the first element
 * whose local name matches, text trims its content, and subclasses build typed views on these;
 * parse makes the root element that every view starts from.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import com.bea.xml.XmlException;
import com.bea.xml.XmlObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * An element of the extension descriptor ({@code /WEB-INF/netuix-extension.xml}), bound to the
 * type of its place in the descriptor. Values are the texts of child elements named after them
 * (e.g. "content-uri" for the content URI).
 */
public class XmlBean implements XmlObject
{
    protected final Element element;

    protected XmlBean(Element element)
    {
        this.element = element;
    }

    static Element parse(InputStream in) throws XmlException, IOException
    {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // With this feature the parser refuses any document that declares a DOCTYPE, and the
            // SAXException becomes an XmlException; a parser lacking the feature fails here with
            // ParserConfigurationException instead.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (SAXException e) {
            throw new XmlException(e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }

    private static String name(Node node)
    {
        // Local name, so prefixes are ignored; nodes made without namespace support have none, so
        // the full node name is used.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    protected Element child(String name)
    {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(name(node)))
                return (Element) node;
        }
        return null;
    }

    protected List<Element> children(String name)
    {
        List<Element> list = new ArrayList<Element>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            // A null name selects every child element; only direct children count, never deeper
            // ones.
            if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(name(node))))
                list.add((Element) node);
        }
        return list;
    }

    /**
     * The trimmed text of the named child element, or null if there is none.
     */
    protected String text(String name)
    {
        Element child = child(name);
        return child == null ? null : child.getTextContent().trim();
    }

    protected short shortValue(String name)
    {
        String text = text(name);
        // A missing element gives 0; text that is not a number or lies outside -32768..32767, such
        // as "40000", throws NumberFormatException. Surrounding spaces are trimmed first, so " 3 "
        // gives 3.
        return text == null ? 0 : Short.parseShort(text);
    }

    public XmlObject[] selectPath(String path)
    {
        if (!"./*".equals(path))
            throw new UnsupportedOperationException("path " + path);
        List<XmlObject> selected = new ArrayList<XmlObject>();
        for (Element child : children(null)) {
            if ("other-buttons".equals(name(child)))
                selected.add(new TitlebarButtonOrderOtherButtonsType(child));
            else if ("button".equals(name(child)))
                selected.add(new TitlebarButtonOrderButtonType(child));
            else
                selected.add(new XmlBean(child));
        }
        return selected.toArray(new XmlObject[selected.size()]);
    }
}

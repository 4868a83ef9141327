/*
 * Models a named markup tag with optional text and a set of name/value attributes, read from and
 * written to a DOM element. Parsing reads the 'name' attribute, the 'text' child unless it is nil,
 * and each 'attribute' child in the v11 extension namespace. writeTo emits the text, nil when it
 * is null, then one 'attribute' element per entry, then the name attribute.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.IRenderDependencyTag;
import com.bea.wsrp.util.DomUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class RenderDependencyTagImpl implements IRenderDependencyTag, IMarshallable
{
    private String name;
    /**
     * A HashMap from the package constructors, so write order is unspecified there; the public
     * constructor uses a LinkedHashMap, which keeps insertion order.
     */
    private Map<String, String> attributes;
    private String text;

    RenderDependencyTagImpl()
    {
        attributes = new HashMap<String, String>();
    }

    RenderDependencyTagImpl(Element element)
    {
        this();
        name = element.getAttribute("name");

        // A nil 'text' element leaves text null, which writeTo turns back into a nil element.
        if (!DomUtils.isChildNil(element, "text"))
        {
            Element textElement = DomUtils.getChildElement(element, "text");
            text = DomUtils.getTextContent(textElement);
        }

        List<Element> attributes =
                DomUtils.findAllChildElements(element, "attribute", "urn:bea:wsrp:ext:v11:types");
        for (Element attribute : attributes)
        {
            String attributeName = attribute.getAttribute("name");
            String attributeValue = attribute.getAttribute("value");
            setAttribute(attributeName, attributeValue);
        }
    }

    public RenderDependencyTagImpl(String name)
    {
        // Rejects a null name with NullPointerException; setName performs no such check.
        if (name == null)
        {
            throw new NullPointerException("name");
        }
        this.name = name;
        attributes = new LinkedHashMap<String, String>();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String s)
    {
        name = s;
    }

    public Set<String> getAttributeNames()
    {
        // Read-only view over the current keys.
        return Collections.unmodifiableSet(attributes.keySet());
    }

    /**
     * A null name is ignored and returns null; otherwise returns the value previously stored under
     * the name, or null if there was none.
     */
    public String setAttribute(String name, String value)
    {
        String oldValue = null;
        if (name != null)
        {
            oldValue = attributes.put(name, value);
        }
        return oldValue;
    }

    public String getAttribute(String name)
    {
        return attributes.get(name);
    }

    public void setText(String s)
    {
        text = s;
    }

    public String getText()
    {
        return text;
    }

    public void writeTo(Element element)
    {
        Element textElement = DomUtils.addChildElement(element, "text");
        if (text != null)
        {
            DomUtils.addTextNode(textElement, text);
        }
        else
        {
            DomUtils.setNil(textElement);
        }

        for (String s : attributes.keySet())
        {
            // One 'attribute' element per entry, with the name and value carried as attributes.
            textElement = DomUtils.addChildElement(element, "attribute");
            DomUtils.addAttribute(textElement, "name", s);
            DomUtils.addAttribute(textElement, "value", attributes.get(s));
        }

        // The tag name is set on the element itself after its children are added.
        DomUtils.addAttribute(element, "name", name);
    }
}

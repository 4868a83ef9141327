/*
 * Builds an HTML element from a name and attributes kept in insertion order. The static render
 * writes the start tag with escaped attribute values and an empty end tag; the instance render
 * then splices the escaped text in before the end tag. TagDecorator reuses the static render for
 * its per-request attributes.
 */
package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.servlets.util.Escaper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A tag with a name and attributes; written with an end tag, e.g.
 * {@code <script src="a.js"></script>}.
 */
public class TagImpl implements Tag, Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    /**
     * Setting a name again replaces its value but keeps its first position in the output.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private String text;

    public TagImpl(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setAttribute(String name, String value)
    {
        attributes.put(name, value);
    }

    public String getAttribute(String name)
    {
        return attributes.get(name);
    }

    public Map<String, String> getAttributes()
    {
        return attributes;
    }

    /**
     * The text between the tag's start and end (a script's code ...); escaped when rendered.
     */
    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String render(HttpServletRequest request)
    {
        String tag = render(name, attributes);
        if (text == null)
            return tag;
        // The static render always ends with "</name>", so the last "</" marks where the text
        // goes: with text "x", <script src="a.js"></script> becomes <script src="a.js">x</script>.
        int end = tag.lastIndexOf("</");
        return tag.substring(0, end) + Escaper.encode(text, false) + tag.substring(end);
    }

    static String render(String name, Map<String, String> attributes)
    {
        StringBuilder out = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            // Attributes whose value is null are left out entirely rather than written empty.
            if (attribute.getValue() != null)
                out.append(' ').append(attribute.getKey()).append("=\"")
                   .append(Escaper.encode(attribute.getValue(), false)).append('"');
        }
        return out.append("></").append(name).append('>').toString();
    }
}

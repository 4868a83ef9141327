package com.bea.netuix.servlets.controls.application.laf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A tag whose attribute values are worked out for each request by its attribute decorators
 * (e.g. a script path resolved in the look and feel).
 */
public class TagDecorator implements Tag, Serializable
{
    private static final long serialVersionUID = 1L;

    private final Tag tag;
    private final List<AttributeDecorator> decorators = new ArrayList<AttributeDecorator>(1);

    public TagDecorator(Tag tag)
    {
        this.tag = tag;
    }

    public void addAttributeDecorator(AttributeDecorator decorator)
    {
        decorators.add(decorator);
    }

    public String getName()
    {
        return tag.getName();
    }

    public String getAttribute(String name)
    {
        return tag.getAttribute(name);
    }

    public Map<String, String> getAttributes()
    {
        return tag.getAttributes();
    }

    public String render(HttpServletRequest request)
    {
        Map<String, String> attributes = new LinkedHashMap<String, String>(tag.getAttributes());
        for (AttributeDecorator decorator : decorators)
            attributes.put(decorator.getAttributeName(), decorator.getAttributeValue(request));
        return TagImpl.render(tag.getName(), attributes);
    }

    /**
     * Works out the value of one attribute of a tag for a request.
     */
    public abstract static class AttributeDecorator implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private final Tag tag;
        private final String attributeName;

        protected AttributeDecorator(Tag tag, String attributeName)
        {
            this.tag = tag;
            this.attributeName = attributeName;
        }

        public String getAttributeName()
        {
            return attributeName;
        }

        /**
         * The attribute's value as the tag has it.
         */
        public String getAttributeValue()
        {
            return tag.getAttribute(attributeName);
        }

        public abstract String getAttributeValue(HttpServletRequest request);
    }
}

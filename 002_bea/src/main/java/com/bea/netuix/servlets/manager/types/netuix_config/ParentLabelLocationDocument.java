package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * The label of the book or page an extension goes into ("label").
 */
public class ParentLabelLocationDocument
{
    public static class ParentLabelLocation extends XmlBean
    {
        ParentLabelLocation(Element element)
        {
            super(element);
        }

        public String getLabel()
        {
            return text("label");
        }
    }
}

package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * A titlebar button in the button order, by its name ("name").
 */
public class TitlebarButtonOrderButtonType extends XmlBean
{
    TitlebarButtonOrderButtonType(Element element)
    {
        super(element);
    }

    public String getName()
    {
        String attribute = element.getAttribute("name");
        return attribute.length() > 0 ? attribute : text("name");
    }
}

package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * The place of the buttons the button order does not name.
 */
public class TitlebarButtonOrderOtherButtonsType extends XmlBean
{
    TitlebarButtonOrderOtherButtonsType(Element element)
    {
        super(element);
    }
}

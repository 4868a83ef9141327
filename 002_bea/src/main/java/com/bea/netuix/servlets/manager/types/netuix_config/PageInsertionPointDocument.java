package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * The placeholder of a page's layout ("layout-location") and the position in it
 * ("placeholder-position") where a page extension goes.
 */
public class PageInsertionPointDocument
{
    public static class PageInsertionPoint extends XmlBean
    {
        PageInsertionPoint(Element element)
        {
            super(element);
        }

        public short getLayoutLocation()
        {
            return shortValue("layout-location");
        }

        public short getPlaceholderPosition()
        {
            return shortValue("placeholder-position");
        }
    }
}

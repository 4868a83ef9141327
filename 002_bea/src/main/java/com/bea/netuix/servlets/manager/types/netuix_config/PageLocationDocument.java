package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * Where a page extension goes: the page ("parent-label-location") and, optionally, the placeholder
 * of its layout and the position in it ("page-insertion-point").
 */
public class PageLocationDocument
{
    public static class PageLocation extends XmlBean
    {
        PageLocation(Element element)
        {
            super(element);
        }

        public ParentLabelLocationDocument.ParentLabelLocation getParentLabelLocation()
        {
            Element child = child("parent-label-location");
            return child == null ? null : new ParentLabelLocationDocument.ParentLabelLocation(child);
        }

        public PageInsertionPointDocument.PageInsertionPoint getPageInsertionPoint()
        {
            Element child = child("page-insertion-point");
            return child == null ? null : new PageInsertionPointDocument.PageInsertionPoint(child);
        }
    }
}

/*
 * Reads a portlet placed by a page extension; each getter returns the trimmed text of its
 * like-named child, or null when absent.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * A portlet put in by an extension: its file and instance settings.
 */
public class PortletContentDocument
{
    public static class PortletContent extends XmlBean
    {
        PortletContent(Element element)
        {
            super(element);
        }

        public String getContentUri() { return text("content-uri"); }
        public String getTitle() { return text("title"); }
        public String getOrientation() { return text("orientation"); }
        /**
         * Boolean.parseBoolean gives true only for "true" in any case; a missing element or text
         * such as "yes" yields false.
         */
        public boolean getDefaultMinimized() { return Boolean.parseBoolean(text("default-minimized")); }
        public String getInstanceLabel() { return text("instance-label"); }
        public String getDisableClassifications() { return text("disable-classifications"); }
        public String getEnabledClassifications() { return text("enabled-classifications"); }
    }
}

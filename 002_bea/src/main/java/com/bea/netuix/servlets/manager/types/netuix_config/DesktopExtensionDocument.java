/*
 * Reads a desktop extension; its look and feel is the first look-and-feel-content child, wrapped
 * anew on each call, or null when the element has none.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * A desktop extension: the look and feel a desktop is given.
 */
public class DesktopExtensionDocument
{
    public static class DesktopExtension extends XmlBean
    {
        DesktopExtension(Element element)
        {
            super(element);
        }

        public LookAndFeelContentDocument.LookAndFeelContent getLookAndFeelContent()
        {
            Element child = child("look-and-feel-content");
            return child == null ? null : new LookAndFeelContentDocument.LookAndFeelContent(child);
        }
    }
}

/*
 * Reads the look and feel of a desktop extension; each string getter returns the trimmed text of
 * its like-named child, or null when it is absent, and the button order is handed out as a plain
 * element view.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import com.bea.xml.XmlObject;

import org.w3c.dom.Element;

/**
 * The look and feel of a desktop extension, and the order of the titlebar buttons
 * ("titlebar-button-order": "button" elements with a "name" and one "other-buttons").
 */
public class LookAndFeelContentDocument
{
    public static class LookAndFeelContent extends XmlBean
    {
        LookAndFeelContent(Element element)
        {
            super(element);
        }

        public String getTitle() { return text("title"); }
        public String getDescription() { return text("description"); }
        public String getDefinitionLabel() { return text("definition-label"); }
        public String getSkin() { return text("skin"); }
        public String getSkinPath() { return text("skin-path"); }
        public String getSkinChromosome() { return text("skin-chromosome"); }
        public String getSkeleton() { return text("skeleton"); }
        public String getSkeletonPath() { return text("skeleton-path"); }
        public String getSkeletonChromosome() { return text("skeleton-chromosome"); }
        public String getDefaultWindowIcon() { return text("default-window-icon"); }
        public String getDefaultWindowIconPath() { return text("default-window-icon-path"); }
        public String getMarkupName() { return text("markup-name"); }

        public XmlObject getTitlebarButtonOrder()
        {
            Element child = child("titlebar-button-order");
            return child == null ? null : new XmlBean(child);
        }
    }
}

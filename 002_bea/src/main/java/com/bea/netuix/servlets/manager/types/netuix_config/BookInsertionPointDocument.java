/*
 * Reads a book insertion point; the page label and action are the trimmed texts of their child
 * elements, null when the child is missing.
 */
package com.bea.netuix.servlets.manager.types.netuix_config;

import org.w3c.dom.Element;

/**
 * Where among a book's pages an extension goes: by the page ("page-label") and how ("action":
 * insert, append or replace).
 */
public class BookInsertionPointDocument
{
    public static class BookInsertionPoint extends XmlBean
    {
        BookInsertionPoint(Element element)
        {
            super(element);
        }

        public String getPageLabel()
        {
            return text("page-label");
        }

        /**
         * Each call wraps the raw action text in a new Enum without checking it against the
         * allowed words; read the value through toString.
         */
        public Action.Enum getAction()
        {
            String action = text("action");
            return action == null ? null : new Action.Enum(action);
        }

        public static class Action
        {
            public static final class Enum
            {
                private final String value;

                Enum(String value)
                {
                    this.value = value;
                }

                public String toString()
                {
                    return value;
                }
            }
        }
    }
}

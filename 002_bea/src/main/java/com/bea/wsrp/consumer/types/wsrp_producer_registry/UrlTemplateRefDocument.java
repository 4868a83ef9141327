package com.bea.wsrp.consumer.types.wsrp_producer_registry;

import org.w3c.dom.Element;

/**
 * The url-template-ref element of the producer registry.
 */
public final class UrlTemplateRefDocument {
    private UrlTemplateRefDocument() {
    }

    /** Names (attribute name) the portal URL template of a kind of URL (attribute type). */
    public static class UrlTemplateRef {
        private final Element element;

        UrlTemplateRef(Element element) {
            this.element = element;
        }

        public String getType() {
            return element.getAttribute("type");
        }

        public String getName() {
            return element.getAttribute("name");
        }
    }
}

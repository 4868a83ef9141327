/*
 * Wraps one wsrp-producer element and reads each value from it on demand through the registry
 * document's helpers, so their rules of trimming, first match and null when absent hold here too.
 * A missing element gives null, except requires-registration, which gives false, and
 * requires-init-cookie, which gives none. ServiceUrls does the same for the service-urls child;
 * each of its isSet methods is true exactly when the matching getter returns non-null, so an empty
 * element counts as set.
 */
package com.bea.wsrp.consumer.types.wsrp_producer_registry;

import com.bea.wsrp.util.XmlUtils;

import org.w3c.dom.Element;

/**
 * A wsrp-producer element of the producer registry: a producer's handle, description, vendor,
 * service URLs, registration and cookie needs.
 */
public class WsrpProducerType {
    private final Element element;

    WsrpProducerType(Element element) {
        this.element = element;
    }

    public String getHandle() {
        return WsrpProducerRegistryDocument.text(element, "handle");
    }

    public String getDescription() {
        return WsrpProducerRegistryDocument.text(element, "description");
    }

    public String getVendor() {
        return WsrpProducerRegistryDocument.text(element, "vendor");
    }

    public ServiceUrls getServiceUrls() {
        Element urls = WsrpProducerRegistryDocument.child(element, "service-urls");
        return urls == null ? null : new ServiceUrls(urls);
    }

    public boolean isSetRegistrationHandle() {
        // Presence alone counts, so an empty registration-handle element is set, and
        // getRegistrationHandle then returns an empty string.
        return WsrpProducerRegistryDocument.child(element, "registration-handle") != null;
    }

    public String getRegistrationHandle() {
        return WsrpProducerRegistryDocument.text(element, "registration-handle");
    }

    /** The registration state, base64 in the file. */
    public byte[] getRegistrationState() {
        // The text is trimmed before it is decoded; when the element is absent the decoder
        // receives null.
        return XmlUtils.decodeBASE64(WsrpProducerRegistryDocument.text(element, "registration-state"));
    }

    public boolean getRequiresRegistration() {
        return WsrpProducerRegistryDocument.bool(element, "requires-registration", false);
    }

    /** none (the default), perUser or perGroup. */
    public String getRequiresInitCookie() {
        String text = WsrpProducerRegistryDocument.text(element, "requires-init-cookie");
        // The trimmed text is returned unchecked; it is validate that reports values other than
        // none, perUser and perGroup.
        return text == null ? "none" : text;
    }

    /** The service-urls element: the WSDL URL, and the port URLs of older registries. */
    public static class ServiceUrls {
        private final Element element;

        ServiceUrls(Element element) {
            this.element = element;
        }

        public String getWsdlUrl() {
            return WsrpProducerRegistryDocument.text(element, "wsdl-url");
        }

        public boolean isSetMarkupServiceUrl() {
            // text is null only for an absent element, so this agrees with a presence test such as
            // isSetRegistrationHandle.
            return getMarkupServiceUrl() != null;
        }

        public String getMarkupServiceUrl() {
            return WsrpProducerRegistryDocument.text(element, "markup-service-url");
        }

        public boolean isSetPortletManagementServiceUrl() {
            return getPortletManagementServiceUrl() != null;
        }

        public String getPortletManagementServiceUrl() {
            return WsrpProducerRegistryDocument.text(element, "portlet-management-service-url");
        }

        public boolean isSetServiceDescriptionServiceUrl() {
            return getServiceDescriptionServiceUrl() != null;
        }

        public String getServiceDescriptionServiceUrl() {
            return WsrpProducerRegistryDocument.text(element, "service-description-service-url");
        }

        public boolean isSetRegistrationServiceUrl() {
            return getRegistrationServiceUrl() != null;
        }

        public String getRegistrationServiceUrl() {
            return WsrpProducerRegistryDocument.text(element, "registration-service-url");
        }
    }
}

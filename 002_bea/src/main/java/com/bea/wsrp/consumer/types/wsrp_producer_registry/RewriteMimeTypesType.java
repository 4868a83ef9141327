package com.bea.wsrp.consumer.types.wsrp_producer_registry;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The rewrite-mime-types element of the producer registry: the MIME types of the resources whose
 * URLs are rewritten.
 */
public class RewriteMimeTypesType {
    private final Element element;

    RewriteMimeTypesType(Element element) {
        this.element = element;
    }

    public String[] getMimeTypeArray() {
        List<String> types = new ArrayList<String>();
        for (Element type : WsrpProducerRegistryDocument.children(element, "mime-type")) {
            types.add(type.getTextContent().trim());
        }
        return types.toArray(new String[0]);
    }
}

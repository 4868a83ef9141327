/*
 * Holds an event, with its name as an attribute and an optional text payload as a child element,
 * and converts it to and from DOM.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.util.DomUtils;

import org.w3c.dom.Element;

/**
 * Event: a name attribute and a payload child when there is a payload.
 */
public class EventImpl implements IEvent, IMarshallable {
    private String name;
    private String payload;

    EventImpl() {
    }

    EventImpl(Element root) {
        // Under the DOM API, getAttribute returns an empty string, not null, when the attribute is
        // absent.
        name = root.getAttribute("name");
        payload = DomUtils.getTextContent(DomUtils.getChildElement(root, "payload"));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void writeTo(Element root) {
        // The name attribute is always added, while the payload child is added only when there is
        // a payload.
        DomUtils.addAttribute(root, "name", name);
        if (payload != null) {
            DomUtils.addChildElementWithTextValue(root, "payload", payload);
        }
    }
}

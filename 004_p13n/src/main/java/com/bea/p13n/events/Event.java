package com.bea.p13n.events;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** An event of a type, with named attributes; rules and content queries read them as its properties. */
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String type;
    private final Map<String, Serializable> attributes = new HashMap<String, Serializable>();

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setAttribute(String name, Serializable value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /** The attribute named propertyName; an event has one property set, so propertySet is not read. */
    public Object getProperty(String propertySet, String propertyName) {
        return getAttribute(propertyName);
    }
}

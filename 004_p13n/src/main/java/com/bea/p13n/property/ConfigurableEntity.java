package com.bea.p13n.property;

/** An entity (user, group, request, session...) whose properties are grouped in property sets. */
public interface ConfigurableEntity {
    Object getProperty(String propertySet, String propertyName);

    void setProperty(String propertySet, String propertyName, Object value);

    Object removeProperty(String propertySet, String propertyName);

    long getUniqueId();
}

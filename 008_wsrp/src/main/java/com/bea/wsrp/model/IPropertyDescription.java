package com.bea.wsrp.model;

/**
 * Describes one property of a portlet: its name, its XML schema type, a label and a hint.
 */
public interface IPropertyDescription {

    String getName();

    void setName(String name);

    String getType();

    void setType(String type);

    String getLabel();

    void setLabel(String label);

    String getHint();

    void setHint(String hint);
}

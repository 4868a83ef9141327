/*
 * Binds one portlet property's description to and from a DOM element. Name and type are
 * attributes; label and hint are optional child elements. The Element constructor reads all four,
 * the no-arg constructor leaves them null for the setters, and writeTo writes them back in the
 * same shape.
 */
package com.bea.wsrp.bind.metadata;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.IPropertyDescription;
import com.bea.wsrp.util.DomUtils;

import org.w3c.dom.Element;

/**
 * Property description: name and type attributes, label and hint children.
 */
public class PropertyDescriptionImpl implements IPropertyDescription, IMarshallable {
    private String name;
    private String type;
    private String label;
    private String hint;

    public PropertyDescriptionImpl() {
    }

    public PropertyDescriptionImpl(Element root) {
        name = root.getAttribute("name");
        type = root.getAttribute("type");
        label = DomUtils.getTextContent(DomUtils.getChildElement(root, "label"));
        hint = DomUtils.getTextContent(DomUtils.getChildElement(root, "hint"));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Name and type are written without a null check, while label and hint are left out when null.
     * A parsed description without those children therefore writes none.
     */
    public void writeTo(Element root) {
        DomUtils.addAttribute(root, "name", name);
        DomUtils.addAttribute(root, "type", type);
        if (label != null) {
            DomUtils.addChildElementWithTextValue(root, "label", label);
        }
        if (hint != null) {
            DomUtils.addChildElementWithTextValue(root, "hint", hint);
        }
    }
}

/*
 * Holds a portlet's property descriptions, read from or written to a modelDescription element that
 * wraps one propertyDescriptions child per description; list order is kept in both directions.
 */
package com.bea.wsrp.bind.portletManagement;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.metadata.PropertyDescriptionImpl;
import com.bea.wsrp.model.IPropertyDescription;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class GetPortletPropertyDescriptionResponse implements IMarshallable {

    private final List<IPropertyDescription> propDescs = new ArrayList<IPropertyDescription>();

    public GetPortletPropertyDescriptionResponse() {
    }

    /**
     * @return {@link PropertyDescriptionImpl}
     */
    public IPropertyDescription addPropertyDescription() {
        // The new description is already in the list, so filling in the returned object is enough
        // for writeTo to include it.
        PropertyDescriptionImpl propertyDescription = new PropertyDescriptionImpl();
        propDescs.add(propertyDescription);
        return propertyDescription;
    }

    public List<IPropertyDescription> getPropertyDescriptions() {
        // Returns the backing list itself, so changes made through it show up in writeTo.
        return propDescs;
    }

    public GetPortletPropertyDescriptionResponse(Element root) {
        Element modelDesc = DomUtils.findFirstChildElement(root, "modelDescription");
        List<Element> propDescEls = DomUtils.findAllChildElements(modelDesc, "propertyDescriptions");
        for (Element propDescEl : propDescEls) {
            propDescs.add(new PropertyDescriptionImpl(propDescEl));
        }
    }

    public void writeTo(Element root) throws IOException {
        String namespaceURI = DomUtils.getWsrpNamespace(root);
        // modelDescription is written even when there are no descriptions, in which case it is
        // left empty.
        Element modelDesc = DomUtils.addChildElement(root, "modelDescription", namespaceURI);
        for (IPropertyDescription propDesc : propDescs) {
            Element propDescEl = DomUtils.addChildElement(modelDesc, "propertyDescriptions");
            ((IMarshallable) propDesc).writeTo(propDescEl);
        }
    }
}

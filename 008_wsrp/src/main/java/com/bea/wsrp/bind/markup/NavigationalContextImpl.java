/*
 * Holds a portlet's navigational state for the WSRP markup binding: an opaque string, a lazily
 * decoded form of it, and public values that map each name to a list of values. Both parsing and
 * writeTo branch on DomUtils.isV1. In v1 the opaque string sits in a 'navigationalState' child
 * element and is decoded as URL-encoded state. In v2 it sits in an 'opaqueValue' attribute and is
 * decoded as binary state. The setters keep the string and its decoded object in step, and
 * getDecodedOpaqueValue seeds the decoder from the string the first time it is asked. Public
 * values are parsed for both versions but written only for v2.
 */
package com.bea.wsrp.bind.markup;

import com.bea.netuix.util.PortletParameters;
import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.markup.state.BinaryEncodedOpaqueState;
import com.bea.wsrp.bind.markup.state.UrlEncodedOpaqueState;
import com.bea.wsrp.model.markup.INavigationalContext;
import com.bea.wsrp.model.markup.state.IOpaqueState;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Element;

public class NavigationalContextImpl implements INavigationalContext, IMarshallable
{
    /**
     * Encoded form that goes on the wire; null when no state is present.
     */
    private String opaqueValue;
    /**
     * Decoder chosen by version in the element constructor; null when built by the no-element
     * constructors or after setOpaqueValue.
     */
    private IOpaqueState decodedOpaqueValue;
    /**
     * Set once decodedOpaqueValue has been seeded from opaqueValue or supplied through
     * setDecodedOpaqueValue, so getDecodedOpaqueValue does not seed it again.
     */
    private boolean decoded = false;

    /**
     * Insertion ordered, so writeTo emits names in the order they were read or set; a repeated
     * name collects all its values in one list.
     */
    private LinkedHashMap<String, List<String>> publicValues;
    /**
     * Read only by the v1 branch of writeTo: when true, a missing opaque value still produces a
     * nil 'navigationalState' element.
     */
    private boolean isStateNillable;

    NavigationalContextImpl()
    {
        this.publicValues = new LinkedHashMap<String, List<String>>();
    }

    /**
     * UpdateResponseImpl.addNavigationalContext passes true here, so a freshly added context
     * writes a nil state under v1.
     */
    NavigationalContextImpl(boolean isStateNillable)
    {
        this();
        this.isStateNillable = isStateNillable;
    }

    /**
     * For v1 this is the enclosing update response element itself, because UpdateResponseImpl
     * passes its own element; for v2 it is the 'navigationalContext' element.
     */
    NavigationalContextImpl(Element element) throws IOException
    {
        if (DomUtils.isV1(element))
        {
            decodedOpaqueValue = new UrlEncodedOpaqueState();
            Element navState = DomUtils.getChildElement(element, "navigationalState");
            if (navState != null)
            {
                opaqueValue = DomUtils.getTextContent(navState);
            }
        }
        else
        {
            decodedOpaqueValue = new BinaryEncodedOpaqueState();
            if (element != null)
            {
                String value = element.getAttribute("opaqueValue");
                // An empty attribute counts as absent, because DOM getAttribute returns an empty
                // string for a missing attribute; opaqueValue then stays null.
                if (value != null && value.length() > 0)
                {
                    opaqueValue = value;
                }
            }
        }

        publicValues = new LinkedHashMap<String, List<String>>();
        // Each 'publicValues' child carries one name and at most one value; two children named a
        // with values 1 and 2 give a -> [1, 2].
        List<Element> params = DomUtils.findAllChildElements(element, "publicValues");
        for (Element param : params)
        {
            String name = param.getAttribute("name");
            Element valueElement = DomUtils.getChildElement(param, "value");
            List<String> valueList = publicValues.get(name);
            if (valueList == null)
            {
                valueList = new ArrayList<String>();
                publicValues.put(name, valueList);
            }

            // A missing 'value' child adds null, so each name's list length still equals the
            // number of elements with that name.
            String value = null;
            if (valueElement != null)
            {
                value = DomUtils.getTextContent(valueElement);
            }
            valueList.add(value);
        }
    }


    public String getOpaqueValue()
    {
        return opaqueValue;
    }

    public void setOpaqueValue(String opaque)
    {
        opaqueValue = opaque;
        // Drops the decoder, so getDecodedOpaqueValue returns null until setDecodedOpaqueValue is
        // called.
        this.decodedOpaqueValue = null;
    }

    /**
     * The opaque string is derived from the decoded state via toOpaqueForm, so both fields
     * describe the same state afterwards.
     */
    public void setDecodedOpaqueValue(IOpaqueState decoded) throws IOException
    {
        this.decodedOpaqueValue = decoded;
        this.opaqueValue = decoded.toOpaqueForm();
        this.decoded = true;
    }

    public IOpaqueState getDecodedOpaqueValue() throws IOException
    {
        // Seeds only when both a string and a decoder exist and seeding has not happened;
        // otherwise the stored object, possibly null, is returned unchanged.
        if (opaqueValue != null && decodedOpaqueValue != null && !decoded)
        {
            decodedOpaqueValue.seed(opaqueValue);
            decoded = true;
        }
        return decodedOpaqueValue;
    }

    public PortletParameters getPublicValues()
    {
        // Builds a new PortletParameters from the map on each call.
        return new PortletParameters(publicValues);
    }

    public void setPublicValues(PortletParameters params)
    {
        this.publicValues = params.getParameterMapList();
    }

    public void writeTo(Element element) throws IOException
    {
        String opaqueValueElementName = (DomUtils.isV1(element) ? "navigationalState" : "opaqueValue");

        // v1 writes the state as a child element, nil when absent and nillable
        if (DomUtils.isV1(element))
        {
            // Reduces to: write when a value is present, or when it is absent and the context is
            // nillable.
            if (opaqueValue == null && isStateNillable || opaqueValue != null)
            {
                Element opaque = DomUtils.addChildElement(element, opaqueValueElementName, DomUtils.getWsrpNamespace(element));
                if (opaqueValue == null) DomUtils.setNil(opaque); else DomUtils.addTextNode(opaque, opaqueValue);
            }
        }
        else
        {
            if (opaqueValue != null)
            {
                DomUtils.addAttribute(element, opaqueValueElementName, opaqueValue);
            }

            // Each value of a name becomes its own 'publicValues' element, so a -> [1, 2] yields
            // two elements both named a.
            if (publicValues != null)
            {
                for (String sname : publicValues.keySet())
                {
                    List<String> values = publicValues.get(sname);
                    for (String value : values)
                    {
                        Element param = DomUtils.addChildElement(element, "publicValues");
                        DomUtils.addAttribute(param, "name", sname);
                        Element valueElement = DomUtils.addChildElement(param, "value");
                        DomUtils.addTextNode(valueElement, value);
                    }
                }
            }
        }
    }
}

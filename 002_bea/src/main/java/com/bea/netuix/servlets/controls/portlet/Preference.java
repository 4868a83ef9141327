/*
 * Holds the data of one preference element for a portlet and passes it to the portlet. Name and
 * value are XML-attribute-decoded when set, and the description is kept as given. The two flags
 * come in as strings and go out through Boolean.toString. The element takes no children; when its
 * parent is a Portlet it registers itself with that portlet, and any other parent gets the
 * superclass behaviour.
 */
package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlData;
import com.bea.netuix.xml.util.XmlUtils;

public class Preference extends UIControlData
{

    public Preference()
    {
        // Defaults hold until the setters run: modifiable, single-valued.
        isModifiable = true;
        isMultiValued = false;
    }

    public void addChild(UIControlData data)
    {
        String msg = NetUIxExceptionTextFormatterFactory.getFormatter().preferenceHasNoChild();
        throw new UnsupportedOperationException(msg);
    }

    public void addToParent(UIControl parent)
    {
        if(parent instanceof Portlet)
        {
            Portlet portlet = (Portlet)parent;
            portlet.addPreference(this);
        } else
        {
            super.addToParent(parent);
        }
    }

    public void addPreference(Portlet portlet)
    {
        // Passes the decoded field values to the portlet's five-argument addPreference.
        portlet.addPreference(name, description, value, isModifiable, isMultiValued);
    }

    public String getUniqueIdPrefix()
    {
        return "P_";
    }

    public void setName(String name)
    {
        this.name = XmlUtils.xmlDecodeAttribute(name);
    }

    public String getName()
    {
        return name;
    }

    public void setValue(String value)
    {
        this.value = XmlUtils.xmlDecodeAttribute(value);
    }

    public String getValue()
    {
        return value;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setModifiable(String modifiable)
    {
        // Only the exact string "true" gives true, so "TRUE" or "yes" give false, and null throws
        // NullPointerException; setMultiValued follows the same rule.
        isModifiable = modifiable.equals("true");
    }

    public String getModifiable()
    {
        return Boolean.toString(isModifiable);
    }

    public void setMultiValued(String multiValued)
    {
        isMultiValued = multiValued.equals("true");
    }

    public String getMultiValued()
    {
        return Boolean.toString(isMultiValued);
    }

    private String name;
    private String value;
    private String description;
    private boolean isModifiable;
    private boolean isMultiValued;
    private static final String UNIQUEID_PREFIX = "P_";
}

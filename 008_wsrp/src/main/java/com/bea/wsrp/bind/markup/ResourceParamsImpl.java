/*
 * Extends the markup parameters with what a resource request needs: a resource ID, a portlet state
 * change, an optional resource state and cacheability, form parameters and upload contexts. The
 * element constructor lets MarkupParamsImpl parse the shared fields, then groups repeated
 * 'formParameters' children by name into string arrays and wraps each 'uploadContexts' child.
 * writeTo mirrors this: superclass output first, then the attributes, one 'formParameters' element
 * per value and one 'uploadContexts' element per upload. getFormParams and getUploadContexts
 * return the stored map and list themselves, so callers change them in place.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.IResourceParams;
import com.bea.wsrp.model.markup.IUploadContext;
import com.bea.wsrp.model.markup.PortletStateChange;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class ResourceParamsImpl extends MarkupParamsImpl implements IResourceParams
{
    /**
     * Maps each name to all its values in document order; as a HashMap, the names themselves have
     * no fixed write order.
     */
    private Map<String, String[]> formParams;

    private PortletStateChange portletStateChange;
    private String resourceCacheability;
    private String resourceState;
    private String resourceID;

    private List<IUploadContext> uploads;

    public ResourceParamsImpl(Element element) throws IOException
    {
        super(element);
        formParams = new HashMap<String, String[]>();
        // Taken as is, so an absent attribute gives an empty string rather than null.
        resourceID = element.getAttribute("resourceID");
        portletStateChange = PortletStateChange.valueOf(element.getAttribute(
                "portletStateChange"));
        String tmp;
        tmp = element.getAttribute("resourceState");
        // DOM getAttribute returns an empty string for a missing attribute, so presence is checked
        // with hasAttribute and an absent attribute stays null.
        if (element.hasAttribute("resourceState"))
        {
            resourceState = tmp;
        }
        tmp = element.getAttribute("resourceCacheability");
        if (element.hasAttribute("resourceCacheability"))
        {
            resourceCacheability = tmp;
        }
        // Values are gathered into lists first because the count per name is known only after all
        // children are seen; children a=1, b=2, a=3 give a -> {1, 3} and b -> {2}.
        Map<String, List<String>> tmpFormParams = new HashMap<String, List<String>>();
        List<Element> params = DomUtils.findAllChildElements(element, "formParameters");
        for (Element param : params)
        {
            String name = param.getAttribute("name");
            String value = DomUtils.getTextContent(DomUtils.findFirstChildElement(param, "value"));
            List<String> vals = tmpFormParams.get(name);
            if (vals == null)
            {
                vals = new ArrayList<String>();
                tmpFormParams.put(name, vals);
            }
            vals.add(value);
        }
        for (Map.Entry<String, List<String>> entry : tmpFormParams.entrySet())
        {
            List<String> values = entry.getValue();
            // A pre-sized array is passed so toArray fills it and the result has exactly
            // values.size() entries.
            String[] value = new String[values.size()];
            value = values.toArray(value);
            formParams.put(entry.getKey(), value);
        }
        uploads = new ArrayList<IUploadContext>();
        List<Element> uploadElements = DomUtils.findAllChildElements(element, "uploadContexts");
        for (Element upload : uploadElements)
        {
            uploads.add(new UploadContextImpl(upload));
        }
    }

    /**
     * Scalar fields start null; writeTo calls portletStateChange.toString(), so the state change
     * must be set before writing.
     */
    public ResourceParamsImpl()
    {
        uploads = new ArrayList<IUploadContext>();
        formParams = new HashMap<String, String[]>();
    }

    public void writeTo(Element element) throws IOException
    {
        super.writeTo(element);
        element.setAttribute("resourceID", resourceID);
        element.setAttribute("portletStateChange", portletStateChange.toString());
        if (resourceState != null)
        {
            element.setAttribute("resourceState", resourceState);
        }
        if (resourceCacheability != null)
        {
            element.setAttribute("resourceCacheability", resourceCacheability);
        }
        for (Map.Entry<String, String[]> param : formParams.entrySet())
        {
            // Each value gets its own element; a null value yields a 'formParameters' element that
            // has the name but no 'value' child.
            for (String value : param.getValue())
            {
                Element paramEl = DomUtils.addChildElement(element, "formParameters");
                paramEl.setAttribute("name", param.getKey());
                if (value != null)
                {
                    DomUtils.addChildElementWithTextValue(paramEl, "value", value);
                }
            }
        }
        for (IUploadContext upload : uploads)
        {
            Element uploadEl = DomUtils.addChildElement(element, "uploadContexts");
            ((IMarshallable) upload).writeTo(uploadEl);
        }
    }

    public String getElementName()
    {
        return "resourceParams";
    }

    public Map<String, String[]> getFormParams()
    {
        return formParams;
    }

    public PortletStateChange getPortletStateChange()
    {
        return portletStateChange;
    }

    public String getResourceCacheability()
    {
        return resourceCacheability;
    }

    public void setResourceCacheability(String cacheability)
    {
        resourceCacheability = cacheability;
    }

    public String getResourceID()
    {
        return resourceID;
    }

    public void setResourceID(String id)
    {
        resourceID = id;
    }

    public String getResourceState()
    {
        return resourceState;
    }

    public void setResourceState(String state)
    {
        resourceState = state;
    }

    public List<IUploadContext> getUploadContexts()
    {
        return uploads;
    }
    
    /**
     * Creates an empty upload context, appends it to the list and returns it for the caller to
     * fill in.
     */
    public IUploadContext addUploadContext()
    {
        IUploadContext uploadContext = new UploadContextImpl();
        uploads.add(uploadContext);
        return uploadContext;
    }

    /**
     * Replaces any values already stored under the same name.
     */
    public void addFormParam(String name, String[] values)
    {
        formParams.put(name, values);
    }

    public void setPortletStateChange(PortletStateChange stateChange)
    {
        portletStateChange = stateChange;
    }
}

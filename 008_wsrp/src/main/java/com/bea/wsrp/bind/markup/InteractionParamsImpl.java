/*
 * Holds the parameters of a WSRP interaction request and converts them to and from a DOM. The
 * Element constructor parses portletStateChange, interactionState, repeated formParameters and
 * uploadContexts, plus an optional custom InteractionRequestState extension, and writeTo emits the
 * same elements in that order. Setters and the add methods change the in-memory state between
 * parsing and writing. The raw interaction state string is kept as read, and
 * getDecodedInteractionState turns it into an IOpaqueState once, on first request, for objects
 * that were parsed from a DOM.
 */
package com.bea.wsrp.bind.markup;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.markup.state.UrlEncodedOpaqueState;
import com.bea.wsrp.model.markup.IInteractionParams;
import com.bea.wsrp.model.markup.IUploadContext;
import com.bea.wsrp.model.markup.PortletStateChange;
import com.bea.wsrp.model.markup.state.IOpaqueState;
import com.bea.wsrp.producer.i18n.ProducerLogger;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class InteractionParamsImpl implements IInteractionParams, IMarshallable {
    private static final Debug DEBUG = Debug.getInstance(MarkupParamsImpl.class);

    /**
     * Defaults to readOnly, which is also kept when the parsed text is neither readWrite nor
     * cloneBeforeWrite.
     */
    private PortletStateChange portletStateChange = PortletStateChange.readOnly;
    private String interactionState;
    /**
     * Non-null only on objects built by the Element constructor; the no-arg constructor leaves it
     * null, which getDecodedInteractionState treats as an unsupported call.
     */
    private IOpaqueState decodedInteractionState;
    /**
     * Insertion-ordered, so writeTo emits parameters in the order they were first added or parsed;
     * each name maps to all of its values.
     */
    private Map<String, String[]> formParameters = new LinkedHashMap<String, String[]>();
    private List<IUploadContext> uploadContexts;
    private Serializable interactionRequestState;

    /**
     * Set once the decoded state has been seeded, so seeding from interactionState happens at most
     * once per object.
     */
    private boolean decoded = false;

    InteractionParamsImpl() {
        uploadContexts = new ArrayList<IUploadContext>();
    }

    InteractionParamsImpl(Element root) throws IOException {
        Element element = DomUtils.getChildElement(root, "portletStateChange");
        if (element != null) {
            String stateChange = DomUtils.getTextContent(element);
            if ("readWrite".equals(stateChange)) portletStateChange = PortletStateChange.readWrite;
            else if ("cloneBeforeWrite".equals(stateChange)) portletStateChange = PortletStateChange.cloneBeforeWrite;
        }
        element = DomUtils.getChildElement(root, "interactionState");
      
        decodedInteractionState = new UrlEncodedOpaqueState();
        if(element!=null){
            interactionState = DomUtils.getTextContent(element);
        }

        // Repeated formParameters elements that share a name are merged in document order by
        // growing the array one slot at a time; for example, name a with values 1 then 2 gives a
        // mapped to [1, 2]. A missing value element stores null.
        List<Element> elements = DomUtils.findAllChildElements(root, "formParameters");
        for (Element formParametersElement : elements) {
            String name = formParametersElement.getAttribute("name");
            Element valueElement = DomUtils.getChildElement(formParametersElement, "value");
            String value = null;
            if (valueElement != null) value = DomUtils.getTextContent(valueElement);
            if (formParameters.containsKey(name)) {
                String[] current = formParameters.get(name);
                String[] values = new String[current.length + 1];
                System.arraycopy(current, 0, values, 0, current.length);
                values[values.length - 1] = value;
                formParameters.put(name, values);
            } else {
                String[] values = new String[1];
                values[0] = value;
                formParameters.put(name, values);
            }
        }

        elements = DomUtils.findAllChildElements(root, "uploadContexts");
        uploadContexts = new ArrayList<IUploadContext>(elements.size());
        for (Element uploadContextElement : elements) {
            uploadContexts.add(new UploadContextImpl(uploadContextElement));
        }

        // Any Throwable from extracting the custom data is logged and swallowed, leaving
        // interactionRequestState null so the rest of the parsed request stays usable.
        try {
            interactionRequestState = DomUtils.extractCustomData(root, "InteractionRequestState", "XmlInteractionRequestState");
        } catch (Throwable t) {
            DEBUG.out(t);
            ProducerLogger.unableToDeserializeMarkupRequestState("", "", t);
        }
    }

    public PortletStateChange getPortletStateChange() {
        return portletStateChange;
    }

    public void setPortletStateChange(PortletStateChange portletStateChange) {
        this.portletStateChange = portletStateChange;
    }

    public String getInteractionState() {
        return interactionState;
    }

    public void setInteractionState(String interactionState) {
        this.interactionState = interactionState;
    }

    public Map<String, String[]> getFormParameters() {
        return formParameters;
    }

    public void addFormParameter(String name, String value) {
        String[] values = {value};
        addFormParameter(name, values);
    }

    /**
     * Appends to any values already stored under the name, so existing [x] plus added [y, z]
     * becomes [x, y, z]; with no existing entry the given array itself is stored.
     */
    public void addFormParameter(String name, String[] values) {
        String[] oldValues = formParameters.get(name);
        if (oldValues != null) {
            String[] mergedValues = new String[oldValues.length + values.length];
            System.arraycopy(oldValues, 0, mergedValues, 0, oldValues.length);
            System.arraycopy(values, 0, mergedValues, oldValues.length, values.length);
            values = mergedValues;
        }
        setFormParameter(name, values);
    }

    public void setFormParameter(String name, String[] values) {
        formParameters.put(name, values);
    }

    public List<IUploadContext> getUploadContexts() {
        return uploadContexts;
    }

    public IUploadContext addUploadContext() {
        IUploadContext uploadContext = new UploadContextImpl();
        uploadContexts.add(uploadContext);
        return uploadContext;
    }

    public Serializable getInteractionRequestState() {
        return interactionRequestState;
    }

    public void setInteractionRequestState(Serializable interactionRequestState) {
        this.interactionRequestState = interactionRequestState;
    }

    /**
     * Lazily seeds the decoded state from the raw interaction state;
     * only available on the producer side.
     */
    public final IOpaqueState getDecodedInteractionState(String enc) throws IOException {
      if(decodedInteractionState==null){        
        throw new IllegalStateException("This method is not supported on a consumer");
      }
      // Later calls return the same instance seeded from whatever interactionState held on the
      // first call, so a later setInteractionState does not change it.
      if(!decoded){
        decodedInteractionState.seed(interactionState);
        decoded = true;
      }
      return decodedInteractionState;
    }  
    
    public void writeTo(Element root) throws IOException {
        DomUtils.addTextNode(DomUtils.addChildElement(root, "portletStateChange"), portletStateChange.toString());
        if(interactionState!=null){
            DomUtils.addTextNode(DomUtils.addChildElement(root, "interactionState"), interactionState);
        }

        // Each value becomes its own formParameters element carrying the name attribute; a null
        // value yields an element with the name but no value child, which the constructor reads
        // back as null.
        for (String name : formParameters.keySet()) {
            String[] values = formParameters.get(name);
            for (String value : values) {
                Element formParametersElement = DomUtils.addChildElement(root, "formParameters");
                DomUtils.addAttribute(formParametersElement, "name", name);
                if (value != null) DomUtils.addCDATASection(DomUtils.addChildElement(formParametersElement, "value"), value);
            }
        }

        // Upload contexts are cast to IMarshallable, so entries added directly through the list
        // from getUploadContexts must implement it; addUploadContext supplies UploadContextImpl
        // instances.
        for (IUploadContext uploadContext : uploadContexts) {
            Element element = DomUtils.addChildElement(root, "uploadContexts");
            ((IMarshallable) uploadContext).writeTo(element);
        }
        if (interactionRequestState != null) {
            DomUtils.addCustomData(root, interactionRequestState, "InteractionRequestState", "XmlInteractionRequestState", "urn:bea:wsrp:ext:v1:types");
        }
    }
}

/*
 * Holds a portlet handle and optional opaque state bytes and converts them to and from DOM
 * children. The handle is carried as text, and the state is carried as base64 text that XmlUtils
 * decodes when reading and encodes when writing.
 */
package com.bea.wsrp.bind;

import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.XmlUtils;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Portlet context: the portletHandle child, and the portletState child in base64 when there is
 * state.
 */
public class PortletContextImpl implements IPortletContext, IMarshallable {
    private String portletHandle;
    private byte[] portletState;

    public PortletContextImpl() {
    }

    public PortletContextImpl(String portletHandle, byte[] portletState) {
        this.portletHandle = portletHandle;
        this.portletState = portletState;
    }

    public PortletContextImpl(Element root) throws IOException {
        portletHandle = DomUtils.getTextContent(DomUtils.getChildElement(root, "portletHandle"));
        // State is stored as base64 text in the message, and the decoded bytes are held here.
        portletState = XmlUtils.decodeBASE64(DomUtils.getTextContent(DomUtils.getChildElement(root, "portletState")));
    }

    public String getPortletHandle() {
        return portletHandle;
    }

    public void setPortletHandle(String portletHandle) {
        this.portletHandle = portletHandle;
    }

    public byte[] getPortletState() {
        return portletState;
    }

    public void setPortletState(byte[] portletState) {
        this.portletState = portletState;
    }

    public void writeTo(Element root) throws IOException {
        // The handle child is always added, even when the handle has not been set.
        DomUtils.addChildElementWithTextValue(root, "portletHandle", portletHandle);
        // Null state adds no portletState child at all, rather than an empty one.
        if (portletState != null) {
            DomUtils.addChildElementWithTextValue(root, "portletState", XmlUtils.encodeToBASE64(portletState));
        }
    }
}

/*
 * Holds a registration handle and optional opaque state bytes and converts them to and from DOM
 * children. Its layout mirrors PortletContextImpl: the handle is plain text, and the state is
 * base64 text that XmlUtils decodes when reading and encodes when writing.
 */
package com.bea.wsrp.bind;

import com.bea.wsrp.model.IMutableRegistrationContext;
import com.bea.wsrp.util.DomUtils;
import com.bea.wsrp.util.XmlUtils;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Registration context: the registrationHandle child, and the registrationState child in base64
 * when there is state.
 */
public class RegistrationContextImpl implements IMutableRegistrationContext, IMarshallable {
    private String registrationHandle;
    private byte[] registrationState;

    public RegistrationContextImpl() {
    }

    public RegistrationContextImpl(Element root) throws IOException {
        registrationHandle = DomUtils.getTextContent(DomUtils.getChildElement(root, "registrationHandle"));
        // The registrationState text is base64 and is decoded into the raw bytes kept in this
        // field.
        registrationState = XmlUtils.decodeBASE64(DomUtils.getTextContent(DomUtils.getChildElement(root, "registrationState")));
    }

    public String getRegistrationHandle() {
        return registrationHandle;
    }

    public void setRegistrationHandle(String registrationHandle) {
        this.registrationHandle = registrationHandle;
    }

    public byte[] getRegistrationState() {
        return registrationState;
    }

    public void setRegistrationState(byte[] registrationState) {
        this.registrationState = registrationState;
    }

    public void writeTo(Element root) throws IOException {
        // The handle child is always written, whether or not a handle was set.
        DomUtils.addChildElementWithTextValue(root, "registrationHandle", registrationHandle);
        // With null state, the registrationState child is omitted instead of being written empty.
        if (registrationState != null) {
            DomUtils.addChildElementWithTextValue(root, "registrationState", XmlUtils.encodeToBASE64(registrationState));
        }
    }
}

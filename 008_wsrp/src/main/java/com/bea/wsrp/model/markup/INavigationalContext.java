package com.bea.wsrp.model.markup;

import com.bea.netuix.util.PortletParameters;
import com.bea.wsrp.model.markup.state.IOpaqueState;

import java.io.IOException;

/**
 * A portlet's navigational state: the opaque value and the public parameters.
 */
public interface INavigationalContext {

    String getOpaqueValue();

    void setOpaqueValue(String opaqueValue);

    IOpaqueState getDecodedOpaqueValue() throws IOException;

    void setDecodedOpaqueValue(IOpaqueState decoded) throws IOException;

    PortletParameters getPublicValues();

    void setPublicValues(PortletParameters publicValues);
}

package com.bea.wsrp.bind;

import com.bea.wsrp.model.IMutableRegistrationContext;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Base of the requests that carry a registration context. It is null until added or read from a
 * registrationContext child that is not nil.
 */
public class RegistrationContextHolder {
    private IMutableRegistrationContext registrationContext;

    public RegistrationContextHolder() {
    }

    protected RegistrationContextHolder(Element root) throws IOException {
        Element element = DomUtils.getChildElement(root, "registrationContext");
        if (element != null && !DomUtils.isNil(element)) {
            registrationContext = new RegistrationContextImpl(element);
        }
    }

    public IMutableRegistrationContext getRegistrationContext() {
        return registrationContext;
    }

    /**
     * Replaces any registration context with a new empty one and returns it to be filled in.
     */
    public IMutableRegistrationContext addRegistrationContext() {
        registrationContext = new RegistrationContextImpl();
        return registrationContext;
    }
}

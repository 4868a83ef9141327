package com.bea.wsrp.bind;

import com.bea.wsrp.bind.markup.UserContextImpl;
import com.bea.wsrp.model.markup.IUserContext;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Base of the requests that carry a registration context and a user context. The user context is
 * null until added or read from a userContext child that is not nil.
 */
public class RegistrationUserContextHolder extends RegistrationContextHolder {
    private IUserContext userContext;

    public RegistrationUserContextHolder() {
    }

    protected RegistrationUserContextHolder(Element root) throws IOException {
        super(root);
        Element element = DomUtils.getChildElement(root, "userContext");
        if (element != null && !DomUtils.isNil(element)) {
            userContext = new UserContextImpl(element);
        }
    }

    public IUserContext getUserContext() {
        return userContext;
    }

    /**
     * Replaces any user context with a new empty one and returns it to be filled in.
     */
    public IUserContext addUserContext() {
        userContext = new UserContextImpl();
        return userContext;
    }
}

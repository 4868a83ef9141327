/*
 * Models a request that names portlet handles to destroy. Callers build it through addHandle, or
 * it is read from a DOM element. It writes itself back as registrationContext, portletHandles and,
 * outside WSRP 1, userContext children. The handles live in one insertion-ordered set that the
 * reader, the writer and the read-only view all share.
 */
package com.bea.wsrp.bind.portletManagement;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.RegistrationContextHolder;
import com.bea.wsrp.bind.markup.UserContextImpl;
import com.bea.wsrp.model.IMutableRegistrationContext;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

public class DestroyPortletsRequest extends RegistrationContextHolder implements IMarshallable {

    /**
     * Insertion order fixes the order of the portletHandles elements on output, and a repeated
     * handle is kept only once.
     */
    private final Set<String> handles = new LinkedHashSet<String>();
    /**
     * A live view, so handles added later show through it, but callers cannot change the set
     * through it.
     */
    private final Set<String> unmodifiableHandles = Collections.unmodifiableSet(handles);
    private final UserContextImpl userCtx;

    public DestroyPortletsRequest() {
        userCtx = new UserContextImpl();
    }

    protected DestroyPortletsRequest(Element root) throws IOException {
        super(root);

        List<Element> portletHandles = DomUtils.findAllChildElements(root, "portletHandles");
        for (Element portletHandle : portletHandles) {
            addHandle(DomUtils.getTextContent(portletHandle));
        }

        // userContext is optional on input; without it an empty UserContextImpl is used, so
        // userCtx is never null.
        Element userCtxEl = DomUtils.findFirstChildElement(root, "userContext");
        if (userCtxEl != null) {
            userCtx = new UserContextImpl(userCtxEl);
        } else {
            userCtx = new UserContextImpl();
        }
    }

    public void addHandle(String handle) {
        handles.add(handle);
    }

    public Set<String> getHandles() {
        return unmodifiableHandles;
    }

    public void writeTo(Element root) throws IOException {
        boolean isV1 = DomUtils.isV1(root);
        // registrationContext
        Element registrationCtxEl = DomUtils.addChildElement(root, "registrationContext");
        IMutableRegistrationContext registrationCtx = getRegistrationContext();
        ((IMarshallable) registrationCtx).writeTo(registrationCtxEl);

        for (String handle : handles) {
            DomUtils.addChildElementWithTextValue(root, "portletHandles", handle);
        }

        // The userContext element is left out entirely when DomUtils.isV1 reports the root as WSRP
        // 1.
        if (!isV1) {
            Element userCtxEl = DomUtils.addChildElement(root, "userContext");
            userCtx.writeTo(userCtxEl);
        }
    }
}

/*
 * Request body that joins the registration and user context from the base class with one or more
 * extensible portlet contexts. Whether more than one portlet context is allowed is a per-subclass
 * switch, isMultiplePortletContextsSupported. The constructor, addPortletContext, both getters and
 * writeTo check their counts against that switch with assertions, which run only when Java
 * assertions are enabled. writeTo emits registrationContext, then every portletContext in list
 * order, then userContext.
 */
package com.bea.wsrp.bind.portletManagement;

import com.bea.wsrp.bind.ExtensiblePortletContextImpl;
import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.bind.IPortletContextHolder;
import com.bea.wsrp.bind.RegistrationUserContextHolder;
import com.bea.wsrp.model.IExtensiblePortletContext;
import com.bea.wsrp.model.IMutableRegistrationContext;
import com.bea.wsrp.model.markup.IUserContext;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

public class ExtensibleRegistrationPortletUserContextHolder extends RegistrationUserContextHolder
        implements IMarshallable, IPortletContextHolder {

    /**
     * Shared by reading, adding and writing; in single-context mode it should hold exactly one
     * entry by the time getPortletContext or writeTo is used.
     */
    private List<IExtensiblePortletContext> portletContexts =
            new LinkedList<IExtensiblePortletContext>();

    public ExtensibleRegistrationPortletUserContextHolder() {
    }

    /**
     * The switch is called during this construction, before any subclass constructor body has run,
     * so an override must not depend on subclass fields.
     */
    protected ExtensibleRegistrationPortletUserContextHolder(Element root) throws IOException {
        super(root);

        // be a bit lenient about the number of portletContext elements
        List<Element> portletContextEls = DomUtils.findAllChildElements(root, "portletContext");
        for (Element portletContextEl : portletContextEls) {
            portletContexts.add(new ExtensiblePortletContextImpl(portletContextEl));
        }

        // Assert if there are more that 1 portletContexts that the extension is
        // really supported.
        assert isMultiplePortletContextsSupported() ||
                portletContextEls.size() == 1 :
                "There must be exactly 1 portletContext when isMultiplePortletContextsSupported() is false";
    }

    /**
     * In single-context mode a second call trips the assertion; with assertions off it still
     * appends, and getPortletContext returns only the first context.
     */
    public IExtensiblePortletContext addPortletContext() {
        assert (isMultiplePortletContextsSupported() || portletContexts.size() == 0) :
                "May not call addPortletContext() more than once";
        ExtensiblePortletContextImpl portletContext = new ExtensiblePortletContextImpl();
        portletContexts.add(portletContext);
        return portletContext;
    }


    @Override
    public IExtensiblePortletContext getPortletContext() {
        // You must use getPortletContexts() instead of
        // this method if isMultiplePortletContextsSupported() returns true.
        assert !isMultiplePortletContextsSupported() :
                "When isMultiplePortletContextsSupported() is true you must use getPortletContexts()";
        // Throws IndexOutOfBoundsException when no context has been read or added yet.
        return portletContexts.get(0);
    }

    public List<IExtensiblePortletContext> getPortletContexts() {
        assert isMultiplePortletContextsSupported() :
                "When isMultiplePortletContextsSupported() is false you must use getPortletContext()";
        return portletContexts;
    }

    public void writeTo(Element root) throws IOException {
        String namespaceURI = DomUtils.getWsrpNamespace(root);
        // registrationContext
        Element registrationCtxEl =
                DomUtils.addChildElement(root, "registrationContext", namespaceURI);
        IMutableRegistrationContext registrationCtx = getRegistrationContext();
        ((IMarshallable) registrationCtx).writeTo(registrationCtxEl);

        assert isMultiplePortletContextsSupported() ||
                portletContexts.size() == 1 :
                "The portlet context must be set prior to calling writeTo() " +
                        "when isMultiplePortletContextsSupported() is false";
        // Write out each portletContext in the list
        for (IExtensiblePortletContext portletCtx : portletContexts) {
            ((IMarshallable) portletCtx).writeTo(DomUtils.addChildElement(root, "portletContext", namespaceURI));
        }

        // userContext
        Element userCtxEl = DomUtils.addChildElement(root, "userContext", namespaceURI);
        // A null user context is written as a nil element, so the userContext element is always
        // present.
        IUserContext userCtx = getUserContext();
        if (userCtx == null) {
            DomUtils.setNil(userCtxEl);
        } else {
            ((IMarshallable) userCtx).writeTo(userCtxEl);
        }
    }

    /**
     * Sub-classes should override this method and indicate whether multiple portlet contexts are
     * supported.
     *
     * @return true if multiple portlet contexts are supported
     */
    protected boolean isMultiplePortletContextsSupported() {
        // The default is single-context mode, in which getPortletContext is the accessor to use.
        return false;
    }
}

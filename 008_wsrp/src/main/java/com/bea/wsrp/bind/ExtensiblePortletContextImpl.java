/*
 * Adds no fields or behaviour; it reads and writes the same portletHandle and portletState
 * children as PortletContextImpl, and is typed as an extensible portlet context.
 */
package com.bea.wsrp.bind;

import com.bea.wsrp.model.IExtensiblePortletContext;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Portlet context of the portlet-management requests.
 */
public class ExtensiblePortletContextImpl extends PortletContextImpl implements IExtensiblePortletContext {

    public ExtensiblePortletContextImpl() {
    }

    public ExtensiblePortletContextImpl(Element root) throws IOException {
        super(root);
    }
}

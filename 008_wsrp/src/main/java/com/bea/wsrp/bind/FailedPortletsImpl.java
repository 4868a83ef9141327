package com.bea.wsrp.bind;

import org.w3c.dom.Element;

/**
 * Failed portlets: one portletHandles child per handle.
 */
public class FailedPortletsImpl extends BaseFailureImpl implements IFailedPortlets {

    public FailedPortletsImpl() {
        super("portletHandles");
    }

    public FailedPortletsImpl(Element root) {
        super(root, "portletHandles");
    }
}

package com.bea.netuix.nf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Data held by a control (a preference, a meta tag, an event handler). It takes no part in the
 * lifecycle and holds no request state, so the control tree factory builds it once and shares it
 * between the trees it builds.
 */
public class UIControlData implements IAddable, Serializable
{
    private static final long serialVersionUID = 1L;

    private List<UIControlData> children;

    public void addChild(UIControlData data)
    {
        if (children == null)
            children = new ArrayList<UIControlData>(2);
        children.add(data);
    }

    public Iterator<UIControlData> getChildrenIterator()
    {
        if (children == null)
            return Collections.<UIControlData>emptyList().iterator();
        return children.iterator();
    }

    /**
     * Adds this data to the control's data children.
     */
    public void addToParent(UIControl parent)
    {
        parent.addControlData(this);
    }
}

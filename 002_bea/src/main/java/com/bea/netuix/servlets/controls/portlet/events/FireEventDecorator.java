package com.bea.netuix.servlets.controls.portlet.events;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.CustomEventImpl;
import com.bea.netuix.servlets.controls.portlet.Portlet;

/**
 * Fires the event of a {@link FireEvent} from its portlet when the handled event comes; with
 * "only if displayed", only while the portlet is shown in full.
 */
public class FireEventDecorator
{
    private final FireEvent fireEvent;
    private Portlet parent;
    private boolean onlyIfDisplayed;

    public FireEventDecorator(FireEvent fireEvent)
    {
        this.fireEvent = fireEvent;
    }

    public void setParent(Portlet parent)
    {
        this.parent = parent;
    }

    public void setOnlyIfDisplayed(boolean onlyIfDisplayed)
    {
        this.onlyIfDisplayed = onlyIfDisplayed;
    }

    public void handleEvent(Event event)
    {
        if (onlyIfDisplayed && !parent.isDisplayedFull())
            return;
        CustomEventImpl fired = new CustomEventImpl();
        fired.setName(fireEvent.getName());
        fired.setSourcePortletDefinition(parent.getDefinitionLabel());
        fired.setSourcePortletInstance(parent.getLabel());
        parent.getContext().getEventManager().fireEvent(fired);
    }
}

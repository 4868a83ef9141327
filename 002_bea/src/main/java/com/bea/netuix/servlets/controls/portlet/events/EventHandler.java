package com.bea.netuix.servlets.controls.portlet.events;

import com.bea.netuix.events.manager.PortletBasedSubscription;
import com.bea.netuix.nf.UIControlData;

import java.util.HashSet;
import java.util.Set;

/**
 * A portlet's handler of an event (attribute "event"), optionally only from portlets of some
 * definition labels ("sourceDefinitionLabels", comma separated); its children say what to do
 * (e.g. fire another event).
 */
public class EventHandler extends UIControlData
{
    private static final long serialVersionUID = 1L;

    private String event;
    private Set<String> sourceDefinitionLabels;
    private boolean onlyIfDisplayed;

    public void setEvent(String event)
    {
        this.event = event;
    }

    public void setSourceDefinitionLabels(String labels)
    {
        Set<String> set = new HashSet<String>();
        for (String label : labels.split(",")) {
            if (label.trim().length() > 0)
                set.add(label.trim());
        }
        sourceDefinitionLabels = set;
    }

    public boolean isOnlyIfDisplayed()
    {
        return onlyIfDisplayed;
    }

    public void setOnlyIfDisplayed(boolean onlyIfDisplayed)
    {
        this.onlyIfDisplayed = onlyIfDisplayed;
    }

    /**
     * The subscription of the portlet to this handler's event, or null if the handler names none.
     */
    public PortletBasedSubscription getSubscription(String definitionLabel, String instanceLabel)
    {
        if (event == null)
            return null;
        return new PortletBasedSubscription(event, sourceDefinitionLabels, instanceLabel);
    }
}

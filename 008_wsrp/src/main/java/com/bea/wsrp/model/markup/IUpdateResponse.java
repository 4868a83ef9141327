/*
 * Model of what an interaction changed. Session, markup, portlet and navigational contexts each
 * have a getter and an add method, events are kept as a list, and the new window state and mode
 * are plain strings.
 */
package com.bea.wsrp.model.markup;

import com.bea.wsrp.model.IPortletContext;

import java.io.IOException;
import java.util.List;

import org.w3c.dom.Element;

/**
 * What an interaction changed: sessions, portlet context, markup, navigational state, window
 * state, mode and events.
 */
public interface IUpdateResponse {

    ISessionContext getSessionContext();

    ISessionContext addSessionContext();

    IMarkupContext getMarkupContext();

    IMarkupContext addMarkupContext();

    IPortletContext getPortletContext();

    IPortletContext addPortletContext();

    /**
     * Besides addPortletContext, a caller can put in an existing portlet context here.
     */
    void setPortletContext(IPortletContext portletContext);

    INavigationalContext getNavigationalContext();

    INavigationalContext addNavigationalContext();

    String getNewWindowState();

    void setNewWindowState(String newWindowState);

    String getNewMode();

    void setNewMode(String newMode);

    IEvent addEvent();

    /**
     * An event can also be built from a DOM element, which may fail with IOException.
     */
    IEvent addEvent(Element element) throws IOException;

    List<IEvent> getEvents();
}

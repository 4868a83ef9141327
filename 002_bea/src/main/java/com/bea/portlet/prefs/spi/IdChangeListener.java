package com.bea.portlet.prefs.spi;

/**
 * Told when storing preferences gave their portlet instance a new id.
 */
public interface IdChangeListener
{
    void idChanged(PortletPreferencesId oldId, PortletPreferencesId newId);
}

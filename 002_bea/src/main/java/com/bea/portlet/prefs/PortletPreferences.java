package com.bea.portlet.prefs;

/**
 * The preferences of a portlet instance, as the framework hands them to portlets.
 */
public interface PortletPreferences extends javax.portlet.PortletPreferences
{
}

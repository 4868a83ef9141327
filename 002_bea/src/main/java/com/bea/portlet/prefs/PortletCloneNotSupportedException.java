package com.bea.portlet.prefs;

import java.io.IOException;

/**
 * Preferences cannot be stored now (e.g. while the portlet renders).
 */
public class PortletCloneNotSupportedException extends IOException
{
    private static final long serialVersionUID = 1L;

    public PortletCloneNotSupportedException(String message)
    {
        super(message);
    }
}

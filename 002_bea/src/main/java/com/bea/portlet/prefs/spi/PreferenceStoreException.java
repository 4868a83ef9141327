package com.bea.portlet.prefs.spi;

/**
 * Preferences could not be read or stored.
 */
public class PreferenceStoreException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PreferenceStoreException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

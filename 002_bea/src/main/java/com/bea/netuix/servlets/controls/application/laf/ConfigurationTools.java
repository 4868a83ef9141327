package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.servlets.controls.application.LookAndFeel;

/**
 * Facts about how the portal is configured that the look and feel needs.
 */
public class ConfigurationTools
{
    /**
     * Whether the portal renders as a remote-portlet producer for another portal. No producer is
     * part of this application, so it never is.
     */
    public static boolean isRunningOnProducer(LookAndFeel lookAndFeel)
    {
        return false;
    }
}

package com.bea.netuix.events.manager;

/**
 * Hooks the framework's events into page flow (Struts) actions of portlets, when the application
 * descriptor enables page flows. It only records that it is registered: no page flow runtime is
 * part of this application.
 */
public class NetuixStrutsInterceptor
{
    private static volatile boolean registered;

    public static void register()
    {
        registered = true;
    }

    public static boolean isRegistered()
    {
        return registered;
    }
}

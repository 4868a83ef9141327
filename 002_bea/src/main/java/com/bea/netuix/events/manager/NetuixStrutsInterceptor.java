package com.bea.netuix.events.manager;

/**
 * Hooks the framework's events into page flow (Struts) actions of portlets, when the application
 * descriptor enables page flows. No page flow runtime is part of this application, so there is
 * nothing to hook into.
 */
public class NetuixStrutsInterceptor
{
    public static void register()
    {
    }
}

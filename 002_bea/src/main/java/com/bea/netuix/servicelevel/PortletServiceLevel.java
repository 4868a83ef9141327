package com.bea.netuix.servicelevel;

/**
 * The level of service of portlets: running normally, or suspended (not run at all).
 */
public enum PortletServiceLevel
{
    normal,
    suspended
}

package com.bea.netuix;

import com.bea.p13n.license.LicensedComponent;

/**
 * The licensed components of the portal framework: its core, the framework, and the restricted
 * framework (a licence for a limited number of portals and portlets).
 */
public final class PortalFrameworkProduct implements LicensedComponent
{
    public static final PortalFrameworkProduct CORE = new PortalFrameworkProduct("Portal Core");
    public static final PortalFrameworkProduct FRAMEWORK = new PortalFrameworkProduct("Portal Framework");
    public static final PortalFrameworkProduct RESTRICTED_FRAMEWORK = new PortalFrameworkProduct("Portal Restricted Framework");

    private final String name;

    private PortalFrameworkProduct(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }
}

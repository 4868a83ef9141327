package com.bea.netuix.servicelevel;

/**
 * The service levels an administrator set for portlets, by definition label, instance label,
 * definition id or instance id. No administration of service levels is part of this application,
 * so none is set: every portlet runs at the normal level.
 */
public class ServiceLevelManager
{
    private static final ServiceLevelManager instance = new ServiceLevelManager();

    public static ServiceLevelManager getInstance()
    {
        return instance;
    }

    public boolean hasDefinedServiceLevels()
    {
        return false;
    }

    public PortletServiceLevel getServiceLevelForDefinitionLabel(String label)
    {
        return PortletServiceLevel.normal;
    }

    public PortletServiceLevel getServiceLevelForInstanceLabel(String label)
    {
        return PortletServiceLevel.normal;
    }

    public PortletServiceLevel getServiceLevelForDefinitionId(String id)
    {
        return PortletServiceLevel.normal;
    }

    public PortletServiceLevel getServiceLevelForInstanceId(String id)
    {
        return PortletServiceLevel.normal;
    }
}

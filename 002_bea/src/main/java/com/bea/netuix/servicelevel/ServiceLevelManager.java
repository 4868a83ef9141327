package com.bea.netuix.servicelevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * The service levels an administrator set for portlets of a web application, by definition
 * label, instance label or definition id. A portlet with no level set runs normally.
 */
public class ServiceLevelManager
{
    private static final String KEY = ServiceLevelManager.class.getName();

    private final Map<String, PortletServiceLevel> byDefinitionLabel = new ConcurrentHashMap<String, PortletServiceLevel>();
    private final Map<String, PortletServiceLevel> byInstanceLabel = new ConcurrentHashMap<String, PortletServiceLevel>();
    private final Map<String, PortletServiceLevel> byDefinitionId = new ConcurrentHashMap<String, PortletServiceLevel>();

    /**
     * The manager of the web application, made on first use.
     */
    public static synchronized ServiceLevelManager getInstance(ServletContext servletContext)
    {
        ServiceLevelManager manager = (ServiceLevelManager) servletContext.getAttribute(KEY);
        if (manager == null) {
            manager = new ServiceLevelManager();
            servletContext.setAttribute(KEY, manager);
        }
        return manager;
    }

    public boolean hasDefinedServiceLevels()
    {
        return !byDefinitionLabel.isEmpty() || !byInstanceLabel.isEmpty() || !byDefinitionId.isEmpty();
    }

    private static PortletServiceLevel get(Map<String, PortletServiceLevel> map, String key)
    {
        PortletServiceLevel level = key == null ? null : map.get(key);
        return level == null ? PortletServiceLevel.normal : level;
    }

    public PortletServiceLevel getServiceLevelForDefinitionLabel(String label)
    {
        return get(byDefinitionLabel, label);
    }

    public PortletServiceLevel getServiceLevelForInstanceLabel(String label)
    {
        return get(byInstanceLabel, label);
    }

    public PortletServiceLevel getServiceLevelForDefinitionId(String id)
    {
        return get(byDefinitionId, id);
    }

    public void setServiceLevelForDefinitionLabel(String label, PortletServiceLevel level)
    {
        byDefinitionLabel.put(label, level);
    }

    public void setServiceLevelForInstanceLabel(String label, PortletServiceLevel level)
    {
        byInstanceLabel.put(label, level);
    }

    public void setServiceLevelForDefinitionId(String id, PortletServiceLevel level)
    {
        byDefinitionId.put(id, level);
    }
}

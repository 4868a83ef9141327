package com.bea.portlet.prefs.spi;

import java.io.Serializable;

/**
 * Names the preferences of one portlet instance: its instance id (-1 for an instance of a portal
 * file, which has none) in a web application, portal and desktop.
 */
public class PortletPreferencesId implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int NO_INSTANCE = -1;

    private final int instanceId;
    private final String webAppName;
    private final String portalPath;
    private final String desktopPath;
    private String definitionLabel;
    private String instanceLabel;

    public PortletPreferencesId(int instanceId, String webAppName, String portalPath, String desktopPath)
    {
        this.instanceId = instanceId;
        this.webAppName = webAppName;
        this.portalPath = portalPath;
        this.desktopPath = desktopPath;
    }

    public int getInstanceId() { return instanceId; }
    public String getWebAppName() { return webAppName; }
    public String getPortalPath() { return portalPath; }
    public String getDesktopPath() { return desktopPath; }
    public String getDefinitionLabel() { return definitionLabel; }
    public void setDefinitionLabel(String definitionLabel) { this.definitionLabel = definitionLabel; }
    public String getInstanceLabel() { return instanceLabel; }
    public void setInstanceLabel(String instanceLabel) { this.instanceLabel = instanceLabel; }

    /**
     * The key of the instance's preferences: instance id, or the instance label for an instance of
     * a portal file, within the web application, portal and desktop.
     */
    public String getKey()
    {
        return webAppName + '|' + portalPath + '|' + desktopPath + '|'
                + (instanceId != NO_INSTANCE ? String.valueOf(instanceId) : instanceLabel);
    }

    public boolean equals(Object o)
    {
        return o instanceof PortletPreferencesId && getKey().equals(((PortletPreferencesId) o).getKey());
    }

    public int hashCode()
    {
        return getKey().hashCode();
    }

    public String toString()
    {
        return getKey();
    }
}

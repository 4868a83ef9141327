/*
 * An immutable holder of one portlet placement from an extension. It holds the portlet file, the
 * title, the orientation, whether the portlet starts minimized and the instance label. It also
 * keeps the disabled and enabled classifications, each as one unparsed string.
 */
package com.bea.netuix.servlets.extension;

/**
 * A portlet an extension puts into a page: its file and instance settings.
 */
public class PortletExtensionContent
{
    private final String contentUri;
    private final String title;
    private final String orientation;
    /**
     * This is a primitive, so unlike the string fields it can never be null.
     */
    private final boolean defaultMinimized;
    private final String instanceLabel;
    private final String disabledClassifications;
    private final String enabledClassifications;

    /**
     * Nothing is checked or parsed, and the classification strings are kept exactly as given.
     */
    public PortletExtensionContent(String contentUri, String title, String orientation, boolean defaultMinimized,
                                   String instanceLabel, String disabledClassifications, String enabledClassifications)
    {
        this.contentUri = contentUri;
        this.title = title;
        this.orientation = orientation;
        this.defaultMinimized = defaultMinimized;
        this.instanceLabel = instanceLabel;
        this.disabledClassifications = disabledClassifications;
        this.enabledClassifications = enabledClassifications;
    }

    public String getContentUri() { return contentUri; }
    public String getTitle() { return title; }
    public String getOrientation() { return orientation; }
    public boolean isDefaultMinimized() { return defaultMinimized; }
    public String getInstanceLabel() { return instanceLabel; }
    public String getDisabledClassifications() { return disabledClassifications; }
    public String getEnabledClassifications() { return enabledClassifications; }
}

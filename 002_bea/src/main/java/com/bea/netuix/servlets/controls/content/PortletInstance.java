/*
 * Turns a reference to a portlet file into a live portlet in the control tree. On init, the file
 * named by the content URI is read through SingleFileProcessor and its control tree is built. The
 * root's first child, which must be a Portlet, is detached and added as this instance's child.
 * Settings given on the instance replace the portlet's own before it receives this instance's
 * context.
 */
package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.factories.ControlTreeFactory;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.manager.SingleFileProcessor;

import java.io.IOException;

/**
 * A portlet placed in a page from its own portlet file (the content URI): when the instance
 * initializes, the file's portlet becomes its only child, with the instance's label, title and
 * settings.
 */
public class PortletInstance extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "portlet:portletInstance";

    private String contentUri;
    private String instanceLabel;
    private String title;
    private String orientation;
    private boolean defaultMinimized;
    private String disabledClassifications;
    private String enabledClassifications;

    public PortletInstance()
    {
        super(null, TAG_NAME);
    }

    protected void init()
    {
        super.init();
        // Runs at most once per instance: a child already present, as after an earlier init, or a
        // missing content URI leaves the instance unchanged.
        if (getChildCount() > 0 || contentUri == null)
            return;
        ControlTreeFactory factory;
        try {
            factory = SingleFileProcessor.getInstance().getControlFactoryFromFile(contentUri);
        } catch (IOException e) {
            // A read failure becomes a UIControlException that keeps the IOException as its cause.
            throw new UIControlException("Cannot read portlet " + contentUri, e);
        }
        if (factory == null)
            throw new UIControlException("No portlet " + contentUri);
        UIControl root = factory.createControlTree();
        UIControl child = root.getChild(0);
        if (!(child instanceof Portlet))
            throw new UIControlException(contentUri + " holds no portlet");
        Portlet portlet = (Portlet) child;
        // Detaches the portlet from the file's root before adding it here, so this instance is its
        // parent.
        root.removeChild(0);
        // Only values set on the instance override: a null string keeps the portlet's own value,
        // and defaultMinimized can only switch minimizing on, never off.
        if (instanceLabel != null)
            portlet.setInstanceLabel(instanceLabel);
        if (title != null)
            portlet.setTitle(title);
        if (orientation != null)
            portlet.setOrientation(orientation);
        if (defaultMinimized)
            portlet.setDefaultMinimized(true);
        if (disabledClassifications != null)
            portlet.setDisabledClassifications(disabledClassifications);
        if (enabledClassifications != null)
            portlet.setEnabledClassifications(enabledClassifications);
        addChild(portlet);
        // The portlet was built by the file's factory rather than inside this tree, so it is
        // handed this instance's context once attached.
        portlet.setContext(getContext());
    }

    public String getContentUri()
    {
        return contentUri;
    }

    public void setContentUri(String contentUri)
    {
        this.contentUri = contentUri;
    }

    public String getInstanceLabel()
    {
        return instanceLabel;
    }

    public void setInstanceLabel(String instanceLabel)
    {
        this.instanceLabel = instanceLabel;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setOrientation(String orientation)
    {
        this.orientation = orientation;
    }

    public void setDefaultMinimized(boolean defaultMinimized)
    {
        this.defaultMinimized = defaultMinimized;
    }

    public void setDisabledClassifications(String disabledClassifications)
    {
        this.disabledClassifications = disabledClassifications;
    }

    public void setEnabledClassifications(String enabledClassifications)
    {
        this.enabledClassifications = enabledClassifications;
    }
}

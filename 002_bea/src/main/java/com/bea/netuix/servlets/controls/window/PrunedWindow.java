package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.nf.factories.MetaWindow;
import com.bea.netuix.servlets.controls.EntitledUIControl;
import com.bea.netuix.servlets.controls.page.IPage;
import com.bea.netuix.servlets.controls.page.PrunedPage;

/**
 * Stands for a window of a portal file, made from its meta node, without a control tree: the
 * window's labels, title and place among the pages are known, its state is not.
 */
public abstract class PrunedWindow extends EntitledUIControl implements IWindow
{
    private static final long serialVersionUID = 1L;

    private final MetaWindow metaWindow;
    private final PrunedPage parentPage;

    protected PrunedWindow(MetaWindow metaWindow, PrunedPage parentPage, String tagName)
    {
        super(null, tagName);
        this.metaWindow = metaWindow;
        this.parentPage = parentPage;
        setDefinitionLabel(metaWindow.getDefinitionLabel());
        setMarkupType(metaWindow.getMarkupType());
    }

    public abstract String getLabel();

    public String getTitle()
    {
        return metaWindow.getTitle();
    }

    public String getInstanceId()
    {
        return metaWindow.getInstanceId();
    }

    public String getUniqueId()
    {
        return metaWindow.getUniqueId();
    }

    public IPage getParentPage()
    {
        return parentPage;
    }

    public String toString()
    {
        return getClass().getName() + "[" + getLabel() + "]";
    }
}

package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.Capability;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.page.IPage;

/**
 * A window of a portal: a running window control, or a pruned one that stands for a window of
 * the portal file that is not in the running tree.
 */
public interface IWindow
{
    String getLabel();

    String getDefinitionLabel();

    String getInstanceId();

    String getTitle();

    String getMarkupType();

    String getUniqueId();

    IPage getParentPage();

    boolean isCapable(Capability capability);

    BackingContext getBackingContext();

    BackingContext getCachedBackingContext();

    PresentationContext getPresentationContext();

    PresentationContext getCachedPresentationContext();
}

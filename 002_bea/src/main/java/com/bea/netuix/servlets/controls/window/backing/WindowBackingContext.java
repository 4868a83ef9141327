package com.bea.netuix.servlets.controls.window.backing;

import com.bea.netuix.nf.LifecycleStage;
import com.bea.netuix.nf.LifecycleStageFilter;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.page.IPage;
import com.bea.netuix.servlets.controls.page.PageBackingContext;
import com.bea.netuix.servlets.controls.window.IWindow;
import com.bea.netuix.servlets.controls.window.PrunedWindow;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.controls.window.WindowMode;
import com.bea.netuix.servlets.controls.window.WindowState;
import com.bea.p13n.util.debug.Debug;

/**
 * What the backing file of a window sees of it. A pruned window (one not in the running tree)
 * answers only what its portal file says of it.
 */
public abstract class WindowBackingContext extends BackingContext
{
    protected static final Debug debug = Debug.getInstance(WindowBackingContext.class);

    public static final String CLASS_NAME = WindowBackingContext.class.getName();

    protected WindowBackingContext()
    {
    }

    protected WindowBackingContext(IWindow window)
    {
        super((UIControl) window);
    }

    public abstract String getLabel();

    public String getDefinitionLabel()
    {
        return getIWindow().getDefinitionLabel();
    }

    public String getTitle()
    {
        return getIWindow().getTitle();
    }

    public String getInstanceId()
    {
        return getIWindow().getInstanceId();
    }

    public WindowMode getWindowMode()
    {
        return ensureControlNotPruned(getControl()) ? null : ((Window) getControl()).getWindowMode();
    }

    public WindowState getWindowState()
    {
        return ensureControlNotPruned(getControl()) ? null : ((Window) getControl()).getWindowState();
    }

    public PageBackingContext getParentPageBackingContext()
    {
        IPage parent = getIWindow().getParentPage();
        return parent == null ? null : (PageBackingContext) parent.getCachedBackingContext();
    }

    /**
     * True if the control is a pruned window, of which only what its file says is known.
     */
    protected boolean ensureControlNotPruned(UIControl control)
    {
        return control instanceof PrunedWindow;
    }

    /**
     * Refuses an operation in a lifecycle stage its filter does not accept.
     *
     * @throws IllegalStateException in such a stage
     */
    protected void ensureCurrentLifecycleStageLegalForOperation(String operation, LifecycleStageFilter filter)
    {
        UIContext context = getControl().getContext();
        LifecycleStage stage = context == null ? null : context.getLifecycleStage();
        if (filter != null && stage != null && !filter.accept(stage))
            throw new IllegalStateException(operation + " is not allowed in lifecycle stage " + stage
                    + " (allowed: " + filter + ")");
    }

    private IWindow getIWindow()
    {
        return (IWindow) getControl();
    }
}

package com.bea.netuix.servlets.controls.window.events;

import com.bea.netuix.nf.RequestListeners;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.controls.window.WindowMode;

/**
 * A window is to change to a new mode. Global listeners (registered for the request being run)
 * hear every window's mode changes.
 */
public class ModeChangeEvent
{
    private static final RequestListeners<ModeChangeListener> LISTENERS = new RequestListeners<ModeChangeListener>(ModeChangeEvent.class);

    private final Window window;
    private final WindowMode windowMode;

    public ModeChangeEvent(Window window, WindowMode windowMode)
    {
        this.window = window;
        this.windowMode = windowMode;
    }

    public Window getWindow()
    {
        return window;
    }

    public WindowMode getWindowMode()
    {
        return windowMode;
    }

    public static void addGlobalListener(UIContext context, ModeChangeListener listener)
    {
        LISTENERS.add(context, listener);
    }

    /**
     * The manager that fires the window's mode change events to the global listeners.
     */
    public static Manager getEventManager(Window window, UIContext context)
    {
        return new Manager(window, context);
    }

    public static class Manager
    {
        private final Object source;
        private final UIContext context;

        Manager(Object source, UIContext context)
        {
            this.source = source;
            this.context = context;
        }

        public void fireEvent(ModeChangeEvent event)
        {
            for (ModeChangeListener listener : LISTENERS.get(context))
                listener.handleEvent(source, event);
        }
    }

    public String toString()
    {
        return "ModeChangeEvent[" + window.getLabel() + " -> " + windowMode.getName() + "]";
    }
}

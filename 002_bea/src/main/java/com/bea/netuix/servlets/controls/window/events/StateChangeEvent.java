package com.bea.netuix.servlets.controls.window.events;

import com.bea.netuix.nf.RequestListeners;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.controls.window.WindowState;

/**
 * A window is to change to a new state. Global listeners (registered for the request being run)
 * hear every window's state changes.
 */
public class StateChangeEvent
{
    private static final RequestListeners<StateChangeListener> LISTENERS = new RequestListeners<StateChangeListener>(StateChangeEvent.class);

    private final Window window;
    private final WindowState windowState;

    public StateChangeEvent(Window window, WindowState windowState)
    {
        this.window = window;
        this.windowState = windowState;
    }

    public Window getWindow()
    {
        return window;
    }

    public WindowState getWindowState()
    {
        return windowState;
    }

    public static void addGlobalListener(UIContext context, StateChangeListener listener)
    {
        LISTENERS.add(context, listener);
    }

    /**
     * The manager that fires the window's state change events to the global listeners.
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

        public void fireEvent(StateChangeEvent event)
        {
            for (StateChangeListener listener : LISTENERS.get(context))
                listener.handleEvent(source, event);
        }
    }

    public String toString()
    {
        return "StateChangeEvent[" + window.getLabel() + " -> " + windowState.getName() + "]";
    }
}

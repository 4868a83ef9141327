/*
 * A window state kept as a named capability; it is saved in control state by its short code from
 * WindowCapabilities.capabilityCodes and read back to its full name.
 */
package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.Capability;

/**
 * The state of a window: normal, minimized, maximized, float or delete.
 */
public class WindowState extends Capability
{
    private static final long serialVersionUID = 1L;

    public WindowState(String name)
    {
        super(name);
    }

    /**
     * Reads a state saved by {@link #write}.
     */
    protected WindowState(ControlStateReader reader)
    {
        super(reader);
        // The saved text is a code for the standard states, e.g. "mi" becomes "minimized", while a
        // name with no entry in the map is used as it stands.
        String str = reader.readString();
        setName(WindowCapabilities.capabilityCodes.containsKey(str)
                ? WindowCapabilities.capabilityCodes.get(str) : str);
    }

    protected void write(ControlStateWriter writer)
    {
        // This mirrors the reading constructor: "maximized" is written as "ma", and any other name
        // is written in full.
        writer.writeString(WindowCapabilities.capabilityCodes.containsKey(getName())
                ? WindowCapabilities.capabilityCodes.get(getName()) : getName());
    }

    public boolean isMinimized()
    {
        return WindowCapabilities.MINIMIZED.getName().equals(getName());
    }

    public boolean isMaximized()
    {
        return WindowCapabilities.MAXIMIZED.getName().equals(getName());
    }

    public Object clone()
    {
        // The copy is built from the name alone rather than through super.clone.
        return new WindowState(getName());
    }

    public String toString()
    {
        return "Window state: " + getName();
    }
}

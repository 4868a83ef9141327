package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.servlets.controls.Capability;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The standard window modes and states. {@link #capabilityCodes} maps each name to the short code
 * it is saved as, and each code back to its name.
 */
public class WindowCapabilities
{
    public static final Capability VIEW = new Capability("view");
    public static final Capability EDIT = new Capability("edit");
    public static final Capability HELP = new Capability("help");
    public static final Capability NORMAL = new Capability("normal");
    public static final Capability MINIMIZED = new Capability("minimized");
    public static final Capability MAXIMIZED = new Capability("maximized");
    public static final Capability FLOAT = new Capability("float");
    public static final Capability DELETE = new Capability("delete");

    public static final Map<String, String> capabilityCodes;

    private static final Map<String, Capability> modes = new HashMap<String, Capability>();

    static {
        Map<String, String> codes = new HashMap<String, String>();
        String[][] pairs = {{"view", "v"}, {"edit", "e"}, {"help", "h"}, {"normal", "n"},
                            {"minimized", "mi"}, {"maximized", "ma"}, {"float", "f"}, {"delete", "d"}};
        for (String[] pair : pairs) {
            codes.put(pair[0], pair[1]);
            codes.put(pair[1], pair[0]);
        }
        capabilityCodes = Collections.unmodifiableMap(codes);
        modes.put(EDIT.getName(), EDIT);
        modes.put(HELP.getName(), HELP);
    }

    /**
     * The capability a window needs to be in a mode other than view, or null if the mode needs
     * none of its own.
     */
    public static Capability getModeCapability(String modeName)
    {
        return modes.get(modeName);
    }
}

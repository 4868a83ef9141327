package com.bea.wsrp.util;

import java.util.Arrays;
import java.util.List;

/**
 * Converts portal mode and window-state names to and from the protocol's namespaced names
 * ("edit" and "wsrp:edit").
 */
public final class WsrpConstantUtils {

    private static final String WSRP_PREFIX = "wsrp:";
    private static final List<String> MODES = Arrays.asList("view", "edit", "help", "preview");
    private static final List<String> WINDOW_STATES = Arrays.asList("normal", "minimized", "maximized", "solo");

    private WsrpConstantUtils() {
    }

    /**
     * The protocol's own modes get the "wsrp:" prefix; a custom mode, or a name that already has a
     * prefix, is returned as it is.
     */
    public static String getNamespacedModeName(String mode) {
        return namespaceName(mode, MODES);
    }

    public static String getNamespacedWindowStateName(String windowState) {
        return namespaceName(windowState, WINDOW_STATES);
    }

    /**
     * Strips the prefix from a name that starts with it: ("wsrp:edit", "wsrp:") gives "edit".
     */
    public static String denamespaceName(String name, String prefix) {
        return name != null && name.startsWith(prefix) ? name.substring(prefix.length()) : name;
    }

    private static String namespaceName(String name, List<String> wsrpNames) {
        return wsrpNames.contains(name) ? WSRP_PREFIX + name : name;
    }
}

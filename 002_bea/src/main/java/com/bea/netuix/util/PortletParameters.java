package com.bea.netuix.util;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A portlet's parameters: each name with its values, in the order the names were first given.
 */
public class PortletParameters {
    private final LinkedHashMap<String, List<String>> parameters;

    /** Wraps the map itself, so changes through either side show in both. */
    public PortletParameters(LinkedHashMap<String, List<String>> parameters) {
        this.parameters = parameters;
    }

    public LinkedHashMap<String, List<String>> getParameterMapList() {
        return parameters;
    }
}

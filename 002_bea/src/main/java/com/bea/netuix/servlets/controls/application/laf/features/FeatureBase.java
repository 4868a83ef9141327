package com.bea.netuix.servlets.controls.application.laf.features;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A feature of the look and feel: a named feature JSP and the variables it is rendered with.
 */
public class FeatureBase
{
    private final String name;
    private final Map<String, Object> variables = new LinkedHashMap<String, Object>();

    public FeatureBase(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void addVariable(String name, Object value)
    {
        variables.put(name, value);
    }

    public Map<String, Object> getVariables()
    {
        return variables;
    }
}

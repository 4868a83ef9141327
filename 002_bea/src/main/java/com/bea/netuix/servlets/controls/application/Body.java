/*
 * Parses the body's "name=value;..." property string into an insertion-ordered map that body.jsp,
 * its skeleton, reads back by name.
 */
package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of a desktop's page. Its properties ("name=value" pairs separated by ';') are read by
 * its skeleton.
 */
public class Body extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "application:body";

    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public Body()
    {
        super("body.jsp", TAG_NAME);
    }

    public void setProperties(String properties)
    {
        for (String pair : properties.split(";")) {
            int eq = pair.indexOf('=');
            // A pair with no '=', or one that starts with '=', such as "a" or "=b", is dropped; "
            // x = 1 ;y=2" stores x→1 and y→2, and a repeated name keeps its last value.
            if (eq > 0)
                this.properties.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    public String getProperty(String name)
    {
        return properties.get(name);
    }
}

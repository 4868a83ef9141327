package com.bea.netuix.nf.state;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the state a control saves, as a sequence of strings.
 */
public class ControlStateWriter
{
    private final List<String> values = new ArrayList<String>();

    public void writeString(String value)
    {
        values.add(value);
    }

    public List<String> getValues()
    {
        return values;
    }
}

package com.bea.netuix.nf.state;

import java.util.List;

/**
 * Gives back, in order, the strings a control saved in an earlier request.
 */
public class ControlStateReader
{
    private final List<String> values;
    private int next;

    public ControlStateReader(List<String> values)
    {
        this.values = values;
    }

    /**
     * @throws IllegalStateException when all saved strings have been read
     */
    public String readString()
    {
        if (next >= values.size())
            throw new IllegalStateException("no more control state");
        return values.get(next++);
    }
}

/*
 * Holds the names of the user properties a portlet needs, parsed from one comma separated
 * attribute.
 */
package com.bea.netuix.servlets.controls.portlet.userproperty;

import com.bea.netuix.nf.UIControlData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The user properties a portlet needs ("names": a comma separated list).
 */
public class RequiredUserPropertiesControlData extends UIControlData
{
    private static final long serialVersionUID = 1L;

    /**
     * Empty until setNames runs, so getNames never returns null.
     */
    private List<String> names = Collections.emptyList();

    /**
     * Trims each piece and drops empty ones, so "a, ,b," gives [a, b]; a null argument throws
     * NullPointerException.
     */
    public void setNames(String names)
    {
        List<String> list = new ArrayList<String>();
        for (String name : Arrays.asList(names.split(","))) {
            if (name.trim().length() > 0)
                list.add(name.trim());
        }
        this.names = list;
    }

    public List<String> getNames()
    {
        return names;
    }
}

/*
 * Holds one portlet preference: a fixed name, description and flags, plus a values array that is
 * its only changeable part. setArrayValue, getArrayValue and copy each copy the array, so a caller
 * that changes its own array does not change the preference.
 */
package com.bea.portlet.prefs;

import java.io.Serializable;

/**
 * One preference of a portlet: its name, description, values, and whether a user may change it
 * and whether it holds several values.
 */
public class Preference implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String description;
    /**
     * createPreference and setArrayValue turn a null value into an empty array, which getValue
     * reads as no value.
     */
    private String[] values;
    private final boolean modifiable;
    private final boolean multiValued;

    protected Preference(String name, String description, String[] values, boolean modifiable, boolean multiValued)
    {
        this.name = name;
        this.description = description;
        this.values = values;
        this.modifiable = modifiable;
        this.multiValued = multiValued;
    }

    public static Preference createPreference(String name, String description, String value,
                                              boolean modifiable, boolean multiValued)
    {
        // One value is wrapped in a one-element array. multiValued is only stored here and is
        // never checked against the number of values.
        return new Preference(name, description, value == null ? new String[0] : new String[] {value},
                modifiable, multiValued);
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public String getValue()
    {
        // Gives the first value, or null when the array is empty.
        return values.length == 0 ? null : values[0];
    }

    public String[] getArrayValue()
    {
        return values.clone();
    }

    public void setArrayValue(String[] values)
    {
        this.values = values == null ? new String[0] : values.clone();
    }

    public boolean isModifiable()
    {
        return modifiable;
    }

    public boolean isMultiValued()
    {
        return multiValued;
    }

    public Preference copy()
    {
        // The copy gets its own values array, so setArrayValue on the copy leaves this preference
        // unchanged. AbstractPortletPreferences.setValues relies on this when it overrides a
        // default.
        return new Preference(name, description, values.clone(), modifiable, multiValued);
    }
}

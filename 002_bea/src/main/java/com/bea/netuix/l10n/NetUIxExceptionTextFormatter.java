/*
 * Gives the fixed English texts that NetUIxExceptionTextFormatterFactory hands out for the
 * framework's exception messages; only two methods put their arguments into the text.
 */
package com.bea.netuix.l10n;

import com.bea.netuix.logging.INetUIxExceptionTextFormatter;

/**
 * Texts of the framework's exceptions. The original texts are lost: each method gives a plain
 * message made of its name and its arguments.
 */
public class NetUIxExceptionTextFormatter implements INetUIxExceptionTextFormatter
{
    public String invalidPortalFrameworkLicense()
    {
        return "Invalid portal framework license: this portal is not licensed to be served.";
    }

    public String noParentForCharacterData()
    {
        return "Character data found outside of any control: no parent for character data.";
    }

    public String preferenceHasNoChild()
    {
        return "A preference has no children.";
    }

    /**
     * E.g. index 5 and size 3 give "Window list index out of bounds: 5, size 3".
     */
    public String windowListArrayOutOfBounds(int index, int size)
    {
        return "Window list index out of bounds: " + index + ", size " + size;
    }

    public String canNotStorePreferencesDuringRender()
    {
        return "Preferences cannot be stored while the portlet renders.";
    }

    /**
     * A null name is written as "null".
     */
    public String urlTemplateDoesNotExist(String name)
    {
        return "There is no URL template named " + name;
    }

    public String connectionResetByPeer()
    {
        return "Connection reset by peer: the client closed the connection.";
    }
}

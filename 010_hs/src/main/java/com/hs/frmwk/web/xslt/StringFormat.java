package com.hs.frmwk.web.xslt;

/**
 * Helper class
 *
 */
public class StringFormat {

    public StringFormat() {
    }
    /**
     * Checks and forms the limit of the string.
     *
     * @param strValue the string to be shortened
     * @param limitValue  the limit Value
    */
    public String formatLimitString(String strValue, String limitValue) {
        // The result can exceed the limit by three characters: "abcdef" with limit "3" gives
        // "abc...".
        int limitNumber = Integer.parseInt(limitValue);

        return (strValue.length() <= limitNumber) ? strValue : strValue.substring(0, limitNumber) + "...";
    }
}

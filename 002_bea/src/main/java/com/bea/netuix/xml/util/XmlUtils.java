/*
 * Turns the entity and character references in XML attribute text back into characters.
 * xmlDecodeAttribute scans the text and passes each "&...;" run to decode, which knows the five
 * predefined entities and decimal or hex character references.
 */
package com.bea.netuix.xml.util;

/**
 * XML text helpers.
 */
public class XmlUtils
{
    /**
     * Replaces the entity and character references of an attribute value by their characters
     * ("&amp;lt;" by "&lt;", "&amp;#65;" by "A"); null stays null, an unknown reference stays as
     * it is.
     */
    public static String xmlDecodeAttribute(String value)
    {
        if (value == null || value.indexOf('&') < 0)
            return value;
        StringBuilder out = new StringBuilder(value.length());
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            // end is the next ';' after this '&'; if there is none, the '&' is copied as it is.
            int end = c == '&' ? value.indexOf(';', i) : -1;
            if (end < 0) {
                out.append(c);
                i++;
                continue;
            }
            String entity = value.substring(i + 1, end);
            String decoded = decode(entity);
            // For an unknown reference only its '&' is copied and the scan moves on by one
            // character, so the text after it is still decoded; e.g. "&x;&lt;" gives "&x;<".
            if (decoded == null) {
                out.append(c);
                i++;
            } else {
                out.append(decoded);
                i = end + 1;
            }
        }
        return out.toString();
    }

    private static String decode(String entity)
    {
        if (entity.equals("lt")) return "<";
        if (entity.equals("gt")) return ">";
        if (entity.equals("amp")) return "&";
        if (entity.equals("quot")) return "\"";
        if (entity.equals("apos")) return "'";
        // A NumberFormatException from parseInt and the range error from Character.toChars are
        // both IllegalArgumentException, so "#xZZ", "#" or "#-5" give null.
        try {
            if (entity.startsWith("#x") || entity.startsWith("#X"))
                return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            if (entity.startsWith("#"))
                return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}

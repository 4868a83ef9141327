package com.bea.wsrp.util;

import java.util.Base64;
import java.util.Locale;

/**
 * Conversions between XML schema text (base64Binary, xml:lang) and Java values.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * Line breaks and other whitespace in the text are skipped; null gives null.
     */
    public static byte[] decodeBASE64(String text) {
        return text == null ? null : Base64.getMimeDecoder().decode(text);
    }

    public static String encodeToBASE64(byte[] bytes) {
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * "en-US" gives the locale of language en and country US.
     */
    public static Locale xmlStringToLocale(String text) {
        return Locale.forLanguageTag(text);
    }

    public static String localeToXmlString(Locale locale) {
        return locale.toLanguageTag();
    }
}

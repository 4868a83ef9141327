package com.bea.p13n.util;

import java.util.regex.Pattern;

/** Regular expressions (java.util.regex syntax). */
public final class RegEx {
    private RegEx() {}

    /** Whether the whole input matches the expression. */
    public static boolean match(String input, String regex) {
        return Pattern.matches(regex, input);
    }
}

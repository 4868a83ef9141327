package com.bea.p13n.util.commandline;

import java.util.regex.Pattern;

/** File-name patterns of a command line: {@code *} stands for any characters, {@code ?} for one. */
public final class GlobHelper {
    private GlobHelper() {}

    /** Whether the whole name matches the pattern (case matters). */
    public static boolean matches(String pattern, String name) {
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(name).matches();
    }
}

// Stand-in for the old Perl5 regular-expression library: a compiled pattern.
package com.oroinc.text.regex;

import java.util.regex.Pattern;

/** Stand-in: a compiled pattern, over java.util.regex. */
public final class Perl5Pattern {
    final Pattern pattern;

    Perl5Pattern(Pattern pattern) {
        this.pattern = pattern;
    }
}

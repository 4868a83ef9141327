// Stand-in for the old Perl5 regular-expression library: the result of a match.
package com.oroinc.text.regex;

/** Stand-in: a match; group 0 is the whole match, and groups() counts it. */
public interface MatchResult {
    int groups();

    String group(int group);
}

// Stand-in for the old Perl5 regular-expression library: its matcher, over java.util.regex.
package com.oroinc.text.regex;

import java.io.IOException;
import java.util.regex.Matcher;

/** Stand-in: finds a pattern in a stream and keeps the last match. */
public class Perl5Matcher {
    private MatchResult match;

    /** Whether the pattern occurs in the rest of the input. */
    public boolean contains(Perl5StreamInput input, Perl5Pattern pattern) throws IOException {
        Matcher m = pattern.pattern.matcher(input.text());
        if (!m.find(input.offset)) {
            match = null;
            return false;
        }
        input.offset = m.end() > m.start() ? m.end() : m.end() + 1;
        final java.util.regex.MatchResult r = m.toMatchResult();
        match = new MatchResult() {
            public int groups() {
                return r.groupCount() + 1;
            }

            public String group(int group) {
                return r.group(group);
            }
        };
        return true;
    }

    public MatchResult getMatch() {
        return match;
    }
}

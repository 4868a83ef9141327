// Stand-in for the old Perl5 regular-expression library: its compiler, over java.util.regex.
package com.oroinc.text.regex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Stand-in: compiles Perl5 syntax with java.util.regex. Of the option bits, 1 asks for a
 * case-insensitive match; the others (such as 0x8000, a pattern shared read-only) change nothing here.
 */
public class Perl5Compiler {
    public Perl5Pattern compile(String pattern, int options) throws MalformedPatternException {
        try {
            return new Perl5Pattern(Pattern.compile(pattern, (options & 1) != 0 ? Pattern.CASE_INSENSITIVE : 0));
        } catch (PatternSyntaxException e) {
            throw new MalformedPatternException(e.getMessage(), e);
        }
    }
}

// Stand-in for the old Perl5 regular-expression library: its bad-pattern exception.
package com.oroinc.text.regex;

/** Stand-in: a pattern that java.util.regex refuses. */
public class MalformedPatternException extends Exception {
    public MalformedPatternException(String message, Throwable cause) {
        super(message, cause);
    }
}

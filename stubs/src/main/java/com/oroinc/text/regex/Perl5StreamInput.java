// Stand-in for the old Perl5 regular-expression library: a character stream to search.
package com.oroinc.text.regex;

import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in: the text of a reader, read to its end on the first search; each search goes on after
 * the end of the last match.
 */
public final class Perl5StreamInput {
    private final Reader reader;
    private CharSequence text;
    int offset;

    public Perl5StreamInput(Reader reader) {
        this.reader = reader;
    }

    CharSequence text() throws IOException {
        if (text == null) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0;) {
                sb.append(buf, 0, n);
            }
            text = sb;
        }
        return text;
    }
}

package com.bea.wsrp.consumer.markup;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

/**
 * Reads a text (markup or a resource) with parts of it rewritten by {@link #rewrite}; the text is
 * read whole on first use.
 */
public abstract class RewritingReader extends Reader {
    private final Reader source;
    private final HttpServletResponse response;
    private String rewritten;
    private StringReader reader;

    protected RewritingReader(Reader source, HttpServletResponse response) {
        this.source = source;
        this.response = response;
    }

    /** The text as it is to be read. */
    protected abstract String rewrite(String text);

    public String getAsString() throws IOException {
        if (rewritten == null) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = source.read(buffer)) != -1; ) {
                text.append(buffer, 0, n);
            }
            rewritten = rewrite(text.toString());
        }
        return rewritten;
    }

    public void writeTo(Writer writer) throws IOException {
        writer.write(getAsString());
    }

    /** Writes the text in the response's character encoding. */
    public void writeToStream(OutputStream out) throws IOException {
        out.write(getAsString().getBytes(response.getCharacterEncoding()));
    }

    public int read(char[] buffer, int offset, int length) throws IOException {
        if (reader == null) {
            reader = new StringReader(getAsString());
        }
        return reader.read(buffer, offset, length);
    }

    public void close() throws IOException {
        source.close();
    }
}

package com.bea.wsrp.transport.soap.nativ;

import com.bea.wsrp.transport.soap.BinaryPart;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.transport.soap.ParameterPart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ParseException;

/**
 * Parses a multipart body (RFC 2046) read whole into memory. A part whose Content-Disposition
 * names a field and no file is a parameter (its text in UTF-8); every other part is a file.
 */
public class BufferingParser {
    private final InputStream in;
    private final String boundary;
    private List<ParameterPart> parameters;
    private List<BinaryPart> files;

    public BufferingParser(InputStream in, String boundary) {
        this.in = in;
        this.boundary = boundary;
    }

    public List<ParameterPart> getParameters() throws MessageException {
        parse();
        return parameters;
    }

    public List<BinaryPart> getFiles() throws MessageException {
        parse();
        return files;
    }

    private void parse() throws MessageException {
        if (parameters != null) {
            return;
        }
        if (boundary == null) {
            throw new MessageException("The multipart body has no boundary");
        }
        byte[] body;
        try {
            body = in.readAllBytes();
        } catch (IOException e) {
            throw new MessageException("Cannot read the multipart body", e);
        }
        parameters = new ArrayList<ParameterPart>();
        files = new ArrayList<BinaryPart>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                return; // the closing delimiter
            }
            from = skipLine(body, from);
            int end = indexOf(body, delimiter, from);
            if (end < 0) {
                throw new MessageException("The multipart body does not end with its boundary");
            }
            // the line break before the delimiter belongs to it
            int contentEnd = end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n' ? end - 2 : end;
            addPart(body, from, contentEnd);
            start = end;
        }
        throw new MessageException("The multipart body has no boundary " + boundary);
    }

    private void addPart(byte[] body, int from, int end) throws MessageException {
        Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
        int line = from;
        while (line < end) {
            int next = skipLine(body, line);
            String text = new String(body, line, next - line, StandardCharsets.ISO_8859_1).trim();
            line = next;
            if (text.isEmpty()) {
                break;
            }
            int colon = text.indexOf(':');
            if (colon > 0) {
                headers.computeIfAbsent(text.substring(0, colon).trim(), k -> new ArrayList<String>())
                        .add(text.substring(colon + 1).trim());
            }
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write(body, line, Math.max(0, end - line));
        BinaryPart part = new BinaryPart(headers, new ByteArrayInputStream(content.toByteArray()));
        String disposition = part.getHeader("Content-Disposition");
        if (disposition != null) {
            try {
                ContentDisposition cd = new ContentDisposition(disposition);
                if (cd.getParameter("name") != null && cd.getParameter("filename") == null) {
                    parameters.add(new ParameterPart(cd.getParameter("name"), content.toString(StandardCharsets.UTF_8)));
                    return;
                }
            } catch (ParseException e) {
                throw new MessageException("Bad Content-Disposition: " + disposition, e);
            }
        }
        files.add(part);
    }

    private static int skipLine(byte[] body, int from) {
        int i = from;
        while (i < body.length && body[i] != '\n') {
            i++;
        }
        return Math.min(body.length, i + 1);
    }

    private static int indexOf(byte[] body, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= body.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (body[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

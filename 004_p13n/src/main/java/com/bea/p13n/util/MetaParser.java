package com.bea.p13n.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the META tags of an HTML file: each {@code <meta name="N" content="C">} becomes the
 * property N = C, with the name as written.
 */
public final class MetaParser {
    private static final Pattern META = Pattern.compile("<meta\\s([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE =
        Pattern.compile("([\\w.:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

    private MetaParser() {}

    /**
     * Adds the file's META tags to p.
     *
     * @param encoding the file's character set; null for the platform's
     */
    public static void load(File f, Properties p, String encoding) throws IOException {
        Charset cs = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
        Matcher meta = META.matcher(new String(Files.readAllBytes(f.toPath()), cs));
        while (meta.find()) {
            String name = null;
            String content = null;
            Matcher a = ATTRIBUTE.matcher(meta.group(1));
            while (a.find()) {
                String value = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4);
                if (a.group(1).equalsIgnoreCase("name")) {
                    name = value;
                } else if (a.group(1).equalsIgnoreCase("content")) {
                    content = value;
                }
            }
            if (name != null && content != null) {
                p.setProperty(name, content);
            }
        }
    }
}

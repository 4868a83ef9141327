package weblogic.utils.http;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for the application server's HTTP parsing helpers: unescape turns each %XX into its
 * byte and reads the bytes in the given encoding. '+' is left as it is, and a '%' not followed by
 * two hex digits is kept literally.
 */
public final class HttpParsing {

    private HttpParsing() {
    }

    public static String unescape(String text, String encoding) {
        if (text == null || text.indexOf('%') < 0) {
            return text;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(text.length());
        Charset charset = Charset.forName(encoding);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            char c = text.charAt(i);
            int hi = i + 2 < text.length() && c == '%' ? Character.digit(text.charAt(i + 1), 16) : -1;
            int lo = hi < 0 ? -1 : Character.digit(text.charAt(i + 2), 16);
            if (lo >= 0) {
                bytes.write(hi * 16 + lo);
                i += 3;
                continue;
            }
            if (bytes.size() > 0) {
                out.append(new String(bytes.toByteArray(), charset));
                bytes.reset();
            }
            out.append(c);
            i++;
        }
        out.append(new String(bytes.toByteArray(), charset));
        return out.toString();
    }
}

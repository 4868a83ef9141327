package weblogic.utils.encoders;

import java.util.Base64;

/**
 * Stand-in for the application server's Base64 encoder, over java.util.Base64. Callers use the
 * text in URLs and property files, so it holds no line breaks.
 */
public class BASE64Encoder {

    public String encodeBuffer(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}

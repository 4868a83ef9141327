package weblogic.utils.encoders;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the application server's Base64 decoder, over java.util.Base64. The padding is
 * optional; text that is not Base64 gives an IOException.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}

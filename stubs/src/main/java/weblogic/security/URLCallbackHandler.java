package weblogic.security;

import java.nio.charset.Charset;

/**
 * Stand-in for the application server's callback handler of a client login: it answers the user
 * name and password. The server URL names the server to log in to; here that is this process.
 */
public class URLCallbackHandler extends SimpleCallbackHandler {
    public URLCallbackHandler(String username, String password, String url) {
        super(username, password == null ? null : password.getBytes(Charset.defaultCharset()));
    }
}

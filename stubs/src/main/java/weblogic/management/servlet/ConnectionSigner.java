package weblogic.management.servlet;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

import weblogic.security.SubjectUtils;
import weblogic.security.acl.internal.AuthenticatedSubject;

/**
 * Stand-in for the application server's signing of its own requests to the admin server: a header
 * names the subject's user, with an HMAC-SHA256 of the name under a key this server makes at start.
 */
public final class ConnectionSigner {
    public static final String HEADER = "X-Signed-Subject";
    private static final SecretKey KEY;
    static {
        try {
            KEY = KeyGenerator.getInstance("HmacSHA256").generateKey();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ConnectionSigner() {}

    public static void signConnection(URLConnection connection, AuthenticatedSubject subject) {
        String user = SubjectUtils.getUsername(subject.getSubject());
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(KEY);
            byte[] signature = mac.doFinal(user.getBytes(StandardCharsets.UTF_8));
            connection.setRequestProperty(HEADER, user + ":" + Base64.getEncoder().encodeToString(signature));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

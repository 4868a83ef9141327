package weblogic.security.services;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/**
 * Stand-in for the application server's authentication service. Users, passwords and groups are kept
 * in the web application's plain file {@code security/realm.properties}, one user a line:
 * {@code name: password, group, group...}.
 */
public final class Authentication {
    static final String REALM_FILE = "security/realm.properties";

    private Authentication() {}

    /** The subject of the user the handler names, with its groups; a wrong password fails. */
    public static Subject login(CallbackHandler handler) throws LoginException {
        NameCallback name = new NameCallback("username: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        try {
            handler.handle(new Callback[] {name, password});
        } catch (Exception e) {
            throw (LoginException) new LoginException(e.toString()).initCause(e);
        }
        // Users, passwords and groups come from security/realm.properties on the thread's context
        // class loader, and the file is read again on each login; the server's own service asks
        // the realm's configured authentication providers instead.
        String entry = realm().getProperty(String.valueOf(name.getName()));
        char[] given = password.getPassword();
        String[] fields = entry == null ? new String[0] : entry.split(",");
        if (given == null || fields.length == 0 || !Arrays.equals(fields[0].trim().toCharArray(), given)) {
            throw new FailedLoginException("Authentication failed for user " + name.getName());
        }
        Subject subject = new Subject();
        subject.getPrincipals().add(new WLSUserImpl(name.getName()));
        for (int i = 1; i < fields.length; i++) {
            subject.getPrincipals().add(new WLSGroupImpl(fields[i].trim()));
        }
        return subject;
    }

    private static Properties realm() throws LoginException {
        Properties p = new Properties();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (cl != null ? cl : Authentication.class.getClassLoader()).getResourceAsStream(REALM_FILE)) {
            if (in == null) {
                throw new LoginException("No user file " + REALM_FILE);
            }
            p.load(in);
        } catch (IOException e) {
            throw (LoginException) new LoginException(e.toString()).initCause(e);
        }
        return p;
    }
}

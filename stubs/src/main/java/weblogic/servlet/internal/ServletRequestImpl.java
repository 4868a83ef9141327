package weblogic.servlet.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import weblogic.security.Security;
import weblogic.security.principal.WLSGroupImpl;

/**
 * Stand-in for the application server's request object: a request that knows its response. Its
 * user holds a role when the subject the request runs as is in a group that the file
 * {@code security/roles.properties} grants the role to.
 */
public class ServletRequestImpl extends HttpServletRequestWrapper {
    static final String ROLES_FILE = "security/roles.properties";
    private final HttpServletResponse response;

    public ServletRequestImpl(HttpServletRequest request, HttpServletResponse response) {
        super(request);
        this.response = response;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public boolean isUserInRole(String role) {
        String groups = roles().getProperty(role);
        Subject subject = Security.getCurrentSubject();
        if (groups != null) {
            for (String group : groups.split(",")) {
                if (subject.getPrincipals().contains(new WLSGroupImpl(group.trim()))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Properties roles() {
        Properties roles = new Properties();
        try (InputStream in = ServletRequestImpl.class.getClassLoader().getResourceAsStream(ROLES_FILE)) {
            if (in != null) {
                roles.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(ROLES_FILE + " not read: " + e, e);
        }
        return roles;
    }
}

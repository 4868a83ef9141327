package weblogic.security.acl.internal;

import javax.security.auth.Subject;

/** Stand-in for the application server's security: the server's form of an authenticated subject. */
public final class AuthenticatedSubject {
    private final Subject subject;

    private AuthenticatedSubject(Subject subject) {
        this.subject = subject;
    }

    public static AuthenticatedSubject getFromSubject(Subject subject) {
        return new AuthenticatedSubject(subject == null ? new Subject() : subject);
    }

    public Subject getSubject() {
        return subject;
    }

    public String toString() {
        return subject.getPrincipals().toString();
    }
}

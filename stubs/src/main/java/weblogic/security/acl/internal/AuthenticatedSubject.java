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

    /** Two are equal when their subjects are (the same principals and credentials). */
    public boolean equals(Object o) {
        return o instanceof AuthenticatedSubject && subject.equals(((AuthenticatedSubject) o).subject);
    }

    public int hashCode() {
        return subject.hashCode();
    }

    public String toString() {
        return subject.getPrincipals().toString();
    }
}

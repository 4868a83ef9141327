package weblogic.servlet.internal.session;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the application server's session: a session with attributes of the container's own
 * that the web application does not see, and a validity flag.
 */
public interface SessionInternal extends HttpSession
{
    boolean isValid();

    Object getInternalAttribute(String name);

    void setInternalAttribute(String name, Object value);

    void removeInternalAttribute(String name);

    Enumeration getInternalAttributeNames();
}

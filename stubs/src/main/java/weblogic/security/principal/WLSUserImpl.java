package weblogic.security.principal;

import java.io.Serializable;
import java.security.Principal;

/** Stand-in for the application server's security: the user principal of a subject. */
public class WLSUserImpl implements Principal, Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;

    public WLSUserImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && name.equals(((WLSUserImpl) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}

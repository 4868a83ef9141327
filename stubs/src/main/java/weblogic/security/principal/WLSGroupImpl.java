package weblogic.security.principal;

/** Stand-in for the application server's security: a group principal of a subject. */
public class WLSGroupImpl extends WLSUserImpl {
    private static final long serialVersionUID = 1L;

    public WLSGroupImpl(String name) {
        super(name);
    }
}

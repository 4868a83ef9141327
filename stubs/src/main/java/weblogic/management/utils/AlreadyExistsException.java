package weblogic.management.utils;

/** Stand-in for the application server's management exception of the same name. */
public class AlreadyExistsException extends Exception {
    private static final long serialVersionUID = 1L;

    public AlreadyExistsException(String message) {
        super(message);
    }
}

package weblogic.management.utils;

/** Stand-in for the application server's management exception of the same name. */
public class InvalidPredicateException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidPredicateException(String message) {
        super(message);
    }
}

package weblogic.wsee;

/**
 * Stand-in for the application server's web-services failure: a WSDL could not be read or used.
 */
public class WseeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public WseeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

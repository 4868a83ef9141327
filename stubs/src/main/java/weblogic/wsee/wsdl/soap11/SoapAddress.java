package weblogic.wsee.wsdl.soap11;

/**
 * Stand-in for the application server's SOAP 1.1 address of a WSDL port.
 */
public class SoapAddress
{
    private final String location;

    public SoapAddress(String location)
    {
        this.location = location;
    }

    /** The endpoint URL of the port. */
    public String getLocation()
    {
        return location;
    }
}

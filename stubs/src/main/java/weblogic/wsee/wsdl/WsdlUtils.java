package weblogic.wsee.wsdl;

import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPAddress;

import weblogic.wsee.wsdl.soap11.SoapAddress;

/**
 * Stand-in for the application server's WSDL helpers, over wsdl4j.
 */
public final class WsdlUtils
{
    private WsdlUtils()
    {
    }

    /** The port's soap:address, or null if it has none. */
    public static SoapAddress getSoapAddress(Port port)
    {
        for (Object element : port.getExtensibilityElements()) {
            if (element instanceof SOAPAddress)
                return new SoapAddress(((SOAPAddress) element).getLocationURI());
        }
        return null;
    }
}

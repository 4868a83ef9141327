package weblogic.wsee.ws;

import javax.wsdl.Port;

/**
 * Stand-in for the application server's web-service port: a port of a WSDL read by wsdl4j.
 */
public class WsPort
{
    private final Port port;

    public WsPort(Port port)
    {
        this.port = port;
    }

    /** The port as the WSDL declares it. */
    public Port getWsdlPort()
    {
        return port;
    }
}

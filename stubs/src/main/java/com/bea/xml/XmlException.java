package com.bea.xml;

/**
 * Stand-in for the application server's bundled XML binding library: its parse failure. It is the
 * failure of the XML binding library on Maven Central (XMLBeans), under the server's name.
 */
public class XmlException extends org.apache.xmlbeans.XmlException
{
    private static final long serialVersionUID = 1L;

    public XmlException(String message)
    {
        super(message);
    }

    public XmlException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public XmlException(Throwable cause)
    {
        super(cause);
    }
}

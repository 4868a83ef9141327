package weblogic.xml.stream;

/** Stand-in for the application server's streaming XML API: its failure. */
public class XMLStreamException extends Exception
{
    private static final long serialVersionUID = 1L;
}

package weblogic.xml.stream;

/** Stand-in for the application server's streaming XML exception (see XMLInputStream). */
public class XMLStreamException extends Exception {
    private static final long serialVersionUID = 1L;

    public XMLStreamException(String message) {
        super(message);
    }
}

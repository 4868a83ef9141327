package weblogic.xml.stream;

/** Stand-in for the application server's streaming XML API: a stream of XML events. */
public interface XMLInputStream
{
}

package weblogic.xml.stream;

/**
 * Stand-in for the application server's streaming XML input. The generated XML beans name it in
 * their factories' signatures; no part reads from one, and the stand-in binding (com.bea.xml)
 * refuses it.
 */
public interface XMLInputStream {
}

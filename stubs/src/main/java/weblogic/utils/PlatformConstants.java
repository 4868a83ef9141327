package weblogic.utils;

/** Stand-in for the application server's platform constants: the line separator of this JVM. */
public interface PlatformConstants {
    String EOL = System.lineSeparator();
}

package weblogic.utils.io;

/**
 * Stand-in for the application server's file name utility: its URI path resolution is the
 * portal's own {@link com.bea.netuix.servlets.services.FilenameEncoder}.
 */
public class FilenameEncoder extends com.bea.netuix.servlets.services.FilenameEncoder {
}

package weblogic.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for the application server's plain-text logger, over java.util.logging. */
public class NonCatalogLogger {
    private final Logger logger;

    public NonCatalogLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public void debug(String msg) { logger.fine(msg); }
    public void info(String msg) { logger.info(msg); }
    public void warning(String msg) { logger.warning(msg); }
    public void warning(String msg, Throwable t) { logger.log(Level.WARNING, msg, t); }
    public void error(String msg) { logger.severe(msg); }
    public void error(String msg, Throwable t) { logger.log(Level.SEVERE, msg, t); }
}

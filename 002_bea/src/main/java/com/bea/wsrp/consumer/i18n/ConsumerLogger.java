/*
 * Writes the remote-portlet consumer's log messages through one java.util.logging logger. Each
 * static method builds its message from the web application, producer or portlet it is given and
 * logs it at a fixed level, from SEVERE for an unreadable producer registry down to FINE for
 * markup with no character set. Only logNoMarkupReceivedLoggable also hands its text back, wrapped
 * in a Loggable, so that its caller can show the same message it logged.
 */
package com.bea.wsrp.consumer.i18n;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Messages the remote-portlet consumer logs.
 */
public final class ConsumerLogger {
    /**
     * Every message goes to this one logger, so its level and handlers are set under the name
     * com.bea.wsrp.consumer.
     */
    private static final Logger LOG = Logger.getLogger("com.bea.wsrp.consumer");

    /**
     * Private: the class holds only static methods and is never instantiated.
     */
    private ConsumerLogger() {
    }

    /** A message that has been logged, for its caller to show as well. */
    public static final class Loggable {
        private final String message;

        /**
         * Private: a Loggable is made only inside this class, for a message that has just been
         * logged.
         */
        private Loggable(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Logged at SEVERE with the exception attached, so the stack trace is kept in the log besides
     * the exception's message in the text.
     */
    public static void logUnableToParseProducerRegistry(String webApp, Exception e) {
        LOG.log(Level.SEVERE, "Unable to parse the producer registry of web application " + webApp + ": "
                + e.getMessage(), e);
    }

    public static void releaseSessionsDisabled(String webApp) {
        LOG.info("The producer registry of web application " + webApp
                + " does not set explicitly-release-sessions: producer sessions are not released.");
    }

    public static void serviceUrlsNoLongerRequired(String webApp, String producerHandle) {
        LOG.info("Producer " + producerHandle + " of web application " + webApp
                + " names service URLs beside its WSDL URL: only the WSDL URL is needed.");
    }

    public static void notAllowedResourceURL(String webApp, String remoteAddress, String url) {
        LOG.warning("Web application " + webApp + " refused to proxy " + url + " for " + remoteAddress
                + ": no registered producer is on its host.");
    }

    public static void deprecatedBlockCookiesSystemProperty() {
        LOG.warning("The system property wlp.resource.proxy.servlet.block.response.headers is deprecated:"
                + " set resource-cookies to block-all in the producer registry.");
    }

    public static void redirectUrlMalformed(String webApp, String instanceLabel, String url, Exception e) {
        LOG.log(Level.WARNING, "Portlet " + instanceLabel + " of web application " + webApp
                + " was redirected to a malformed URL: " + url, e);
    }

    public static void consumerUrlRewriteFailed(String webApp, String instanceLabel, Exception e) {
        LOG.log(Level.WARNING, "The URLs of the markup of portlet " + instanceLabel + " of web application "
                + webApp + " could not be rewritten.", e);
    }

    public static void errorReadingMarkupContent(String webApp, String instanceLabel, Exception e) {
        LOG.log(Level.WARNING, "The markup of portlet " + instanceLabel + " of web application " + webApp
                + " could not be read.", e);
    }

    /**
     * Logged at FINE only, so it is dropped under the default INFO threshold of java.util.logging
     * unless this logger's level is lowered.
     */
    public static void nullMarkupCharset(String portletHandle, String responseCharset) {
        LOG.fine("The markup of portlet " + portletHandle + " names no character set: " + responseCharset
                + " is taken.");
    }

    /** Logs that the producer sent no markup, and gives the message to show in its place. */
    public static Loggable logNoMarkupReceivedLoggable(String producerHandle, String portletHandle) {
        // The same text is logged and returned, so what the caller shows matches the log entry
        // word for word.
        String message = "Producer " + producerHandle + " sent no markup for portlet " + portletHandle + ".";
        LOG.warning(message);
        return new Loggable(message);
    }

    public static void unableToDeserializeState1(String key, String message) {
        LOG.warning("Unable to deserialize the state " + key + " sent by the producer: " + message);
    }
}

package com.bea.wsrp.producer.i18n;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Messages the producer side logs.
 */
public final class ProducerLogger {

    private static final Logger LOG = Logger.getLogger("com.bea.wsrp.producer");

    private ProducerLogger() {
    }

    public static void logOpaqueStateCorrupted() {
        LOG.warning("The opaque state received from the consumer is corrupted and was ignored.");
    }

    public static void unableToDeserializeMarkupRequestState(String portlet, String webApp, Throwable t) {
        LOG.log(Level.WARNING, "Unable to deserialize the request state of portlet " + portlet
                + " in web application " + webApp + ".", t);
    }
}

package com.bea.wsrp.consumer.management.producer;

/**
 * A producer is not known, or could not be used.
 */
public class ProducerManagerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProducerManagerException(String message) {
        super(message);
    }
}

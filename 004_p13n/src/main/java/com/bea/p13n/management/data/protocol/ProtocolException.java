package com.bea.p13n.management.data.protocol;

import com.bea.p13n.management.data.repository.MessageException;

/** A message was sent out of the data synchronization protocol's order. */
public class ProtocolException extends MessageException {
    private static final long serialVersionUID = 1L;

    public ProtocolException(String message) {
        super(message);
    }
}

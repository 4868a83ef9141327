package com.bea.wsrp.proxy;

import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.util.Constants.Operations;

import java.io.IOException;
import java.net.URL;

/**
 * A producer's markup port: the operations of the protocol's markup interface.
 */
public class MarkupService extends ServiceBase {

    public MarkupService(URL endpoint, int connectionEstablishmentTimeoutMSecs, int connectionTimeoutMSecs) {
        super(endpoint, connectionEstablishmentTimeoutMSecs, connectionTimeoutMSecs);
    }

    public Message getMarkup(Message request) throws MessageException, IOException {
        return call(Operations.getMarkup, request);
    }

    public Message performBlockingInteraction(Message request) throws MessageException, IOException {
        return call(Operations.performBlockingInteraction, request);
    }

    public Message initCookie(Message request) throws MessageException, IOException {
        return call(Operations.initCookie, request);
    }

    public Message releaseSessions(Message request) throws MessageException, IOException {
        return call(Operations.releaseSessions, request);
    }

    public Message getRenderDependencies(Message request) throws MessageException, IOException {
        return call(Operations.getRenderDependencies, request);
    }
}

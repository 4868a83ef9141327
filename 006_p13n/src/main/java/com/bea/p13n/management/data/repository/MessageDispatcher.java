package com.bea.p13n.management.data.repository;

/** Delivers messages to their destination, in the data synchronization protocol's order. */
public interface MessageDispatcher {
    void sendMessage(MessageExecutor destination, Message message) throws MessageException;

    /** Forgets the exchanges under way, after one failed. */
    void resetProtocol();
}

package com.bea.p13n.management.data.repository;

/** Receives and carries out messages (see MessageDispatcher). */
public interface MessageExecutor {
    void executeMessage(Message message) throws MessageException;
}

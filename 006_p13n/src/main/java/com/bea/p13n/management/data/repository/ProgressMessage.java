package com.bea.p13n.management.data.repository;

/** Tells the one a refresh or data sync works for how it goes (see ProtocolStateMachine for their order). */
public abstract class ProgressMessage extends Message {
}

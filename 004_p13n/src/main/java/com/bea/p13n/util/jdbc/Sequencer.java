package com.bea.p13n.util.jdbc;

/** Hands out the numbers of a named sequence, each once, in increasing order. */
public interface Sequencer {
    long getNext();
}

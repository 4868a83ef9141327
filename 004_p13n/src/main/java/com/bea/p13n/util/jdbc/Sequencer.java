package com.bea.p13n.util.jdbc;

import java.sql.SQLException;

/** Hands out the numbers of a named sequence, each once, in increasing order. */
public interface Sequencer {
    long getNext() throws SQLException;
}

/*
 * Hands out the numbers of named sequences, each kept as one row of P13N_SEQUENCER. Each getNext
 * call opens its own connection and turns off auto-commit. It then advances the row, or creates it
 * at 1, and reads the value back in one transaction. That transaction is committed on success and
 * rolled back on any SQLException.
 */
package com.bea.p13n.util.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;

import javax.naming.NamingException;

import com.bea.p13n.util.JndiHelper;

/**
 * Makes sequencers kept in the table P13N_SEQUENCER (one row a sequence: SEQUENCE_NAME,
 * CURRENT_VALUE) of a data source, by default p13n.sequencerDataSource. A sequence starts at 1.
 */
public final class SequencerFactory {
    public static final String DEFAULT_DATA_SOURCE = "p13n.sequencerDataSource";

    private SequencerFactory() {}

    public static Sequencer createSequencer(String name) {
        return createSequencer(name, DEFAULT_DATA_SOURCE);
    }

    public static Sequencer createSequencer(String name, String dataSourceName) {
        // Every call of the returned sequencer looks the data source up anew; a failed JNDI lookup
        // is rethrown as an SQLException.
        return () -> {
            try (Connection c = JndiHelper.lookupDataSource(dataSourceName).getConnection()) {
                // With auto-commit off, the update, any insert and the select belong to one
                // transaction that commit or rollback ends as a whole.
                c.setAutoCommit(false);
                try {
                    long next = next(c, name);
                    c.commit();
                    return next;
                } catch (SQLException e) {
                    c.rollback();
                    throw e;
                }
            } catch (NamingException e) {
                throw new SQLException("Sequence " + name + " has no data source: " + e, e);
            }
        };
    }

    private static long next(Connection c, String name) throws SQLException {
        try (PreparedStatement up = c.prepareStatement(
                "UPDATE P13N_SEQUENCER SET CURRENT_VALUE = CURRENT_VALUE + 1 WHERE SEQUENCE_NAME = ?")) {
            up.setString(1, name);
            // Zero updated rows means the sequence has no row yet. For example, the first call for
            // a new name inserts 1 and returns 1 without the select.
            if (up.executeUpdate() == 0) {
                // The savepoint lets a failed insert be undone without rolling back the whole
                // transaction, so the update can run again.
                Savepoint sp = c.setSavepoint();
                try (PreparedStatement in = c.prepareStatement(
                        "INSERT INTO P13N_SEQUENCER (SEQUENCE_NAME, CURRENT_VALUE) VALUES (?, 1)")) {
                    in.setString(1, name);
                    in.executeUpdate();
                    return 1;
                } catch (SQLException e) {
                    String state = e.getSQLState();
                    // Only SQLSTATE class 23, integrity constraint violation, is recovered from; a
                    // null or other state propagates.
                    if (state == null || !state.startsWith("23")) {
                        throw e;
                    }
                    // another caller created the row first; advance it instead
                    c.rollback(sp);
                    up.executeUpdate();
                }
            }
        }
        try (PreparedStatement sel = c.prepareStatement(
                "SELECT CURRENT_VALUE FROM P13N_SEQUENCER WHERE SEQUENCE_NAME = ?")) {
            sel.setString(1, name);
            try (ResultSet rs = sel.executeQuery()) {
                // The result of next() is not checked, because the row was updated or inserted
                // earlier in this transaction.
                rs.next();
                return rs.getLong(1);
            }
        }
    }
}

package com.bea.p13n.util.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Closes JDBC objects quietly; null is allowed everywhere. */
public final class JdbcHelper {
    private JdbcHelper() {}

    public static void close(ResultSet rs) {
        try {
            if (rs != null) rs.close();
        } catch (SQLException ignored) {
        }
    }

    public static void close(Statement st) {
        try {
            if (st != null) st.close();
        } catch (SQLException ignored) {
        }
    }

    public static void close(Connection c) {
        try {
            if (c != null) c.close();
        } catch (SQLException ignored) {
        }
    }

    /** Closes the result set, then the statement, then the connection. */
    public static void close(ResultSet rs, Statement st, Connection c) {
        close(rs);
        close(st);
        close(c);
    }
}

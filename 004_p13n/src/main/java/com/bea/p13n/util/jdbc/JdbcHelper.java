package com.bea.p13n.util.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import com.bea.p13n.util.JndiHelper;

/**
 * Runs statements on a data source named by its JNDI name, the parameters bound in order, and
 * closes JDBC objects quietly (null is allowed everywhere).
 */
public final class JdbcHelper {
    private JdbcHelper() {}

    /** Runs an update; the number of rows it changed. */
    public static int update(String dataSource, String sql, Object... params) throws SQLException {
        try (Connection c = connection(dataSource); PreparedStatement ps = prepare(c, sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** Runs a query; each row is an array of its columns, a CLOB as its text and a BLOB as its bytes. */
    public static List<Object[]> query(String dataSource, String sql, Object... params) throws SQLException {
        try (Connection c = connection(dataSource); PreparedStatement ps = prepare(c, sql, params);
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Object[]> rows = new ArrayList<Object[]>();
            while (rs.next()) {
                Object[] row = new Object[md.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    int type = md.getColumnType(i + 1);
                    row[i] = type == Types.CLOB ? rs.getString(i + 1) : type == Types.BLOB ? rs.getBytes(i + 1)
                            : rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    private static Connection connection(String dataSource) throws SQLException {
        try {
            return JndiHelper.lookupDataSource(dataSource).getConnection();
        } catch (NamingException e) {
            throw new SQLException("No data source " + dataSource, e);
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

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

package com.bea.content.spi.internal;

import com.bea.content.BinaryValue;
import com.bea.content.ID;
import com.bea.content.Property;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.p13n.util.JndiHelper;
import com.bea.p13n.util.jdbc.SequencerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.naming.NamingException;

/**
 * The database of one repository of {@link ExtendedRepositoryImpl}: its data source, the current
 * user, the IDs of its rows, transactions and the typed value columns that node properties
 * (CM_PROPERTY) and property choices (CM_PROPERTY_CHOICE) share.
 */
final class RepositoryStore implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The typed value columns, in the order {@link #valueParams} and {@link #readValue} use. */
    static final String VALUE_COLUMNS =
        "BOOLEAN_VALUE, LONG_VALUE, DOUBLE_VALUE, DATETIME_VALUE, TEXT_VALUE, BLOB_FILE_NAME, BLOB_FILE_SIZE, BLOB_CONTENT_TYPE";

    final String repositoryName;
    final String dataSourceName;

    RepositoryStore(String repositoryName, String dataSourceName) {
        this.repositoryName = repositoryName;
        this.dataSourceName = dataSourceName;
    }

    /** Work on a connection; its checked exception of the repository reaches the caller. */
    interface Work<T, E extends Exception> {
        T run(Connection c) throws SQLException, E;
    }

    /** Runs the work in one transaction; a database failure is a RepositoryRuntimeException. */
    <T, E extends Exception> T tx(Work<T, E> work) throws E {
        try (Connection c = JndiHelper.lookupDataSource(dataSourceName).getConnection()) {
            c.setAutoCommit(false);
            try {
                T result = work.run(c);
                c.commit();
                return result;
            } catch (Exception e) {
                c.rollback();
                throw e;
            }
        } catch (SQLException | NamingException e) {
            throw new RepositoryRuntimeException("Repository " + repositoryName + " on data source "
                                                 + dataSourceName + " failed: " + e, e);
        }
    }

    long nextId() {
        try {
            return SequencerFactory.createSequencer("CM_SEQUENCE", dataSourceName).getNext();
        } catch (SQLException e) {
            throw new RepositoryRuntimeException("Repository " + repositoryName + ": no next id: " + e, e);
        }
    }

    /** The user the current thread runs as: the author of what it writes. */
    String user() {
        return ContentSecurityHelper.getUserName();
    }

    ID id(Object uid) {
        return new ID(repositoryName, uid == null ? "" : uid.toString());
    }

    /** The numeric uid of an ID, or -1 for none or one this repository never gave. */
    static long uid(ID id) {
        if (id == null || !id.hasUid()) {
            return -1;
        }
        try {
            return Long.parseLong(id.getUid());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The condition on FULL_PATH of the node at a path and the nodes under it; its parameters are {@link #subtree}. */
    static final String SUBTREE = "FULL_PATH = ? OR FULL_PATH LIKE ? ESCAPE '\\'";

    /** The parameters of {@link #SUBTREE} for the path. */
    static Object[] subtree(String path) {
        return new Object[] {path, escapeLike(path) + "/%"};
    }

    /** The text as a LIKE pattern (escape character '\') that matches only itself. */
    static String escapeLike(String text) {
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    static List<Object[]> query(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
            List<Object[]> rows = new ArrayList<Object[]>();
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    static int update(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, params)) {
            return ps.executeUpdate();
        }
    }

    static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            if (p == null) {
                ps.setNull(i + 1, Types.NULL);
            } else if (p instanceof byte[]) {
                ps.setBytes(i + 1, (byte[]) p);
            } else {
                ps.setObject(i + 1, p);
            }
        }
        return ps;
    }

    static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    static boolean flag(Object o) {
        return o != null && ((Number) o).intValue() != 0;
    }

    static Integer flag(boolean b) {
        return b ? 1 : 0;
    }

    static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    static Calendar calendar(Object timestamp) {
        if (timestamp == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(((java.util.Date) timestamp).getTime());
        return c;
    }

    /**
     * The parameters of {@link #VALUE_COLUMNS} plus BLOB_VALUE last, for a value of the type: a Boolean,
     * Long, Double, Calendar, String or BinaryValue (whose stream is read; null keeps no bytes).
     */
    static Object[] valueParams(int type, Object value) {
        Object[] p = new Object[9];
        if (value == null) {
            return p;
        }
        switch (type) {
            case Property.BOOLEAN:
                p[0] = flag(((Boolean) value).booleanValue());
                break;
            case Property.LONG:
                p[1] = ((Number) value).longValue();
                break;
            case Property.DOUBLE:
                p[2] = ((Number) value).doubleValue();
                break;
            case Property.CALENDAR:
                p[3] = new Timestamp(((Calendar) value).getTimeInMillis());
                break;
            case Property.STRING:
                p[4] = value.toString();
                break;
            case Property.BINARY:
                BinaryValue b = (BinaryValue) value;
                p[5] = b.getName();
                p[7] = b.getContentType();
                if (b.getValue() != null) {
                    byte[] bytes = bytes(b.getValue());
                    p[6] = bytes.length;
                    p[8] = bytes;
                } else {
                    p[6] = b.getSize();
                }
                break;
            default:
                throw new RepositoryRuntimeException("Property type " + type + " has no value column");
        }
        return p;
    }

    /** The value of the type read from the {@link #VALUE_COLUMNS} starting at row[from]. */
    static Object readValue(int type, Object[] row, int from) {
        switch (type) {
            case Property.BOOLEAN:
                return row[from] == null ? null : Boolean.valueOf(flag(row[from]));
            case Property.LONG:
                return row[from + 1] == null ? null : Long.valueOf(num(row[from + 1]));
            case Property.DOUBLE:
                return row[from + 2] == null ? null : Double.valueOf(((Number) row[from + 2]).doubleValue());
            case Property.CALENDAR:
                return calendar(row[from + 3]);
            case Property.STRING:
                return row[from + 4];
            case Property.BINARY:
                if (row[from + 5] == null && row[from + 6] == null && row[from + 7] == null) {
                    return null;
                }
                return new BinaryValue((String) row[from + 7], (String) row[from + 5], (int) num(row[from + 6]));
            default:
                return null;
        }
    }

    static byte[] bytes(InputStream in) {
        try (InputStream is = in) {
            return is.readAllBytes();
        } catch (IOException e) {
            throw new RepositoryRuntimeException("Reading binary value failed: " + e, e);
        }
    }

    static InputStream stream(Object blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        return new ByteArrayInputStream(blob instanceof Blob
            ? ((Blob) blob).getBytes(1, (int) ((Blob) blob).length()) : (byte[]) blob);
    }
}

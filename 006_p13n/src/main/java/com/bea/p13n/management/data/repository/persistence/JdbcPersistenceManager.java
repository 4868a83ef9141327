/*
 * Keeps each repository's items as rows of one table, keyed by repository name and URI. values()
 * lays an item out in COLUMNS order, and the insert and update statements depend on that order.
 * select() rebuilds items from rows, both for the existence check and for query(). Creates,
 * updates and removes report a missing or duplicate item as a ResultError rather than by throwing,
 * while SQL and JNDI failures become PersistenceException.
 */
package com.bea.p13n.management.data.repository.persistence;

import com.bea.p13n.common.Version;
import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.DataItemQuery;
import com.bea.p13n.management.data.repository.DataItemResultSet;
import com.bea.p13n.management.data.repository.DataRepository;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.Result;
import com.bea.p13n.management.data.repository.ResultError;
import com.bea.p13n.management.data.repository.internal.DataItemImpl;
import com.bea.p13n.util.JndiHelper;
import com.bea.p13n.util.jdbc.JdbcHelper;
import com.bea.p13n.xml.schema.TimeInstant;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;

import javax.naming.NamingException;

/**
 * Keeps data items in the table P13N_DATA_ITEM (p13n-datasync.sql) of a data source, one row an
 * item, under its repository's name. The checksum is computed from the data when it is read.
 */
public class JdbcPersistenceManager extends AbstractPersistenceManager {
    /**
     * Twelve columns in the order values() produces them; the insert adds REPOSITORY_NAME in
     * front, which gives thirteen placeholders.
     */
    private static final String COLUMNS = "URI, SCHEMA_URI, CREATION_DATE, MODIFICATION_DATE, AUTHOR, NAME, "
        + "DESCRIPTION, VERSION_MAJOR, VERSION_MINOR, VERSION_BUILD, VERSION_DESCRIPTION, DATA";

    /**
     * JNDI name that is looked up again on each select; updates pass it to JdbcHelper.
     */
    private final String dataSourceName;

    /** A manager on the data source of the JNDI name. */
    public JdbcPersistenceManager(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public Result createDataItem(DataRepository repository, DataItem di) throws PersistenceException {
        // A URI that already exists in this repository returns an error Result; the check and the
        // insert run as separate statements.
        if (dataItemExists(repository, di)) {
            return error("Data item " + di.getUri() + " is already in " + repository.getName());
        }
        List<Object> values = values(di);
        // The repository name goes first to match the REPOSITORY_NAME column listed ahead of
        // COLUMNS.
        values.add(0, repository.getName());
        update("INSERT INTO P13N_DATA_ITEM (REPOSITORY_NAME, " + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            values.toArray());
        return Result.OK;
    }

    public Result updateDataItem(DataRepository repository, DataItem di) throws PersistenceException {
        List<Object> values = values(di);
        // Dropping the URI leaves the eleven SET values; the repository name and URI are then
        // appended for the WHERE clause, thirteen parameters in all.
        values.remove(0);
        values.add(repository.getName());
        values.add(di.getUri());
        int rows = update("UPDATE P13N_DATA_ITEM SET SCHEMA_URI = ?, CREATION_DATE = ?, MODIFICATION_DATE = ?, "
            + "AUTHOR = ?, NAME = ?, DESCRIPTION = ?, VERSION_MAJOR = ?, VERSION_MINOR = ?, VERSION_BUILD = ?, "
            + "VERSION_DESCRIPTION = ?, DATA = ? WHERE REPOSITORY_NAME = ? AND URI = ?", values.toArray());
        // Zero rows means there is no such item; any row count other than one is reported as an
        // error.
        return rows == 1 ? Result.OK : error("No data item " + di.getUri() + " in " + repository.getName());
    }

    public boolean dataItemExists(DataRepository repository, DataItem di) throws PersistenceException {
        return !select(repository, di.getUri()).isEmpty();
    }

    public Result removeDataItem(DataRepository repository, DataItem di) throws PersistenceException {
        // Removing an absent item returns an error Result, not an exception.
        int rows = update("DELETE FROM P13N_DATA_ITEM WHERE REPOSITORY_NAME = ? AND URI = ?", repository.getName(), di.getUri());
        return rows == 1 ? Result.OK : error("No data item " + di.getUri() + " in " + repository.getName());
    }

    /** The items of the repository that the query chooses, in the order of their URIs. */
    public DataItemResultSet query(DataRepository repository, DataItemQuery query) throws PersistenceException {
        List<DataItem> items = new LinkedList<DataItem>();
        // Reads every row of the repository, ordered by URI, and keeps each item that filterItem
        // returns; a null from filterItem drops the item.
        for (DataItem item : select(repository, null)) {
            DataItem chosen = filterItem(query, item);
            if (chosen != null) {
                items.add(chosen);
            }
        }
        return MessageFactory.createDataItemResultSet(items);
    }

    public Result clear(DataRepository repository) throws PersistenceException {
        // Succeeds even when the repository has no rows.
        update("DELETE FROM P13N_DATA_ITEM WHERE REPOSITORY_NAME = ?", repository.getName());
        return Result.OK;
    }

    /**
     * Builds the twelve values in COLUMNS order. Dates become SQL timestamps, the data becomes its
     * string form, and a missing version fills four nulls; version 2.1 build 7 gives 2, 1, 7 and
     * its description.
     */
    private static List<Object> values(DataItem di) {
        List<Object> values = new LinkedList<Object>();
        Version v = di.getVersion();
        values.add(di.getUri());
        values.add(di.getSchemaUri());
        values.add(di.getCreationDate() == null ? null : di.getCreationDate().toTimestamp());
        values.add(di.getModificationDate() == null ? null : di.getModificationDate().toTimestamp());
        values.add(di.getAuthor());
        values.add(di.getName());
        values.add(di.getDescription());
        values.add(v == null ? null : Integer.valueOf(v.getMajor()));
        values.add(v == null ? null : Integer.valueOf(v.getMinor()));
        values.add(v == null ? null : Integer.valueOf(v.getBuildNumber()));
        values.add(v == null ? null : v.getDescription());
        values.add(di.getData() == null ? null : di.getData().toString());
        return values;
    }

    /** The repository's items, or its item of the URI. */
    private List<DataItem> select(DataRepository repository, String uri) throws PersistenceException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = JndiHelper.lookupDataSource(dataSourceName).getConnection();
            // With a URI the query adds a second parameter; both forms sort by URI.
            ps = c.prepareStatement("SELECT " + COLUMNS + " FROM P13N_DATA_ITEM WHERE REPOSITORY_NAME = ?"
                + (uri == null ? "" : " AND URI = ?") + " ORDER BY URI");
            ps.setString(1, repository.getName());
            if (uri != null) {
                ps.setString(2, uri);
            }
            rs = ps.executeQuery();
            List<DataItem> items = new LinkedList<DataItem>();
            while (rs.next()) {
                DataItemImpl item = new DataItemImpl();
                item.setUri(rs.getString("URI"));
                // SCHEMA_URI is set only when present, so otherwise the field stays as
                // DataItemImpl left it.
                if (rs.getString("SCHEMA_URI") != null) {
                    item.setSchemaUri(rs.getString("SCHEMA_URI"));
                }
                Timestamp created = rs.getTimestamp("CREATION_DATE");
                Timestamp modified = rs.getTimestamp("MODIFICATION_DATE");
                item.setCreationDate(created == null ? null : TimeInstant.createTimeInstant(created));
                item.setModificationDate(modified == null ? null : TimeInstant.createTimeInstant(modified));
                item.setAuthor(rs.getString("AUTHOR"));
                item.setName(rs.getString("NAME"));
                item.setDescription(rs.getString("DESCRIPTION"));
                // A version is built only when VERSION_MAJOR is non-null; a null minor or build
                // number then reads as 0, because getInt returns 0 for SQL NULL.
                if (rs.getObject("VERSION_MAJOR") != null) {
                    com.bea.p13n.management.data.repository.Version v = new com.bea.p13n.management.data.repository.Version();
                    v.setMajorVersion(rs.getInt("VERSION_MAJOR"));
                    v.setMinorVersion(rs.getInt("VERSION_MINOR"));
                    v.setBuildNumber(rs.getInt("VERSION_BUILD"));
                    v.setDescription(rs.getString("VERSION_DESCRIPTION"));
                    item.setVersion(v);
                }
                item.setData(rs.getString("DATA"));
                items.add(item);
            }
            return items;
        } catch (SQLException | NamingException e) {
            throw new PersistenceException(e);
        } finally {
            // Runs whether the read succeeded or failed, with the result set, statement and
            // connection opened above, any of which may still be null.
            JdbcHelper.close(rs, ps, c);
        }
    }

    /**
     * Returns the affected row count, by which the update and remove results are judged.
     */
    private int update(String sql, Object... values) throws PersistenceException {
        try {
            return JdbcHelper.update(dataSourceName, sql, values);
        } catch (SQLException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * An error Result carrying the cause; callers compare results with Result.OK, so any such
     * error counts as a failure.
     */
    private static Result error(String cause) {
        ResultError error = new ResultError();
        error.setCause(cause);
        return error;
    }
}

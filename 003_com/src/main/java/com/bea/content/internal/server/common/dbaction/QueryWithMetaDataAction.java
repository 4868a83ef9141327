package com.bea.content.internal.server.common.dbaction;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.common.ColumnData;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * A query we want metadata with.
 * SqlStatementAction adaptor for selects.
 * Any results will be passed along to the client by calls
 * to the resultset handler.
 * Closes the resultset once all rows have been
 * processed.
 */
public final class QueryWithMetaDataAction extends SqlStatementAction implements IDatabaseAction
{
//	---------------------------------------------------------------------
	public QueryWithMetaDataAction(final String sql, final IParameterSetter[] inputParameterValues,  
							final IRowDataHandler outputHandler)
	{
	    super(sql, inputParameterValues, outputHandler);
	}
//	---------------------------------------------------------------------
    /**
     * In this case we return the number of rows processed.
     */
    protected int runExecuteStep(final PreparedStatement stmt, final IRowDataHandler rowDataHandler)
            throws SQLException, RepositoryException
    {
        // The handler must implement IRowDataWithMetadataHandler, or this cast throws
        // ClassCastException before the query runs.
        final IRowDataWithMetadataHandler handler = (IRowDataWithMetadataHandler)rowDataHandler;
        ResultSet rs = null;
        int count = 0;
        try
        {
            rs = stmt.executeQuery();
            // Metadata is read once before the first row, and the same map is passed to every row.
            final Map<Integer, ColumnData> map = getColumnData(rs);
	        while(rs.next())
	        {
	            // Counted before the handler runs, as in QueryAction, so the row that stops
	            // processing is included.
	            count++;
	            if (!handler.processRow(rs, map))
	            {
	                break;
	            }
	        }
        }
        finally
        {
            JdbcHelper.close(rs);
        }
        return count;
    }

    /**
     * Keys are 1-based column positions, matching the ResultSet getters. For example, a
     * three-column select yields keys 1, 2 and 3. The map is built even when the query returns no
     * rows.
     */
    private Map<Integer, ColumnData> getColumnData( final ResultSet rs) throws SQLException
    {
        final HashMap<Integer, ColumnData> map = new HashMap<Integer, ColumnData>();
        final ResultSetMetaData rsmd = rs.getMetaData();
        final int numCols = rsmd.getColumnCount();
        for (int i = 1; i <= numCols; i++)
        {
            // Per the spec: "The first column is 1, the second is 2, ..."
            final String columnName = rsmd.getColumnName(i);
            final int columnType = rsmd.getColumnType(i);
            map.put(i, new ColumnData(columnName, columnType));
        }
        return map;
    }
//	---------------------------------------------------------------------
}

/*
 * Runs a select whose parameters SqlStatementAction.execute has bound, passes each row to the row
 * handler and returns how many rows it visited. The handler can end the scan early by returning
 * false.
 */
package com.bea.content.internal.server.common.dbaction;

import com.bea.content.RepositoryException;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SqlStatementAction adaptor for selects.
 * Closes the resultset once all rows have been
 * processed.
 */
public final class QueryAction extends SqlStatementAction
    	 implements IDatabaseAction
{
//	---------------------------------------------------------------------
	public QueryAction(final String sql, final IParameterSetter[] inputParameterValues, final IRowDataHandler outputHandler)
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
        ResultSet rs = null;
        int count = 0;
        try
        {
	        rs = stmt.executeQuery();
	        while (rs.next())
	        {
	            count++;
	            // The row is counted before the handler sees it, so a row on which the handler
	            // stops still counts: stopping on the third row returns 3.
	            if (!rowDataHandler.processRow(rs))
	            {
	                break;
	            }
	        }
        }
        finally
        {
            // Runs in finally so the result set is released even when next or the handler throws;
            // the statement itself stays open for reuse.
            JdbcHelper.close(rs);
        }
        return count;
    }
//	---------------------------------------------------------------------
}

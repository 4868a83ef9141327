/*
 * Runs a prepared non-query statement once with the parameters given at construction:
 * SqlStatementAction.execute binds them, then this step returns the driver's update count.
 */
package com.bea.content.internal.server.common.dbaction;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class ExecuteAction extends SqlStatementAction
    	 implements IDatabaseAction
{
//	---------------------------------------------------------------------
	public ExecuteAction(final String sql, final IParameterSetter[] inputParameterValues)
	{
	    super(sql, inputParameterValues);
	}
//	---------------------------------------------------------------------
    protected int runExecuteStep(final PreparedStatement stmt, final IRowDataHandler rowDataHandler)
            throws SQLException
    {
        // A SQLException thrown here makes execute close the statement before rethrowing.
        return stmt.executeUpdate();
    }
//	---------------------------------------------------------------------
}

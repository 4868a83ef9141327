/*
 * Queues the parameter row that SqlStatementAction.execute has just bound into the JDBC batch
 * instead of running it, so a caller can later send the whole batch with executeBatch.
 */
package com.bea.content.internal.server.common.dbaction;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class AddBatchAction extends SqlStatementAction
    	 implements IDatabaseAction
{
//	---------------------------------------------------------------------
	public AddBatchAction(final String sql)
	{
	    super(sql);
	}
//	---------------------------------------------------------------------
    protected int runExecuteStep(final PreparedStatement stmt, final IRowDataHandler rowDataHandler)
            throws SQLException
    {
        stmt.addBatch();
        // Always returns 0 because nothing has run yet; row counts come only from executeBatch.
        return 0;
    }
//	---------------------------------------------------------------------
}

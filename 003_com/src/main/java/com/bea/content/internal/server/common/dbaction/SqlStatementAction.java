package com.bea.content.internal.server.common.dbaction;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.dao.DaoLogger;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Flow control: prepare statement, 
 * set value(s) for parameters, execute the statement. 
 * We always attempt to reuse the statement once it is prepared.
 */
public abstract class SqlStatementAction 
						extends AbstractDatabaseAction 
						implements IDatabaseAction
{		
	public static final int[] NO_PARAMETER_TYPES = new int[0];	
	public static final int[] NO_PARAMETER_VALUES = new int[0];
	private String sql;
	private IParameterSetter[] inputParameterValues;	
	private IRowDataHandler outputHandler;
	private static final Debug debug = Debug.getInstance(SqlStatementAction.class);
//	---------------------------------------------------------------------
	protected SqlStatementAction(final String sql)
	{
		assert sql != null;
		this.sql  = sql;
	}

//	---------------------------------------------------------------------
	protected SqlStatementAction(final String sql, final IParameterSetter[] inputParameterValues)
	{
		assert sql != null;		
		assert inputParameterValues != null;
		this.sql  = sql;
		this.inputParameterValues = inputParameterValues;
	}
//	---------------------------------------------------------------------
	protected SqlStatementAction(final String sql, final IParameterSetter[] inputParameterValues, 
			final IRowDataHandler outputHandler)
	{
		assert sql != null;		
		assert inputParameterValues != null;
		assert outputHandler != null;
		this.sql  = sql;
		this.inputParameterValues = inputParameterValues;
		this.outputHandler = outputHandler;
	}
	//	---------------------------------------------------------------------
	protected SqlStatementAction(final String sql, 
			final IRowDataHandler outputHandler)
	{
		assert sql != null;		
		assert outputHandler != null;
		this.sql  = sql;
		this.outputHandler = outputHandler;
	}
	// ---------------------------------------------------------------------
	public String getSQL()
	{
		return this.sql;
	}
	//--------------------------------------------------------
	/**
	 * Prepare the statement. Support cases where we already have
	 * the statement by checking field statement != null!
	 * @param conn the connection to prepare the statement on
	 * @throws SQLException 
	 */
	public void prepare(final Connection conn) throws SQLException
	{
		assert conn != null;
		assert sql != null;
		
		// Runs before the reuse check, so the SQL is written to debug output on every call,
		// including reuses.
		debug.out(sql);
		
		// An already prepared statement is reused together with any batch queued on it. Batcher
		// relies on this to build a batch over several add calls.
		if (this.stmt != null)
		{
		    return;
		}
		
		if (DaoLogger.DEBUG_SQL.ON)
		{
		  DaoLogger.logSql(this);
		}
		
		try
		{
		    this.stmt = conn.prepareStatement(this.sql);
		}
		catch (final SQLException sqle)
		{
		    closeStatement();
		    throw sqle;
		}
	}
		
	//	---------------------------------------------------------------------
	public void setInputParameterValues(final IParameterSetter[] inputParameterValues)
	{
		assert inputParameterValues != null;
		// Replaces the values bound by the next execute. Batcher sets one row at a time this way.
		this.inputParameterValues = inputParameterValues;
	}

	//--------------------------------------------------------
	/**
	 * Derived classes implement this to execute the statement
	 * (the semantics of this statement presumably known to them).
	 * @return the number of records processed
	 * @throws RepositoryException
	 * @throws SQLException
	 */
	protected abstract int runExecuteStep(final PreparedStatement statement, 
			                                   final IRowDataHandler rowDataHandler) throws RepositoryException, SQLException;
	
	//--------------------------------------------------------
	/**
	 * Sets the input parameters and executes the prepared statement.
	 * @see SqlStatementAction#prepare(Connection)
	 * @throws RepositoryException
	 * @throws SQLException
	 * @throws IOException
	 */
	public int execute() throws RepositoryException, SQLException, IOException
	{
		// prepare() must be called first, and again after any failure, because a failure clears
		// the statement.
		assert this.stmt != null;
        assert this.inputParameterValues != null;

        int count = 0;
	    try
	    {
	        // JDBC parameter indexes start at 1, so array element i binds to placeholder i+1. For
	        // example, three setters bind indexes 1, 2 and 3.
	        for(int i = 0; i < this.inputParameterValues.length; ++i)
	        {
	            final IParameterSetter curParam = this.inputParameterValues[i];
	            curParam.setParameterValue(this.stmt, i+1);
	        }
            
	        if (DaoLogger.DEBUG_TIMING.ON)
	        {
	          final long tPreExecute = System.currentTimeMillis();
	          // Timing covers only the execute step, not the parameter binding above.
	          count = runExecuteStep(this.stmt, this.outputHandler);
	          DaoLogger.logTimingInfo(this, tPreExecute);
	        }
	        else
	        {
	          count = runExecuteStep(this.stmt, this.outputHandler);
	        }
	        
	        return count;
	    }
	    catch(final SQLException sqle)
	    {
	        // On failure the statement and result set are closed and cleared, so the next prepare
	        // builds a new statement. The exception is rethrown unchanged. A RepositoryException
	        // leaves both open.
	        closeAll();
	        throw sqle;
	    }
        catch(final IOException ioe)
        {
            closeAll();
            throw ioe;
        }		    
	}
	
	//--------------------------------------------------------------------
}

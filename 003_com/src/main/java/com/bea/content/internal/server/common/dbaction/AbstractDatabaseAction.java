package com.bea.content.internal.server.common.dbaction;

import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Holds the statement and result set of one action. Each close method also clears its field.
 */
public abstract class AbstractDatabaseAction implements IDatabaseAction
{
	protected PreparedStatement stmt;
	protected ResultSet rs;
	
	//------------------------------------------------------------------------
    /**
     *
     * @return the currently active statement.
     */
	public PreparedStatement statement()
	{
		return this.stmt;
	}

	//------------------------------------------------------------------------
	/**
	 * Convenience method to close() all resources.
	 */
	public void closeAll()
	{
	    closeStatement();
	    closeResultSet();
	}

	//------------------------------------------------------------------------
	/**
	 * Convenience method to close() the resultset and nullify the field.
	 */
	public void closeResultSet()
	{
	    JdbcHelper.close(rs);
	    rs = null;
	}

	//------------------------------------------------------------------------
	/**
	 * Convenience method to close() the statement
	 * and nullify the field.
	 */
	public void closeStatement()
	{
	    JdbcHelper.close(stmt);
	    // prepare() makes a new statement only when stmt is null, so clearing it here forces the
	    // next prepare to create a fresh one.
	    stmt = null;
	}
}

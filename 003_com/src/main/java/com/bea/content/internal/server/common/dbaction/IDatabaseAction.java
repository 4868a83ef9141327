package com.bea.content.internal.server.common.dbaction;

import com.bea.content.RepositoryException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The standard pattern for our JDBC code.
 * <br>Instances correspond to a single prepared statement.
 * For the interface there is no need for getResultSet stuff yet,
 * and we can hide the gory JDBC semantics as much as possible.
 */
public interface IDatabaseAction
{
	//--------------------------------
	/**
	 * Return the SQL that corresponds to this action.
	 */
	public abstract String getSQL();

	//--------------------------------------------------------
	/**
	 * Prepare the statement, reusing the existing statement
	 * if it was already prepared.
	 * @param conn the connection to prepare the statement on
	 * @throws SQLException 
	 */
	public abstract void prepare(final Connection conn) throws SQLException;
	
	//--------------------------------------------------------
	/**
	 * Execute the statement that was prepared.
	 * @return the number of records processed.
	 * @see #prepare(Connection)
	 * @throws RepositoryException
	 * @throws SQLException
	 * @throws IOException
	 */
	public abstract int execute() throws RepositoryException, SQLException, IOException;
	
    /**
     * Gets the most recent statement.
     * @return the currently active statement or null if prepare has not been called or closeStatement has been called.
     */
    public PreparedStatement statement();

	//--------------------------------------------------------------------
	/**
	 * Convenience method to close() all resources.
	 */
	public abstract void closeAll();

	//------------------------------------------------------------------------
	/**
	 * Convenience method to close() the statement
	 * and nullify the field.
	 */
	public abstract void closeStatement();

	//------------------------------------------------------------------------
	/**
	 * Convenience method to close() the resultset and nullify the field.
	 */
	public abstract void closeResultSet();
}

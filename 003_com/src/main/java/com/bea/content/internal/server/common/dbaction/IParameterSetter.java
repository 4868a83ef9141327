package com.bea.content.internal.server.common.dbaction;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Sets a single parameter value on a prepared statement.
 */
public interface IParameterSetter
{
	//--------------------------------
	/**
     * @param stmt the prepared statement
     * @param parameterIndex the parameter number to set
     * @throws SQLException
     * @throws IOException
     */
     public abstract void setParameterValue(final PreparedStatement stmt, final int parameterIndex) throws SQLException, IOException;
     
	//--------------------------------
    /**
     * Get the integer type of this parameter.
     * For example, for a string, we would return {@link java.sql.Types#VARCHAR}.
     * @return the SQL type of this parameter
     */
    public abstract int getSqlType();
}

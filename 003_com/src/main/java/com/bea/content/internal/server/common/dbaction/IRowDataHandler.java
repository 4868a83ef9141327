package com.bea.content.internal.server.common.dbaction;

import com.bea.content.RepositoryException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Perform row processing in a callback style manner.
 * We use this interface to perform custom processing of rows, as opposed
 * to using arrays as we would with CachedRowSets, or Iterators as with some JDO impls
 * Both have their place, but since we don't provide any kind of pagination
 * or grouping(yet), the above are too heavy-handed.
 */
public interface IRowDataHandler
{
	//--------------------------------
    /**
     * 
     * @param rs the result set, positioned on the current row. Callback is invoked as a result of resultset.next()
     * @return true to continue processing
     * @throws SQLException
     * @throws RepositoryException
     */
     public abstract boolean processRow(final ResultSet rs)
     throws SQLException, RepositoryException;
}

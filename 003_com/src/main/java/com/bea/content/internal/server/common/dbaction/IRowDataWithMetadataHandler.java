package com.bea.content.internal.server.common.dbaction;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.common.ColumnData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Special purpose subclass that causes metadata to be passed along
 * with each row.
 */
public interface IRowDataWithMetadataHandler extends IRowDataHandler
{
	  //--------------------------------
    /**
     * 
     * @param rs the result set, positioned on the current row. Callback is invoked as a result of resultset.next()
     * @param columnData the column data, keyed by column number starting at 1
     * @return true to continue processing
     * @throws SQLException
     * @throws RepositoryException
     */
     public abstract boolean processRow(final ResultSet rs, final Map<Integer, ColumnData> columnData)
     throws SQLException, RepositoryException;
}

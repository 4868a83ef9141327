/*
 * Reads a column as a double; SQL NULL comes back as 0.0, indistinguishable from a stored zero.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FloatGetter {
    public static double getValue(ResultSet rs,int pos) throws SQLException{
        return rs.getDouble(pos);
    }
}

/*
 * Reads a column as a long through getLong; SQL NULL comes back as 0.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import java.sql.ResultSet;
import java.sql.SQLException;

public class NumericGetter {
    public static long getValue(ResultSet rs,int pos) throws SQLException{
        return rs.getLong(pos);
    }
}

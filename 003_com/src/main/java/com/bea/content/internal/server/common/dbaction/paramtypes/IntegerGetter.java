/*
 * Reads a column as an int; SQL NULL comes back as 0.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import java.sql.ResultSet;
import java.sql.SQLException;

public class IntegerGetter {
    public static int getValue(ResultSet rs,int pos) throws SQLException{
        return rs.getInt(pos);
    }
}

/*
 * Reads a SMALLINT column either as a short, boxed to Short, or as a boolean.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SmallIntGetter {
    /**
     * SQL NULL yields a Short of 0, never null.
     */
    public static Short getValue(ResultSet rs,int pos) throws SQLException{
        return rs.getShort(pos);
    }
    /**
     * Pairs with the Boolean constructor of SmallIntSetter, which stores TRUE as 1 and FALSE as 0.
     */
    public static boolean getValueAsBoolean(ResultSet rs,int pos) throws SQLException{
        return rs.getBoolean(pos);
    }
}

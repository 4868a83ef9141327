/*
 * Reads a column as a String; unlike the numeric getters, SQL NULL comes back as null.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import java.sql.ResultSet;
import java.sql.SQLException;

public class VarcharGetter {
    public static String getValue(ResultSet rs,int pos) throws SQLException{
        return rs.getString(pos);
    }
}

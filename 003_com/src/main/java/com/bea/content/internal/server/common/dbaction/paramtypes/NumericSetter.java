/*
 * Binds a Long to a prepared statement parameter with setLong, or writes SQL NULL typed as
 * Types.NUMERIC when the Long is null. Only whole numbers pass through this setter, and the value
 * is fixed when the constructor runs.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import com.bea.content.internal.server.common.dbaction.IParameterSetter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class NumericSetter implements IParameterSetter{
    private long val;
    private boolean isNull;

    private static int sqlType=Types.NUMERIC;
    public NumericSetter(Long value){
        if (value==null) isNull=true;
        else {
            isNull=false;
            val=value.longValue();
        }
    }
    
    public void setParameterValue(PreparedStatement stmt,int pos) throws SQLException{
        if (isNull) stmt.setNull(pos, sqlType);
        else stmt.setLong(pos, val);
    }

    public int getSqlType(){return sqlType;}
}

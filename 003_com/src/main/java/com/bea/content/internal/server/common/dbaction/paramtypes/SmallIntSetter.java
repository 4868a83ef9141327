/*
 * Binds a short to a prepared statement parameter with setShort, typed as Types.SMALLINT. The
 * value comes from a short, an int narrowed to short, or a Boolean mapped to 1 or 0; only the
 * Boolean constructor can lead to SQL NULL, when it is given null.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import com.bea.content.internal.server.common.dbaction.IParameterSetter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SmallIntSetter implements IParameterSetter{
    private short val;
    private boolean isNull;

    private static int sqlType=Types.SMALLINT;
    public SmallIntSetter(short value){
        isNull=false;
        val=value;
    }

    public SmallIntSetter(int value){
        isNull=false;
        // The cast keeps the low 16 bits, so an int outside the short range wraps, e.g. 40000
        // becomes -25536.
        val=(short)value;
    }
    //Boolean compatibility: TRUE is stored as 1, FALSE as 0
    public SmallIntSetter(Boolean value){
        if (value==null) isNull=true;
        else{
            isNull=false;
            val=(value.equals(Boolean.TRUE)?(short)1:(short)0);
        }
    }

    public void setParameterValue(PreparedStatement stmt,int pos) throws SQLException{
        if (isNull) stmt.setNull(pos, sqlType);
        else stmt.setShort(pos, val);
    }

    public int getSqlType(){return sqlType;}
}

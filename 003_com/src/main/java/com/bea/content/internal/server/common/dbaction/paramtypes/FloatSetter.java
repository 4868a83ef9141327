/*
 * Binds a Double to a prepared statement parameter with setDouble, or writes SQL NULL when the
 * Double is null; the reported SQL type is Types.FLOAT although the value is sent as a double.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import com.bea.content.internal.server.common.dbaction.IParameterSetter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class FloatSetter implements IParameterSetter{
    private double val;
    private boolean isNull;
    private static  int sqlType=Types.FLOAT;


    /**
     * The value is unboxed once here, so later changes elsewhere cannot alter what gets bound.
     */
    public FloatSetter(Double value){
        if (value==null) isNull=true;
        else {
            isNull=false;
            val=value.doubleValue();
        }
    }
    public void setParameterValue(PreparedStatement stmt,int pos) throws SQLException{
        if (isNull) stmt.setNull(pos, sqlType);
        else stmt.setDouble(pos, val);
    }

    public int getSqlType(){return sqlType;}
}

/*
 * Binds a whole number to a prepared statement parameter typed as Types.INTEGER. Both constructors
 * store the value as a long, and setParameterValue binds it with setLong, or writes SQL NULL when
 * the constructor was given null.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import com.bea.content.internal.server.common.dbaction.IParameterSetter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public final class IntegerSetter implements IParameterSetter {
    private long val;
    private boolean isNull;
    private static  int sqlType=Types.INTEGER;


    public IntegerSetter(Long value){
        if (value==null) {
            isNull=true;
            // val is not used while isNull is true; isNull alone decides whether NULL is bound.
            val=0;
        }
        else {
            isNull=false;
            val=value.longValue();
        }
    }

    /**
     * An Integer widens to long without loss, so 42 and 42L leave the setter in the same state.
     */
    public IntegerSetter(Integer value){
        if (value==null) {
            isNull=true;
            val=0;
        }
        else {
            isNull=false;
            val=value.intValue();
        }
    }

    public void setParameterValue(PreparedStatement stmt,int pos) throws SQLException{
        if (isNull) stmt.setNull(pos, sqlType);
        else stmt.setLong(pos, val);
    }

    public int getSqlType(){return sqlType;}
}

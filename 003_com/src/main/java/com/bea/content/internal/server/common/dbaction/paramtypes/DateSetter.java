/*
 * Binds a date to a prepared statement parameter, from either a Calendar converted through its
 * epoch milliseconds or a Timestamp used as given. A null argument to either constructor sets
 * isNull, and setParameterValue then writes SQL NULL typed as Types.DATE; otherwise it binds with
 * setTimestamp, so the time of day is sent along with the date.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import com.bea.content.internal.server.common.dbaction.IParameterSetter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public class DateSetter implements IParameterSetter{
    private Timestamp val;
    private boolean isNull;

    private static int sqlType=Types.DATE;

    public DateSetter(Calendar value){
        if (value==null) isNull=true;
        else {
            isNull=false;
            // Only the instant is kept; the Calendar's own time zone is not carried over.
            val=new Timestamp(value.getTimeInMillis());
        }
    }
    public DateSetter(Timestamp value){
        if (value==null) isNull=true;
        else {
            isNull=false;
            val=value;
        }
    }
    
    public void setParameterValue(PreparedStatement stmt,int pos) throws SQLException{
        if (isNull) stmt.setNull(pos, sqlType);
        else stmt.setTimestamp(pos, val);
    }

    public int getSqlType(){return sqlType;}
}

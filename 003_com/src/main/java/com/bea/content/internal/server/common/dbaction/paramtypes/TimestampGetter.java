/*
 * Reads a timestamp column and returns it as a GregorianCalendar in the JVM's default time zone
 * and locale, or null for SQL NULL.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimestampGetter {
    public static Calendar getValue(ResultSet rs,int pos) throws SQLException{
        Timestamp val=rs.getTimestamp(pos);
        if (val==null)
        	return null;
        
        GregorianCalendar cal=new GregorianCalendar();
        // setTime keeps millisecond precision; any nanoseconds finer than that are dropped.
        cal.setTime(val);
        return cal;
   }    

}

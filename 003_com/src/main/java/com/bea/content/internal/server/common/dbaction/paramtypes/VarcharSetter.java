/*
 * Binds a String to a prepared statement parameter with setString and reports Types.VARCHAR;
 * unlike the other setters it keeps no null flag and passes a null String straight to setString.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import com.bea.content.internal.server.common.dbaction.IParameterSetter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class VarcharSetter implements IParameterSetter{
    private String val;
    public VarcharSetter(String val){
            this.val=val;
    }
    
   public void setParameterValue(PreparedStatement stmt,int pos) throws SQLException{
          stmt.setString(pos,val);
   }

    public int getSqlType(){return Types.VARCHAR;}
}

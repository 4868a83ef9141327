/*
 * Binds an InputStream to a prepared statement parameter as a BLOB, writing SQL NULL when the
 * stream is null; the SQL type it reports is always Types.BLOB.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import com.bea.content.internal.server.common.dbaction.IParameterSetter;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public final class BlobSetter implements IParameterSetter {
    private InputStream val;

    private static int sqlType=Types.BLOB;

    public BlobSetter(InputStream value){
        val=value;
    }

    public void setParameterValue(PreparedStatement stmt,int pos) throws SQLException, IOException{
        // The stream is handed to the driver unread, so the caller should not consume or close it
        // before the statement runs.
        if (val==null) stmt.setNull(pos, sqlType);
        else stmt.setBinaryStream(pos, val);

    }

    public int getSqlType(){return sqlType;}

}

/*
 * Reads a BLOB column from a result set and returns its bytes as a stream, or null when the column
 * holds SQL NULL.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import com.bea.content.manager.ContentHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BlobGetter {
    public static InputStream getValueNoStream(ResultSet rs,int pos) throws SQLException{
        InputStream bytes=null;
        Blob blob=rs.getBlob(pos);
        if (blob!=null){
        	InputStream tempBytes=blob.getBinaryStream();
        	// The BLOB's stream is turned into a byte array by ContentHelper.toByteArray, so the
        	// returned stream reads from memory rather than from the BLOB, and the whole BLOB is
        	// held in memory.
        	bytes=new ByteArrayInputStream(ContentHelper.toByteArray(tempBytes));
        }
        return bytes;
   }

}

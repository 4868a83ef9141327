/*
 * Binds a two-part stream as a BLOB parameter in an in-memory H2 table, then reads the column back
 * to show that every byte was stored.
 */
package com.bea.content.internal.server.common.dbaction.paramtypes;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/** A blob parameter bound from a stream. */
public class BlobSetterTest {
    @Test
    public void aStreamIsStoredWhole() throws Exception {
        // The in-memory database lives only while this connection is open, so the table goes away
        // when the try block ends.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:blobSetter")) {
            c.createStatement().execute("CREATE TABLE T (B BLOB)");
            PreparedStatement insert = c.prepareStatement("INSERT INTO T VALUES (?)");
            // The stream has only its first part available without blocking.
            new BlobSetter(new SequenceInputStream(new ByteArrayInputStream("first ".getBytes()),
                    new ByteArrayInputStream("second".getBytes()))).setParameterValue(insert, 1);
            insert.executeUpdate();
            ResultSet rs = c.createStatement().executeQuery("SELECT B FROM T");
            rs.next();
            // Only the six bytes of the first part are available at the start, so getting the full
            // twelve bytes back shows the setter reads the stream to its end rather than stopping
            // at what was available.
            assertArrayEquals("first second".getBytes(), rs.getBytes(1));
        }
    }
}

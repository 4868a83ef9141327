package com.bea.content.manager;

import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.internal.server.common.ServiceLocator;
import com.bea.content.internal.server.dao.DaoBase;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A subclass of {@link InputStream} that
 * doesn't require the caller to first copy the contents of the "real"
 * {@link InputStream} into a {@link String} or byte array.
 */
public class CM_InputStream extends InputStream
{
   //
   // Instance vars
   //

   /** Debug option */
   private static final Debug DEBUG = Debug.getInstance(CM_InputStream.class);

   /** Text formatter */
   private static final InternalAPIExceptionTextFormatter textFormatter =
      new InternalAPIExceptionTextFormatter();

   /** Default data source name */
   private static final String DEFAULT_DATA_SOURCE = "contentDataSource";

   /** Name of Property whose BLOB value we're interested in */
   private String propertyName;

   /** Id of Property whose BLOB value we're interested in */
   private int propertyId;

   /** Id of Node whose BLOB value we're interested in */
   private int nodeId;

   /** JNDI name of DataSource in order to get a Connection to fetch BLOB */
   private String dataSourceName;

   /** JDBC Connection */
   private Connection con;

   /** JDBC PreparedStatement */
   private PreparedStatement ps;

   /** JDBC ResultSet */
   private ResultSet rs;

   /** Indicates we found a non-empty BLOB */
   private boolean hasData;

   /** The size of the blob (fetched pre-emptively during construction) */
   private long blobSize = -1;

   /** Wrapped InputStream */
   private InputStream realInputStream;

   /**
    * Creates and returns an InputStream where underlying InputStream, if any,
    * will be fetched from the database using the passed-in parameters.
    * The BLOB size is determined during construction.
    *
    * @param dataSourceName
    * @param propertyName
    * @param nodeId
    */
   public CM_InputStream(
      String dataSourceName, String propertyName, int nodeId) {
      // propertyId stays 0 here, so initializeRealInputStream looks the BLOB up by node ID and
      // property name.
      this.propertyName = propertyName;
      this.nodeId = nodeId;
      this.dataSourceName = dataSourceName;

      try {
         // Fetches the row once to record blobSize and hasData, then releases every JDBC resource.
         // The data itself is fetched again on first use. blobSize stays -1 when no row matches or
         // BLOB_VALUE is NULL.
         setBlobSize();
      }
      catch (IOException e) {
         // Fetch and deadlock failures arrive already wrapped as RepositoryRuntimeException and go
         // to the Throwable branch. An IOException reaches here only from closing a stream, either
         // the probe stream or during cleanup after a failed fetch.
         throw new RepositoryRuntimeException(
            textFormatter.accessBlobError(),
            e
         );
      }
      catch (Throwable t) {
         // Catch unexpected errors explicitly
         // so that they cannot propagate as Errors --
         // that's just too dangerous for the stability of the server!
         throw new RepositoryRuntimeException(t);
      }
   }

   /**
    * Creates and returns an InputStream where underlying InputStream, if any,
    * will be fetched from the database using the passed-in parameters.
    * The BLOB size is determined during construction.
    *
    * @param dataSourceName
    * @param propertyName
    * @param propertyId
    * @param nodeId
    */
   public CM_InputStream(
      String dataSourceName, String propertyName, Long propertyId, int nodeId) {
      this.propertyName = propertyName;
      // A null propertyId leaves the field at 0, which selects the lookup by property name rather
      // than by ID.
      if (propertyId != null) {
         this.propertyId = propertyId.intValue();
      }
      this.nodeId = nodeId;
      this.dataSourceName = dataSourceName;

      try {
         setBlobSize();
      }
      catch (IOException e) {
         throw new RepositoryRuntimeException(
            textFormatter.accessBlobError(),
            e
         );
      }
      catch (Throwable t) {
         // Catch unexpected errors explicitly
         // so that they cannot propagate as Errors --
         // that's just too dangerous for the stability of the server!
         throw new RepositoryRuntimeException(t);
      }
   }

   /**
    * Creates and returns an InputStream using the default data source.
    *
    * @param propertyName
    * @param nodeId
    */
   public CM_InputStream(String propertyName, int nodeId) {
      this(DEFAULT_DATA_SOURCE, propertyName, nodeId);
   }




   /**
    * get the size of the underlying blob
    *
    * @return blob size
    */
   public long getBlobSize() {
      // -1 unless the probe found a non-NULL BLOB; otherwise the length in bytes reported by
      // Blob.length().
      return this.blobSize;
   }


   /**
    * Called from the constructors. Afterwards no Connection, statement or stream is held, but
    * hasData may be true, which makes ensureInputStreamInitialized fetch the BLOB again on first
    * use.
    */
   private void setBlobSize()
      throws IOException {
      try {
         initializeRealInputStream();

         // Clean up after ourselves
         if (this.realInputStream != null) {
            // Closed before the connection in the finally block. It is set to null so that
            // ensureInputStreamInitialized sees hasData with no stream and reopens it.
            this.realInputStream.close();
            this.realInputStream = null;
         }
      }
      finally {
         DEBUG.out("Closing JDBC Connection, ResultSet, and PreparedStatement");
         // Runs on success too, so a constructed instance does not keep the probe's Connection
         // open.
         JdbcHelper.close(this.rs, this.ps, this.con);
      }


   }

   /**
    * Indicates whether or not mark-reset is supported by this stream.
    * @return
    */
   @Override
   public boolean markSupported() {
      // Make sure we initialize a ServiceLocator & InputStream lazily
      // (e.g., so that Loader doesn't consume server resources
      // on load-time/import-time)
      ensureInputStreamInitialized();

      if (this.hasData) {
         return this.realInputStream.markSupported();
      }
      else {
         return false;
      }
   }

   /**
    * Marks current position in stream.
    * @param readLimit
    */
   @Override
   public void mark(int readLimit) {
      // Make sure we initialize a ServiceLocator & InputStream lazily
      // (e.g., so that Loader doesn't consume server resources
      // on load-time/import-time)
      ensureInputStreamInitialized();

      if (this.hasData) {
         this.realInputStream.mark(readLimit);
      }
   }

   /**
    * Goes back to marked position.
    * @throws IOException
    */
   @Override
   public void reset()
      throws IOException {
      // Make sure we initialize a ServiceLocator & InputStream lazily
      // (e.g., so that Loader doesn't consume server resources
      // on load-time/import-time)
      ensureInputStreamInitialized();

      if (this.hasData) {
         this.realInputStream.reset();
      }
   }

   /**
    * Skips forward specified number of bytes.
    * @param n
    * @return
    * @throws IOException
    */
   @Override
   public long skip(long n)
      throws IOException {
      // Make sure we initialize a ServiceLocator & InputStream lazily
      // (e.g., so that Loader doesn't consume server resources
      // on load-time/import-time)
      ensureInputStreamInitialized();

      if (this.hasData) {
         return this.realInputStream.skip(n);
      }
      else {
         // end-of-file
         return 0L;
      }
   }

   /**
    * Returns number of bytes available for reading without blocking.
    * @return
    * @throws IOException
    */
   @Override
   public int available()
      throws IOException {
      // Make sure we initialize a ServiceLocator & InputStream lazily
      // (e.g., so that Loader doesn't consume server resources
      // on load-time/import-time)
      ensureInputStreamInitialized();

      if (this.hasData) {
         return this.realInputStream.available();
      }
      else {
         return 0;
      }
   }

   /**
    * Reads next byte of data.
    * @return Returns -1 if the end-of-file has been reached.
    * @throws IOException
    */
   @Override
   public int read()
      throws IOException {
      // Make sure we initialize a ServiceLocator & InputStream lazily
      // (e.g., so that Loader doesn't consume server resources
      // on load-time/import-time)
      ensureInputStreamInitialized();

      // hasData is false both for a missing or NULL BLOB and after close(), so both read as end of
      // stream.
      if (this.hasData) {
         return this.realInputStream.read();
      }
      else {
         // Return end-of-file
         return -1;
      }
   }

   /**
    * Reads up to b.length bytes of data.
    * @param b The buffer into which the data is read
    * @return Returns -1 if end-of-file has been reached.
    * @throws IOException
    */
   @Override
   public int read(byte[] b)
      throws IOException {
      // Make sure we initialize a ServiceLocator & InputStream lazily
      // (e.g., so that Loader doesn't consume server resources
      // on load-time/import-time)
      ensureInputStreamInitialized();

      if (this.hasData) {
         return this.realInputStream.read(b);
      }
      else {
         // Return end-of-file
         return -1;
      }
   }

   /**
    * Reads up to len bytes of data.
    * @param b The buffer into which the data is read
    * @param off The start offset in array b at which the data is written.
    * @param len  The maximum number of bytes to read.
    * @return Returns -1 if end-of-file has been reached.
    * @throws IOException
    */
   @Override
   public int read(byte b[], int off, int len)
      throws IOException {
      // Make sure we initialize a ServiceLocator & InputStream lazily
      // (e.g., so that Loader doesn't consume server resources
      // on load-time/import-time)
      ensureInputStreamInitialized();

      if (this.hasData) {
         return this.realInputStream.read(b, off, len);
      }
      else {
         // Return end-of-file
         return -1;
      }
   }

   /**
    * Closes this stream.
    * @throws IOException
    */
   @Override
   public void close()
      throws IOException {
      // cleanUp clears hasData, so later reads return end of stream instead of opening a new
      // connection.
      cleanUp();
   }


   /**
    * A small convenience class to facilitate returning three values
    * from a function call.
    *
    */
   private static final class Triplet<A,B,C> {
      public A first;
      public B second;
      public C third;
      public Triplet(A first, B second, C third) {
         this.first = first;
         this.second = second;
         this.third = third;
      }
   }

   /**
    * One query attempt. Sets mb.b to false only on a deadlock, after closing rs and ps but keeping
    * the Connection for the retry; any other SQLException propagates. Returns null when no row
    * matches or BLOB_VALUE is NULL. The Triplet holds length, stream and has-data flag, in that
    * order.
    */
   private Triplet<Long,InputStream,Boolean> doInitializeRealInputStreamWithPropertyName(
      String sql,
      int nodeId,
      String propertyName,
      DaoBase.MutableBoolean mb
   )
      throws SQLException
   {
      try
      {
         // ps and rs live on the instance so cleanUp and setBlobSize can close them. Each retry
         // overwrites a pair that the deadlock branch has already closed.
         this.ps = this.con.prepareStatement(sql);
         this.ps.setInt(1, nodeId);
         this.ps.setString(2, propertyName);
         this.rs = this.ps.executeQuery();

         Triplet<Long,InputStream,Boolean> result = null;

         if (this.rs.next()) {
            Blob blob = this.rs.getBlob(1);

            // We expect a non-empty blob, but
            // we have to be tolerant of NULL BLOBs.
            if (blob != null) {
               // The stream is taken from the Blob while the Connection is still open.
               result = new Triplet<Long,InputStream,Boolean>(
                  blob.length(),
                  blob.getBinaryStream(),
                  true);
               }
         }
         // Indicate success
         mb.b = true;
         return result;
      }
      catch (SQLException sqle)
      {
         // Could be a deadlock exception.
         if ( DaoBase.isDeadlockException(sqle) )
         {
            // Indicate failure
            mb.b = false;
            JdbcHelper.close(this.rs, this.ps, null);
            return null;
         }
         else
         {
            // Let some other handler deal with exception
            // (likely not deadlock).
            throw sqle;
         }
      }
   }

   /**
    * Retries on deadlock, with each wait computed by DaoBase.waitRetryPeriod starting from 70 ms.
    * It stops once 30000 ms have passed since the first attempt returned, and throws
    * RepositoryException if every attempt deadlocked.
    */
   private void initializeRealInputStreamWithPropertyName(
      int nodeId,  String propertyName) throws SQLException, RepositoryException {
      // Fetch BLOB

      String sql =
         "SELECT BLOB_VALUE FROM CM_PROPERTY"
         + " WHERE NODE_ID = ?" + " AND PROPERTY_NAME = ?";

      DEBUG.out("SQL=", sql);

      // If this BLOB is referenced by an item holding a write-lock
      // on the Node table and we happen to access it right after the
      // item holding the write-lock performs a delete of the Node,
      // we'll get a deadlock in the meantime holding a read-lock
      // on the BLOB.
      // If this happens, we need to release the read-lock
      // (implicitly by closing the current ResultSet/PreparedStatement)
      // and try again.
      
      int tryNum = 1;
      DaoBase.MutableBoolean mb = new DaoBase.MutableBoolean();

      // Start off with retry rate of 70ms.
      // Wait for a max of 30sec (total).
      Triplet<Long,InputStream,Boolean> result = doInitializeRealInputStreamWithPropertyName(
         sql,
         nodeId,
         propertyName,
         mb);

      boolean didWork = mb.b;
      long baseRetrySleepTime = 70;
      final long MAX_WAIT_TIME = 30000;
      // The clock starts after the first attempt, so that attempt's own duration is not counted
      // toward MAX_WAIT_TIME.
      long tPre =  System.currentTimeMillis();
      while ( ! didWork &&
              (System.currentTimeMillis() - tPre) <= MAX_WAIT_TIME )
      {
         tryNum++;
         DEBUG.out("retrying... tryNum=", tryNum);

         // Wait for a period and return the next retry period.
         baseRetrySleepTime = DaoBase.waitRetryPeriod(
            baseRetrySleepTime,
            MAX_WAIT_TIME
         );
         if (Thread.currentThread().isInterrupted())
         {
            throw new RepositoryException(new InterruptedException());
         }

         result = doInitializeRealInputStreamWithPropertyName(
            sql,
            nodeId,
            propertyName,
            mb);

         didWork = mb.b;
      }

      if ( ! didWork )
      {
         throw new RepositoryException(
            textFormatter.deadlockError());
      }
      else
      {
         // The value of didWork == true, indicating that a non-deadlock
         // was encountered or that we successfully managed to fetch
         // the corresponding row.
         if ( result != null ) {
            // result is null when no row or a NULL BLOB was found; the fields are then left
            // untouched.
            this.blobSize = result.first.longValue();
            this.realInputStream = result.second;
            this.hasData = result.third.booleanValue();
         }
      }
   }

   /**
    * Same query and retry contract as the property-name variant, but binds PROPERTY_ID. It writes
    * blobSize, realInputStream and hasData directly on the instance instead of through a returned
    * Triplet.
    */
   private Triplet<Long,InputStream,Boolean> doInitializeRealInputStreamWithPropertyId(
      String sql,
      int nodeId,
      int propertyId,
      DaoBase.MutableBoolean mb
   )
      throws SQLException
   {
      try
      {
         this.ps = this.con.prepareStatement(sql);
         this.ps.setInt(1, nodeId);
         this.ps.setInt(2, propertyId);
         this.rs = this.ps.executeQuery();

         Triplet<Long,InputStream,Boolean> result = null;

         if (this.rs.next()) {
            Blob blob = this.rs.getBlob(1);

            // We expect a non-empty blob, but
            // we have to be tolerant of NULL BLOBs.
            if (blob != null) {
               this.blobSize = blob.length();
               this.realInputStream = blob.getBinaryStream();

               // We found a non-empty BLOB!
               this.hasData = true;
            }
         }
         // Indicate success
         mb.b = true;
         return result;
      }
      catch (SQLException sqle)
      {
         // Could be a deadlock exception.
         if ( DaoBase.isDeadlockException(sqle) )
         {
            // Indicate failure
            mb.b = false;
            JdbcHelper.close(this.rs, this.ps, null);
            return null;
         }
         else
         {
            // Let some other handler deal with exception
            // (likely not deadlock).
            throw sqle;
         }
      }
   }

   /**
    * Same retry loop and time budget as initializeRealInputStreamWithPropertyName, for lookups by
    * property ID.
    */
   private void initializeRealInputStreamWithPropertyId(
      int nodeId,
      int propertyId) throws SQLException, RepositoryException {
      // Fetch BLOB

      String sql =
         "SELECT BLOB_VALUE FROM CM_PROPERTY"
           + " WHERE NODE_ID = ?" + " AND PROPERTY_ID = ?";

      DEBUG.out("SQL=", sql);
      int tryNum = 1;

      // If this BLOB is referenced by an item holding a write-lock
      // on the Node table and we happen to access it right after the
      // item holding the write-lock performs a delete of the Node,
      // we'll get a deadlock in the meantime holding a read-lock
      // on the BLOB.
      // If this happens, we need to release the read-lock
      // (implicitly by closing the current ResultSet/PreparedStatement)
      // and try again.
      DaoBase.MutableBoolean mb = new DaoBase.MutableBoolean();

      // Start off with retry rate of 70ms.
      // Wait for a max of 30sec (total).
      Triplet<Long,InputStream,Boolean> result = doInitializeRealInputStreamWithPropertyId(
         sql,
         nodeId,
         propertyId,
         mb);

      boolean didWork = mb.b;
      long baseRetrySleepTime = 70;
      final long MAX_WAIT_TIME = 30000;
      long tPre =  System.currentTimeMillis();
      while ( ! didWork &&
              (System.currentTimeMillis() - tPre) <= MAX_WAIT_TIME )
      {
         tryNum++;
         DEBUG.out("retrying... tryNum=", tryNum);

         // Wait for a period and return the next retry period.
         baseRetrySleepTime = DaoBase.waitRetryPeriod(
            baseRetrySleepTime,
            MAX_WAIT_TIME
         );
         if (Thread.currentThread().isInterrupted())
         {
            throw new RepositoryException(new InterruptedException());
         }

         result = doInitializeRealInputStreamWithPropertyId(
            sql,
            nodeId,
            propertyId,
            mb);

         didWork = mb.b;
      }

      if ( ! didWork )
      {
         throw new RepositoryException(
            textFormatter.deadlockError());
      }
      else
      {
         // The value of didWork == true, indicating that a non-deadlock
         // was encountered or that we successfully managed to fetch
         // the corresponding row.
         if ( result != null ) {
            this.blobSize = result.first.longValue();
            this.realInputStream = result.second;
            this.hasData = result.third.booleanValue();
         }
      }
   }

   /**
    * Fetch the underlying InputStream from the database using the
    * node-info and property-info parameters passed in during
    * construction. On failure, ensure that JDBC Connection, ResultSet,
    * and PreparedStatement get closed.
    */
   private InputStream initializeRealInputStream()
      throws IOException {
      try {
         // Thrown inside the try, so it is caught below, resources are released, and it is
         // rethrown wrapped again.
         if (this.dataSourceName == null) {
            throw new RepositoryRuntimeException(
            textFormatter.nullDataSourceNameFound());
         }

         ServiceLocator sl = ServiceLocator.getInstance();
         DataSource ds = sl.getDataSource(this.dataSourceName);
         // Held in a field; setBlobSize or cleanUp closes it.
         this.con = ds.getConnection();
         DEBUG.out("Opened connection");
         DEBUG.out(new Throwable());

         // 0 means no property ID was given, so a stored ID of 0 is looked up by name.
         if (this.propertyId == 0) {
            initializeRealInputStreamWithPropertyName(this.nodeId, this.propertyName);
         }
         else {
            initializeRealInputStreamWithPropertyId(this.nodeId, this.propertyId);
         }
      }
      catch (Throwable t) {
         t.printStackTrace();
         // Any failure, including a deadlock timeout, releases all JDBC resources and clears
         // hasData before it is rethrown as RepositoryRuntimeException.
         cleanUp();
         throw new RepositoryRuntimeException(t.toString(), t);
      }

      // May be null when the row is missing or the BLOB is NULL.
      return this.realInputStream;
   }

   /**
    * A little helper to clean up resources consumed
    * by instance.
    * @throws IOException
    */
   private void cleanUp()
      throws IOException {
      try {
         if (this.realInputStream != null) {
            this.realInputStream.close();
            this.realInputStream = null;
         }
      }
      finally {
         DEBUG.out("Closing JDBC Connection, ResultSet, and PreparedStatement");
         // Runs even if closing the stream throws.
         JdbcHelper.close(this.rs, this.ps, this.con);

         // Indicate that we have no remaining resources.
         this.hasData = false;
      }
   }

   /**
    * Fetch and initialize underlying InputStream if and only if necessary.
    */
   private void ensureInputStreamInitialized() {
      // Fetches only when the probe found data and no stream is open. After close() hasData is
      // false, so nothing is reopened. Each fetch opens a new Connection that stays open until
      // close().
      if (this.hasData && (this.realInputStream == null)) {
         this.hasData = false;
         try {
            initializeRealInputStream();
         }
         catch (IOException e) {
            throw new RepositoryRuntimeException(
               e.toString(),
               e
            );
         }
      }
   }
}

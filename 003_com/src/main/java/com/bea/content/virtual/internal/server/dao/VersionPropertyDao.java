/*
 * Reads and writes rows of the CMV_NODE_VERSION_PROPERTY table, where each row links a node id, a
 * node version id and a property id, over the connection named "contentVersioningDataSource"
 * obtained from the Environ. Single-row insert and delete hand their SQL and parameters to the
 * inherited doExecuteActionAndCloseConnection. The collection forms feed one parameter array per
 * item to a Batcher built around an AddBatchAction, then process the remaining items and close the
 * batcher and connection in finally. Inserts check every id against the schema column size first
 * and throw RepositoryException for an oversize value. The three finders select columns in one
 * fixed order that getVersionPropertyFromResultSet reads back by position.
 */
package com.bea.content.virtual.internal.server.dao;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.common.dbaction.AddBatchAction;
import com.bea.content.internal.server.common.dbaction.Batcher;
import com.bea.content.internal.server.common.dbaction.IParameterSetter;
import com.bea.content.internal.server.common.dbaction.IRowDataHandler;
import com.bea.content.internal.server.common.dbaction.SqlStatementAction;
import com.bea.content.internal.server.common.dbaction.paramtypes.VarcharSetter;
import com.bea.content.internal.server.dao.DaoBase;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stateless holder of static methods; callers pass the Environ on every call, and each method gets
 * its own connection from it.
 */
public class VersionPropertyDao extends DaoBase  {
  /**
   * Table and column names are concatenated into every SQL string below, so renaming one here
   * changes all inserts, deletes and selects together.
   */
  public static final String TABLE_NAME = "CMV_NODE_VERSION_PROPERTY";
  public static final String COL_NODE_ID = "NODE_ID";
  public static final String COL_NODE_VERSION_ID = "NODE_VERSION_ID";
  public static final String COL_PROPERTY_ID = "PROPERTY_ID";

  private static final Debug DEBUG = Debug.getInstance(VersionPropertyDao.class);
  private static final VirtualExceptionTextFormatter textFormatter =
                    new VirtualExceptionTextFormatter();


  /**
   * Inserts one row built from the three ids of data; all three size checks run before a
   * connection is requested.
   */
  public static void insert (Environ env, VersionPropertyData data)
                           throws RepositoryException {
  
    Connection conn = null;
    try {
      String sql = "insert into " + TABLE_NAME;
        
      sql += " (" +
        COL_NODE_ID + ", "+
        COL_NODE_VERSION_ID + ", "+
        COL_PROPERTY_ID + ") values ( ?, ?, ? )";

      // Setters are added in NODE_ID, NODE_VERSION_ID, PROPERTY_ID order to match the three
      // placeholders of the column list above.
      List<IParameterSetter> params = new ArrayList<IParameterSetter>();

      // Check for strings larger than the schema allows
      String nodeId = data.getNodeId();
      String versionId = data.getVersionId();
      String propertyId = data.getPropertyId();
      
      // stringValue is reused for each column in turn, so each check and the setter after it
      // always refer to the same value.
      String stringValue = data.getNodeId();
      // A null result means the value fits the column; a non-null result carries the schema size
      // and the actual size that go into the message.
      TableSchemaHelper.CheckValueResult result = TableSchemaHelper.checkVirtualStringValueSize(
          TABLE_NAME, COL_NODE_ID, stringValue);
      
      if (result != null) {
        throw new RepositoryException(textFormatter.insertUpdateVirtualVersionPropertyNodeIdStringValueTooLarge(
            versionId, propertyId, nodeId, result.schemaSize, result.valueSize, stringValue));
      }
      params.add(new VarcharSetter(stringValue));
      
      stringValue = data.getVersionId();
      result = TableSchemaHelper.checkVirtualStringValueSize(
          TABLE_NAME, COL_NODE_VERSION_ID, stringValue);
      
      if (result != null) {
        throw new RepositoryException(textFormatter.insertUpdateVirtualVersionPropertyVersionIdStringValueTooLarge(
            versionId, propertyId, nodeId, result.schemaSize, result.valueSize, stringValue));
      }
      params.add(new VarcharSetter(stringValue));

      stringValue = data.getPropertyId();
      result = TableSchemaHelper.checkVirtualStringValueSize(
          TABLE_NAME, COL_PROPERTY_ID, stringValue);
      
      if (result != null) {
        throw new RepositoryException(textFormatter.insertUpdateVirtualVersionPropertyPropertyIdStringValueTooLarge(
            versionId, propertyId, nodeId, result.schemaSize, result.valueSize, stringValue));
      }
      params.add(new VarcharSetter(stringValue));

      // The list is converted to the array form that doExecuteActionAndCloseConnection expects.
      IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);

      // Requested only after all checks pass, so an oversize value fails without touching the
      // database.
      conn = env.getConnection("contentVersioningDataSource");
      // The helper closes the connection itself, which is why this method has no finally block.
      doExecuteActionAndCloseConnection(conn, sql, parms);
      
    } catch (SQLException e) {
      throw new RepositoryException(textFormatter.createVersionPropertyError(
                                                          data.getVersionId(),
                                                          data.getPropertyId()), e);
    }
  }
  
  /**
   * Batch insert of many rows, with the same per-column size checks as the single insert applied
   * to each item.
   */
  public static void insert (Environ env, Collection<VersionPropertyData> versionProperties)
                           throws RepositoryException {

    // Null or empty input returns at once, before any connection is obtained, so callers need not
    // guard for it.
    if (versionProperties==null || versionProperties.size() == 0) {
      if (DEBUG.ON) {
        DEBUG.out("insert version properties was null or 0: " + versionProperties);
      }
      return;
    }

    Connection conn = null;
    // The same message is given to the Batcher and reused below when an SQLException is wrapped.
    final String BATCH_ERROR_MESSAGE = textFormatter.insertMultipleVersionPropertiesError();
    Batcher batcher = null;

    try {
      // Unlike the single insert, the connection is taken before any value is checked, so an
      // oversize value still needs the finally block to release it.
      conn = env.getConnection("contentVersioningDataSource");
      String sql = "insert into " + TABLE_NAME;
        
      sql += " (" +
        COL_NODE_ID + ", "+
        COL_NODE_VERSION_ID + ", "+
        COL_PROPERTY_ID + ") values ( ?, ?, ? )";
      SqlStatementAction da = new AddBatchAction(sql);
      // One AddBatchAction serves every row; each batcher.add supplies only that row's parameter
      // array, and 100 is passed to the Batcher as its last argument.
      batcher = new Batcher(conn,da,BATCH_ERROR_MESSAGE,
                   100);

      for (VersionPropertyData versionProperty : versionProperties) {
        if (DEBUG.ON) {
          DEBUG.out("about to batch insert version property: "
                            + versionProperty);
        }
        
        List<IParameterSetter> params = new ArrayList<IParameterSetter>();

        // Check for strings larger than the schema allows
        String nodeId = versionProperty.getNodeId();
        String versionId = versionProperty.getVersionId();
        String propertyId = versionProperty.getPropertyId();
        
        String stringValue = versionProperty.getNodeId();
        TableSchemaHelper.CheckValueResult result = TableSchemaHelper.checkVirtualStringValueSize(
            TABLE_NAME, COL_NODE_ID, stringValue);
        
        // Throwing here leaves the loop mid-way: processAnyRemainingItems is skipped, earlier
        // items stay where the batcher left them, and finally still closes batcher and connection.
        if (result != null) {
          throw new RepositoryException(textFormatter.insertUpdateVirtualVersionPropertyNodeIdStringValueTooLarge(
              versionId, propertyId, nodeId, result.schemaSize, result.valueSize, stringValue));
        }
        params.add(new VarcharSetter(stringValue));
        
        stringValue = versionProperty.getVersionId();
        result = TableSchemaHelper.checkVirtualStringValueSize(
            TABLE_NAME, COL_NODE_VERSION_ID, stringValue);
        
        if (result != null) {
          throw new RepositoryException(textFormatter.insertUpdateVirtualVersionPropertyVersionIdStringValueTooLarge(
              versionId, propertyId, nodeId, result.schemaSize, result.valueSize, stringValue));
        }
        params.add(new VarcharSetter(stringValue));

        stringValue = versionProperty.getPropertyId();
        result = TableSchemaHelper.checkVirtualStringValueSize(
            TABLE_NAME, COL_PROPERTY_ID, stringValue);
        
        if (result != null) {
          throw new RepositoryException(textFormatter.insertUpdateVirtualVersionPropertyPropertyIdStringValueTooLarge(
              versionId, propertyId, nodeId, result.schemaSize, result.valueSize, stringValue));
        }
        params.add(new VarcharSetter(stringValue));

        IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);
              
        // Parameter order again matches the NODE_ID, NODE_VERSION_ID, PROPERTY_ID column list.
        batcher.add(parms);
      }
      // Called after the loop so items the batcher still holds are processed before it is closed.
      batcher.processAnyRemainingItems();
    } catch (SQLException e) {
      throw new RepositoryException(textFormatter.insertMultipleVersionPropertiesError(), e);
    }  finally {
      // batcher is still null if getConnection or the Batcher constructor threw, so only the
      // connection is closed then.
      if (batcher != null) {
        batcher.close();
      }
      JdbcHelper.close(null,null,conn);
    }
  }

  /**
   * Deletes the single row whose three ids all match; unlike insert, no size check is made on the
   * arguments.
   */
  public static void delete (Environ env, String nodeId, String versionId, String propertyId)
                           throws RepositoryException {
    Connection conn = null;
    try {
      conn = env.getConnection("contentVersioningDataSource");
      String sql = "delete from " + TABLE_NAME +" where " +
       COL_NODE_ID +" = ? and " +
       COL_NODE_VERSION_ID +" = ? and "+
       COL_PROPERTY_ID +" = ?";
        
      // Setters follow the order of the where clause: node id, version id, property id.
      doExecuteActionAndCloseConnection(conn, sql, new IParameterSetter[] {
          new VarcharSetter(nodeId),
          new VarcharSetter(versionId),
          new VarcharSetter(propertyId),
        });
    } catch (SQLException e) {
      throw new RepositoryException(textFormatter.
                   deleteVersionPropertyError(versionId, propertyId), e);
    }
  }

  /**
   * Returns every row matching both node id and property id, as new VersionPropertyData objects.
   */
  public static Collection<VersionPropertyData> findByNodeAndProperty(Environ env, String nodeId, String propertyId)
                                                  throws RepositoryException {
    Connection conn = null;
    final ArrayList<VersionPropertyData> list =
        new ArrayList<VersionPropertyData>();

    try {
      conn = env.getConnection("contentVersioningDataSource");
      // Columns are selected as version id, node id, property id; getVersionPropertyFromResultSet
      // depends on exactly this order.
      String sql = "select " + COL_NODE_VERSION_ID + ", " +
                                   COL_NODE_ID + ", " +
                                   COL_PROPERTY_ID +
                    " from " + TABLE_NAME +
                    " where " +  COL_NODE_ID + " = ? and " +
                     COL_PROPERTY_ID + " = ? ";

      doQueryActionAndCloseConnection(conn, sql,
        new IParameterSetter[] {
          new VarcharSetter(nodeId),
          new VarcharSetter(propertyId) },
          new  IRowDataHandler () {
           // Called once per result row; it appends the mapped row and returns true every time.
           public boolean processRow(ResultSet rs)
            throws SQLException, RepositoryException {
              
              list.add(getVersionPropertyFromResultSet(rs));
              return true;
          }
        }
      );
      // With no matching rows the handler never runs and the empty list is returned, not null.
      return list;
    } catch (SQLException e) {
      throw new RepositoryException(textFormatter.
               findVersionPropertiesForNodeAndPropertyError(nodeId, propertyId), e);
    }
  }
  
  /**
   * Returns all rows for one property id, across every node and version, in the same column order
   * as the other finders.
   */
  public static Collection<VersionPropertyData> findByProperty(Environ env, String propertyId)
                                                  throws RepositoryException {
    Connection conn = null;
    final ArrayList<VersionPropertyData> list =
        new ArrayList<VersionPropertyData>();

    try {
      conn = env.getConnection("contentVersioningDataSource");
      String sql = "select " + COL_NODE_VERSION_ID + ", " +
                                   COL_NODE_ID + ", " +
                                   COL_PROPERTY_ID +
                    " from " + TABLE_NAME +
                    " where "  +
                     COL_PROPERTY_ID + " = ?";

      doQueryActionAndCloseConnection(conn, sql,
        new IParameterSetter[] {
          new VarcharSetter(propertyId) },
          new  IRowDataHandler () {
           public boolean processRow(ResultSet rs)
            throws SQLException, RepositoryException {
              
              list.add(getVersionPropertyFromResultSet(rs));
              return true;
          }
        }
      );
      return list;
    } catch (SQLException e) {
      // The message formatter used here is findVersionPropertiesForNodeError, passed only the
      // property id.
      throw new RepositoryException(textFormatter.
                            findVersionPropertiesForNodeError(
                            propertyId), e);
    }
  }

  /**
   * Returns all rows for one node id, across every version and property.
   */
  public static Collection<VersionPropertyData> findByNode(Environ env, String nodeId)
                                throws RepositoryException {

    Connection conn = null;
    final ArrayList<VersionPropertyData> list =
        new ArrayList<VersionPropertyData>();

    try {
      conn = env.getConnection("contentVersioningDataSource");
      String sql = "select " + COL_NODE_VERSION_ID + ", " +
                                   COL_NODE_ID + ", " +
                                   COL_PROPERTY_ID +
                    " from " + TABLE_NAME +
                    " where "  + COL_NODE_ID + " = ?";

      doQueryActionAndCloseConnection(conn, sql,
        new IParameterSetter[] {
          new VarcharSetter(nodeId) },
          new  IRowDataHandler () {
           public boolean processRow(ResultSet rs)
            throws SQLException, RepositoryException {
              
              list.add(getVersionPropertyFromResultSet(rs));
              return true;
          }
        }
      );
      return list;
    } catch (SQLException e) {
      throw new RepositoryException(textFormatter.
                            findVersionPropertiesByNodeError(nodeId), e);
    }
  }
  
  /**
   * Batch delete; each item must carry all three ids, since the where clause matches on node,
   * version and property together.
   */
  public static void delete (Environ env, Collection<VersionPropertyData> versionProperties)
                           throws RepositoryException {

    // Null or empty input returns without opening a connection, as in the batch insert.
    if (versionProperties==null || versionProperties.size() == 0) {
      if (DEBUG.ON) {
        DEBUG.out("delete version properties was null or 0: " + versionProperties);
      }
      return;
    }

    Connection conn = null;
    final String BATCH_ERROR_MESSAGE = textFormatter.
                                       deleteMultipleVersionPropertiesError();
    Batcher batcher = null;
    try {
      conn = env.getConnection("contentVersioningDataSource");

      String sql = "delete from " + TABLE_NAME + " where " +
        COL_NODE_ID + " = ? and " + COL_NODE_VERSION_ID + " = ? and " +
        COL_PROPERTY_ID + " = ?";
      
      SqlStatementAction da = new AddBatchAction(sql);
      batcher = new Batcher(conn, da, BATCH_ERROR_MESSAGE,
        100);

      for (VersionPropertyData versionProperty : versionProperties) {
        if (DEBUG.ON) {
          DEBUG.out("about to batch delete version property: "
                            + versionProperty);
        }
        // No size checks here: ids are bound exactly as stored in each item, in where-clause
        // order.
        IParameterSetter[] params = {
            new VarcharSetter(versionProperty.getNodeId()),
            new VarcharSetter(versionProperty.getVersionId()),
            new VarcharSetter(versionProperty.getPropertyId())
            };
        batcher.add(params);
      }
      // Processes what the batcher still holds before finally closes it; an SQLException from any
      // stage becomes one generic multiple-delete error.
      batcher.processAnyRemainingItems();

    } catch (SQLException e) {
      throw new RepositoryException(
          textFormatter.deleteMultipleVersionPropertiesError(), e);
    } finally {
        if (batcher != null) {
          batcher.close();
        }
        JdbcHelper.close(conn);
    }
  }

  /**
   * Maps the current row by column position: 1 is the version id, 2 the node id and 3 the property
   * id, matching the finders' select lists.
   */
  private static VersionPropertyData getVersionPropertyFromResultSet (ResultSet rs)
                                          throws SQLException{
    VersionPropertyData data = new VersionPropertyData();
    // n is incremented after the first two reads, so the three calls use positions 1, 2 and 3.
    int n = 1;
    data.setVersionId(rs.getString(n++));
    data.setNodeId(rs.getString(n++));
    data.setPropertyId(rs.getString(n));
    return data;
  }
}

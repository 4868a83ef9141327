/*
 * Reads and writes rows of the CMV_NODE_VERSION table, where one version of a node is one row
 * keyed by node id and version id. Every method gets its JDBC connection from env under the data
 * source name contentVersioningDataSource. Single-row writes pass one statement and its parameter
 * setters to the inherited doExecuteActionAndCloseConnection. Collection writes feed one reused
 * statement through a Batcher. Reads pass a row handler to doQueryActionAndCloseConnection, and
 * the handler writes its result into a one-element array or a list. String values are size-checked
 * against the schema before binding, SQL failures are rethrown as RepositoryException with
 * localized text, and all members are static.
 */
package com.bea.content.virtual.internal.server.dao;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.common.PropertyColumnMap;
import com.bea.content.internal.server.common.dbaction.AddBatchAction;
import com.bea.content.internal.server.common.dbaction.Batcher;
import com.bea.content.internal.server.common.dbaction.IParameterSetter;
import com.bea.content.internal.server.common.dbaction.IRowDataHandler;
import com.bea.content.internal.server.common.dbaction.SqlStatementAction;
import com.bea.content.internal.server.common.dbaction.paramtypes.DateSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.IntegerSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.VarcharSetter;
import com.bea.content.internal.server.dao.DaoBase;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.internal.bridge.BridgeHelper;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Version DAO
 */
public class VersionDao extends DaoBase {

    //
    // Statics
    //   

    public static final String TABLE_NAME = "CMV_NODE_VERSION";    
    /**
     * Column names are concatenated straight into SQL text by every method below, so each must
     * match the database schema exactly; the update and delete statements pick out one version by
     * NODE_ID and NODE_VERSION_ID together.
     */
    public static final String COL_NODE_ID = "NODE_ID";
    public static final String COL_NODE_VERSION_ID = "NODE_VERSION_ID";
    public static final String COL_MODIFIED_BY = "MODIFIED_BY";
    /**
     * The four queries that look for a latest or previous version all choose rows by comparing
     * this column against a MAX over it, so its values decide which version those methods return.
     */
    public static final String COL_MODIFIED_DATE = "CM_MODIFIED_DATE";
    public static final String COL_VERSION_COMMENT = "VERSION_COMMENT";
    /**
     * This column is bound through IntegerSetter on every write and read back with getInt, while
     * pcm declares it SMALLINT for criteria filtering and sorting.
     */
    public static final String COL_LIFECYCLE_STATUS = "LIFECYCLE_STATUS";

    /**
     * Mapping of properties in Criteria to columns in our table.
     */
    private static final PropertyColumnMap pcm = new PropertyColumnMap()
        .add( "comment", COL_VERSION_COMMENT, PropertyColumnMap.ColumnType.VARCHAR )
        .add( "versionComment", COL_VERSION_COMMENT, PropertyColumnMap.ColumnType.VARCHAR )
        .add( "versionName", COL_NODE_VERSION_ID, PropertyColumnMap.ColumnType.VARCHAR )
        .add( "versionId", COL_NODE_VERSION_ID, PropertyColumnMap.ColumnType.VARCHAR )
        .add( "status", COL_LIFECYCLE_STATUS, PropertyColumnMap.ColumnType.SMALLINT )
        .add( "modifiedBy", COL_MODIFIED_BY, PropertyColumnMap.ColumnType.VARCHAR )
        .add( "modifiedDate", COL_MODIFIED_DATE, PropertyColumnMap.ColumnType.TIMESTAMP )
        ;

    /**
     * Call sites test DEBUG.ON before building their debug strings, so the string concatenation
     * only runs when debug output is switched on.
     */
    private static final Debug DEBUG = Debug.getInstance(VersionDao.class);

    // A helper that produces localized exception message text.
    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();
    
    /**
     * Return the set of properties that may be sorted on and filtered on natively, 
     * i.e. by the database implementation.
     * @return the set of native properties
     */
    public static Set<String> getNativeSortableFilterableProperties() {
        // Because every pcm entry is returned, callers may filter or sort on any alias added
        // above, including two names that reach the same column, such as comment and
        // versionComment, or versionName and versionId.
        return pcm.getProperties(); // all fields sortable and filterable
    }
    
    //
    // API
    //   

    /**
     * Insert a version
     *
     * @param env
     *            env
     * @param data
     *            data
     * @throws RepositoryException
     *             on error
     */
    public static void insert( Environ env, VersionData data ) throws RepositoryException {
        // Builds the six parameter setters in the order of the placeholders in the column list and
        // checks each string column against its schema size before adding it. A size failure
        // throws RepositoryException before any connection is taken, and since that is not an
        // SQLException it passes through the catch below unchanged.
        try {
            String sql =
                "insert into " + TABLE_NAME + " (" + COL_NODE_ID +
                ", " + COL_NODE_VERSION_ID +
                ", " + COL_MODIFIED_DATE +
                ", " + COL_MODIFIED_BY +
                ", " + COL_VERSION_COMMENT +
                ", " + COL_LIFECYCLE_STATUS +
                ") values ( ?, ?, ?, ?, ?, ? )";

            List<IParameterSetter> params = new ArrayList<IParameterSetter>();
            
            // Keys used in the exception text.
            String nodeId = data.getNodeId();
            String versionId = data.getVersionId();
            
            // We'll check each string value size, to be safe.
            String colValue;
            TableSchemaHelper.CheckValueResult checkResult;

            colValue = data.getNodeId();
            // When the node id is longer than the schema allows, the helper returns a result whose
            // schemaSize and valueSize go into the message together with both keys and the
            // rejected value.
            checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_NODE_ID, colValue);
            if (checkResult != null) // null means check passed
                throw new RepositoryException(textFormatter.insertUpdateVirtualVersionNodeIdStringValueTooLarge(
                        versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
            
            // we've checked nodeId already, so we only need to reference the variable.
            params.add(new VarcharSetter(colValue));
            
            colValue = data.getVersionId();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_NODE_VERSION_ID, colValue);
            if (checkResult != null) // null means check passed
                throw new RepositoryException(textFormatter.insertUpdateVirtualVersionNodeVersionIdStringValueTooLarge(
                        versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
            
            // we've checked versionId already, so we only need to reference the variable.
            params.add(new VarcharSetter(colValue));
            
            // The modified date is not size-checked; it is bound third because COL_MODIFIED_DATE
            // comes before COL_MODIFIED_BY in the column list, so swapping these two adds would
            // bind a date to a varchar placeholder.
            params.add(new DateSetter(data.getModifiedDate()));
            
            colValue = data.getModifiedBy();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_MODIFIED_BY, colValue);
            if (checkResult != null) // null means check passed
                throw new RepositoryException(textFormatter.insertUpdateVirtualVersionModifiedByStringValueTooLarge(
                        versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
            params.add(new VarcharSetter(colValue));

            colValue = data.getVersionComment();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_VERSION_COMMENT, colValue);
            if (checkResult != null) // null means check passed
                throw new RepositoryException(textFormatter.insertUpdateVirtualVersionVersionCommentStringValueTooLarge(
                        versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
            params.add(new VarcharSetter(colValue));

            // The workflow status fills the LIFECYCLE_STATUS placeholder, the sixth and last in
            // the values list.
            params.add(new IntegerSetter(data.getWorkflowStatus()));

            IParameterSetter[] parms = params.toArray(new IParameterSetter[ params.size() ]);

            // The connection is requested only after every size check has passed, so a rejected
            // value never opens one.
            Connection conn = env.getConnection("contentVersioningDataSource");
            doExecuteActionAndCloseConnection(conn, sql, parms);
        }
        catch (SQLException e) {
            // Only SQL failures land here, wrapped with the version id; the size-check exceptions
            // above propagate as they were thrown.
            throw new RepositoryException(textFormatter.createVersionError(data.getVersionId()), e);
        }
    }

    /**
     * Insert a list of versions
     *
     * @param env
     *            env
     * @param datas
     *            datas
     * @throws RepositoryException
     *             on error
     */
    public static void insert( Environ env, Collection<VersionData> datas ) throws RepositoryException {
        // A null or empty collection is a no-op: no connection is opened, nothing is thrown, and
        // only a debug line is written.
        if (datas == null || datas.size() == 0) {
            if (DEBUG.ON) DEBUG.out("insert versions was null or 0: " + datas);
            return;
        }
        
        Connection conn = null;
        // The message text is built once, before the connection is taken, and passed to the
        // Batcher constructor; the catch block below builds the same text again for SQL failures
        // thrown out of this method.
        String BATCH_ERROR_MESSAGE = textFormatter.createMultipleVersionsError();
        Batcher batcher = null;
        
        try {
            conn = env.getConnection("contentVersioningDataSource");
            String sql =
                "insert into " + TABLE_NAME + " (" + COL_NODE_ID +
                ", " + COL_NODE_VERSION_ID +
                ", " + COL_MODIFIED_DATE +
                ", " + COL_MODIFIED_BY +
                ", " + COL_VERSION_COMMENT +
                ", " + COL_LIFECYCLE_STATUS +
                ") values ( ?, ?, ?, ?, ?, ? )";

            // Create the batcher.
            SqlStatementAction statementAction = new AddBatchAction(sql);
            // Every row added in the loop goes through this one Batcher and its single insert
            // statement, so the parameter order inside the loop must stay identical to the
            // single-row insert above.
            batcher = new Batcher(conn, statementAction, BATCH_ERROR_MESSAGE, 100);
            
            // Iterate through the versions we're inserting.
            for (VersionData data : datas) {
                if (DEBUG.ON) DEBUG.out("about to batch insert version: " + data.getVersionId());
            
                // Each row gets a fresh parameter list; reusing one list across iterations would
                // carry the earlier rows' setters into the array passed to batcher.add.
                List<IParameterSetter> params = new ArrayList<IParameterSetter>();

                // Keys used in the exception text.
                String nodeId = data.getNodeId();
                String versionId = data.getVersionId();
                
                // We'll check each string value size, to be safe.
                String colValue;
                TableSchemaHelper.CheckValueResult checkResult;

                colValue = data.getNodeId();
                // A size failure on any row throws out of the loop partway through. Rows added
                // before it have already been handed to the batcher, and the finally block still
                // closes the batcher and the connection.
                checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_NODE_ID, colValue);
                if (checkResult != null) // null means check passed
                    throw new RepositoryException(textFormatter.insertUpdateVirtualVersionNodeIdStringValueTooLarge(
                            versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
                
                // we've checked nodeId already, so we only need to reference the variable.
                params.add(new VarcharSetter(colValue));
                
                colValue = data.getVersionId();
                checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_NODE_VERSION_ID, colValue);
                if (checkResult != null) // null means check passed
                    throw new RepositoryException(textFormatter.insertUpdateVirtualVersionNodeVersionIdStringValueTooLarge(
                            versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
                
                // we've checked versionId already, so we only need to reference the variable.
                params.add(new VarcharSetter(colValue));
                
                // As in the single-row insert, the date goes third to follow the column order of
                // the insert statement.
                params.add(new DateSetter(data.getModifiedDate()));
                
                colValue = data.getModifiedBy();
                checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_MODIFIED_BY, colValue);
                if (checkResult != null) // null means check passed
                    throw new RepositoryException(textFormatter.insertUpdateVirtualVersionModifiedByStringValueTooLarge(
                            versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
                params.add(new VarcharSetter(colValue));

                colValue = data.getVersionComment();
                checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_VERSION_COMMENT, colValue);
                if (checkResult != null) // null means check passed
                    throw new RepositoryException(textFormatter.insertUpdateVirtualVersionVersionCommentStringValueTooLarge(
                            versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
                params.add(new VarcharSetter(colValue));

                params.add(new IntegerSetter(data.getWorkflowStatus()));

                IParameterSetter[] parms = params.toArray(new IParameterSetter[ params.size() ]);

                // Hands this row's six setters to the batcher; when the statement actually runs is
                // left to Batcher, and processAnyRemainingItems after the loop covers whatever is
                // still pending.
                batcher.add(parms);
            }
            
            // Process any remaining pending items in the batcher.
            batcher.processAnyRemainingItems();
        }
        catch (SQLException e) {
            // The message names no single version, because this method does not track which row of
            // the batch failed.
            throw new RepositoryException(textFormatter.createMultipleVersionsError(), e);
        }
        finally {
            // batcher is still null if getConnection or the Batcher constructor threw, hence the
            // check. It is closed before conn because it was built on that connection.
            if (batcher != null)
                batcher.close();
            JdbcHelper.close(null, null, conn); 
        }
    }

    /**
     * Update a version
     *
     * @param env
     *            env
     * @param data
     *            data
     * @throws RepositoryException
     *             on error
     */
    public static void update( Environ env, VersionData data ) throws RepositoryException {
        // Only the four mutable columns are set. The node id and version id are bound last because
        // the two where-clause placeholders come after the four in the set clause; for version
        // (n1, v2) the array is [modifiedBy, modifiedDate, comment, status, n1, v2].
        try {
            String sql =
                "update " + TABLE_NAME + " set " + 
                COL_MODIFIED_BY + " = ?, " +
                COL_MODIFIED_DATE + " = ?, " +
                COL_VERSION_COMMENT + " = ?, " +
                COL_LIFECYCLE_STATUS + " = ? " +
                "where " + COL_NODE_ID + " = ? and " +
                COL_NODE_VERSION_ID + " = ? ";

            List<IParameterSetter> params = new ArrayList<IParameterSetter>();

            // Keys used in the exception text.
            String nodeId = data.getNodeId();
            String versionId = data.getVersionId();
            
            // We'll check each string value size, to be safe.
            String colValue;
            TableSchemaHelper.CheckValueResult checkResult;

            // Only modifiedBy and versionComment are size-checked here; the two key values appear
            // only in the where clause.
            colValue = data.getModifiedBy();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_MODIFIED_BY, colValue);
            if (checkResult != null) // null means check passed
                throw new RepositoryException(textFormatter.insertUpdateVirtualVersionModifiedByStringValueTooLarge(
                        versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
            params.add(new VarcharSetter(colValue));

            // The date takes the second placeholder here, following the set clause, which differs
            // from its third position in the insert.
            params.add(new DateSetter(data.getModifiedDate()));

            colValue = data.getVersionComment();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_VERSION_COMMENT, colValue);
            if (checkResult != null) // null means check passed
                throw new RepositoryException(textFormatter.insertUpdateVirtualVersionVersionCommentStringValueTooLarge(
                        versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
            params.add(new VarcharSetter(colValue));

            params.add(new IntegerSetter(data.getWorkflowStatus()));

            // The key parameters come last to match the where clause; if no row has this pair, the
            // update statement matches no rows.
            params.add(new VarcharSetter(data.getNodeId()));
            params.add(new VarcharSetter(data.getVersionId()));

            IParameterSetter[] parms = params.toArray(new IParameterSetter[ params.size() ]);

            // As in insert, the connection is taken only after both size checks have passed.
            Connection conn = env.getConnection("contentVersioningDataSource");
            doExecuteActionAndCloseConnection(conn, sql, parms);
        }
        catch (SQLException e) {
            // SQL failures are wrapped with the version id, and size-check failures propagate
            // unchanged.
            throw new RepositoryException(textFormatter.updateVersionError(data.getVersionId()), e);
        }
    }

    /**
     * Update a list of versions
     *
     * @param env
     *            env
     * @param datas
     *            datas
     * @throws RepositoryException
     *             on error
     */
    public static void update( Environ env, Collection<VersionData> datas ) throws RepositoryException {
        // A null or empty collection is a no-op, as in the batch insert.
        if (datas == null || datas.size() == 0) {
            if (DEBUG.ON) DEBUG.out("update versions was null or 0: " + datas);
            return;
        }
        
        Connection conn = null;
        // The message text is built the same way as in the batch insert and given to the Batcher
        // constructor.
        String BATCH_ERROR_MESSAGE = textFormatter.updateMultipleVersionsError();
        Batcher batcher = null;
        
        try {
            conn = env.getConnection("contentVersioningDataSource");
            String sql =
                "update " + TABLE_NAME + " set " + 
                COL_MODIFIED_BY + " = ?, " +
                COL_MODIFIED_DATE + " = ?, " +
                COL_VERSION_COMMENT + " = ?, " +
                COL_LIFECYCLE_STATUS + " = ? " +
                "where " + COL_NODE_ID + " = ? and " +
                COL_NODE_VERSION_ID + " = ? ";

            // Create the batcher.
            SqlStatementAction statementAction = new AddBatchAction(sql);
            // One update statement is shared by all rows, so every row's array must follow the
            // set-then-where order used in the single-row update.
            batcher = new Batcher(conn, statementAction, BATCH_ERROR_MESSAGE, 100);

            // Iterate through the versions we're updating.
            for (VersionData data : datas) {
                if (DEBUG.ON) DEBUG.out("about to batch update version: " + data.getVersionId());
                
                // A new list per row keeps one row's setters out of the next row's array.
                List<IParameterSetter> params = new ArrayList<IParameterSetter>();

                // Keys used in the exception text.
                String nodeId = data.getNodeId();
                String versionId = data.getVersionId();
                
                // We'll check each string value size, to be safe.
                String colValue;
                TableSchemaHelper.CheckValueResult checkResult;

                colValue = data.getModifiedBy();
                // A size failure throws out of the loop partway through, after earlier rows were
                // already added to the batcher; finally still closes the batcher and the
                // connection.
                checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_MODIFIED_BY, colValue);
                if (checkResult != null) // null means check passed
                    throw new RepositoryException(textFormatter.insertUpdateVirtualVersionModifiedByStringValueTooLarge(
                            versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
                params.add(new VarcharSetter(colValue));

                params.add(new DateSetter(data.getModifiedDate()));

                colValue = data.getVersionComment();
                checkResult = TableSchemaHelper.checkVirtualStringValueSize(VersionDao.TABLE_NAME, COL_VERSION_COMMENT, colValue);
                if (checkResult != null) // null means check passed
                    throw new RepositoryException(textFormatter.insertUpdateVirtualVersionVersionCommentStringValueTooLarge(
                            versionId, nodeId, checkResult.schemaSize, checkResult.valueSize, colValue));
                params.add(new VarcharSetter(colValue));

                params.add(new IntegerSetter(data.getWorkflowStatus()));

                // The node id and version id are bound after the status to fill the two
                // where-clause placeholders.
                params.add(new VarcharSetter(data.getNodeId()));
                params.add(new VarcharSetter(data.getVersionId()));

                IParameterSetter[] parms = params.toArray(new IParameterSetter[ params.size() ]);

                // Passes this row's six setters to the batcher; rows still pending after the loop
                // are sent by processAnyRemainingItems.
                batcher.add(parms);
            }
            
            // Process any remaining pending items in the batcher.
            batcher.processAnyRemainingItems();
        }
        catch (SQLException e) {
            // This method does not track which row failed, so the message is the generic
            // multi-version one.
            throw new RepositoryException(textFormatter.updateMultipleVersionsError(), e);
        }
        finally {
            // Same close order as the batch insert: the batcher first, then the connection it was
            // built on.
            if (batcher != null)
                batcher.close();
            JdbcHelper.close(null, null, conn); 
        }
    }

    /**
     * Delete a version
     *
     * @param env
     *            env
     * @param nodeId
     *            nodeId
     * @param versionId
     *            versionId
     * @throws RepositoryException
     *             on error
     */
    public static void delete( Environ env, String nodeId, String versionId ) throws RepositoryException {
        // Deletes by the node id and version id pair. Neither value is size-checked, and both are
        // bound in the order of the where-clause placeholders.
        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            String sql = "delete from " + TABLE_NAME + " where " + COL_NODE_ID + " = ? and " + COL_NODE_VERSION_ID + " = ?";
            doExecuteActionAndCloseConnection(conn, sql, new IParameterSetter[] {new VarcharSetter(nodeId), new VarcharSetter(versionId)});
        }
        catch (SQLException e) {
            // The SQLException is wrapped with the version id only, although both keys picked the
            // row.
            throw new RepositoryException(textFormatter.deleteVersionError(versionId), e);
        }
    }

    /**
     * Get a version from a node and a version id
     *
     * @param env
     *            env
     * @param nodeId
     *            nodeId
     * @param versionId
     *            versionId
     * @return version
     * @throws RepositoryException
     *             on error
     */
    public static VersionData findByNodeAndName( final Environ env, final String nodeId, final String versionId ) throws RepositoryException {
        // A one-element array lets the anonymous row handler pass its result back, because the
        // handler can only capture final locals. It stays null when no row matches, and null is
        // then what the method returns.
        final VersionData[] data = new VersionData[ 1 ];

        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            // The select list leaves out the two key columns because they are the lookup values
            // and are copied from the arguments instead.
            String sql =
                "select " +
                COL_MODIFIED_BY +
                ", " + COL_MODIFIED_DATE +
                ", " + COL_VERSION_COMMENT +
                ", " + COL_LIFECYCLE_STATUS +
                " from " + TABLE_NAME + " where " + COL_NODE_ID + " = ? and " + COL_NODE_VERSION_ID + " = ?";
            // The handler fills a new object from result columns 1 to 4 in select-list order. It
            // returns false, which ends reading after this row as the comment in findCountByNode
            // notes, so at most the first matching row is used.
            doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {new VarcharSetter(nodeId), new VarcharSetter(versionId)}, new IRowDataHandler() {
                public boolean processRow( ResultSet rs ) throws SQLException, RepositoryException {
                    data[ 0 ] = new VersionData();
                    data[ 0 ].setModifiedBy(rs.getString(1));   // MODIFIED_BY
                    data[ 0 ].setModifiedDate(rs.getTimestamp(2));  // CM_MODIFIED_DATE
                    data[ 0 ].setVersionComment(rs.getString(3));   // VERSION_COMMENT
                    data[ 0 ].setWorkflowStatus(rs.getInt(4));  // LIFECYCLE_STATUS
                    // The keys come from the arguments rather than the result set, since the query
                    // does not select them.
                    data[ 0 ].setNodeId(nodeId);
                    data[ 0 ].setVersionId(versionId);
                    return false;
                }
            });
        }
        catch (SQLException e) {
            throw new RepositoryException(textFormatter.findVersionForNodeError(versionId, nodeId), e);
        }

        // Null here means no row had this node id and version id pair.
        return data[ 0 ];
    }
    
    /**
     * Does a version exist
     *
     * @param env
     *            env
     * @param nodeId
     *            nodeId
     * @param versionId
     *            versionId
     * @return boolean if the version exists
     * @throws RepositoryException
     *             on error
     */
    public static boolean versionExists( final Environ env, final String nodeId, final String versionId ) throws RepositoryException {
        // The array element starts as false, which is the answer when the query returns no row.
        final boolean[] exists = new boolean[ 1 ];

        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            // Only MODIFIED_BY is selected, because the handler only needs to see whether a row
            // exists.
            String sql = "select "
                    + COL_MODIFIED_BY + " "
                    + "from " + TABLE_NAME 
                    + " where " + COL_NODE_ID + " = ? and " + COL_NODE_VERSION_ID + " = ?";
            doQueryActionAndCloseConnection(
                    conn, sql, new IParameterSetter[] {new VarcharSetter(nodeId), new VarcharSetter(versionId)},
                    new IRowDataHandler() {
                        public boolean processRow( ResultSet rs ) throws SQLException, RepositoryException {
                            // A matching row whose MODIFIED_BY is null still yields false, so this
                            // method reports true only for a row with a non-null modifier.
                            exists[ 0 ] = (rs.getString(1) != null);    // MODIFIED_BY
                            return false;
                        }
            });
        }
        catch (SQLException e) {
            throw new RepositoryException(textFormatter.findVersionForNodeError(versionId, nodeId), e);
        }

        // False covers both no matching row and a matching row with a null MODIFIED_BY.
        return exists[ 0 ];
    }    

    /**
     * Find all version data for a given node, with support for paging and filtering.
     *
     * @param env
     *            env
     * @param nodeId node id
     * @param queryCriteria query criteria
     * @return a QueryResult containing a page of data matching the given query criteria
     * @throws RepositoryException
     *             on error
     */
    public static QueryResult<VersionData> findByNode(final Environ env, final String nodeId, 
                                                      final QueryCriteria queryCriteria) throws RepositoryException {
        // conn is declared outside the try so the finally block can close it even when building
        // the query fails before the query action runs.
        Connection conn = null;
        final ArrayList<VersionData> list = new ArrayList<VersionData>();
        // The assert only runs when assertions are enabled; otherwise a null criteria goes on to
        // the bridge conversion.
        assert(queryCriteria != null);
        try {
            conn = env.getConnection("contentVersioningDataSource");
            // The alias ver is passed to getQueryData and qualifies every selected column, so any
            // from, where or order fragment that helper builds has to use the same alias.
            final String ALIAS_NAME = "ver";
            // The new-style criteria is converted to the older SPI type that getQueryData takes,
            // and converted back after the query for the result.
            com.bea.content.spi.QueryCriteria oldStyleQueryCriteria = 
                BridgeHelper.createOldStyleQueryCriteria(queryCriteria);
            // getQueryData uses pcm to turn criteria property names into columns, and returns
            // from, where and order-by fragments plus a criteria object that are all used below.
            QueryData queryData = 
                getQueryData(oldStyleQueryCriteria, conn, ALIAS_NAME, TABLE_NAME, pcm);
            
            StringBuffer sql = new StringBuffer(); 
            
            sql.append("select " + ALIAS_NAME + "." + COL_NODE_VERSION_ID )
                .append(", " + ALIAS_NAME + "." + COL_MODIFIED_BY)
                .append(", " + ALIAS_NAME + "." + COL_MODIFIED_DATE)
                .append(", " + ALIAS_NAME + "." + COL_VERSION_COMMENT)
                .append(", " + ALIAS_NAME + "." + COL_LIFECYCLE_STATUS)
                .append(" from ");
            // When getQueryData supplies its own from clause, it fully replaces the plain
            // table-and-alias form, so that clause itself has to introduce the ver alias the
            // select list refers to.
            if (queryData.fromSql.length() > 0) {
                sql.append(queryData.fromSql);
            }
            else {
                sql.append(TABLE_NAME)
                    .append(" " + ALIAS_NAME + " ");
            }
            // The node id condition always comes first, which is why its parameter is added before
            // the filter parameters below.
            sql.append(" where " + ALIAS_NAME + "." + COL_NODE_ID + " = ?");
                
            // AND is added only when a filter fragment exists. With an empty whereSql only the
            // node condition remains, and with a fragment F the clause reads where ver.NODE_ID = ?
            // AND F.
            if (queryData.whereSql.length() > 0) {
                sql.append(" AND ");
            }
            sql.append(queryData.whereSql);
            
            // The order-by fragment is appended exactly as getQueryData returned it, and may be
            // empty.
            sql.append(queryData.orderBySql);

            DEBUG.out("querySQL=", sql);
            List<IParameterSetter> params = new ArrayList<IParameterSetter>();
            
            // The node id binds to the first placeholder, and bindFilterParams then appends the
            // filter values after it, matching the order in which the where text was assembled.
            params.add(new VarcharSetter(nodeId));
            bindFilterParams(params, queryData, pcm);
            
            // The handler returns true after each row, so every row of the result is read into
            // list in the order the database returns them.
            doQueryActionAndCloseConnection(conn, sql.toString(), params.toArray(new IParameterSetter[ params.size() ]), new IRowDataHandler() {
                public boolean processRow( ResultSet rs ) throws SQLException, RepositoryException {
                    VersionData data = new VersionData();
                    data.setVersionId(rs.getString(1)); // NODE_VERSION_ID
                    data.setModifiedBy(rs.getString(2));    // MODIFIED_BY
                    data.setModifiedDate(rs.getTimestamp(3));   // CM_MODIFIED_DATE
                    data.setVersionComment(rs.getString(4)); // VERSION_COMMENT
                    data.setWorkflowStatus(rs.getInt(5));   // LIFECYCLE_STATUS
                    // The node id comes from the argument, since the select list leaves it out.
                    data.setNodeId(nodeId);
                    list.add(data);
                    return true;
                }
            });
            // The criteria converted back is the one held in queryData, so the criteria returned
            // with the page is the one getQueryData left there.
            QueryCriteria newStyleQueryCriteria = 
                BridgeHelper.createNewStyleQueryCriteria(queryData.queryCriteria);

            return new QueryResult<VersionData>(list, newStyleQueryCriteria);
        }
        catch (SQLException e) {
            throw new RepositoryException(textFormatter.findVersionsForNodeError(nodeId), e);
        }
        finally {
            // Runs on every exit, including failures that happen before the query action is
            // reached.
            JdbcHelper.close(conn);
        }
    }

    /**
     * Count the number of version data instances for a given node.
     *
     * @param env      env
     * @param nodeId   node id
     * @return the number of versions for the node
     * @throws RepositoryException      on error
     */
    public static int findCountByNode( final Environ env, final String nodeId ) throws RepositoryException {
        // count(*) always yields exactly one row, so the handler runs once, and a node with no
        // versions gives 0.
        final int[] count =  new int[1];

        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            String sql = "select count(*) "
                        + "from " + TABLE_NAME + " where " + COL_NODE_ID + " = ?";

            doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {new VarcharSetter(nodeId)}, new IRowDataHandler() {
                public boolean processRow( ResultSet rs ) throws SQLException, RepositoryException {
                    count[0] = rs.getInt(1);
                    return false; //we don't want to loop again.
                }
            });
        }
        catch (SQLException e) {
            throw new RepositoryException(textFormatter.findVersionsForNodeError(nodeId), e);
        }

        return count[0];
    }

    /**
     * Find the latest version for a particular node
     *
     * @param env
     *            env
     * @param nodeId
     *            nodeId
     * @return version
     * @throws RepositoryException
     *             on error
     */
    public static VersionData findLatestVersionForCheckedOutUser( final Environ env, final String nodeId ) throws RepositoryException {
        // The same node id is bound twice, once for the outer filter and once for the uncorrelated
        // MAX subquery. Rows dated at the node's newest modified date match; if two versions share
        // that date, only the first row returned is kept, and with no ordering the database
        // decides which one that is. With no versions the result is null.
        final VersionData[] data = new VersionData[ 1 ];

        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            String sql =
                "select " +
                COL_NODE_VERSION_ID +
                ", " + COL_MODIFIED_BY +
                ", " + COL_MODIFIED_DATE +
                ", " + COL_VERSION_COMMENT +
                ", " + COL_LIFECYCLE_STATUS +
                " from " + TABLE_NAME +
                " where " + COL_NODE_ID + " = ? and " +
                COL_MODIFIED_DATE + " = (select max(" + COL_MODIFIED_DATE + ") from " + TABLE_NAME + " where " + COL_NODE_ID + " = ?)";
            doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {new VarcharSetter(nodeId), new VarcharSetter(nodeId)}, new IRowDataHandler() {
                public boolean processRow( ResultSet rs ) throws SQLException, RepositoryException {
                    data[ 0 ] = new VersionData();
                    data[ 0 ].setVersionId(rs.getString(1));    // NODE_VERSION_ID
                    data[ 0 ].setModifiedBy(rs.getString(2));   // MODIFIED_BY
                    data[ 0 ].setModifiedDate(rs.getTimestamp(3));  // CM_MODIFIED_DATE
                    data[ 0 ].setVersionComment(rs.getString(4));   // VERSION_COMMENT
                    data[ 0 ].setWorkflowStatus(rs.getInt(5));  // LIFECYCLE_STATUS
                    // The node id comes from the argument, since only the other five columns are
                    // selected.
                    data[ 0 ].setNodeId(nodeId);
                    return false;
                }
            });
        }
        catch (SQLException e) {
            throw new RepositoryException(textFormatter.findLatestVersionError(nodeId), e);
        }

        return data[ 0 ];
    }

    /**
     * Get the last version for a nonChecked out user
     *
     * @param env
     *            env
     * @param nodeId
     *            nodeId
     * @return last version of a node
     * @throws RepositoryException
     *             on error
     */
    public static VersionData findLatestVersionForNonCheckedOutUser( final Environ env, final String nodeId ) throws RepositoryException {
        // The nested subqueries pick the newest date strictly older than the node's newest date.
        // With dates t1 < t2 < t3, the innermost MAX is t3, the middle MAX is the largest date
        // below t3, which is t2, and the row dated t2 is returned. With a single version, or when
        // all versions share one date, the middle MAX is null, nothing matches, and null is
        // returned.
        final VersionData[] data = new VersionData[ 1 ];
        
        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            String sql = "select "
                    + COL_NODE_VERSION_ID + ", "
                    + COL_MODIFIED_BY + ", "
                    + COL_MODIFIED_DATE + ", "
                    + COL_VERSION_COMMENT + ", "
                    + COL_LIFECYCLE_STATUS
                    + " from " + TABLE_NAME + " "
                    + " a where a." + COL_NODE_ID + " = ? and a." + COL_MODIFIED_DATE + " = ( SELECT MAX(b." + COL_MODIFIED_DATE 
                    + ") FROM " + TABLE_NAME 
                    +  " b WHERE a."+ COL_NODE_ID + " = b." + COL_NODE_ID  
                    + " and b." + COL_MODIFIED_DATE + " < " 
                    + "(select max(c." + COL_MODIFIED_DATE
                    + ") from " + TABLE_NAME 
                    + " c "
                    + " where a."+ COL_NODE_ID 
                    + " = c." + COL_NODE_ID  
                    + "))";

            // Only one placeholder exists, because both subqueries are correlated to the outer row
            // through a.NODE_ID rather than bound again.
            doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {new VarcharSetter(nodeId)}, new IRowDataHandler() {
                public boolean processRow( ResultSet rs ) throws SQLException, RepositoryException {
                    data[ 0 ] = new VersionData();
                    data[ 0 ].setVersionId(rs.getString(1));    // NODE_VERSION_ID
                    data[ 0 ].setModifiedBy(rs.getString(2));   // MODIFIED_BY
                    data[ 0 ].setModifiedDate(rs.getTimestamp(3));  // CM_MODIFIED_DATE
                    data[ 0 ].setVersionComment(rs.getString(4));   // VERSION_COMMENT
                    data[ 0 ].setWorkflowStatus(rs.getInt(5));  // LIFECYCLE_STATUS
                    data[ 0 ].setNodeId(nodeId);
                    return false;
                }
            });
        }
        catch (SQLException e) {
            throw new RepositoryException(textFormatter.findLatestVersionError(nodeId), e);
        }

        return data[ 0 ];
    }
    
    /**
     * Returns the node's row whose modified date equals the newest date among that node's rows
     * with lifecycle status 4, which is bound as the second parameter. The status filter appears
     * only in the subquery. If no row has that status, MAX is null, nothing matches, and null is
     * returned.
     */
    public static VersionData findLatestPublishedVersion(final Environ env, final String nodeId) throws RepositoryException {
        final VersionData[] data = new VersionData[ 1 ];
        
        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            String sql = "select "
                    + COL_NODE_VERSION_ID + ", "
                    + COL_MODIFIED_BY + ", "
                    + COL_MODIFIED_DATE + ", "
                    + COL_VERSION_COMMENT + ", "
                    + COL_LIFECYCLE_STATUS
                    + " from " + TABLE_NAME + " "
                    + " a where a." + COL_NODE_ID + " = ? and a." + COL_MODIFIED_DATE + " = ( SELECT MAX(b." + COL_MODIFIED_DATE 
                    + ") FROM " + TABLE_NAME 
                    +  " b WHERE a."+ COL_NODE_ID + " = b." + COL_NODE_ID  
                    + " and b." + COL_LIFECYCLE_STATUS + " = ? )";

            // The parameter order, node id then status, follows the two placeholders in the outer
            // where clause and the subquery.
            doQueryActionAndCloseConnection(
                conn, 
                sql, 
                new IParameterSetter[] {new VarcharSetter(nodeId), new IntegerSetter(4)}, // published status
                new IRowDataHandler() 
                {
                    public boolean processRow( ResultSet rs ) throws SQLException, RepositoryException 
                    {
                        data[ 0 ] = new VersionData();
                        data[ 0 ].setVersionId(rs.getString(1));    // NODE_VERSION_ID
                        data[ 0 ].setModifiedBy(rs.getString(2));   // MODIFIED_BY
                        data[ 0 ].setModifiedDate(rs.getTimestamp(3));  // CM_MODIFIED_DATE
                        data[ 0 ].setVersionComment(rs.getString(4));   // VERSION_COMMENT
                        data[ 0 ].setWorkflowStatus(rs.getInt(5));  // LIFECYCLE_STATUS
                        data[ 0 ].setNodeId(nodeId);
                        // Returning false keeps only the first row read if several rows share the
                        // chosen date.
                        return false;
                    }
                }
            );
        }
        catch (SQLException e) {
            throw new RepositoryException(textFormatter.findLatestVersionError(nodeId), e);
        }

        return data[ 0 ];
    }
    
    /**
     * Delete a list of versions
     *
     * @param env
     *            env
     * @param datas
     *            datas
     * @throws RepositoryException
     *             on error
     */
    public static void delete( Environ env, Collection<VersionData> datas ) throws RepositoryException {
        // A null or empty collection returns without opening a connection.
        if (datas == null || datas.size() == 0) {
            if (DEBUG.ON) DEBUG.out("delete versions was null or 0: " + datas);
            return;
        }
        
        Connection conn = null;
        String BATCH_ERROR_MESSAGE = textFormatter.deleteMultipleVersionsError();
        Batcher batcher = null;
        
        try {
            conn = env.getConnection("contentVersioningDataSource");
            String sql = "delete from " + TABLE_NAME 
                + " where " + COL_NODE_ID + " = ? and " 
                + COL_NODE_VERSION_ID + " = ?";
            
            // Create the batcher.
            SqlStatementAction statementAction = new AddBatchAction(sql);
            // Every row added in the loop goes through this one Batcher and its single delete
            // statement.
            batcher = new Batcher(conn, statementAction, BATCH_ERROR_MESSAGE, 100);
            
            // Iterate through the versions we're deleting.
            for (VersionData data : datas) {
                if (DEBUG.ON) DEBUG.out("about to batch delete version: " + data.getVersionId());
                
                // No size checks are made here: both values only go into the where clause, in the
                // order of its placeholders.
                IParameterSetter[] params = { 
                    new VarcharSetter(data.getNodeId()),
                    new VarcharSetter(data.getVersionId()) 
                    };
                    
                batcher.add(params);
            }
            
            // Process any remaining pending items in the batcher.
            batcher.processAnyRemainingItems();
        }
        catch (SQLException e) {
            // The message is the generic multi-version one, because this method does not track
            // which row failed.
            throw new RepositoryException(textFormatter.deleteMultipleVersionsError(), e);
        }
        finally {
            // The batcher is closed before the connection it was built on; it is null if
            // getConnection or the constructor threw.
            if (batcher != null)
                batcher.close();
            JdbcHelper.close(conn);
        }
    }
    
    /**
     * Returns MODIFIED_BY from the node's rows at its second-latest modified date, the same date
     * rule as findLatestVersionForNonCheckedOutUser, but here the innermost subquery is correlated
     * through B instead of A. Returns null when the node has fewer than two distinct dates.
     */
    public static String findLastUpdateUser( final Environ env, final String nodeId ) throws RepositoryException {
        
        // A one-element array carries the user out of the anonymous handler and stays null when no
        // row matches.
        final String[] user = new String[ 1 ];
        
        try {
            Connection conn = env.getConnection("contentVersioningDataSource");
            String sql = "SELECT " + COL_MODIFIED_BY + " FROM " + TABLE_NAME + " A " 
                         + "WHERE " + COL_NODE_ID + " = ? AND " 
                         + COL_MODIFIED_DATE + " = (SELECT MAX(" + COL_MODIFIED_DATE + ") FROM " + TABLE_NAME + " B " 
                         + "WHERE A." + COL_NODE_ID + " = B." + COL_NODE_ID + " AND "
                         + COL_MODIFIED_DATE + " < (SELECT MAX(" + COL_MODIFIED_DATE + ") FROM " + TABLE_NAME + " C " 
                         + "WHERE B." + COL_NODE_ID + "= C." + COL_NODE_ID + ")" + ") ";                
         
            if(DEBUG.ON) DEBUG.out(">>>> LastUpdateUser SQL ST: " + sql);
                        
            // Unlike the other single-row lookups, this handler returns true, so every matching
            // row is read and the last one overwrites earlier ones; with several rows at that
            // date, the user returned depends on the database's row order.
            doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {new VarcharSetter(nodeId)}, new IRowDataHandler() {
                public boolean processRow( ResultSet rs ) throws SQLException, RepositoryException {
                   
                   user[ 0 ] = rs.getString(1);
                    
                   if(DEBUG.ON) DEBUG.out("--> User found : " + user[ 0 ]);
                   return true;
                }
            });
        }
        catch(Exception sqle) {
            // Any exception is wrapped here, not only SQLException, so a RepositoryException
            // raised inside the query action is wrapped again with this message.
            throw new RepositoryException(textFormatter.getLastUpdateUserErrror(nodeId), sqle);
        }
        // Null means no row existed at the second-latest date, or that row's MODIFIED_BY was
        // itself null.
        return user[0];
    }
}

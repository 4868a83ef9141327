/*
 * Reads and writes the rows that link a node id to role names in one table, always through a
 * connection named "contentVersioningDataSource" taken from the given Environ. All three methods
 * are static and share only the table and column name constants and a text formatter for error
 * messages. insert validates each value's length against the schema and feeds rows to a Batcher,
 * while deleteForNode and findByNode hand a single parameterized statement to DaoBase helpers. Any
 * SQLException is wrapped in a RepositoryException with a message naming the operation.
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
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AssignedToRoleDao
        extends DaoBase {
    
    /**
     * These names build every SQL string here and are also passed to TableSchemaHelper so size
     * checks look up the same columns.
     */
    public static final String TABLE_NAME = "CMV_NODE_ASSIGNED_ROLE";
    public static final String COL_NODE_ID = "NODE_ID";
    public static final String COL_ROLE_NAME = "ROLE_NAME";
    
    
    private static final Debug DEBUG = Debug.getInstance(AssignedToRoleDao.class);
    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();
    
    public static void insert(Environ env, Collection<AssignedToRoleData> datas)
            throws RepositoryException {
        // A null or empty collection returns before any connection is opened, so callers may pass
        // either without effect.
        if (datas == null || datas.size() == 0) {
            if (DEBUG.ON) {
                DEBUG.out("insert assignedToRoles was null or 0: " + datas);
            }
            return;
        }
        Connection conn = null;
        final String BATCH_ERROR_MESSAGE = textFormatter.createMultipleAssignedToRoleError();
        Batcher batcher = null;
        try {
            conn = env.getConnection("contentVersioningDataSource");
            String sql = "insert into " + TABLE_NAME
                    + " (" + COL_NODE_ID + ", " + COL_ROLE_NAME + ")"
                    + " values ( ?, ? )";
            SqlStatementAction da = new AddBatchAction(sql);
            // The batch error message and the number 100 go to the Batcher along with the
            // connection and the insert statement.
            batcher = new Batcher(conn, da, BATCH_ERROR_MESSAGE, 100);
            
            for (AssignedToRoleData data : datas) {
                if (DEBUG.ON) {
                    DEBUG.out("about to batch insert assignedToRole: " + data);
                }
                List<IParameterSetter> params;
                final String nodeId = data.getNodeId();
                params = new ArrayList<IParameterSetter>();
                String stringValue;
                stringValue = data.getNodeId();
                TableSchemaHelper.CheckValueResult result;
                // A non-null result means the value failed the schema check; its schemaSize and
                // valueSize go into the thrown message. Throwing here still reaches the finally
                // block, so the batcher and connection are closed.
                result = TableSchemaHelper.checkVirtualStringValueSize(
                        TABLE_NAME, COL_NODE_ID, stringValue);
                if (result != null) {
                    throw new RepositoryException(textFormatter.insertUpdateVirtualAssignedToRoleNodeIdStringValueTooLarge(nodeId,
                            result.schemaSize, 
                            result.valueSize, 
                            stringValue));
                }
                params.add(new VarcharSetter(stringValue));
                // stringValue is reused for the role name, while nodeId was kept aside so the
                // role-name error still reports which node it belongs to.
                stringValue = data.getRoleName();
                result = TableSchemaHelper.checkVirtualStringValueSize(
                        TABLE_NAME, COL_ROLE_NAME, stringValue);
                if (result != null) {
                    throw new RepositoryException(textFormatter.insertUpdateVirtualAssignedToRoleRoleNameStringValueTooLarge(nodeId,
                            result.schemaSize, 
                            result.valueSize, 
                            stringValue));
                }
                params.add(new VarcharSetter(stringValue));
                // Setter order must match the placeholders: node id first, role name second.
                IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);
                batcher.add(parms);
            }
            // Called once after the loop so rows still held by the batcher after the last add are
            // passed on.
            batcher.processAnyRemainingItems();
        } catch (SQLException e) {
            throw new RepositoryException(textFormatter.createMultipleAssignedToRoleError(), e);
        } finally {
            // The batcher is closed before the connection it was built on; it stays null if
            // getConnection failed.
            if (batcher != null) {
                batcher.close();
            }
            JdbcHelper.close(conn);
        }
    }
    
    
    /**
     * Removes every role row for the node; the helper's name says it also closes the connection.
     */
    public static void deleteForNode(Environ env, final String nodeId)
            throws RepositoryException {
        Connection conn = null;
        try {
            conn = env.getConnection("contentVersioningDataSource");
            String sql = "delete from " + TABLE_NAME
                    + " where " + COL_NODE_ID + " = ?";
            doExecuteActionAndCloseConnection(conn, sql,
                    new IParameterSetter[] 
                    { new VarcharSetter(nodeId) }
                    );
        } catch (SQLException e) {
            throw new RepositoryException(textFormatter.deleteAssignedToRoleForNodeError(nodeId), e);
        }
    }
    
    
    /**
     * Returns a new list, empty when the node has no rows; the list is filled by the row handler
     * before the helper returns.
     */
    public static Collection<AssignedToRoleData> findByNode(Environ env, final String nodeId)
            throws RepositoryException {
        Connection conn = null;
        final ArrayList<AssignedToRoleData> results = new ArrayList<AssignedToRoleData>();
        try {
            conn = env.getConnection("contentVersioningDataSource");
            String sql = "select " + COL_ROLE_NAME
                    + " from " + TABLE_NAME
                    + " where " + COL_NODE_ID + " = ?";
            doQueryActionAndCloseConnection(conn, sql,
                    new IParameterSetter[] 
                    {
                        new VarcharSetter(nodeId)
                    },
                    new IRowDataHandler() {
                        // The handler is an anonymous class, so it can only use nodeId and results
                        // because both are final locals.
                        public boolean processRow(ResultSet rs)
                                throws SQLException, RepositoryException {
                            AssignedToRoleData data = new AssignedToRoleData();
                            data.setRoleName(rs.getString(1));
                            // Only ROLE_NAME is selected, so the node id is copied from the method
                            // argument rather than read from the row.
                            data.setNodeId(nodeId);
                            results.add(data);
                            // Returning true asks for the next row, so every matching row is
                            // collected.
                            return true; // keep going
                        }
                    }
                    );
            return results;
        } catch (SQLException e) {
            throw new RepositoryException(textFormatter.findAssignedToRoleError(nodeId), e);
        }
    }
    
}

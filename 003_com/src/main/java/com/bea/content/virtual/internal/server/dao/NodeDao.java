/*
 * Stores and reads virtual node records (NodeData) in the CMV_NODE table, using the static JDBC
 * helpers inherited from DaoBase. insert and update check each string against its schema column
 * size before binding, then bind the values in the exact order of the SQL placeholders. The
 * finders turn each result row into a NodeData through an anonymous IRowDataHandler. The role and
 * user finders combine a fixed role join with FROM, WHERE and ORDER BY fragments that getQueryData
 * builds from the caller's criteria and the property-to-column map from getPropertyColumnMap.
 * Database access goes through connections from "contentVersioningDataSource", and
 * cascadeDeleteNode runs its ordered chain of deletes on a single connection.
 */
package com.bea.content.virtual.internal.server.dao;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.common.PropertyColumnMap;
import com.bea.content.internal.server.common.dbaction.ExecuteAction;
import com.bea.content.internal.server.common.dbaction.IDatabaseAction;
import com.bea.content.internal.server.common.dbaction.IParameterSetter;
import com.bea.content.internal.server.common.dbaction.IRowDataHandler;
import com.bea.content.internal.server.common.dbaction.paramtypes.SmallIntGetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.SmallIntSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.VarcharGetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.VarcharSetter;
import com.bea.content.internal.server.dao.DaoBase;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.internal.bridge.BridgeHelper;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data Access Object object which encapsulates basic CRUD methods for a Node
 */
public class NodeDao extends DaoBase
{
    // query types for getSpecifiedNodesForUserOrRole
    public static final int ASSIGNED_ROLE_OR_USER    = 0;
    /**
     * Same role-or-user match as ASSIGNED_ROLE_OR_USER, except that nodes matched directly by user
     * name must also have IS_LOCKED = 0.
     */
    public static final int ONLY_ASSIGNED_ROLE_OR_USER    = 1;
    /**
     * Matches only nodes assigned to the user that have IS_LOCKED = 1; any role list is ignored
     * for this type.
     */
    public static final int CHECKED_OUT_USER    = 2;

    /**
     * The table and column names below are concatenated into every SQL string in this class, and
     * getPropertyColumnMap maps public property names onto the same columns.
     */
    public static final String TABLE_NAME = "CMV_NODE";
    public static final String COL_NODE_ID = "NODE_ID";
    public static final String COL_NODE_NAME = "NODE_NAME";
    public static final String COL_REPOSITORY_NAME = "REPOSITORY_NAME";
    public static final String COL_IS_LOCKED = "IS_LOCKED";
    public static final String COL_OBJECT_CLASS_ID = "OBJECT_CLASS_ID";
    public static final String COL_ASSIGNED_TO_USER_NAME = "ASSIGNED_TO_USER_NAME";
    public static final String COL_LAST_ASSIGNED_TO_USER_NAME = "LAST_ASSIGNED_TO_USER_NAME";

    /**
     * Shared static state: DEBUG traces SQL and rows, and textFormatter builds the messages of the
     * RepositoryExceptions thrown here.
     */
    private static final Debug DEBUG = Debug.getInstance(NodeDao.class);
    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();

    /**
     * Passing a null Environ makes getPropertyColumnMap build its map without opening a
     * connection, so the property names are available without database access.
     */
    public static Set<String> getNativeSortableFilterableProperties()
            throws RepositoryException
    {
        return getPropertyColumnMap(null).getProperties();
    }

    /**
     * Writes one new CMV_NODE row. Each string value is checked against its column size first, so
     * an oversized value throws before any SQL runs.
     */
    public static void insert(Environ env, NodeData data)
            throws RepositoryException
    {
        try {

            // Seven placeholders, filled one-to-one by the seven setters added below in the same
            // order. Reordering either side puts values into the wrong columns.
            String sql = "insert into " + TABLE_NAME + " (" +
                COL_NODE_ID + ", " +
                COL_NODE_NAME + ", " +
                COL_REPOSITORY_NAME + ", " +
                COL_IS_LOCKED + ", " +
                COL_OBJECT_CLASS_ID + ", " +
                COL_ASSIGNED_TO_USER_NAME + ", " +
                COL_LAST_ASSIGNED_TO_USER_NAME +
                ") values ( " +
                "?, ?, ?, ?, ?, ?, ? )";

            // Read once and used only in the size-error messages. NODE_ID itself is checked and
            // bound from the same getter below.
            String nodeId = data.getNodeId();

            // Create needed parameters
            List<IParameterSetter> params = new ArrayList<IParameterSetter>();

            // Both names hold TABLE_NAME: the user-name columns are checked through
            // tableNamePrivate, the other columns through virtualNodeTable, and both resolve to
            // CMV_NODE.
            final String virtualNodeTable = TABLE_NAME;
            final String tableNamePrivate = TABLE_NAME;

            // NODE_ID uses String value
            String stringValue = data.getNodeId();
            // A non-null result means the value is larger than the schema allows. Its schemaSize
            // and valueSize go into the exception, and nothing is written.
            TableSchemaHelper.CheckValueResult checkResult = TableSchemaHelper.checkVirtualStringValueSize( virtualNodeTable, COL_NODE_ID, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeNodeIdStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            // VarcharSetter binds the checked value as the first placeholder, NODE_ID.
            params.add( new VarcharSetter( stringValue ) );

            // NODE_NAME uses String value
            stringValue = data.getName();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize( virtualNodeTable, COL_NODE_NAME, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeNodeNameStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // REPOSITORY_NAME uses String value
            stringValue = data.getRepositoryName();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize( virtualNodeTable, COL_REPOSITORY_NAME, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeRepositoryNameStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // IS_LOCKED uses smallint value
            params.add( new SmallIntSetter( data.getIsLocked() ) );

            // OBJECT_CLASS_ID uses String value
            stringValue = data.getObjectClassId();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize( virtualNodeTable, COL_OBJECT_CLASS_ID, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeTypeIdStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // ASSIGNED_TO_USER_NAME uses String value
            stringValue = data.getAssignedToUserName();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize( tableNamePrivate, COL_ASSIGNED_TO_USER_NAME, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeAssignedToUserNameStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // LAST_ASSIGNED_TO_USER_NAME uses String value
            stringValue = data.getLastAssignedToUserName();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize( tableNamePrivate, COL_LAST_ASSIGNED_TO_USER_NAME, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeLastAssignedToUserNameStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // The execute helper takes an array, so the list is copied in placeholder order.
            IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);

            // Any SQLException from getting the connection or running the insert is rewrapped
            // below with createNodeError for this node id.
            Connection conn = env.getConnection("contentVersioningDataSource");
            doExecuteActionAndCloseConnection(conn, sql, parms);
        } catch (SQLException e) {
            throw new RepositoryException(textFormatter.createNodeError(data.getNodeId()), e);
        }
    }

    /**
     * Overwrites every column of the row whose NODE_ID matches data.getNodeId(). The same size
     * checks as insert apply to the six rewritten columns; NODE_ID itself is not size-checked
     * here.
     */
    public static void update(Environ env, NodeData data)
            throws RepositoryException
    {
	  DEBUG.out("updating data: ", data);
        try {
            // Six SET placeholders, then the WHERE placeholder last, so the node id setter must be
            // added after all the column setters.
            String sql = "update " + TABLE_NAME + " set " +
                COL_NODE_NAME + " = ?, " +
                COL_REPOSITORY_NAME + " = ?, " +
                COL_IS_LOCKED + " = ?, " +
                COL_OBJECT_CLASS_ID + " = ?, " +
                COL_ASSIGNED_TO_USER_NAME + " = ?, " +
                COL_LAST_ASSIGNED_TO_USER_NAME + " = ? " +
                "where " + COL_NODE_ID + " = ?";


            String nodeId = data.getNodeId();

            // Create needed parameters
            List<IParameterSetter> params = new ArrayList<IParameterSetter>();

            final String virtualNodeTable = TABLE_NAME;
            final String tableNamePrivate = TABLE_NAME;

            // NODE_NAME uses String value
            String stringValue = data.getName();
            TableSchemaHelper.CheckValueResult checkResult = TableSchemaHelper.checkVirtualStringValueSize( virtualNodeTable, COL_NODE_NAME, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeNodeNameStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // REPOSITORY_NAME uses String value
            stringValue = data.getRepositoryName();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize( virtualNodeTable, COL_REPOSITORY_NAME, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeRepositoryNameStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // IS_LOCKED uses smallint value
            params.add( new SmallIntSetter( data.getIsLocked() ) );

            // OBJECT_CLASS_ID uses String value
            stringValue = data.getObjectClassId();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize( virtualNodeTable, COL_OBJECT_CLASS_ID, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeTypeIdStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // ASSIGNED_TO_USER_NAME uses String value
            stringValue = data.getAssignedToUserName();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize( tableNamePrivate, COL_ASSIGNED_TO_USER_NAME, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeAssignedToUserNameStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // LAST_ASSIGNED_TO_USER_NAME uses String value
            stringValue = data.getLastAssignedToUserName();
            checkResult = TableSchemaHelper.checkVirtualStringValueSize( tableNamePrivate, COL_LAST_ASSIGNED_TO_USER_NAME, stringValue );
            if ( checkResult != null )
            {
                throw new RepositoryException( textFormatter.insertUpdateVirtualNodeLastAssignedToUserNameStringValueTooLarge( nodeId,
                        checkResult.schemaSize, checkResult.valueSize, stringValue ) );
            }
            params.add( new VarcharSetter( stringValue ) );

            // Seventh and last parameter, bound to the WHERE NODE_ID = ? placeholder.
            params.add( new VarcharSetter( data.getNodeId() ) );

            IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);

            Connection conn = env.getConnection("contentVersioningDataSource");
            doExecuteActionAndCloseConnection(conn, sql, parms);
        } catch (SQLException e) {
            // A failure in either the connection lookup or the statement surfaces as
            // updateNodeError for this node id.
            throw new RepositoryException(textFormatter.updateNodeError(data.getNodeId()), e);
        }
    }

    /**
     * Removes only the CMV_NODE row. Rows in the version, property, value and role tables keyed by
     * this NODE_ID stay; cascadeDeleteNode removes those too.
     */
    public static void delete(Environ env, String id)
            throws RepositoryException
    {
        try {
            Connection conn = env.getConnection("contentVersioningDataSource");

            String sql = "delete from " + TABLE_NAME + " where " + COL_NODE_ID + " = ?";

            doExecuteActionAndCloseConnection(conn, sql, new IParameterSetter[] {new VarcharSetter(id)});           
        } catch (SQLException e) {
            throw new RepositoryException(textFormatter.deleteNodeError(id), e);
        }
    }

    /**
     * Connection lookup used by findByPrimaryKey; the other methods call env.getConnection
     * directly with the same data source name.
     */
    private static Connection getConnection(Environ env)
            throws SQLException, RepositoryException
    {
        return env.getConnection("contentVersioningDataSource");
    }

    /**
     * Returns the node with this id, or null when no row matches.
     */
    public static NodeData findByPrimaryKey(Environ env, final String id)
            throws RepositoryException
    {
        try {
            // NODE_ID is not selected, because the handler fills it from the id argument.
            String sql = "select " + COL_NODE_NAME + ", " +
                COL_REPOSITORY_NAME + ", " +
                COL_IS_LOCKED + ", " +
                COL_OBJECT_CLASS_ID + ", " +
                COL_ASSIGNED_TO_USER_NAME + ", " +
                COL_LAST_ASSIGNED_TO_USER_NAME +
                " from " + TABLE_NAME +
                " where " + COL_NODE_ID + " = ?";

            // The list is final so the anonymous handler can add to it. It holds at most the rows
            // the handler accepts.
            final List<NodeData> dataList = new ArrayList<NodeData>();

            IRowDataHandler rowDataHandler = new IRowDataHandler() {
                public boolean processRow(ResultSet rs) throws SQLException {
                    NodeData data = new NodeData();
                    // JDBC columns are 1-based. pos steps through the select list in order: name,
                    // repository, locked flag, class id, assigned user, last assigned user.
                    int pos = 1;
                    data.setNodeId(id);
                    data.setName(VarcharGetter.getValue(rs, pos++));
                    data.setRepositoryName(VarcharGetter.getValue(rs, pos++));
                    // IS_LOCKED is read as a smallint and converted to a boolean, matching the
                    // SmallIntSetter used on write.
                    data.setIsLocked((SmallIntGetter.getValueAsBoolean(rs, pos++)));
                    data.setObjectClassId(VarcharGetter.getValue(rs, pos++));
                    data.setAssignedToUserName(VarcharGetter.getValue(rs, pos++));
                    data.setLastAssignedToUserName(VarcharGetter.getValue(rs, pos));
                    dataList.add(data);
                    // Returns false, as the existence checks do after their first hit, whereas the
                    // list-building handlers return true for every row.
                    return false;
                }
            };

            doQueryActionAndCloseConnection(getConnection(env), sql, new IParameterSetter[] {new VarcharSetter(id)}, rowDataHandler);

            // The first collected row, or null when the query matched nothing.
            return (dataList.size() == 0 ? null : dataList.get(0));
        } catch (SQLException e) {
            throw new RepositoryException(textFormatter.getNodeError(id), e);
        }
    }

    /**
     * Reads every CMV_NODE row with no filter or ordering. The result is an empty list, not null,
     * when the table is empty.
     */
    public static Collection<NodeData> findAllNodes( Environ env )
            throws RepositoryException
    {
        final ArrayList<NodeData> list = new ArrayList<NodeData>();

        try
        {
            final Connection conn = env.getConnection("contentVersioningDataSource");

            String sql = "select " + COL_NODE_ID + ", " +
                COL_NODE_NAME + ", " +
                COL_REPOSITORY_NAME + ", " +
                COL_IS_LOCKED + ", " +
                COL_OBJECT_CLASS_ID + ", " +
                COL_ASSIGNED_TO_USER_NAME + ", " +
                COL_LAST_ASSIGNED_TO_USER_NAME +
                " from " + TABLE_NAME;

            doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[0], new IRowDataHandler()
                {
                    public boolean processRow( ResultSet rs ) throws SQLException, RepositoryException
                    {
                        final NodeData data = new NodeData();

                        // Fixed indexes 1 to 7 follow the column order of the select above;
                        // changing one requires changing the other.
                        data.setNodeId( rs.getString( 1 ) );
                        data.setName( rs.getString( 2 ) );
                        data.setRepositoryName( rs.getString( 3 ) );
                        // JDBC getBoolean reads a numeric 0 as false, matching the 0/1 values the
                        // queries below compare IS_LOCKED against.
                        data.setIsLocked( rs.getBoolean( 4 ) );
                        data.setObjectClassId( rs.getString( 5 ) );
                        data.setAssignedToUserName( rs.getString( 6 ) );
                        data.setLastAssignedToUserName( rs.getString( 7 ) );
                        
                        list.add(data);
                        // Returning true here, unlike findByPrimaryKey's false, keeps every row of
                        // the table.
                        return true;
                    }
                });

            return list;
        }
        catch ( SQLException e )
        {
            throw new RepositoryException( textFormatter.getNodesError(), e );
        }
    }

    public static QueryResult<NodeData> findByAssignedRoleOrUser( Environ env, List<String> roles, String username, QueryCriteria queryCriteria )
            throws RepositoryException
    {
        // Nodes reached through any of the roles while unassigned to a user, or assigned directly
        // to username.
        return getSpecifiedNodesForUserOrRole( env, roles, username, queryCriteria, ASSIGNED_ROLE_OR_USER );
    }

    public static QueryResult<NodeData> findByCheckedOutUser( Environ env, String username, QueryCriteria queryCriteria )
            throws RepositoryException
    {
        // roles is null because the CHECKED_OUT_USER branch never builds or binds role
        // placeholders.
        return getSpecifiedNodesForUserOrRole( env, null, username, queryCriteria, CHECKED_OUT_USER);
    }

    public static QueryResult<NodeData> findByOnlyAssignedRoleOrUser( Environ env, List<String> roles, String username, QueryCriteria queryCriteria )
            throws RepositoryException
    {
        // Like findByAssignedRoleOrUser, but direct user assignments count only while the node is
        // unlocked.
        return getSpecifiedNodesForUserOrRole( env, roles, username, queryCriteria, ONLY_ASSIGNED_ROLE_OR_USER );
    }

    
    /**
     * Finds nodes assigned to the given roles or user, or checked out by the user,
     * depending on nodeQueryType.
     *
     * @param roles - only used for the role query types; null or empty leaves the user's own nodes
     */
    private static QueryResult<NodeData> getSpecifiedNodesForUserOrRole( Environ env, List<String> roles, String username, QueryCriteria queryCriteria, int nodeQueryType )
            throws RepositoryException
    {
        // Declared outside the try so the finally block can close it even when building or running
        // the query fails.
        Connection conn = null;
        final ArrayList<NodeData> nodeList = new ArrayList<NodeData>();
        
        // The assert only runs when assertions are enabled.
        assert queryCriteria != null;
        // One "?" per role, comma-separated. For example, roles [a, b, c] give "?,?,?", which
        // fills the IN list of the role clause.
        StringBuilder sb = new StringBuilder();
        if (nodeQueryType == ASSIGNED_ROLE_OR_USER || nodeQueryType == ONLY_ASSIGNED_ROLE_OR_USER)
        {
        	// An empty role list would produce "IN ()", which is not valid SQL. A single null role
        	// matches no row, so only the user's own nodes are found.
        	if(roles == null || roles.size() == 0)
        		roles = Collections.<String>singletonList( null );
        	
	        // After the substitution above, roles has at least one element, so the IN list never
	        // ends up empty.
	        for( int i = 0 ; i < roles.size(); i++ )
	        {
	            sb.append("?");
	            if( i < roles.size() - 1 ) {
	                sb.append(",");
	            }
	        }
        }
        
        try
        {
            // This connection runs the final query and is also passed to getQueryData.
            conn = env.getConnection("contentVersioningDataSource");
            // getQueryData works with the old-style criteria type, so the caller's criteria are
            // converted here and converted back for the result.
            final com.bea.content.spi.QueryCriteria oldStyleQueryCriteria = BridgeHelper.createOldStyleQueryCriteria( queryCriteria );

            // Returns the FROM, WHERE and ORDER BY fragments for the criteria under table alias
            // vn. getPropertyColumnMap(env) opens its own connection to choose the join casts.
            QueryData queryData = getQueryData( oldStyleQueryCriteria, conn, "vn", NodeDao.TABLE_NAME, getPropertyColumnMap( env ) );

            StringBuffer sql = new StringBuffer();
            // The seven selected columns are in the order the row handler below reads them by
            // index.
            sql.append("select ").append("vn.NODE_ID, ").append("vn.NODE_NAME, ").append("vn.REPOSITORY_NAME, ").append("vn.IS_LOCKED, ").append("vn.OBJECT_CLASS_ID, ").append("vn.ASSIGNED_TO_USER_NAME, ").append("vn.LAST_ASSIGNED_TO_USER_NAME ").append("FROM ");

            // When the criteria need joins, getQueryData supplies the whole FROM clause. The
            // select list and role join refer to vn, so that clause has to provide the vn alias.
            if(queryData.fromSql.length()> 0)
            {
                sql.append(queryData.fromSql);
            } else
                {
                sql.append(NodeDao.TABLE_NAME).append(" vn ");
            }
            
            // Each branch opens the WHERE clause. In the SQL text, role placeholders come before
            // the user placeholder, which sets the binding order below.
            switch(nodeQueryType){
            	case ASSIGNED_ROLE_OR_USER:	            
			        // With roles [a, b] this yields "WHERE ((R.ROLE_NAME IN (?,?) AND
			        // vn.ASSIGNED_TO_USER_NAME is NULL) OR vn.ASSIGNED_TO_USER_NAME = ?)", bound
			        // as a, b, username.
			        sql.append(" left outer join ").append("CMV_NODE_ASSIGNED_ROLE").append(" R on R.NODE_ID = vn.NODE_ID ").append("WHERE ((R.ROLE_NAME").append(" IN (").append(sb).append(") AND " + " vn.ASSIGNED_TO_USER_NAME is NULL) ").append(" OR ").append(" vn.ASSIGNED_TO_USER_NAME = ?)");
			        break;
            	case CHECKED_OUT_USER:
			        // The role table is still left-joined although the WHERE never reads it, so a
			        // node with several role rows can come back several times; the handler
			        // collapses those repeats.
			        sql.append(" left outer join ").append("CMV_NODE_ASSIGNED_ROLE").append(" R on R.NODE_ID = vn.NODE_ID ").append("WHERE vn.ASSIGNED_TO_USER_NAME = ?").append(" AND vn.IS_LOCKED = 1");
				    break;		
            	case ONLY_ASSIGNED_ROLE_OR_USER:
			        // AND binds tighter than OR in SQL, so IS_LOCKED = 0 restricts only the
			        // direct-user branch. Role matches still require ASSIGNED_TO_USER_NAME to be
			        // NULL and ignore the lock flag.
			        sql.append(" left outer join ").append("CMV_NODE_ASSIGNED_ROLE").append(" R on R.NODE_ID = vn.NODE_ID ").append("WHERE ((R.ROLE_NAME").append(" IN (").append(sb).append(") AND " + " vn.ASSIGNED_TO_USER_NAME is NULL) ").append(" OR ").append(" vn.ASSIGNED_TO_USER_NAME = ?").append(" AND vn.IS_LOCKED = 0)");
				    break;	           	
            }
            
            // The switch has already opened the WHERE clause, so the criteria filter is joined
            // with AND rather than starting its own WHERE.
            if( queryData.whereSql.length() > 0 ) {
                sql.append(" AND ");
            }
            sql.append(queryData.whereSql);
            // Ordering goes last, after the whole WHERE clause; it also sets the order in which
            // the handler sees rows.
            sql.append(queryData.orderBySql);
            DEBUG.out("The prepared stmt for getAssignedToRole : ", sql);
            DEBUG.out("The query criteria was: ", queryCriteria);
            DEBUG.out("The query data fromSQL was: ", queryData.fromSql);
            DEBUG.out("The query data whereSQL was: ", queryData.whereSql);
            DEBUG.out("The query data orderBySQL was: ", queryData.orderBySql);

            // set the roles in as parameters
            List<IParameterSetter> params = new ArrayList<IParameterSetter>();
            // Same condition as for the placeholders, so the number of role setters equals the
            // number of "?" in the IN list. When no roles were given, this binds the single null
            // from the substituted list.
            if (nodeQueryType == ASSIGNED_ROLE_OR_USER || nodeQueryType == ONLY_ASSIGNED_ROLE_OR_USER)
            {
	            for (String role : roles)
	            {
	                DEBUG.out("Role Name : ", role);
	                params.add(new VarcharSetter( role ));
	            }
            }

            // now the username

            params.add(new VarcharSetter( username ));

            // Filter values are bound after the roles and the username because whereSql follows
            // the switch clause in the SQL text. A fresh property map is built here, as it was for
            // getQueryData.
            bindFilterParams( params, queryData, getPropertyColumnMap( env ) );

            // the role join can return a node more than once; keep the first row per node id
            final Map<String, String> nodeIdMap = new HashMap<String, String>();
            // Rows are accumulated into nodeList, and every row is read (true is returned).
            doQueryActionAndCloseConnection(conn, sql.toString(), params.toArray(new IParameterSetter[params.size()]), new IRowDataHandler() {
                    public boolean processRow(ResultSet rs) throws SQLException, RepositoryException {
                        final NodeData data = new NodeData();

                        data.setNodeId( rs.getString( 1 ) );
                        data.setName( rs.getString( 2 ) );
                        data.setRepositoryName( rs.getString( 3 ) );
                        data.setIsLocked( rs.getBoolean( 4 ) );
                        data.setObjectClassId( rs.getString( 5 ) );
                        data.setAssignedToUserName(rs.getString( 6 ));
                        data.setLastAssignedToUserName(rs.getString( 7 ));

                        // Only the first row per node id is kept. For example, a node joined to
                        // roles a and b, both in the list, returns two rows but yields one
                        // NodeData; list order follows the query's ordering.
                        if(nodeIdMap.get(data.getNodeId()) == null )
                        {
                            nodeList.add(data);
                            nodeIdMap.put(data.getNodeId(), "true");
                        }
                        DEBUG.out("Node id: ", data.getNodeId());

                        return true;
                    }
                });

            // The returned criteria are rebuilt from queryData.queryCriteria, not taken from the
            // caller's argument.
            final QueryCriteria newStyleQueryCriteria = BridgeHelper.createNewStyleQueryCriteria( queryData.queryCriteria );
            return new QueryResult<NodeData>( nodeList, newStyleQueryCriteria );
        }
        catch ( SQLException sqle )
        {
            // The SQLException is traced before being rewrapped with getNodesByRolesError.
            DEBUG.out( sqle );
            throw new RepositoryException( textFormatter.getNodesByRolesError(),sqle );
        }
        finally
        {
            // Runs on success and on every exception, so the connection opened above is closed on
            // every path.
            JdbcHelper.close( conn );
        }
    }
    
    /**
     * Returns true when at least one node in repositoryName has OBJECT_CLASS_ID equal to typeUid's
     * decimal text. typeUid must be non-null, because toString is called while building the
     * parameters.
     */
    public static boolean nodeExistsUsingType(Environ env, final String repositoryName, final Integer typeUid)
            throws RepositoryException
	{
	    // A one-element array lets the anonymous handler set the result, since a captured local
	    // variable cannot be assigned from inside it.
	    final boolean returnVal[] = new boolean[1];
	
	    try
	    {
	        final Connection conn = env.getConnection( "contentVersioningDataSource" );
	
	        // Selecting the constant 1 is enough: only whether a row exists matters, not its
	        // columns.
	        String sql = "select 1 from " + NodeDao.TABLE_NAME +
	                " WHERE REPOSITORY_NAME= ? AND OBJECT_CLASS_ID = ?";
	
	        doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {new VarcharSetter(repositoryName), new VarcharSetter(typeUid.toString())}, new IRowDataHandler() {
	                public boolean processRow(ResultSet rs) throws SQLException, RepositoryException {
	                    // The first row found sets the flag. With no row, the flag keeps its
	                    // default of false.
	                    returnVal[0] = true;
	                    return false;
	                }
	            });
	    }
	    catch ( SQLException e )
	    {
	        // Only SQLException is caught, and it is rewrapped with its own message rather than a
	        // formatted one.
	        throw new RepositoryException( e.getMessage(), e );
	    }
	    return returnVal[0];
	}

    /**
     * Returns true when any node, in any repository, has an OBJECT_CLASS_ID matching one of
     * typeIds.
     */
    public static boolean nodeExistsUsingTypes(Environ env, final java.util.Collection<Integer> typeIds)
        throws com.bea.content.RepositoryException
    {
        DEBUG.here();
    	// An empty collection returns false without touching the database, which also avoids an
    	// empty "IN ( )" clause.
    	if (typeIds.size() == 0) 
    		return false;
    	final boolean [] exists = new boolean[1];

    	// One "?" per id, joined by ", ". For example, three ids give "?, ?, ?".
    	StringBuffer paramList = new StringBuffer();
        int size = typeIds.size();
    	for ( int i = 0; i < size ; i++)  {
    	  if (paramList.length() != 0)
    		 paramList.append ( ", "  );

    	  paramList.append("?");
    	}
    	    	
        try {
           
            Connection conn = env.getConnection("contentVersioningDataSource");
            
            String sql = "Select 1 from " + NodeDao.TABLE_NAME +
            		" where  " + NodeDao.COL_OBJECT_CLASS_ID + " IN ( " + paramList + " )";

            List<IParameterSetter> parms = new ArrayList<IParameterSetter>();

            // Ids are bound as their decimal text because OBJECT_CLASS_ID is a varchar column. One
            // setter per placeholder keeps the two counts equal.
            for ( Integer id: typeIds) {
                parms.add( new VarcharSetter(id.toString()) );
            }

            doQueryActionAndCloseConnection(conn, sql, parms.toArray(new IParameterSetter[parms.size()]), new IRowDataHandler() {
	                public boolean processRow(ResultSet rs) throws SQLException, RepositoryException {
	                    exists[0] = true;
	                    return false;
	                }
	            });
     }catch (Exception ne ) {
		throw new RepositoryException ( ne.getMessage(), ne );
	  }
      DEBUG.here();
      return exists[0];
    }

    /**
     * Returns whether any node of the given repository and object class is checked out (locked).
     */
    public static boolean hasCheckedOutInstances(Environ env, final String repositoryName, final String uid)
        throws RepositoryException
	{
	    // Unlike nodeExistsUsingType, uid is bound exactly as given, with no conversion. Only rows
	    // with IS_LOCKED = 1 count.
	    final boolean returnVal[] = new boolean[1];
        
	    try
	    {
	        final Connection conn = env.getConnection( "contentVersioningDataSource" );
	
	        String sql = "select 1 from " + NodeDao.TABLE_NAME +
	                " WHERE REPOSITORY_NAME= ? AND OBJECT_CLASS_ID = ? AND IS_LOCKED = 1";
	
	        // The first matching row sets the flag; with no row, false is returned.
	        doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {new VarcharSetter(repositoryName), new VarcharSetter(uid)}, new IRowDataHandler() {
	                public boolean processRow(ResultSet rs) throws SQLException, RepositoryException {
	                    returnVal[0] = true;
	                    return false;
	                }
	            });
	    }
	    catch ( SQLException e )
	    {
	        throw new RepositoryException( e.getMessage(), e );
	    }
	    return returnVal[0];
	}

    /**
     * Deletes a node together with its values, version properties, orphaned properties,
     * versions and assigned roles, one table at a time on a single connection.
     */
    public static void cascadeDeleteNode(Environ env, String nodeId)
        throws RepositoryException 
    {
    	
    	// Declared outside the try so the finally block can close it whichever delete fails.
    	Connection conn = null;
        try
        { 
            // All six statements below run on this one connection, in the order written.
            conn = env.getConnection("contentVersioningDataSource");
                		
        	// values first, while their property rows still link them to the node
		    String value_delete_sql = "delete from CMV_VALUE WHERE PROPERTY_ID IN ( select CMV_PROPERTY.PROPERTY_ID from " +
		    	"CMV_PROPERTY,CMV_NODE_VERSION_PROPERTY" +
		    	" where CMV_PROPERTY.PROPERTY_ID = CMV_NODE_VERSION_PROPERTY.PROPERTY_ID AND " +
		    	"CMV_NODE_VERSION_PROPERTY.NODE_ID = ?)";

		    DEBUG.out("CMV_VALUE DELETE : ", value_delete_sql);
		    // doDatabaseAction runs the statement on the shared connection; only the final delete
		    // goes through the execute-and-close helper.
		    IDatabaseAction da = new ExecuteAction(value_delete_sql, new IParameterSetter[] {new VarcharSetter(nodeId)});
		    doDatabaseAction(da, conn);
		    
		    // Runs after the value delete, because that delete finds its property ids through
		    // these link rows.
		    String nvp_delete_sql = "delete from CMV_NODE_VERSION_PROPERTY where NODE_ID = ?";
		    DEBUG.out("CMV_NODE_VERSION_PROPERTY DELETE : ", nvp_delete_sql);
		    da = new ExecuteAction(nvp_delete_sql, new IParameterSetter[] {new VarcharSetter(nodeId)});
		    doDatabaseAction(da, conn);            
		    
		    // Takes no node id: it removes every CMV_PROPERTY row no longer referenced by any
		    // CMV_NODE_VERSION_PROPERTY row. This includes this node's properties, which lost
		    // their links in the step before.
		    String prop_delete_sql = "delete from CMV_PROPERTY where PROPERTY_ID" +
		    	  " NOT IN (select PROPERTY_ID from CMV_NODE_VERSION_PROPERTY)";
		    DEBUG.out("CMV_PROPERTY DELETE : ", prop_delete_sql);		    
		    da = new ExecuteAction(prop_delete_sql, new IParameterSetter[0]);
		    doDatabaseAction(da, conn);
		    
		    // Version rows for the node are removed after their property links are gone.
		    String version_delete_sql = "delete from CMV_NODE_VERSION where NODE_ID = ?";
		    DEBUG.out("CMV_NODE_VERSION DELETE : ", version_delete_sql);
		    da = new ExecuteAction(version_delete_sql, new IParameterSetter[] {new VarcharSetter(nodeId)});
            doDatabaseAction(da, conn);            		    
		    
		    // Clears the role assignments that the role finders join through
		    // CMV_NODE_ASSIGNED_ROLE.
		    String assigned_role_delete_sql = "delete from CMV_NODE_ASSIGNED_ROLE where NODE_ID = ?";
		    DEBUG.out("CMV_NODE_ASSIGNED_ROLE DELETE : ", assigned_role_delete_sql);
            da = new ExecuteAction(assigned_role_delete_sql, new IParameterSetter[] {new VarcharSetter(nodeId)});
            doDatabaseAction(da, conn);            		            
		    		    
		    // The CMV_NODE row goes last, after every table keyed by its NODE_ID has been cleared.
		    String vnode_delete_sql = "delete from " + TABLE_NAME + " where " + COL_NODE_ID + " = ?";
		    DEBUG.out("CMV_NODE DELETE : ", vnode_delete_sql);
		    doExecuteActionAndCloseConnection(conn, vnode_delete_sql,  new IParameterSetter[] {new VarcharSetter(nodeId)});		    		    
         } catch (SQLException e) {
            // An SQLException at any step stops the chain and surfaces as deleteNodeError; the
            // steps before it have already been sent on this connection.
            throw new RepositoryException(textFormatter.deleteNodeError(nodeId), e);
        }finally {
            JdbcHelper.close(conn);
        }
    }

    /**
     * Builds a new map on each call: five CMV_NODE columns plus four joined properties. The join
     * cast type depends on the database: INTEGER for non-MySQL products, SIGNED for MySQL. With a
     * null env, typeName uses SIGNED and the other three joins use INTEGER.
     */
    protected static PropertyColumnMap getPropertyColumnMap( Environ env ) throws RepositoryException
    {
        Connection conn = null;
        try
        {
            // Maps property names that criteria can filter and sort on to CMV_NODE columns.
            // isLocked is typed BOOLEAN over the smallint column.
            PropertyColumnMap pcm = new PropertyColumnMap()
                .add( "name", COL_NODE_NAME, PropertyColumnMap.ColumnType.VARCHAR )
                .add( "isLocked", COL_IS_LOCKED, PropertyColumnMap.ColumnType.BOOLEAN )
                .add( "objectClassId", COL_OBJECT_CLASS_ID, PropertyColumnMap.ColumnType.VARCHAR )
                .add( "assignedToUserName", COL_ASSIGNED_TO_USER_NAME, PropertyColumnMap.ColumnType.VARCHAR )
                .add( "lastAssignedToUserName", COL_LAST_ASSIGNED_TO_USER_NAME,  PropertyColumnMap.ColumnType.VARCHAR );
               
            
            // A null env skips the connection and the product check entirely;
            // getNativeSortableFilterableProperties relies on this.
            if ( env != null ) {
                conn = env.getConnection( "contentVersioningDataSource" );
                // The product name is compared to "mysql" ignoring case, so a name such as "MySQL"
                // selects the SIGNED branch.
                if (!conn.getMetaData().getDatabaseProductName().equalsIgnoreCase("mysql"))
                {
                    // typeName is the only join given JoinType.OUTER. The other three use STANDARD
                    // joins to CM_NODE by NODE_ID and share alias n.
                    pcm.addJoin( "typeName", COL_OBJECT_CLASS_ID, "OBJECT_CLASS_ID",
                                 "CM_OBJECT_CLASS", "t", "OBJECT_CLASS_NAME",
                                 PropertyColumnMap.JoinType.OUTER, PropertyColumnMap.ColumnType.VARCHAR, PropertyColumnMap.ColumnType.INTEGER );

                    pcm.addJoin( "path", COL_NODE_ID, "NODE_ID", "CM_NODE", "n", "FULL_PATH",
                                 PropertyColumnMap.JoinType.STANDARD, PropertyColumnMap.ColumnType.VARCHAR, PropertyColumnMap.ColumnType.INTEGER );

                    pcm.addJoin( "nodeType", COL_NODE_ID, "NODE_ID", "CM_NODE", "n", "NODE_TYPE",
                                 PropertyColumnMap.JoinType.STANDARD, PropertyColumnMap.ColumnType.SMALLINT, PropertyColumnMap.ColumnType.INTEGER );

                    pcm.addJoin( "modifiedDate", COL_NODE_ID, "NODE_ID", "CM_NODE", "n", "CM_MODIFIED_DATE",
                                 PropertyColumnMap.JoinType.STANDARD, PropertyColumnMap.ColumnType.TIMESTAMP, PropertyColumnMap.ColumnType.INTEGER );
                }
                else
                {
                    // MySQL joins use SIGNED key casts
                    pcm.addJoin( "typeName", COL_OBJECT_CLASS_ID, "OBJECT_CLASS_ID",
                                 "CM_OBJECT_CLASS", "t", "OBJECT_CLASS_NAME",
                                 PropertyColumnMap.JoinType.OUTER, PropertyColumnMap.ColumnType.VARCHAR, PropertyColumnMap.ColumnType.SIGNED );

                    // Same four joins as the other branch; only the last argument changes from
                    // INTEGER to SIGNED.
                    pcm.addJoin( "path", COL_NODE_ID, "NODE_ID", "CM_NODE", "n", "FULL_PATH",
                                 PropertyColumnMap.JoinType.STANDARD, PropertyColumnMap.ColumnType.VARCHAR, PropertyColumnMap.ColumnType.SIGNED );

                    pcm.addJoin( "nodeType", COL_NODE_ID, "NODE_ID", "CM_NODE", "n", "NODE_TYPE",
                                 PropertyColumnMap.JoinType.STANDARD, PropertyColumnMap.ColumnType.SMALLINT, PropertyColumnMap.ColumnType.SIGNED );

                    pcm.addJoin( "modifiedDate", COL_NODE_ID, "NODE_ID", "CM_NODE", "n", "CM_MODIFIED_DATE",
                                 PropertyColumnMap.JoinType.STANDARD, PropertyColumnMap.ColumnType.TIMESTAMP, PropertyColumnMap.ColumnType.SIGNED );

                }
            } else {
                // With no connection to inspect, typeName takes SIGNED while path, nodeType and
                // modifiedDate take INTEGER.
                pcm.addJoin( "typeName", COL_OBJECT_CLASS_ID, "OBJECT_CLASS_ID",
                                 "CM_OBJECT_CLASS", "t", "OBJECT_CLASS_NAME",
                                 PropertyColumnMap.JoinType.OUTER, PropertyColumnMap.ColumnType.VARCHAR, PropertyColumnMap.ColumnType.SIGNED );

                    pcm.addJoin( "path", COL_NODE_ID, "NODE_ID", "CM_NODE", "n", "FULL_PATH",
                                 PropertyColumnMap.JoinType.STANDARD, PropertyColumnMap.ColumnType.VARCHAR, PropertyColumnMap.ColumnType.INTEGER );

                    pcm.addJoin( "nodeType", COL_NODE_ID, "NODE_ID", "CM_NODE", "n", "NODE_TYPE",
                                 PropertyColumnMap.JoinType.STANDARD, PropertyColumnMap.ColumnType.SMALLINT, PropertyColumnMap.ColumnType.INTEGER );

                    pcm.addJoin( "modifiedDate", COL_NODE_ID, "NODE_ID", "CM_NODE", "n", "CM_MODIFIED_DATE",
                                 PropertyColumnMap.JoinType.STANDARD, PropertyColumnMap.ColumnType.TIMESTAMP, PropertyColumnMap.ColumnType.INTEGER );

            }
            
            
            // The map is freshly built on each call, so callers never share one instance.
            return pcm;
        }
        catch ( SQLException e )
        {
            // Only the connection lookup and metadata calls can raise SQLException here; it is
            // rewrapped with its own message.
            throw new RepositoryException( e.getMessage(), e );
        }
        finally
        {
            // Closes the connection opened for the product check; conn is still null when env was
            // null.
            JdbcHelper.close( conn );
        }
    }
}

/*
 * Rebuilds a per-node summary table of child and descendant counts for a content repository's
 * database. The public entry points resolve the repository configuration, open one JDBC connection
 * from the data source it names, and run three statements on it in a fixed order: delete every
 * row, insert a zeroed row per qualifying node, then fill in the counts with one correlated
 * update. The update's descendant test is swapped in per database product, because path
 * concatenation syntax differs between vendors.
 */
package com.bea.content.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.IVirtualRepositoryManager;
import com.bea.content.manager.RepositoryConfig;
import com.bea.p13n.util.JndiHelper;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Class for recalculating the CM_COLLABORATION_API_METADATA
 */
public class CmCollaborationApiMetadataUtil {

    private static final String DELETE_SQL = "delete from CM_COLLABORATION_API_METADATA";
    /**
     * Seeds one row with six zero counts per node that has a container-class or item-class
     * property, skipping nodes named 'content'. The join is on property rows, so a node carrying
     * both properties yields two rows.
     */
    private static final String INIT_SQL = 
        "insert into CM_COLLABORATION_API_METADATA " +
        "  select NODE.NODE_ID,0,0,0,0,0,0 " +  
        "    from CM_NODE NODE, CM_PROPERTY PROPERTY " +
        "    where NODE.NODE_ID = PROPERTY.NODE_ID and " +
        "      NODE.NODE_NAME != 'content' and " +
        "      (PROPERTY.PROPERTY_NAME = 'collab-container-container_class' or " +
        "       PROPERTY.PROPERTY_NAME = 'collab-item-item_class')";
    /**
     * Placeholder inside UPDATE_COUNT_SQL that generateUpdateSql replaces with a vendor-specific
     * descendant test. It and the replacements contain no regex or replacement metacharacters, so
     * replaceAll substitutes them literally.
     */
    private static final String FIND_DESCENDANTS_SQL_TOKEN = "FIND_DESCENDANTS_SQL";
    /**
     * Matches nodes whose path starts with the row node's path plus '/', using || concatenation.
     * For a node at /a/b, /a/b/c and /a/b/c/d match but /a/bc does not.
     */
    private static final String GENERIC_FIND_DESCENDANTS_SQL =
        "NODE.FULL_PATH like (select FULL_PATH || '/%' from CM_NODE where NODE_ID = CM_COLLABORATION_API_METADATA.NODE_ID)";
    /**
     * Same test as the generic form, but SQL Server concatenates strings with + instead of ||.
     */
    private static final String MSSQL_FIND_DESCENDANTS_SQL = 
        "NODE.FULL_PATH like (select FULL_PATH + '/%' from CM_NODE where NODE_ID = CM_COLLABORATION_API_METADATA.NODE_ID)";
    /**
     * LOCATE gives the position of the row node's path plus '/' within NODE.FULL_PATH, or 0 when
     * absent. The test is therefore true wherever that substring occurs in the path, not only at
     * its start.
     */
    private static final String DB2_FIND_DESCENDANTS_SQL =
        "LOCATE((select FULL_PATH || '/' from CM_NODE where NODE_ID = CM_COLLABORATION_API_METADATA.NODE_ID), "
        + " NODE.FULL_PATH) != 0";
    
    /**
     * Has no where clause, so every seeded row is rewritten. The first five counts look only at
     * direct children (PARENT_NODE_ID); a child lacking the holds_items property counts as an
     * item, not a subcontainer. The deep topic count covers all descendants, and stays 0 unless
     * the row's own node is a forum or a topic.
     */
    private static final String UPDATE_COUNT_SQL =
        "update CM_COLLABORATION_API_METADATA " +
        " set " +
        "  ICONTAINER_SUBCONTAINER_COUNT = (" +
        "    select count(*) from CM_NODE NODE " +
        "      where NODE.PARENT_NODE_ID = CM_COLLABORATION_API_METADATA.NODE_ID and " +
        "       exists (" +
        "          select * from CM_PROPERTY " +
        "            where NODE_ID = NODE.NODE_ID and " +
        "              PROPERTY_NAME = 'collab-container-holds_items' and " +
        "              BOOLEAN_VALUE = 1" +
        "        )" +
        "  )," +
        "  IGWARE_CONTR_TOTAL_ITEM_COUNT = (" +
        "    select count(*) from CM_NODE NODE " +
        "      where NODE.PARENT_NODE_ID = CM_COLLABORATION_API_METADATA.NODE_ID and (" +
        "        exists (" +
        "          select * from CM_PROPERTY " +
        "            where NODE_ID = NODE.NODE_ID and " +
        "              PROPERTY_NAME = 'collab-container-holds_items' and " +
        "              BOOLEAN_VALUE = 0" +
        "        )" +
        "        or not exists (" +
        "          select * from CM_PROPERTY " +
        "            where NODE_ID = NODE.NODE_ID and " +
        "              PROPERTY_NAME = 'collab-container-holds_items'" +
        "        )" +
        "     )" +
        "  )," +
        "  IGWARE_CONTR_UNREAD_ITEM_COUNT = (" +
        "    select count(*) from CM_NODE NODE " +
        "      where NODE.PARENT_NODE_ID = CM_COLLABORATION_API_METADATA.NODE_ID and " +
        "       exists (" +
        "          select * from CM_PROPERTY " +
        "            where NODE_ID = NODE.NODE_ID and " +
        "              PROPERTY_NAME = 'groupware-message-unread' and " +
        "              BOOLEAN_VALUE = 1" +
        "        )" +
        "  )," +
        "  IFORUM_CATEGORY_FORUM_COUNT = (" +
        "    select count(*) from CM_NODE NODE " +
        "      where NODE.PARENT_NODE_ID = CM_COLLABORATION_API_METADATA.NODE_ID and " +
        "       exists (" +
        "          select * from CM_PROPERTY " +
        "            where NODE_ID = NODE.NODE_ID and " +
        "              PROPERTY_NAME = 'collab-container-container_class' and " +
        "              TEXT_VALUE = 'forums.forum'" +
        "        )" +
        "  )," +
        "  ITOPIC_SUPPRT_TOPIC_COUNT = (" +
        "    select count(*) from CM_NODE NODE " +
        "      where NODE.PARENT_NODE_ID = CM_COLLABORATION_API_METADATA.NODE_ID and " +
        "       exists (" +
        "          select * from CM_PROPERTY " +
        "            where NODE_ID = NODE.NODE_ID and " +
        "              PROPERTY_NAME = 'collab-item-item_class' and " +
        "              TEXT_VALUE = 'forums.topic'" +
        "        )" +
        "  )," +
        "  ITOPIC_SUPPRT_DEEP_TOPIC_COUNT = (" +
        "    select count(*) from CM_NODE NODE " +
        "      where " + FIND_DESCENDANTS_SQL_TOKEN + " and " +
        "       exists (" +
        "          select * from CM_PROPERTY " +
        "            where NODE_ID = NODE.NODE_ID and " +
        "              PROPERTY_NAME = 'collab-item-item_class' and " +
        "              TEXT_VALUE = 'forums.topic'" +
        "        ) and exists (" +
        "          select * from CM_PROPERTY " +
        "            where NODE_ID = CM_COLLABORATION_API_METADATA.NODE_ID and " +
        "              ((PROPERTY_NAME = 'collab-item-item_class' and TEXT_VALUE = 'forums.topic') or " +
        "              (PROPERTY_NAME = 'collab-container-container_class' and TEXT_VALUE = 'forums.forum'))" +
        "        )" +
        "  )";

   
    /**
     * Looks the configuration up by name through the virtual repository manager with a fresh
     * ContentContext, then delegates.
     */
    public static void recalculate(String repoName)
        throws java.sql.SQLException, NamingException, RepositoryException {

        IVirtualRepositoryManager repoManager = 
            ContentManagerFactory.getVirtualRepositoryManager();
        RepositoryConfig config = repoManager.getRepositoryConfig
            (new ContentContext(), repoName);
        recalculate(config);
    }
    
    /**
     * The order is required: purging first keeps the insert from duplicating existing rows, and
     * the update only changes rows the insert created. The connection is closed in the finally
     * block even when a step fails.
     */
    public static void recalculate(RepositoryConfig config) 
	throws java.sql.SQLException, NamingException {
        PreparedStatement ps = null;
        Connection con = null;
        try {
            con = getConnection(config);
            purgeTable(con);
            initTable(con);
            updateTable(con);
        }
        finally {
            JdbcHelper.close(ps);
            JdbcHelper.close(con);
        }
    }
    

    private static void purgeTable(Connection con)
	throws java.sql.SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(DELETE_SQL);
            ps.executeUpdate();
        }
        finally {
            JdbcHelper.close(ps);
        }

    }

    private static void initTable(Connection con)
	throws java.sql.SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(INIT_SQL);
            ps.executeUpdate();
        }
        finally {
            JdbcHelper.close(ps);
        }

    }

    private static void updateTable(Connection con)
	throws java.sql.SQLException {
        PreparedStatement ps = null;
        try {
            // The vendor is read from the open connection's metadata, so the SQL matches the
            // database actually reached.
            ps = con.prepareStatement(generateUpdateSql(con.getMetaData().getDatabaseProductName()));
            ps.executeUpdate();
        }
        finally {
            JdbcHelper.close(ps);
        }

    }
    
    private static String generateUpdateSql(final String dbVendorName)
    {
		String updateSql;
    	// Case-insensitive prefix match on the product name. For example, "DB2/LINUXX8664" takes
    	// the DB2 branch, "Microsoft SQL Server" the second, and any other name, such as Oracle,
    	// the generic form.
    	if(dbVendorName.matches("(?i)DB2.*"))
    		updateSql= UPDATE_COUNT_SQL.replaceAll(FIND_DESCENDANTS_SQL_TOKEN, DB2_FIND_DESCENDANTS_SQL);
    	else if(dbVendorName.matches("(?i)Microsoft SQL Server.*"))
    		updateSql= UPDATE_COUNT_SQL.replaceAll(FIND_DESCENDANTS_SQL_TOKEN, MSSQL_FIND_DESCENDANTS_SQL);
    	else
    		updateSql= UPDATE_COUNT_SQL.replaceAll(FIND_DESCENDANTS_SQL_TOKEN, GENERIC_FIND_DESCENDANTS_SQL);
    	return updateSql;
    }

    private static Connection getConnection(RepositoryConfig config)
	throws java.sql.SQLException, NamingException {
	Properties properties = config.getProperties();
	// Falls back to the JNDI name "contentDataSource" when the repository properties set no
	// CM_DATA_SOURCE.
	String sDataSource = 
	    properties.getProperty("CM_DATA_SOURCE", "contentDataSource");
        DataSource ds = JndiHelper.lookupDataSource(sDataSource);    
        // The caller owns the returned connection and must close it, as recalculate does.
        return ds.getConnection();
    }

}

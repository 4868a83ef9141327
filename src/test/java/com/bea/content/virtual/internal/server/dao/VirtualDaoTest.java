/*
 * Calls the virtual repository's DAOs directly, with an Environ that has no EJB context, against
 * the data source that Deployed.start sets up. Three tests give one field a 300-character value
 * and require a RepositoryException, comparing the H2 pool's active connection count before and
 * after each call. The last test inserts a node assigned only to a user, queries with an empty
 * role list, and deletes the row in a finally block.
 */
package com.bea.content.virtual.internal.server.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import javax.ejb.EJBContext;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.p13n.util.JndiHelper;

import testsupport.Deployed;

/**
 * The virtual repository's DAOs on the deployed database: a value longer than its column is
 * refused, and the connection taken for the statement goes back to the pool; a user without
 * roles finds the nodes assigned to them.
 */
public class VirtualDaoTest {
    /**
     * Shared by every test; the cast selects the constructor overload taking an EJBContext when
     * passing null.
     */
    private static final Environ ENV = new Environ((EJBContext) null);
    /**
     * 300 characters, which each refusal test expects to exceed the column it is written to.
     */
    private static final String LONG = "x".repeat(300);

    /**
     * Unlike Runnable, this lets the lambdas passed below throw the DAOs' checked exceptions.
     */
    private interface Call {
        void run() throws Exception;
    }

    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    /**
     * Only a RepositoryException is swallowed; any other exception propagates and fails the test.
     * A connection left checked out by the DAO would leave the count one higher than busy.
     */
    private static void refusedWithoutKeepingAConnection(Call call) throws Exception {
        // The cast holds only while the deployed version data source is an H2 JdbcConnectionPool;
        // otherwise it throws a ClassCastException.
        JdbcConnectionPool pool = (JdbcConnectionPool) JndiHelper.lookupDataSource(Environ.VERSION_DATA_SOURCE);
        int busy = pool.getActiveConnections();
        try {
            call.run();
            // fail throws an AssertionError, which the RepositoryException catch below does not
            // stop.
            fail("longer than its column");
        } catch (RepositoryException expected) {
        }
        assertEquals(busy, pool.getActiveConnections());
    }

    @Test
    public void aNodeNameTooLong() throws Exception {
        NodeData node = new NodeData();
        // Only the name is too long here; both insert and update must refuse the same data.
        node.setNodeId("1");
        node.setName(LONG);
        refusedWithoutKeepingAConnection(() -> NodeDao.insert(ENV, node));
        refusedWithoutKeepingAConnection(() -> NodeDao.update(ENV, node));
    }

    @Test
    public void aVersionCommentTooLong() throws Exception {
        VersionData version = new VersionData();
        version.setNodeId("1");
        version.setVersionId("1");
        version.setVersionComment(LONG);
        refusedWithoutKeepingAConnection(() -> VersionDao.insert(ENV, version));
        refusedWithoutKeepingAConnection(() -> VersionDao.update(ENV, version));
    }

    @Test
    public void aVersionPropertyNodeIdTooLong() throws Exception {
        VersionPropertyData property = new VersionPropertyData();
        // Here the oversize value is the node ID, not a descriptive field, and only insert is
        // checked.
        property.setNodeId(LONG);
        property.setVersionId("1");
        property.setPropertyId("1");
        refusedWithoutKeepingAConnection(() -> VersionPropertyDao.insert(ENV, property));
    }

    @Test
    public void aUserWithoutRolesFindsTheNodesAssignedToThem() throws Exception {
        NodeData node = new NodeData();
        node.setNodeId("assigned");
        node.setName("assigned");
        node.setRepositoryName("Library");
        node.setObjectClassId("1");
        // Assigned to a user and to no role, which is the case the empty role list below looks
        // for.
        node.setAssignedToUserName("writer");
        NodeDao.insert(ENV, node);
        try {
            QueryCriteria all = new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED);
            // Both finders must match on the user name alone; the count of 1 assumes no other row
            // in the shared database is assigned to "writer".
            assertEquals(1, NodeDao.findByAssignedRoleOrUser(ENV, List.of(), "writer", all).results().size());
            assertEquals(1, NodeDao.findByOnlyAssignedRoleOrUser(ENV, List.of(), "writer", all).results().size());
        } finally {
            // Removes the row even if an assertion fails, so a later run can insert the same node
            // ID again.
            NodeDao.delete(ENV, "assigned");
        }
    }
}

/*
 * Writes items through AdminPersistenceHelper and checks how they are stored and handed on. A
 * local repository on the sync data source is added to the master's GROUP-LOCAL notified list. The
 * helper then creates a page, creates a two-part document set and updates the page, and
 * refreshAndNotify copies the master's items into that local repository. Queries on both sides are
 * compared, and updating an unknown URI must fail. The finally block takes the local repository
 * out of the master's list again.
 */
package com.bea.p13n.management.data.repository.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.DataRepositoryFactory;
import com.bea.p13n.management.data.repository.MasterDataRepository;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.UriFilter;
import com.bea.p13n.management.data.repository.persistence.JdbcPersistenceManager;

import testsupport.Deployed;

public class AdminPersistenceHelperTest {
    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    @Test
    public void itemsWrittenOnTheAdminServerAreStoredByDocumentAndRefreshedToTheLocalRepositories() throws Exception {
        MasterDataRepository master = DataRepositoryFactory.getMasterDataRepository();
        // The local repository has its own JDBC persistence manager on the sync data source, which
        // the test queries directly after the refresh.
        DataRepositoryImpl local = new DataRepositoryImpl("admin-local", null, null, null, new UriFilter(),
                new JdbcPersistenceManager("p13n.dataSyncDataSource"));
        // The list is the live list of notified repositories, so adding to it is how
        // refreshAndNotify reaches the local repository.
        List<Object> locals = master.getNotifiedDataRepositories("GROUP-LOCAL");
        locals.add(local);
        try {
            AdminPersistenceHelper helper = AdminPersistenceHelper.getInstance(null);
            DataItemImpl page = new DataItemImpl("/admin/page.xml", "<page xmlns=\"urn:page\">1</page>");
            helper.createDataItem(page);
            // A documents wrapper with two children is stored as two items, /admin/set.xml#1
            // holding a and #2 holding b.
            helper.createDataItem(new DataItemImpl("/admin/set.xml", "<documents><a xmlns=\"urn:a\"/><b xmlns=\"urn:b\"/></documents>"));
            page.setData("<page xmlns=\"urn:page\">2</page>");
            helper.updateDataItem(page);
            helper.refreshAndNotify();

            assertEquals(List.of("/admin/page.xml", "/admin/set.xml#1", "/admin/set.xml#2"), uris(helper.query("/admin/.*", null)));
            // The schema argument narrows the query to items in namespace urn:b, so only part #2
            // matches.
            assertEquals(List.of("/admin/set.xml#2"), uris(helper.query("/admin/.*", "urn:b")));
            List<?> refreshed = local.getPersistenceManager().query(local, MessageFactory.createDataItemQuery("/admin/.*", null, true)).getDataItems();
            assertEquals(List.of("/admin/page.xml", "/admin/set.xml#1", "/admin/set.xml#2"), uris(refreshed));
            // The local copy holds the page's updated data, version 2, not the data it was created
            // with.
            assertEquals("<page xmlns=\"urn:page\">2</page>", ((DataItem) refreshed.get(0)).getData());

            try {
                // The URI was never created, so the update fails and the message names the URI.
                helper.updateDataItem(new DataItemImpl("/admin/none.xml", "<none xmlns=\"urn:none\"/>"));
                fail();
            } catch (PersistenceException e) {
                assertEquals("result-error: No data item /admin/none.xml in portal", e.getMessage());
            }
        } finally {
            // Done in finally so a failed assertion does not leave this repository registered for
            // later tests.
            locals.remove(local);
        }
    }

    /**
     * Reads the URI of each item, keeping the order in which the query returned them.
     */
    private static List<String> uris(List<?> items) {
        List<String> uris = new ArrayList<>();
        for (Object item : items) {
            uris.add(((DataItem) item).getUri());
        }
        return uris;
    }
}

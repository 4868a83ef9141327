/*
 * Checks data sync between repositories that share one JDBC persistence manager. The first test
 * registers a local repository with the master, runs a refresh and then a one-way sync, and
 * compares the printed protocol trace and the local items. The local repository stores items
 * through an aggregating manager: items with schema urn:kept go to JDBC, and every other item goes
 * to an empty manager and is not kept. Further tests check that an item's schema URI follows its
 * data and that messages sent out of protocol order are refused.
 */
package com.bea.p13n.management.data.repository.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bea.p13n.management.data.protocol.ProtocolException;
import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.DataRepository;
import com.bea.p13n.management.data.repository.EndRefresh;
import com.bea.p13n.management.data.repository.MessageDispatcher;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.PrintingMessageExecutor;
import com.bea.p13n.management.data.repository.UriFilter;
import com.bea.p13n.management.data.repository.Version;
import com.bea.p13n.management.data.repository.persistence.AbstractPersistenceManager;
import com.bea.p13n.management.data.repository.persistence.AggregatingPersistenceManager;
import com.bea.p13n.management.data.repository.persistence.JdbcPersistenceManager;

import testsupport.Deployed;

public class DataSyncTest {
    /**
     * Shared by the master and local repositories, which keep their items apart by repository, and
     * used by items to read back what was stored.
     */
    private final JdbcPersistenceManager jdbc = new JdbcPersistenceManager("p13n.dataSyncDataSource");

    @BeforeClass
    public static void deploy() {
        Deployed.start();
    }

    @Test
    public void aRefreshAndAOneWaySyncBringTheMastersItemsToALocalRepository() throws Exception {
        DataRepositoryImpl master = new DataRepositoryImpl("sync-master", null, null, null, new UriFilter(), jdbc);
        AggregatingPersistenceManager aggregate = new AggregatingPersistenceManager(Collections.emptyMap());
        // Managers are tried in the order added, so the JDBC manager takes urn:kept items and the
        // catch-all empty manager takes the rest.
        aggregate.addPersistenceManager(jdbc, (r, pm, item) -> item.getSchemaUri().equals("urn:kept"));
        aggregate.addPersistenceManager(new AbstractPersistenceManager() {}, (r, pm, item) -> true);
        DataRepositoryImpl local = new DataRepositoryImpl("sync-local", null, null, null, new UriFilter(), aggregate);
        master.getNotifiedDataRepositories("GROUP-LOCAL").add(local);

        DataItemImpl kept = new DataItemImpl("/kept", "<k xmlns=\"urn:kept\">1</k>");
        // Major version 2 is set on the master's item so the test can check that the version
        // reaches the local copy.
        Version version = new Version();
        version.setMajorVersion(2);
        kept.setVersion(version);
        jdbc.createDataItem(master, kept);
        jdbc.createDataItem(master, new DataItemImpl("/dropped", "<d xmlns=\"urn:dropped\"/>"));
        // /stale exists only on the local side; after the refresh the local repository holds one
        // item, so the refresh removes it.
        jdbc.createDataItem(local, new DataItemImpl("/stale", "<k xmlns=\"urn:kept\"/>"));

        // The trace joins lines with "\n\r" and ends with that separator. Both /dropped and /kept
        // report CREATE result-ok, although only /kept is stored locally.
        assertEquals(String.join("\n\r", "Start Refresh: sync-master", "{", " Start Sync: sync-local: 0:2", " {",
                "  /dropped DataAction: CREATE: result-ok", "  /kept DataAction: CREATE: result-ok", " }",
                " End Sync: sync-local", "}", "End Refresh: sync-master", ""), refresh(master, "refresh-from-client"));
        List<?> items = items(local);
        assertEquals(1, items.size());
        assertEquals(2, ((DataItem) items.get(0)).getVersion().getMajor());

        kept.setData("<k xmlns=\"urn:kept\">2</k>");
        jdbc.updateDataItem(master, kept);
        String trace = refresh(master, "one-way-from-client");
        // split yields two pieces only when the text occurs exactly once, so the one-way sync
        // creates once and updates /kept once.
        assertEquals(trace, 2, trace.split("CREATE").length);
        assertEquals(trace, 2, trace.split("/kept DataAction: UPDATE: result-ok").length);
        assertEquals("<k xmlns=\"urn:kept\">2</k>", ((DataItem) items(local).get(0)).getData());
    }

    @Test
    public void anItemsSchemaUriFollowsNewData() {
        DataItemImpl item = new DataItemImpl("/moved", "<k xmlns=\"urn:kept\"/>");
        assertEquals("urn:kept", item.getSchemaUri());
        // Setting new data recomputes the schema URI from the new root element's namespace.
        item.setData("<d xmlns=\"urn:dropped\"/>");
        assertEquals("urn:dropped", item.getSchemaUri());
    }

    @Test
    public void messagesOutOfTheProtocolsOrderAreRefused() throws Exception {
        MessageDispatcher dispatcher = new MessageDispatcherImpl();
        DataRepositoryImpl client = new DataRepositoryImpl("sync-client", null, null, null, new UriFilter(), jdbc);
        DataRepositoryImpl server = new DataRepositoryImpl("sync-server", null, null, null, new UriFilter(), jdbc);
        try {
            // A data sync message sent straight to a repository raises ProtocolException.
            dispatcher.sendMessage(server, MessageFactory.createDataSyncMessage(client, "refresh-from-client"));
            fail();
        } catch (ProtocolException expected) {
        }
        try {
            // An EndRefresh with no matching start is refused by the printing executor.
            dispatcher.sendMessage(new PrintingMessageExecutor(new StringWriter()), new EndRefresh());
            fail();
        } catch (ProtocolException expected) {
        }
        try {
            // A sync request that names the receiving repository as its own client is rejected as
            // an illegal argument.
            dispatcher.sendMessage(client, MessageFactory.createSyncRequestMessage(client, "refresh-from-client"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Sends a refresh in the given mode to the repository and answers the trace that the printing
     * executor wrote into the StringWriter.
     */
    private static String refresh(DataRepository repository, String mode) throws Exception {
        StringWriter out = new StringWriter();
        MessageFactory.getMessageDispatcher().sendMessage(repository,
                MessageFactory.createRefreshMessage(new PrintingMessageExecutor(out), mode, true));
        return out.toString();
    }

    /**
     * Null URI and schema arguments match every item the repository has stored through the shared
     * JDBC manager.
     */
    private List<?> items(DataRepository repository) throws Exception {
        return jdbc.query(repository, MessageFactory.createDataItemQuery(null, null, true)).getDataItems();
    }
}

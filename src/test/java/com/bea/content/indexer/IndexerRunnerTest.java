/*
 * Calls IndexerRunner.main in this JVM. run() sends standard output and error to buffers, and it
 * installs a SecurityManager that turns System.exit into a SecurityException after recording the
 * status. It puts all three back in finally. One test checks the usage text and the error for a
 * missing -application. The other creates two folders in Shared with the same text, indexes only
 * one by path, and searches the text.
 */
package com.bea.content.indexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.content.ContentContext;
import com.bea.content.Credentials;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.Property;
import com.bea.content.Value;
import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.spi.NodeOps;
import com.bea.content.spi.internal.ExtendedRepositoryImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import testsupport.Deployed;

/**
 * The indexer's program answers -help with its usage and a run without -application with the
 * indexer's error; indexing by path makes the nodes under the path findable by their text.
 */
public class IndexerRunnerTest {
    /** Runs main; gives what it printed on standard output and error, and its exit status (null: none). */
    @SuppressWarnings("removal")
    private static Object[] run(String... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        SecurityManager oldSm = System.getSecurityManager();
        // A one-element array lets the anonymous SecurityManager record the status.
        final Integer[] status = {null};
        // Autoflush pushes each println into the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission means only exit is intercepted.
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops main at its exit call. run() catches the exception, so the test
                // goes on.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            IndexerRunner.main(args);
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(oldSm);
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        // A null status means main returned without calling System.exit.
        return new Object[] {out.toString(), err.toString(), status[0]};
    }

    @Test
    public void helpPrintsTheUsageAndAMissingApplicationTheIndexersError() {
        Object[] help = run("-help");
        assertTrue((String) help[0], ((String) help[0]).startsWith(
            "usage: IndexerRunner -application name (-path path | -type type -repository name) [options]"));
        // -help prints the usage and exits with -1.
        assertEquals(-1, help[2]);

        Object[] noApp = run("-path", "/Shared/docs", "-user", "portaladmin", "-password", "portaladmin1");
        // The error goes to standard error as "<ERROR>: indexError", a line separator, then the
        // exception's class name and its message, noApplicationError.
        assertTrue((String) noApp[1], ((String) noApp[1]).contains(
            "<ERROR>: indexError" + System.lineSeparator() + IndexerRunnerException.class.getName() + ": noApplicationError"));
        // Without -application main reports the error but does not call exit.
        assertEquals(null, noApp[2]);
    }

    @Test
    public void indexingByPathMakesTheNodesUnderThePathFindableByTheirText() throws Exception {
        Deployed.start();
        // The Shared repository is reached through the SPI and connected with null credentials, so
        // the nodes are created without going through the content manager.
        ExtendedRepositoryImpl shared = new ExtendedRepositoryImpl();
        shared.setName("Shared");
        NodeOps nodes = shared.connect((Credentials) null).getNodeOps();
        for (String folder : new String[] {"notes", "other"}) {
            Node f = nodes.createNode(new ID(), folder, Node.HIERARCHY);
            // Both folders, notes and other, get a memo with the same summary, so only indexing
            // can tell them apart.
            nodes.createNode(f.getId(), "memo", Node.CONTENT, null,
                             new Property[] {new Property("summary", new Value("The zebra report"))});
        }
        // Only /Shared/notes is indexed.
        run("-application", "portal", "-path", "/Shared/notes", "-user", "portaladmin", "-password", "portaladmin1");

        List<String> found = new ArrayList<String>();
        // The query word "Zebra" differs in case from the text "zebra", and it still matches.
        ContentManagerFactory.getSearchManager().search(new ContentContext(), new Search("/Shared", -1, null,
            new FullTextSearch(new FullTextQueryParameter(FullTextSearch.Parameter.text, FullTextSearch.Operator.contains,
                                                          List.of("Zebra"))), true))
            .iterator().forEachRemaining(n -> found.add(n.getPath()));
        // The memo under other has the same text but was not indexed, so the search does not find
        // it.
        assertEquals("[/Shared/notes/memo]", found.toString());
    }
}

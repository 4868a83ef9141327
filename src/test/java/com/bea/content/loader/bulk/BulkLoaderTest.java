/*
 * Drives both bulk loader programs through their main methods against a started deployment, then
 * reads nodes back through the node manager to check their paths and metadata properties. A
 * Document type with a binary file property and several metadata properties is created once before
 * any test. Each loader's exit code is checked: 0 for the successful runs and 1 for the reported
 * missing directory. args puts the shared login options in front of a test's own options, and
 * value turns a node property into text for comparison.
 */
package com.bea.content.loader.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.INodeManager;
import com.bea.content.manager.ObjectClassOps;
import com.bea.content.manager.internal.RepositoryHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Deployed;

/** The bulk loaders load a tree of files with their metadata over the server URL, and delete a path. */
public class BulkLoaderTest {
    /**
     * Tree of test files and their metadata; the -d option passes it as the base directory.
     */
    static final String DOCS = "src/test/resources/examples/content";
    /**
     * Repository, application and login options that start every loader run; args puts them in
     * front of a test's own options.
     */
    static final String[] LOGIN = {"-repository", "Shared", "-application", "portal", "-user", "portaladmin",
                                   "-password", "portaladmin1"};

    /**
     * Runs once before the tests: starts the deployment, then creates the Document type that the
     * loaded files are stored as, with the property names the tests read back.
     */
    @BeforeClass
    public static void types() throws Exception {
        Deployed.start();
        ObjectClassOps ops = RepositoryHelper.selectRepositoryManager().getObjectClassOps();
        ObjectClass doc = new ObjectClass(new ID("Shared", null), "Document");
        // Only file passes true as the ninth constructor argument, and among the def calls only
        // keywords is multi-valued, which is why readme's keywords property can hold two values.
        doc.setPropertyDefinitions(new PropertyDefinition[] {
            new PropertyDefinition(null, "file", null, Property.BINARY, false, false, false, false, true, null),
            def("author", Property.STRING, false), def("description", Property.STRING, false),
            def("keywords", Property.STRING, true), def("width", Property.LONG, false),
            def("height", Property.LONG, false)});
        ops.createObjectClass(doc);
    }

    /**
     * Builds a metadata definition that differs from the others only in its name, its type and
     * whether it holds many values.
     */
    private static PropertyDefinition def(String name, int type, boolean multi) {
        return new PropertyDefinition(null, name, null, type, false, false, false, multi, false, null);
    }

    /**
     * Joins LOGIN and the given options into a new array with LOGIN first; for example args("-d",
     * DOCS, "docs") gives the eight login strings and then three more, eleven in all.
     */
    static String[] args(String... more) {
        String[] a = new String[LOGIN.length + more.length];
        System.arraycopy(LOGIN, 0, a, 0, LOGIN.length);
        System.arraycopy(more, 0, a, LOGIN.length, more.length);
        return a;
    }

    /**
     * Takes the property's Value, then its underlying object, and turns that into text with
     * String.valueOf, so a LONG property compares as a string such as "32".
     */
    static String value(Node n, String property) throws Exception {
        return String.valueOf(n.getProperty(property).getValue().getValue());
    }

    @Test
    public void loadsTheTreeWithItsMetadataThenDeletesAPath() throws Exception {
        // Loads the docs folder under DOCS into /Shared/docs; an exit code of 0 means the run
        // succeeded.
        assertEquals(0, BulkLoader.main(new BulkLoader(), args("-d", DOCS, "docs")));

        INodeManager nodes = ContentManagerFactory.getNodeManager();
        ContentContext ctx = new ContentContext();
        Node logo = nodes.getNode(ctx, "/Shared/docs/images/logo.gif");
        // 32 is the width ImageLoaderFilterTest prints for logo.gif, and 8 below is the height it
        // prints for icon.xbm, so image sizes reach the nodes as metadata.
        assertEquals("32", value(logo, "width"));
        assertEquals("Example documents", value(logo, "description"));
        assertEquals("8", value(nodes.getNode(ctx, "/Shared/docs/images/icon.xbm"), "height"));
        Node readme = nodes.getNode(ctx, "/Shared/docs/readme.txt");
        assertEquals("Ann Lee", value(readme, "author"));
        // keywords was defined as multi-valued, so readme's keyword list arrives as two separate
        // values.
        assertEquals(2, readme.getProperty("keywords").getValues().length);
        assertEquals("Bo Park", value(nodes.getNode(ctx, "/Shared/docs/index.html"), "author"));

        // -deletepath takes a path inside the repository, without the /Shared prefix that the
        // reads use.
        assertEquals(0, BulkLoader.main(new BulkLoader(), args("-deletepath", "/docs/readme.txt")));
        // Reading the deleted node must throw NoSuchNodeException; fail() catches a delete that
        // left the node in place.
        try {
            nodes.getNode(ctx, "/Shared/docs/readme.txt");
            fail();
        } catch (NoSuchNodeException expected) {
        }

        // A batch properties file supplies the user name and password, so this run passes only the
        // repository, the application and the delete.
        File batch = File.createTempFile("batch", ".properties");
        Files.write(batch.toPath(), "username=portaladmin\npassword=portaladmin1\n".getBytes());
        assertEquals(0, BulkLoader.main(new BulkLoader(), new String[] {"-repository", "Shared", "-application",
            "portal", "-batch", batch.getPath(), "-deletepath", "/docs/index.html"}));
    }

    @Test
    public void theOlderLoaderLoadsTheFilesMetadataWithoutTheirBytesThenDeletesAPath() throws Exception {
        // The older loader gets DOCS/docs as its base directory and loads its images folder into
        // /Shared/images.
        assertEquals(0, FileBulkLoader.main(new FileBulkLoader(), args("-d", DOCS + "/docs", "images")));

        INodeManager nodes = ContentManagerFactory.getNodeManager();
        Node chart = nodes.getNode(new ContentContext(), "/Shared/images/chart.png");
        assertEquals("20", value(chart, "width"));
        // The older loader keeps the width metadata but stores the file property with zero bytes.
        assertEquals(0, chart.getProperty("file").getValue().getBinaryValue().getSize());

        // Deleting the folder path also removes the nodes below it, so chart.png can no longer be
        // read.
        assertEquals(0, FileBulkLoader.main(new FileBulkLoader(), args("-deletepath", "/images")));
        try {
            nodes.getNode(new ContentContext(), "/Shared/images/chart.png");
            fail();
        } catch (NoSuchNodeException expected) {
        }
    }

    @Test
    public void aMissingDirectoryIsReportedWithTheUsage() {
        PrintStream err = System.err;
        // System.err is captured so the error line can be checked, and the finally block restores
        // it.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            // A base directory that does not exist makes main return 1 rather than throw.
            assertEquals(1, BulkLoader.main(new BulkLoader(), args("-d", "no/such/dir")));
        } finally {
            System.setErr(err);
        }
        assertTrue(buf.toString(), buf.toString().contains(
            "<E>: Bad baseDirectory: no/such/dir It either doesn't exist or cannot be accessed."));
    }

    @Test
    public void withIgnoreErrorsTheListedFilesAfterAFailedOneStillLoad() throws Exception {
        // Temporary tree: the folder's metadata sets the type, bad.txt's metadata gives a
        // non-number for the LONG width, and good.txt has no metadata of its own.
        File d = Files.createTempDirectory("listed").toFile();
        Files.write(new File(d, "dir.md.properties").toPath(), "nodetype=Document\n".getBytes());
        Files.write(new File(d, "bad.txt").toPath(), "x".getBytes());
        Files.write(new File(d, "bad.txt.md.properties").toPath(), "width=wide\n".getBytes());
        Files.write(new File(d, "good.txt").toPath(), "y".getBytes());
        // With -ignoreerrors the failure on bad.txt still lets main return 0 and go on to
        // good.txt, which is listed after it.
        assertEquals(0, BulkLoader.main(new BulkLoader(), args("-ignoreerrors", "-d", d.getPath(), "bad.txt", "good.txt")));
        // getNode throws if good.txt was not loaded, so the call itself is the check.
        ContentManagerFactory.getNodeManager().getNode(new ContentContext(), "/Shared/good.txt");
    }

    @Test
    public void withIgnoreErrorsTheOlderLoaderStillLoadsTheListedFilesAfterAFailedOne() throws Exception {
        File d = Files.createTempDirectory("older").toFile();
        Files.write(new File(d, "wrong.txt").toPath(), "x".getBytes());
        // Here each file has its own metadata naming the type, and wrong.txt again fails on a
        // width that is not a number.
        Files.write(new File(d, "wrong.txt.md.properties").toPath(), "nodetype=Document\nwidth=wide\n".getBytes());
        Files.write(new File(d, "later.txt").toPath(), "y".getBytes());
        Files.write(new File(d, "later.txt.md.properties").toPath(), "nodetype=Document\n".getBytes());
        // The older loader must also move past the failure, return 0 and load later.txt.
        assertEquals(0, FileBulkLoader.main(new FileBulkLoader(), args("-ignoreerrors", "-d", d.getPath(), "wrong.txt", "later.txt")));
        ContentManagerFactory.getNodeManager().getNode(new ContentContext(), "/Shared/later.txt");
    }

    @Test
    public void theOlderLoaderGivesAListedFileItsDirectorysMetadata() throws Exception {
        File d = Files.createTempDirectory("olderdir").toFile();
        // Only the folder has metadata and listed.txt has none, so loading it shows the folder's
        // nodetype is applied to a file named on the command line.
        Files.write(new File(d, "dir.md.properties").toPath(), "nodetype=Document\n".getBytes());
        Files.write(new File(d, "listed.txt").toPath(), "z".getBytes());
        assertEquals(0, FileBulkLoader.main(new FileBulkLoader(), args("-d", d.getPath(), "listed.txt")));
        ContentManagerFactory.getNodeManager().getNode(new ContentContext(), "/Shared/listed.txt");
    }
}

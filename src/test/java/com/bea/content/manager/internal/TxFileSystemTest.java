/*
 * Exercises the transactional file-system helper that TxFileSystemFactory builds for a repository
 * from its store and work paths. helper() configures and starts one per repository name under a
 * temporary folder. inTransaction() installs a TransactionHelper whose current transaction reports
 * a status held in a shared one-element array and keeps the Synchronization it is handed, so a
 * test can change the status and call afterCompletion itself. The @After method puts back the
 * helper captured at construction, so an installed transaction does not carry into the next test.
 * The tests cover commit, rollback, work with no transaction, and refusing a store that two
 * repositories would share.
 */
package com.bea.content.manager.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.xa.Xid;

import org.apache.commons.transaction.file.ResourceManagerException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bea.content.RepositoryException;
import com.bea.content.manager.RepositoryConfig;

import testsupport.Fakes;
import weblogic.transaction.TransactionHelper;

/** The transactional file-system helper of a repository, within a transaction and without one. */
public class TxFileSystemTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Captured when the test instance is built, before any test installs its own; JUnit 4 builds a
     * new instance for every test method.
     */
    private final TransactionHelper none = TransactionHelper.getTransactionHelper();

    @After
    public void noTransaction() {
        TransactionHelper.setTransactionHelper(none);
    }

    /**
     * Store and work folders are nested under the repository name, so each name used here gets
     * folders of its own; the file manager is started before the helper is handed back for use.
     */
    private TxFileSystemHelper helper(String repository) throws Exception {
        Properties p = new Properties();
        p.setProperty("cm_fileSystem_path", dir.newFolder(repository, "store").getPath());
        p.setProperty("cm_fileSystem_temp_path", dir.newFolder(repository, "work").getPath());
        RepositoryConfig config = new RepositoryConfig(repository);
        config.setProperties(p);
        TxFileSystemHelper h = TxFileSystemFactory.getTxFileSystemHelper(repository, config);
        h.startTxFileManager();
        return h;
    }

    /** A transaction of the server stand-in: its status, and the synchronization it was given. */
    private Synchronization[] inTransaction(int[] status) {
        // A one-slot array lets the registerSynchronization answer below store what it receives
        // and the test read it back.
        Synchronization[] registered = new Synchronization[1];
        Xid xid = Fakes.of(Xid.class, Map.of("getGlobalTransactionId", "tx-1".getBytes()));
        Map<String, Object> answers = new HashMap<String, Object>();
        answers.put("getXid", xid);
        // getStatus reads status[0] on every call, so a test that changes the array entry changes
        // what the transaction reports.
        answers.put("getStatus", (Function<Object[], Object>) a -> status[0]);
        answers.put("registerSynchronization", (Function<Object[], Object>) a -> registered[0] = (Synchronization) a[0]);
        Transaction tx = Fakes.of(weblogic.transaction.Transaction.class, answers);
        // Replaces the process-wide helper; noTransaction restores the original after each test.
        TransactionHelper.setTransactionHelper(new TransactionHelper() {
            public Transaction getTransaction() {
                return tx;
            }
        });
        return registered;
    }

    @Test
    public void filesOfATransactionReachTheStoreWhenItCommits() throws Exception {
        int[] status = {Status.STATUS_ACTIVE};
        Synchronization[] sync = inTransaction(status);
        TxFileSystemHelper h = helper("txCommit");
        // Written inside an active transaction, the file is not yet at the path returned; it
        // appears there only after the commit below.
        String path = h.createFile(null, "a.txt", new ByteArrayInputStream("hello".getBytes()));
        assertFalse(new File(path).exists());
        // The status is moved to committed before afterCompletion is invoked by hand with the same
        // value.
        status[0] = Status.STATUS_COMMITTED;
        sync[0].afterCompletion(status[0]);
        assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void foldersOfATransactionGoWhenItRollsBack() throws Exception {
        int[] status = {Status.STATUS_ACTIVE};
        Synchronization[] sync = inTransaction(status);
        TxFileSystemHelper h = helper("txRollback");
        // Unlike a file, a folder is on disk as soon as it is created inside the transaction; the
        // rollback is expected to remove it.
        File folder = new File(h.createFolder(null, "docs"));
        assertTrue(folder.isDirectory());
        status[0] = Status.STATUS_ROLLEDBACK;
        sync[0].afterCompletion(status[0]);
        assertFalse(folder.exists());
    }

    @Test
    public void withoutATransactionFilesAreRefusedAndCopiesRun() throws Exception {
        // No transaction is installed here, so the original helper restored after each test is in
        // force.
        TxFileSystemHelper h = helper("noTx");
        try {
            h.createFile(null, "a.txt", new ByteArrayInputStream("hello".getBytes()));
            fail();
        } catch (RuntimeException e) {
            // With no transaction, creating a file is expected to fail with a RuntimeException
            // whose cause is a ResourceManagerException.
            assertTrue(e.getCause() instanceof ResourceManagerException);
        }
        File source = dir.newFile("b.txt");
        Files.write(source.toPath(), "b".getBytes());
        // Copying into the repository folder and removing the copy work without a transaction;
        // removeFile reports true when the file is gone.
        File copy = h.copyFile(source.getPath(), h.getRepoFolder().getPath());
        assertEquals("b", new String(Files.readAllBytes(copy.toPath())));
        assertTrue(h.removeFile(copy.getPath()));
    }

    @Test
    public void eachRepositoryCreatesInItsOwnStore() throws Exception {
        // The transaction is installed before both helpers are made; creating the second helper
        // must not redirect where the first one creates folders.
        inTransaction(new int[] {Status.STATUS_ACTIVE});
        TxFileSystemHelper first = helper("ownFirst");
        helper("ownSecond");
        File folder = new File(first.createFolder(null, "docs"));
        // Canonical paths are compared so that differing spellings of the same folder still match.
        assertEquals(new File(first.getRepoFolder(), "docs").getCanonicalPath(), folder.getCanonicalPath());
    }

    @Test(expected = RepositoryException.class)
    public void twoRepositoriesMayNotShareAStore() throws Exception {
        // The second repository's store is set to the first one's store folder, and the factory is
        // expected to throw RepositoryException.
        TxFileSystemHelper h = helper("first");
        Properties p = new Properties();
        p.setProperty("cm_fileSystem_path", h.getRepoFolder().getAbsolutePath());
        p.setProperty("cm_fileSystem_temp_path", dir.newFolder("second").getPath());
        RepositoryConfig config = new RepositoryConfig("second");
        config.setProperties(p);
        TxFileSystemFactory.getTxFileSystemHelper("second", config);
    }

    @Test(expected = RepositoryException.class)
    public void aStorePathEndingInASeparatorIsTheSameStore() throws Exception {
        TxFileSystemHelper h = helper("third");
        Properties p = new Properties();
        // A trailing separator changes the string but not the folder, and the factory is still
        // expected to refuse it as the same store.
        p.setProperty("cm_fileSystem_path", h.getRepoFolder().getPath() + File.separator);
        p.setProperty("cm_fileSystem_temp_path", dir.newFolder("fourth").getPath());
        RepositoryConfig config = new RepositoryConfig("fourth");
        config.setProperties(p);
        TxFileSystemFactory.getTxFileSystemHelper("fourth", config);
    }
}

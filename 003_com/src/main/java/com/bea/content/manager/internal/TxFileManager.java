/*
 * Stages file and folder creation under a repository store directory through a Commons Transaction
 * FileResourceManager, tied to the JTA transaction that was current when the object was built.
 * startFileResourceManager must run before anything else: it sets the store and work directories,
 * starts the resource manager and, when a transaction exists, registers this object as a
 * Synchronization and opens a resource-manager transaction keyed by the global transaction id.
 * createFolder and createFile build a resource id, reject paths that resolve outside the store,
 * and record the resource under that id. afterCompletion prepares and commits that
 * resource-manager transaction after a JTA commit, or rolls it back and deletes recorded folders
 * after a JTA rollback.
 */
package com.bea.content.manager.internal;

import com.bea.content.RepositoryException;
import com.bea.p13n.util.debug.Debug;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

import org.apache.commons.transaction.file.FileResourceManager;
import org.apache.commons.transaction.file.ResourceManagerException;
import org.apache.commons.transaction.file.ResourceManagerSystemException;
import org.apache.commons.transaction.util.LoggerFacade;
import org.apache.commons.transaction.util.PrintWriterLogger;

import weblogic.transaction.TransactionHelper;

/**
 * Implements Synchronization so the transaction manager calls beforeCompletion and afterCompletion
 * on this object once it has been registered in joinTransaction.
 */
class TxFileManager implements Synchronization {
	private static final Debug debug = Debug.getInstance(TxFileManager.class);
	/**
	 * The store and work directories of this instance's startFileResourceManager call;
	 * checkWithinStore checks against that store.
	 */
	private String storeDir;
	private String workDir;
	/**
	 * Directories made by createTxFolder, grouped under the transaction id. Only the rollback
	 * branch of afterCompletion reads them, to delete directories that were made on disk at once,
	 * and the entry is removed after deletion.
	 */
	private Map<byte[], Set<File>> folders = Collections.synchronizedMap(new HashMap<byte[], Set<File>>());
	/**
	 * Null until startFileResourceManager runs, and every create and completion method
	 * dereferences it, so that call must come first.
	 */
	private FileResourceManager frm;
	/**
	 * Captures the transaction current when this object is built; without one, txId stays null and
	 * no synchronization is registered. It is joined when the resource manager starts.
	 */
	private Transaction tx = TransactionHelper.getTransactionHelper().getTransaction();
	/**
	 * Global id of tx. It serves as the resource-manager transaction id for every create, prepare,
	 * commit and rollback call, and as the key in folders. It stays null when there is no
	 * transaction.
	 */
	private byte[] txId;

	/**
	 * Casts to the WebLogic transaction type to read the Xid, whose global id names the matching
	 * resource-manager transaction.
	 */
	public TxFileManager() {
		if (tx != null) {
			weblogic.transaction.Transaction currentTx = (weblogic.transaction.Transaction) tx;
			txId = currentTx.getXid().getGlobalTransactionId();
		}
	}

	/** Joins the transaction this object was built under, once the resource manager runs. */
	private void joinTransaction() {
		if (tx != null) {
			try {
				// Registration and startTransaction happen only when getTransactionState does not
				// return 0. Any failure, checked or not, is printed and rethrown unchecked.
				if (frm.getTransactionState(txId) != 0) {
					// Registering before startTransaction means afterCompletion will later close
					// the resource-manager transaction opened on the next line.
					tx.registerSynchronization(this);
					debug.out("Starting FRM transaction: ", txId);
					frm.startTransaction(txId);
				} 
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}

	void startFileResourceManager(File repoDir, File tempDir) throws RepositoryException {
		try {
			// Absolute paths are stored so that later joins such as storeDir + "/" + resourceId
			// yield absolute paths.
			storeDir = repoDir.getAbsolutePath();
			workDir = tempDir.getAbsolutePath();
			debug.out("Store dir: " + storeDir + ", workDir: " + workDir);
			// Resource-manager logging goes to System.err through a PrintWriterLogger.
			LoggerFacade logger = new PrintWriterLogger(new PrintWriter(System.err), "FileResourceManagerLogger", false);
			this.frm = new FileResourceManager(storeDir, workDir, false, logger, true);
			debug.out("Starting FileResourceManager " + frm + "...");
			this.frm.start();
			debug.out("FileResourceManager started ");
			// Must follow start, since joinTransaction queries and starts a transaction on the
			// running frm.
			joinTransaction();
		} catch (ResourceManagerException e) {
			e.printStackTrace();
			throw new RepositoryException(e);
		}
	}

	void stopFileResourceManager() {
		// A null frm means the manager was never started, so there is nothing to stop.
		if (frm != null) {
			try {
				debug.out("Stopping FileResourceManager " + frm + "...");
				frm.stop(0, 1000);
				debug.out("FileResourceManager stopped: " + frm);
			} catch (ResourceManagerSystemException e) {
				throw new RuntimeException("Cannot stop FileResourceManager ", e);
			}
		}
	}

	/**
	 * Does only a debug trace; all file work is done in afterCompletion.
	 */
	public void beforeCompletion() {
		debug.here();
	}

	/**
	 * Branches on tx.getStatus(); the status argument appears only in the error message. A failed
	 * prepare or commit marks the transaction rollback-only and is rethrown unchecked. Any status
	 * other than committed or rolled back raises IllegalStateException.
	 */
	public void afterCompletion(int status) {
		try {
			if (tx.getStatus() == Status.STATUS_COMMITTED) {
				try {
					debug.out("Prepared tx ", txId);
					frm.prepareTransaction(txId);
					debug.out("Commit tx ", txId);
					frm.commitTransaction(txId);
				} catch (Exception re) {
					tx.setRollbackOnly();
					throw new RuntimeException(re);
				}
			} else if (tx.getStatus() == Status.STATUS_ROLLEDBACK) {
				try {
					debug.out("Rollback tx ", txId);
					frm.rollbackTransaction(txId);
					// Rollback is followed by deleting the directories that createTxFolder made
					// directly on disk.
					if (!folders.isEmpty()) {
						deleteFolders();
					}
				} catch (Exception re) {
					throw new RuntimeException(re);
				}
			} else {
				throw new IllegalStateException("Unknown tx status " + status);
			}
		} catch (SystemException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Passing a null stream is what routes createFile to folder creation.
	 */
	protected String createFolder(String relativePath, String fileName) throws Exception {
		return createFile(relativePath, fileName, null);
	}

	protected String createFile(String relativePath, String fileName, InputStream is) throws Exception {
		// Example: relativePath "a/b" and fileName "c" give "/a/b/c"; a null relativePath gives
		// "/c".
		String resourceId = "/" + fileName;
		if (relativePath != null) {
			resourceId = "/" + relativePath + "/" + fileName;
		}
		
		debug.out("Creating new file " + resourceId);
		// The bounds check runs before anything is created, so a name such as "../x" throws
		// IOException and leaves the store untouched.
		checkWithinStore(resourceId);
		if (is == null) {
			return createTxFolder(resourceId);
		}
		return createTxFile(resourceId, is);
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links before the comparison. Appending the
	 * separator to the base keeps a sibling such as /store2 from passing the prefix test for
	 * /store. A target that resolves to the store itself also fails, because it lacks the trailing
	 * separator.
	 */
	private void checkWithinStore(String resourceId) throws IOException {
		String basePath = new File(storeDir).getCanonicalPath();
		String targetPath = new File(storeDir + "/" + resourceId).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.startsWith(prefix)) {
			throw new IOException("Resource " + resourceId + " is outside of the store directory " + basePath);
		}
	}

	/**
	 * Creates the resource and streams the input into it in 4096-byte chunks within the txId
	 * transaction. The input stream is left open for the caller to close, and an error while
	 * closing the output is ignored.
	 */
	private String createTxFile(String resourceId, InputStream is) throws ResourceManagerException, IOException {
		debug.out(txId);
		frm.createResource(txId, resourceId);
		OutputStream fo = frm.writeResource(txId, resourceId);
		try {
			byte[] buf = new byte[4096];
			int r;
			while ((r = is.read(buf)) > 0) {
				fo.write(buf, 0, r);
			}
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (Exception ex) {
				}
			}
		}

		return storeDir + "/" + resourceId;
	}

	private String createTxEmptyFile(String resourceId) throws ResourceManagerException {
		String fullPath = storeDir + "/" + resourceId;
		File file = new File(fullPath);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		frm.createResource(txId, resourceId);
		return fullPath;
	}

	/**
	 * mkdirs makes the directory on disk immediately, outside the resource manager, so it is
	 * recorded through addFolder for deletion if the transaction rolls back.
	 */
	private String createTxFolder(String resourceId) throws ResourceManagerException {
		String fullPath = storeDir + "/" + resourceId;
		File folder = new File(fullPath);
		folder.mkdirs();
		debug.out("Full path: " + folder.getAbsolutePath());
		frm.createResource(txId, resourceId);
		debug.out("Create FRM resource " + resourceId);
		addFolder(folder);
		return fullPath;
	}

	/**
	 * Deletes only the directories recorded under this object's txId. File.delete removes only
	 * empty directories, and its result is ignored.
	 */
	private void deleteFolders() {
		debug.here();
		Set<File> files = folders.get(txId);
		if (files != null) {
			for (File file : files) {
				debug.out("Delete folder " + file.getAbsolutePath());
				file.delete();
			}
			folders.remove(txId);
		}
	}

	/**
	 * Creates the set on first use and puts it back under txId on every call.
	 */
	private void addFolder(File folder) {
		Set<File> files = folders.get(txId);
		if (files == null) {
			files = new HashSet<File>();
		}
		
		files.add(folder);
		folders.put(txId, files);
	}
}

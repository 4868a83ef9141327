/*
 * Provides the file-system operations of a transactional repository. Folder and file creation go
 * through a TxFileManager, while remove, rename, move and copy act directly on java.io.File. The
 * constructor resolves and creates the store and temp directories from the repository properties,
 * then builds the TxFileManager, which captures the transaction current at that moment.
 * startTxFileManager must be called before any create call, and shutDownTxFileManager stops the
 * resource manager.
 */
package com.bea.content.manager.internal;

import com.bea.content.NoSuchNodeException;
import com.bea.content.Node;
import com.bea.content.RepositoryException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.repo.i18n.FileRepoExceptionTextFormatter;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Properties;
import java.util.regex.Pattern;

public final class TxFileSystemHelper extends FileSystemHelper  {
	private static final Debug DEBUG = Debug.getInstance(TxFileSystemHelper.class);

	private static final FileRepoExceptionTextFormatter textFormatter = new FileRepoExceptionTextFormatter();

	/**
	 * Work directory handed to the resource manager; the factory compares it across helpers to
	 * keep it unique.
	 */
	private File tempDir;
	/**
	 * Built in the constructor, so it is bound to whatever transaction is current when the helper
	 * is created.
	 */
	private TxFileManager txFileManager;
 
	TxFileSystemHelper(RepositoryConfig repoConfig) throws RepositoryException {
		initRepoDirs(repoConfig);
		txFileManager = new TxFileManager();
	}

	public void startTxFileManager() throws RepositoryException {
		DEBUG.here();
		// Passes the inherited repoDir as the store and tempDir as the work directory.
		txFileManager.startFileResourceManager(repoDir, tempDir);
	}

	public void shutDownTxFileManager() {
		txFileManager.stopFileResourceManager();
	}

	public File getTempFolder() {
		return tempDir;
	}
	
	public String createFolder(Node parent, String nodeName) throws NoSuchNodeException {
		try {
			String relativePath = null;
			if(parent != null) {
				String parentPath = parent.getPath();
				// The quoted pattern makes replaceFirst remove the first literal occurrence of the
				// store path. For example, store /repo and parent path /repo/a/b give /a/b, which
				// TxFileManager then joins as "//a/b/name".
				relativePath = parentPath.replaceFirst(Pattern.quote(repoDir.getPath()), "");
			}
			DEBUG.out("Relative path: " + relativePath);
			// The catch wraps every failure, including a path outside the store, in
			// RuntimeException, so the declared NoSuchNodeException is never thrown from here.
			return txFileManager.createFolder(relativePath, nodeName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null stream makes TxFileManager create a folder instead of a file.
	 */
	public String createFile(Node parent, String fileName, InputStream is) {
		if (DEBUG.ON) {
			DEBUG.out("Creating a file with parent: " + (parent != null ? parent.getPath() : " (no parent)")
					+ ", name : " + fileName);
		}

		try {
			String relativePath = null;
			if(parent != null) {
				String parentPath = parent.getPath();
				relativePath = parentPath.replaceFirst(Pattern.quote(repoDir.getPath()), "");
			}
			DEBUG.out("Relative path: " + relativePath);
			return txFileManager.createFile(relativePath, fileName, is);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns false for a null path or a missing file, true after a successful delete, and throws
	 * when the delete fails. It acts directly on disk, not through TxFileManager.
	 */
	public boolean removeFile(String path) throws RepositoryException {
		if (path == null) {
			return false;
		}

		File file = new File(path);

		if (file.exists() == false) {
			// delete requested for non-existent file
			return false;
		}

		if (!file.delete()) {
			throw new RepositoryException(textFormatter.deleteFileError(path));
		}
		return true;
	}

	public File renameFileIfExists(Node origNode, String newName) throws RepositoryException {
		return super.renameFileIfExists(origNode, newName);
	}

	public File renameFile(String originalPath, String newFilePath) throws RepositoryException {
		return super.renameFile(originalPath, newFilePath);
	}

	/**
	 * Deletes children depth first. A child that cannot be removed throws with its name, while a
	 * failure on the top entry only returns false, as does a missing path.
	 */
	public boolean recursiveRemoveFolder(String path) throws RepositoryException {
		File file = new File(path);
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				// recursive delete
				boolean success = recursiveRemoveFolder(new File(file, children[i]).getAbsolutePath());
				if (!success) {
					throw new RepositoryException(textFormatter.deleteFileError(children[i]));
				}
			}
		}
		// The directory is now empty or this is a file so delete it.
		return file.delete();
	}

	/**
	 * Moves the source into the destination directory under its own name, so /a/x.txt with
	 * destination /b becomes /b/x.txt. Returns null for a missing source, and throws if the target
	 * exists or renameTo fails.
	 */
	public File moveFile(String sourcePath, String destinationPath) throws IOException {
		File source = new File(sourcePath);
		if (!source.exists()) {
			return null;
		}
		File destination = new File(destinationPath, source.getName());
		if (destination.exists()) {
			throw new IOException(textFormatter.moveExistsError(destination.getAbsolutePath()));
		}

		if (!source.renameTo(destination)) {
			throw new IOException(textFormatter.renameError(source.getAbsolutePath()));
		}
		return destination;
	}

	public File copyFile(String sourcePath, String destinationPath) throws IOException {
		if (DEBUG.ON) {
			DEBUG.out("copyFile() called : source:" + sourcePath + ",dest:" + destinationPath);
		}
		File source = new File(sourcePath);
		if (!source.exists()) {
			return null;
		}
		File destination = new File(destinationPath, source.getName());
		// For a directory only the empty target directory is made, and it throws if mkdirs fails,
		// for instance because the target already exists. deepCopyFile fills in the contents.
		if (source.isDirectory()) {
			if (!destination.mkdirs()) {
				throw new IOException(textFormatter.fileCreateError(destination.getAbsolutePath()));
			} else {
				return destination;
			}
		}

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(destination);

			// Transfer bytes from in to out
			FileChannel fin = in.getChannel();
			FileChannel fout = out.getChannel();

			long size = fin.size();
			long position = 0;
			// transferTo may move fewer bytes than requested, so the loop advances position until
			// it reaches size. For example, with size 10000 and a first transfer of 8192, the next
			// call asks for 1808. A count of zero or less throws instead of looping forever.
			while (position < size) {
				long count = fin.transferTo(position, size - position, fout);
				if (count <= 0) {
					throw new IOException(textFormatter.fileCreateError(destination.getAbsolutePath()));
				}
				position += count;
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
		return destination;
	}

	public File deepCopyFile(String sourcePath, String destinationPath) throws IOException {
		if (DEBUG.ON) {
			DEBUG.out("deepCopyFile() called : source:" + sourcePath + ",dest:" + destinationPath);
		}
		// copyFile makes the top entry, then each child is copied into the result path, recursing
		// through subdirectories.
		File result = copyFile(sourcePath, destinationPath);
		if (result != null) {
			File source = new File(sourcePath);
			if (source.isDirectory()) {
				File[] contents = source.listFiles();
				if (contents != null) {
					for (File file : contents) {
						deepCopyFile(file.getPath(), result.getPath());
					}
				}
			}
		}
		return result;
	}

	/**
	 * cm_fileSystem_path is required, and both directories are made with mkdirs when missing.
	 * Without cm_fileSystem_temp_path, the temp dir is the application temp dir plus the
	 * repository name and txTempFiles, matching TxFileSystemFactory.getTempDir.
	 */
	private void initRepoDirs(RepositoryConfig repoConfig) throws RepositoryException {
		Properties properties = repoConfig.getProperties();

		String repoPath = (String) properties.get("cm_fileSystem_path");
		String tempPath = (String) properties.get("cm_fileSystem_temp_path");
		DEBUG.out("\n\n RepoPath: " + repoPath + ", tempPath: " + tempPath);
		DEBUG.out("\n Properties" + properties);

		if (repoPath == null) {
			throw new RepositoryException(textFormatter.repoPropertyError("cm_fileSystem_path"));
		}
		repoDir = new File(repoPath);
		if (!repoDir.exists()) {
			repoDir.mkdirs();
		}
		if (tempPath == null) {
			tempDir = ApplicationHelper.getApplicationTempDir();
			String repoName = repoConfig.getName();
			tempDir = new File(tempDir, repoName + "/txTempFiles");
			tempDir.mkdirs();
		} else {
			tempDir = new File(tempPath);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
		}

		// Tests the outcome rather than the mkdirs result, so an existing directory passes and a
		// path naming a plain file fails.
		if (!tempDir.isDirectory()) {
			throw new RuntimeException(tempDir + " is not a valid directory");
		}

		if (DEBUG.ON) {
			DEBUG.out("RepoDir " + repoDir.getAbsolutePath() + ", workDir " + tempDir.getAbsolutePath());
		}
	}
}

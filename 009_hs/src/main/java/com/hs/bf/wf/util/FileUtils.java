package com.hs.bf.wf.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** File helpers of the web-service administration: copies, moves, temporary directories, listings. */
public class FileUtils {

	public static void copy(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Moves the file, replacing the target. */
	public static void moveFile(File source, File target) throws IOException {
		Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** A new empty directory in the system's temporary directory, its name starting with prefix. */
	public static String createTempDir(String prefix) throws IOException {
		return Files.createTempDirectory(prefix).toFile().getPath();
	}

	/** Deletes the directory with all it holds. */
	public static void deleteDirectory(File dir) throws IOException {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) deleteDirectory(files[i]);
			else Files.deleteIfExists(files[i].toPath());
		}
		Files.deleteIfExists(dir.toPath());
	}

	/**
	 * The paths of the files under dir (subdirectories included) whose path matches include and
	 * does not match exclude (null: no exclusion).
	 */
	public static List getFileList(File dir, Pattern include, Pattern exclude) {
		List list = new ArrayList();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				list.addAll(getFileList(files[i], include, exclude));
			} else {
				String path = files[i].getPath();
				if (include.matcher(path).matches() && (exclude == null || !exclude.matcher(path).matches())) list.add(path);
			}
		}
		return list;
	}
}

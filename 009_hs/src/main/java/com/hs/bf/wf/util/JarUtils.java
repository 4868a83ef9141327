/*
 * Writes a jar whose entries mirror a directory tree. makeJar opens the stream with a manifest and
 * always closes it, and add walks the tree recursively, writing each directory entry before the
 * entries of its contents.
 */
package com.hs.bf.wf.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/** Makes jar files. */
public class JarUtils {

	/** Writes a jar at jarPath holding the files under dir, named by their paths relative to dir. */
	public static void makeJar(String dir, String jarPath) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jarPath), manifest);
		try {
			add(out, new File(dir), "");
		} finally {
			out.close();
		}
	}

	private static void add(JarOutputStream out, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		// A null listing, from a missing, non-directory or unreadable dir, adds nothing, so the
		// jar then holds only the manifest.
		for (int i = 0; files != null && i < files.length; i++) {
			String name = prefix + files[i].getName();
			if (files[i].isDirectory()) {
				// Directory names end in '/' and prefix their children, e.g. a/b.txt under dir
				// becomes entry "a/b.txt" after entry "a/".
				out.putNextEntry(new JarEntry(name + "/"));
				out.closeEntry();
				add(out, files[i], name + "/");
			} else {
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(files[i].toPath()));
				out.closeEntry();
			}
		}
	}
}

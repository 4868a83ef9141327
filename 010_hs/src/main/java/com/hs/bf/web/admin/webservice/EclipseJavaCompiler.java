package com.hs.bf.web.admin.webservice;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles the web services' Java sources, handing on to the JDK's compiler (javax.tools). The
 * class path is the list given (paths separated by ';') followed by the class path the web
 * application runs with, so that a service compiles against the classes it will run with.
 */
public class EclipseJavaCompiler {

	private String source = null;
	private String classpath = "";
	private String destination = null;
	private List sourceFiles = new ArrayList();
	private List errors = new ArrayList();

	public void setSource(String source) {
		this.source = source;
	}

	public void addSourceFile(String path) {
		sourceFiles.add(path);
	}

	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	/** The compiler's error messages of the last compile. */
	public List getErrors() {
		return errors;
	}

	public void compile() {
		errors.clear();
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector diagnostics = new DiagnosticCollector();
		StandardJavaFileManager files = javac.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8);
		try {
			List options = Arrays.asList("-g", "-nowarn", "-proc:none", "-encoding", "UTF-8",
					"-sourcepath", source, "-d", destination, "-classpath", classPath());
			javac.getTask(null, files, diagnostics, options, null, files.getJavaFileObjectsFromStrings(sourceFiles)).call();
		} finally {
			try {
				files.close();
			} catch (IOException e) { // nothing more to release
			}
		}
		for (Iterator i = diagnostics.getDiagnostics().iterator(); i.hasNext();) {
			Diagnostic d = (Diagnostic) i.next();
			if (Diagnostic.Kind.ERROR == d.getKind()) errors.add(d.toString());
		}
	}

	private String classPath() {
		StringBuffer path = new StringBuffer();
		String[] given = classpath.split(";");
		for (int i = 0; i < given.length; i++) {
			if (0 < given[i].length()) path.append(given[i]).append(File.pathSeparator);
		}
		for (ClassLoader cl = getClass().getClassLoader(); null != cl; cl = cl.getParent()) {
			URL[] urls = cl instanceof URLClassLoader ? ((URLClassLoader) cl).getURLs() : new URL[0];
			for (int i = 0; i < urls.length; i++) {
				try {
					path.append(new File(urls[i].toURI()).getPath()).append(File.pathSeparator);
				} catch (Exception e) { // not a file
				}
			}
		}
		return path.append(System.getProperty("java.class.path")).toString();
	}
}

/*
 * Tests two Ant tasks. HttpReqs requests each configured path under a context from a host and
 * port; Jar2XML writes a jar's entries to an XML file. A local JDK HttpServer records the paths it
 * receives so the order of requests can be checked, and a jar that does not exist must fail
 * Jar2XML with BuildException.
 */
package com.hs.frmwk.web.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The Ant tasks request pages of a server in order and list a jar as XML. */
public class AntJobsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test(expected = BuildException.class)
	public void aJarThatCannotBeReadFailsTheTask() {
		Jar2XML list = new Jar2XML();
		list.setProject(new Project());
		// The jar does not exist, so execute must throw BuildException.
		list.setJar(new File(dir.getRoot(), "none.jar").getPath());
		list.setTarget(new File(dir.getRoot(), "none.xml").getPath());
		list.execute();
	}

	@Test
	public void requestsPagesAndListsAJar() throws Exception {
		List<String> asked = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back below for the task.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			asked.add(x.getRequestURI().getPath());
			// Answers 200 with no body; -1 tells the server there is none.
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		server.start();
		Project project = new Project();
		project.init();
		// The server is stopped in finally, even if the task throws.
		try {
			HttpReqs reqs = new HttpReqs();
			reqs.setProject(project);
			reqs.setHost("127.0.0.1");
			reqs.setPort(server.getAddress().getPort());
			reqs.setContext("/app");
			reqs.createHttpReq().setPath("/index.jsp");
			reqs.createHttpReq().setPath("/work/list.jsp");
			reqs.execute();
		} finally {
			server.stop(0);
		}
		// Each path is prefixed with the context and requested in the order the requests were
		// created.
		assertEquals(List.of("/app/index.jsp", "/app/work/list.jsp"), asked);

		File jar = dir.newFile("a.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("x/"));
			// The '&' in this name must come out escaped in the XML.
			out.putNextEntry(new JarEntry("x/a&b.txt"));
			out.write("hi".getBytes());
		}
		Jar2XML list = new Jar2XML();
		list.setProject(project);
		list.setJar(jar.getPath());
		list.setTarget(new File(dir.getRoot(), "a.xml").getPath());
		list.execute();
		String xml = Files.readString(new File(dir.getRoot(), "a.xml").toPath());
		// Directories are listed with type d and files with type f plus their size in bytes; "hi"
		// is 2.
		assertTrue(xml, xml.contains("type=\"d\" name=\"x/\"") && xml.contains("type=\"f\" name=\"x/a&amp;b.txt\" size=\"2\""));
	}
}

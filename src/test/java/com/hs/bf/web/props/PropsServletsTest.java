/*
 * Exercises the props servlets through WebFakes contexts rooted in temporary folders.
 * Properties.init takes its output file from the outPath parameter and writes its parameters
 * there. Properties.main reads a given file and prints typed values. FileDownloader.init takes the
 * server address from the file named by inPath, writes registered web files under data/, and keeps
 * the server's version in WEB-INF/filelist.ver. The next init compares against that version.
 */
package com.hs.bf.web.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.web.beans.HWSessionJNIImpl;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import testsupport.WebFakes;

/** The servlets that write the properties file and fetch the server's web files. */
public class PropsServletsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Init parameters go to the file (a system property of the same name wins), the table loads, main prints the keys. */
	@Test
	public void writesItsParametersAndMainPrintsKeys() throws Exception {
		File web = dir.newFolder("web");
		new File(web, "WEB-INF").mkdirs();
		Map<String, String> params = new LinkedHashMap<>();
		// outPath is itself an init parameter, a path under the web root. The file appears under
		// the temporary web folder.
		params.put("com.hs.bf.web.props.outPath", "/WEB-INF/bf.properties-auto");
		params.put("com.hs.bf.web.serverIP", "localhost");
		params.put("test.j1.port", "7201");
		// Set before init and cleared in finally so the override cannot leak into other tests. The
		// file is expected to hold 7301, not the parameter's 7201.
		System.setProperty("test.j1.port", "7301");
		try {
			new Properties().init(WebFakes.config(WebFakes.context(web, new HashMap<>()), params));
		} finally {
			System.clearProperty("test.j1.port");
		}
		String written = Files.readString(new File(web, "WEB-INF/bf.properties-auto").toPath());
		assertTrue(written, written.startsWith("[BIZFLOW]") && written.contains("com.hs.bf.web.serverIP=localhost") && written.contains("test.j1.port=7301"));
		// A fresh Properties instance reads the same 7301 value.
		assertEquals("7301", new Properties().getProperty("test.j1.port"));

		File props = dir.newFile("p.properties");
		// s1, i, l and b feed main's four typed reads. l holds a non-number, for which the test
		// expects Long.MIN_VALUE. TRUE is expected to print as true.
		Files.writeString(props.toPath(), "s1=hello\ni=42\nl=x\nb=TRUE\n");
		// System.out is swapped for a buffer to capture main's output, and restored in finally.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			Properties.main(new String[] {props.getPath()});
		} finally {
			System.setOut(old);
		}
		assertEquals("hello\n42\n" + Long.MIN_VALUE + "\ntrue\n", out.toString().replace("\r", ""));
		// main is expected to leave a .bak copy next to the file it read.
		assertTrue(new File(props.getPath() + ".bak").exists());
	}

	/** A web file stored on the server is written to /data and the server's version kept; the next start finds nothing newer. */
	@Test
	public void fetchesWebFilesAndKeepsTheVersion() throws Exception {
		HWSessionJNIImplAccess.reset();
		HWSessionJNIImpl server = new HWSessionJNIImpl();
		String session = server.logIn("localhost", 7201, "admin", "admin01", true, new HWString());
		File form = dir.newFile("form.html");
		Files.writeString(form.toPath(), "<form/>");
		XMLResultSetImpl def = new XMLResultSetImpl();
		def.createResultSet("HWAppDefinitions", "HWAPPDEFINITION");
		def.setFieldValueAt(def.add(), "NAME", "order form");
		// Registers a form whose content is form.html. The returned ID names the file the
		// downloader writes, data/<id>.html.
		int id = server.addAppDefinition(session, def.toByteArray(), form.getPath(), "");

		File web = dir.newFolder("web");
		Files.createDirectories(new File(web, "WEB-INF").toPath());
		Files.writeString(new File(web, "WEB-INF/bf.properties-auto").toPath(), "com.hs.bf.web.serverIP=localhost\ncom.hs.bf.web.serverPort=7201\n");
		ServletContext context = WebFakes.context(web, new HashMap<>());
		Map<String, String> params = Map.of("com.hs.bf.web.props.inPath", "/WEB-INF/bf.properties-auto");
		new FileDownloader().init(WebFakes.config(context, params));
		assertEquals("<form/>", Files.readString(new File(web, "data/" + id + ".html").toPath()));
		// After the first fetch the stored version is 1.
		assertEquals("1", Files.readString(new File(web, "WEB-INF/filelist.ver").toPath()));

		// The fetched file is deleted and the downloader started again. The file stays missing and
		// the version stays 1, which shows the version file prevents a refetch.
		new File(web, "data/" + id + ".html").delete();
		new FileDownloader().init(WebFakes.config(context, params));
		assertTrue(!new File(web, "data/" + id + ".html").exists());
		assertEquals("1", Files.readString(new File(web, "WEB-INF/filelist.ver").toPath()));
	}

	/** Without the property file the web files come from the default server, localhost at 7201. */
	@Test
	public void fetchesFromTheDefaultServerWithoutAPropertyFile() throws Exception {
		File web = dir.newFolder("web");
		Files.createDirectories(new File(web, "WEB-INF").toPath());
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			// No bf.properties-auto exists under this web root. Only the address printed on
			// standard output is checked.
			new FileDownloader().init(WebFakes.config(WebFakes.context(web, new HashMap<>()), Map.of("com.hs.bf.web.props.inPath", "/WEB-INF/bf.properties-auto")));
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains("serverIP : localhost Port No 7201"));
	}
}

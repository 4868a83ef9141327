/*
 * Tests AdminWebService end to end on a temporary web root. Deploy writes a WSDD descriptor, a
 * .hws source and a jar under data/webservice and records a COVE row; undeploy empties that
 * directory again. The first test compiles the generated source, loads it together with the jar,
 * and calls its activity methods inside an Axis message context until the process is complete. The
 * second test checks that a name already held by a COVE row is refused, both for a new service and
 * for a rename. setUp is not run by JUnit; each test calls it first.
 */
package com.hs.bf.web.admin.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.axis.MessageContext;
import org.apache.axis.server.AxisServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.beans.HWSessionJNIImpl;
import com.hs.bf.web.beans.HWSessionJNIImplAccess;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.xslt.resource.ResourceBag;

import testsupport.WebFakes;

/** A process of the workflow server deployed as a SOAP service, run, and undeployed. */
public class AdminWebServiceTest {

	/**
	 * Process 500 has a start activity, Request, that takes a number and an XML-typed variable,
	 * and an Approval activity keyed by amount. admin() replaces the WSDL token with the test
	 * WSDL's file URI. Because of these variables, the reflective calls below pass a double and a
	 * purchase.Order to Request but only a double to Approval.
	 */
	static final String CONFIG = "<webservice process-definition-iD='500' urgent='false'>"
			+ "<service-name>PurchaseService</service-name><process-definition-name>Purchase request</process-definition-name>"
			+ "<activities><activity start='true'><name>Request</name><variables>"
			+ "<variable><name>amount</name><type>N</type></variable>"
			+ "<variable><name>order</name><type>X</type><xsd>WSDL</xsd><xsd-type>Order</xsd-type></variable>"
			+ "</variables></activity><activity><name>Approval</name><variables>"
			+ "<variable key='true'><name>amount</name><type>N</type></variable>"
			+ "</variables></activity></activities></webservice>";

	/** Lets the test run a service inside an Axis call, as the server does. */
	static class Engine extends AxisServer {
		/**
		 * setCurrentMessageContext is protected in Axis, so this subclass exposes it. The
		 * generated service then runs with a current context whose configPath points at this web
		 * root.
		 */
		static void call(MessageContext mc) {
			setCurrentMessageContext(mc);
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File web;
	ServletContext context;
	HWSession session = new HWSessionJNIImpl();
	HWSessionInfo info = new HWSessionInfo();

	/**
	 * Reseeds the backend and logs in. It also creates WEB-INF with an empty jwsClasses folder and
	 * a bf.properties-auto file that names localhost:7201.
	 */
	void setUp() throws Exception {
		HWSessionJNIImplAccess.reset();
		info.setSessionInfo(session.logIn("localhost", 7201, "admin", "admin01", true, new HWString()));
		web = tmp.newFolder("web");
		new File(web, "WEB-INF/jwsClasses").mkdirs();
		Files.writeString(new File(web, "WEB-INF/bf.properties-auto").toPath(), "com.hs.bf.web.serverIP=localhost\ncom.hs.bf.web.serverPort=7201\n");
		context = WebFakes.context(web, new HashMap<>());
	}

	/**
	 * Each call returns a new instance set up for process 500, so the rename case below gets its
	 * own object.
	 */
	AdminWebService admin() throws Exception {
		String wsdl = new File("src/test/resources/examples/purchase.wsdl").toURI().toString();
		AdminWebService admin = new AdminWebService(session, context, "http://localhost:8093", CONFIG.replace("WSDL", wsdl));
		admin.setSessionInfo(info);
		admin.setProcessDefinitionID(500);
		admin.setModifierName("Administrator");
		admin.setResourceBag(new ResourceBag());
		return admin;
	}

	@Test
	public void deploysTheProcessAsAServiceThatRunsAndUndeploysIt() throws Exception {
		setUp();
		// deploy returns null on success and a list of messages when it refuses.
		assertNull(admin().deploy());

		File dir = new File(web, "data/webservice");
		String wsdd = Files.readString(new File(dir, "PurchaseService.wsdd").toPath());
		assertTrue(wsdd, wsdd.contains("<parameter name=\"className\" value=\"PurchaseService\"/>"));
		assertTrue(wsdd, wsdd.contains("<parameter name=\"allowedMethods\" value=\"Request Approval\"/>"));
		Map row = (Map) HWSessionJNIImplAccess.table("COVE").get(0);
		assertEquals("PurchaseService", row.get("NAME"));
		assertEquals("STANDIN.500", row.get("ETCINFO"));

		// the service as it is served: its source compiled into WEB-INF/jwsClasses, its types from its jar
		File classes = new File(web, "WEB-INF/jwsClasses"), jar = new File(dir, "PurchaseService.jar");
		// The deployed source is kept with a .hws extension. It is copied to PurchaseService.java
		// at the web root so that the file name matches the class it declares.
		Files.copy(new File(dir, "PurchaseService.hws").toPath(), new File(web, "PurchaseService.java").toPath());
		EclipseJavaCompiler javac = new EclipseJavaCompiler();
		javac.setSource(web.getPath());
		javac.addSourceFile(new File(web, "PurchaseService.java").getPath());
		javac.setClasspath(jar.getPath());
		javac.setDestination(classes.getPath());
		javac.compile();
		// An empty error list means the generated code compiled against the types in the jar.
		assertEquals(List.of(), javac.getErrors());
		MessageContext mc = new MessageContext(new AxisServer());
		mc.setProperty("configPath", new File(web, "WEB-INF").getPath());
		Engine.call(mc);
		// The test's class loader is the parent, so the project's classes resolve from it, while
		// PurchaseService and purchase.Order come from the compiled folder and the jar.
		ClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL(), jar.toURI().toURL()}, getClass().getClassLoader());
		Class service = loader.loadClass("PurchaseService");
		Class order = loader.loadClass("purchase.Order");
		// Request runs as admin and returns the new process ID. Approval then runs as kim on
		// another new instance, so it cannot rely on fields set by the first call.
		Object id = service.getMethod("Request", String.class, String.class, double.class, order, String.class)
				.invoke(service.getDeclaredConstructor().newInstance(), "admin", "admin01", 250.0, null, "please");
		service.getMethod("Approval", String.class, String.class, double.class, String.class)
				.invoke(service.getDeclaredConstructor().newInstance(), "kim", "kim01", 250.0, "approved");
		Map process = (Map) HWSessionJNIImplAccess.table("PROCESS").get(0);
		assertEquals(String.valueOf(id), process.get("ID"));
		// C is the state the test expects once Approval has finished the process.
		assertEquals("C", process.get("STATE"));

		AdminWebService.undeploy(context, "http://localhost:8093", "PurchaseService");
		// undeploy is static and needs only the context, URL and service name. Every file that
		// deploy wrote is expected to be gone.
		assertEquals(0, dir.list().length);
	}

	@Test
	public void refusesANewServiceOfATakenNameAndKeepsTheOther() throws Exception {
		setUp();
		Map taken = new HashMap();
		taken.put("ID", "1");
		taken.put("TYPE", "Q");
		taken.put("NAME", "PurchaseService");
		// An existing Q-type COVE row already holds the name PurchaseService.
		HWSessionJNIImplAccess.table("COVE").add(taken);
		File config = new File(web, "data/webservice/PurchaseService.xml");
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), "<webservice/>");
		// Loads the webapp's message resources so that deploy's refusal message resolves to the
		// text asserted below.
		com.hs.frmwk.web.resource.ResourceBag.reloadAllResources("src/main/webapp/WEB-INF/resources", "res_", ".xml");

		File temp = new File(System.getProperty("java.io.tmpdir"));
		// A snapshot of the system temp directory, compared at the end to find any BFWEB working
		// directories the refused deploys left behind.
		List<String> before = List.of(temp.list());

		assertEquals(List.of("A web service of this name exists."), admin().deploy());
		assertEquals("<webservice/>", Files.readString(config.toPath()));
		assertEquals(1, HWSessionJNIImplAccess.table("COVE").size());
		// nor may another service be renamed to it
		Map other = new HashMap();
		other.put("ID", "2");
		other.put("TYPE", "Q");
		other.put("NAME", "OldService");
		HWSessionJNIImplAccess.table("COVE").add(other);
		AdminWebService rename = admin();
		// Setting ID 2 turns this deploy into a rename of OldService to the taken name.
		rename.setWebServiceID(2);
		assertEquals(List.of("A web service of this name exists."), rename.deploy());
		assertEquals("<webservice/>", Files.readString(config.toPath()));
		// a refused deploy removes its working directory
		for (String name : temp.list()) assertTrue(name, !name.startsWith("BFWEB") || before.contains(name));
	}
}

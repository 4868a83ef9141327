package weblogic.corba.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExtHelper;

import weblogic.corba.client.cluster.ClusterInterceptor;
import weblogic.corba.client.naming.ClientORBHelper;
import weblogic.corba.client.security.SecurityInterceptor;
import weblogic.corba.client.transaction.TransactionInterceptor;
import weblogic.corba.client.utils.ContextInterceptor;
import weblogic.corba.client.utils.VersionInterceptor;
import weblogic.corba.j2ee.naming.ORBHelper;

public class ClientORBInitializerTest {

	private static IiopStandIn server;
	private static ORB client;

	@BeforeClass
	public static void start() throws Exception {
		server = new IiopStandIn();
		server.bind("echo", server.echo("A"));
		client = IiopStandIn.clientOrb();
	}

	@AfterClass
	public static void stop() {
		client.destroy();
		server.stop();
		System.setSecurityManager(null);
	}

	/** The ORB starts with the initializer and its interceptors, and resolves the name service. */
	@Test
	public void clientOrbStartsWithItsInterceptorsAndResolvesTheNameService() throws Exception {
		assertTrue(client.resolve_initial_references("ClusterInterceptor") instanceof ClusterInterceptor);
		assertTrue(client.resolve_initial_references("TransactionInterceptor") instanceof TransactionInterceptor);
		assertTrue(client.resolve_initial_references("SecurityInterceptor") instanceof SecurityInterceptor);
		assertTrue(client.resolve_initial_references("VersionInterceptor") instanceof VersionInterceptor);
		assertTrue(client.resolve_initial_references("ContextInterceptor") instanceof ContextInterceptor);
		assertTrue(ORBHelper.getORBHelper() instanceof ClientORBHelper);

		org.omg.CORBA.Object echo = NamingContextExtHelper.narrow(
				client.string_to_object("corbaloc:iiop:1.2@127.0.0.1:" + server.port + "/NameService")).resolve_str("echo");
		assertEquals("A", IiopStandIn.call(echo));
		assertEquals("10.0.1", IiopStandIn.seen.get("version"));
	}
}

package weblogic.corba.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.corba.se.connection.EndPointInfo;
import com.sun.corba.se.impl.orbutil.ORBUtility;
import com.sun.corba.se.internal.core.IOR;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CSIIOP.TLS_SEC_TRANS;
import org.omg.CSIIOP.TLS_SEC_TRANSHelper;
import org.omg.CSIIOP.TransportAddress;
import org.omg.IOP.TaggedComponent;

import weblogic.corba.client.IiopStandIn;

public class SSLORBSocketFactoryTest {

	private static IiopStandIn server;
	private static ORB client;
	/**
	 * The earlier default context is kept so that stop can put it back for other tests in the JVM.
	 */
	private static SSLContext previous;
	private static ServerSocket tls;
	/** Bytes that came in over TLS and went on to the stand-in. */
	private static final AtomicLong relayed = new AtomicLong();

	@BeforeClass
	public static void start() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = SSLORBSocketFactoryTest.class.getResourceAsStream("standin.p12")) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		previous = SSLContext.getDefault();
		SSLContext.setDefault(ctx);

		server = new IiopStandIn();
		// The listener is on loopback with any free port and a backlog of 50.
		tls = ctx.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(SSLORBSocketFactoryTest::terminateTls);
		acceptor.setDaemon(true);
		acceptor.start();
		client = IiopStandIn.clientOrb("com.sun.CORBA.legacy.connection.ORBSocketFactoryClass", SSLORBSocketFactory.class.getName());
	}

	/** The stand-in's SSL listener: TLS in, the stand-in's clear IIOP port out. */
	private static void terminateTls() {
		try {
			while (true) {
				Socket in = tls.accept();
				Socket out = new Socket("127.0.0.1", server.port);
				// Each connection gets two relay threads, and only the client-to-server direction
				// is counted.
				pump(in, out, true);
				pump(out, in, false);
			}
		} catch (Exception closed) {
		}
	}

	private static void pump(Socket from, Socket to, boolean count) {
		Thread t = new Thread(() -> {
			try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
				byte[] buf = new byte[4096];
				// read returns -1 at end of stream, which ends the loop and closes both streams.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					if (count)
						relayed.addAndGet(n);
				}
			} catch (Exception closed) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		client.destroy();
		server.stop();
		// Closing the listener makes accept throw, which ends the acceptor thread.
		tls.close();
		SSLContext.setDefault(previous);
		System.setSecurityManager(null);
	}

	/** A new echo object named name whose IOR gives a TLS address of 127.0.0.1 on the port. */
	private static org.omg.CORBA.Object withTls(String name, int port) throws Exception {
		Any a = server.orb.create_any();
		// The port is stored in a 16-bit field, so 40000 becomes -25536 (40000 - 65536) and must
		// be read back as unsigned.
		TLS_SEC_TRANSHelper.insert(a, new TLS_SEC_TRANS((short) 0x66, (short) 0,
				new TransportAddress[] { new TransportAddress("127.0.0.1", (short) port) }));
		// Only the POA made by the next echo call carries this TLS address.
		IiopStandIn.components.add(server.csiMechList(new TaggedComponent(org.omg.IOP.TAG_TLS_SEC_TRANS.value, server.codec.encode_value(a))));
		org.omg.CORBA.Object obj = server.echo(name);
		IiopStandIn.components.clear();
		return obj;
	}

	/** The name service and an IOR with a TLS address are reached over TLS, other IORs in clear. */
	@Test
	public void tlsWhereTheIorAsksForItAndClearOtherwise() throws Exception {
		server.bind("secure", withTls("secure", tls.getLocalPort()));
		server.bind("plain", server.echo("plain"));

		NamingContextExt names = NamingContextExtHelper.narrow(
				client.string_to_object("corbaloc:iiop:1.2@127.0.0.1:" + tls.getLocalPort() + "/NameService"));
		org.omg.CORBA.Object secure = names.resolve_str("secure");
		org.omg.CORBA.Object plain = names.resolve_str("plain");
		// The count is already above zero, because the lookups went over the TLS port.
		assertTrue(relayed.get() > 0);

		long before = relayed.get();
		assertEquals("plain", IiopStandIn.call(plain));
		// A plain call must not touch the TLS relay, so the count stays where it was.
		assertEquals(before, relayed.get());
		assertEquals("secure", IiopStandIn.call(secure));
		assertTrue(relayed.get() > before);
	}

	/** The JDK 1.4 ORB's factory takes a TLS port above 32767 (an IDL unsigned short) as it is. */
	@Test
	public void theJdk14FactoryTakesATlsPortAbove32767() throws Exception {
		// The IOR of an object whose port is 40000 is turned into the IOR type that the JDK 1.4
		// socket factory takes.
		IOR ior = new IOR(ORBUtility.getIOR(withTls("high", 40000)));
		EndPointInfo ep = new weblogic.corba.client14.security.SSLORBSocketFactory().getEndPointInfo(client, ior, null);
		// The expected port is 40000, not -25536, and the type is IIOP_SSL_WLS.
		assertEquals("IIOP_SSL_WLS 127.0.0.1:40000", ep.getType() + " " + ep.getHost() + ":" + ep.getPort());
	}
}

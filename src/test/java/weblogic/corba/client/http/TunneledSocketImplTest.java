package weblogic.corba.client.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ServerSocketFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExtHelper;

import com.sun.corba.se.spi.ior.IOR;
import com.sun.corba.se.spi.ior.iiop.IIOPProfileTemplate;
import com.sun.corba.se.spi.legacy.connection.ORBSocketFactory;
import com.sun.corba.se.spi.transport.SocketInfo;

import weblogic.corba.client.IiopStandIn;

public class TunneledSocketImplTest {

	private static IiopStandIn server;
	private static TunnelServlet http;
	private static ORB client;
	/**
	 * Counts ClientSend bodies forwarded to an IIOP socket. It is static so that the servlet
	 * threads and the test read the same counter.
	 */
	private static final AtomicInteger sends = new AtomicInteger();

	@BeforeClass
	public static void start() throws Exception {
		server = new IiopStandIn();
		server.bind("echo", server.echo("A"));
		http = new TunnelServlet();
		// The ORB builds its socket factory from the class name given here, so Tunnel is public
		// with an implicit no-argument constructor.
		client = IiopStandIn.clientOrb("com.sun.CORBA.legacy.connection.ORBSocketFactoryClass", Tunnel.class.getName());
	}

	@AfterClass
	public static void stop() throws IOException {
		client.destroy();
		// Closing the listener makes accept throw, which ends the accept loop.
		http.listener.close();
		server.stop();
		System.setSecurityManager(null);
	}

	/** The name service and a call reached through the HTTP tunnel. */
	@Test
	public void iiopGoesThroughTheHttpTunnel() throws Exception {
		org.omg.CORBA.Object echo = NamingContextExtHelper.narrow(
				client.string_to_object("corbaloc:iiop:1.2@127.0.0.1:" + server.port + "/NameService")).resolve_str("echo");
		// The snapshot is taken after the lookup, which has already sent messages, so the check
		// below counts only the echo call.
		int before = sends.get();
		assertEquals("A", IiopStandIn.call(echo));
		assertTrue(sends.get() > before);
	}

	/** The client ORB's socket factory of the test: every end point is reached through the tunnel. */
	public static final class Tunnel implements ORBSocketFactory {
		private final TunneledSocketFactory tunnel = new TunneledSocketFactory();

		public ServerSocket createServerSocket(String type, int port) throws IOException {
			return ServerSocketFactory.getDefault().createServerSocket(port);
		}

		/**
		 * Only the host and port of the IOR's primary address are read, and the type is always
		 * clear text. The info argument is ignored.
		 */
		public SocketInfo getEndPointInfo(ORB orb, IOR ior, SocketInfo info) {
			IIOPProfileTemplate t = (IIOPProfileTemplate) ior.getProfile().getTaggedProfileTemplate();
			String host = t.getPrimaryAddress().getHost();
			int port = t.getPrimaryAddress().getPort();
			return new SocketInfo() {
				public String getType() {
					return "IIOP_CLEAR_TEXT";
				}

				public String getHost() {
					return host;
				}

				public int getPort() {
					return port;
				}
			};
		}

		public Socket createSocket(SocketInfo info) throws IOException {
			// Every end point maps to this one HTTP listener. TunneledSocketFactory carries out
			// the login, send and receive exchanges.
			return tunnel.createSocket("127.0.0.1", http.listener.getLocalPort());
		}
	}

	/**
	 * The stand-in of the server's tunnelling servlet, on a plain HTTP/1.1 listener (one request a
	 * connection): a login opens a connection to the stand-in's IIOP port; a send writes the body to
	 * it; a receive answers the next GIOP message from it, or RETRY when none came within half a
	 * second. The session cookie of the login must come back.
	 */
	static final class TunnelServlet {
		final ServerSocket listener;
		private final Map<String, BlockingQueue<byte[]>> replies = new ConcurrentHashMap<>();
		private final Map<String, Socket> connections = new ConcurrentHashMap<>();
		private final AtomicInteger ids = new AtomicInteger();

		TunnelServlet() throws IOException {
			listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			// Each accepted connection is served on its own daemon thread, because a receive can
			// block for half a second.
			daemon(() -> {
				try {
					while (true) {
						Socket c = listener.accept();
						daemon(() -> serve(c));
					}
				} catch (IOException closed) {
				}
			});
		}

		private void serve(Socket c) {
			try (Socket conn = c) {
				DataInputStream in = new DataInputStream(conn.getInputStream());
				// The request line has the form METHOD target VERSION, so element 1 is the path
				// with its query, for example
				// /bea_wls_internal/iiop/ClientSend/a.tun?connectionID=c1.
				String target = in.readLine().split(" ")[1];
				Map<String, String> headers = new HashMap<>();
				// Names are lower-cased so that the content-length and cookie lookups ignore case.
				// Values are taken after the first colon and trimmed, and reading stops at the
				// blank line.
				for (String line; (line = in.readLine()) != null && !line.isEmpty();)
					headers.put(line.substring(0, line.indexOf(':')).toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
				// A missing Content-Length gives an empty body. readFully blocks until the whole
				// body is in.
				byte[] request = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
				in.readFully(request);
				StringBuilder reply = new StringBuilder("HTTP/1.1 200 OK\r\n");
				// String.valueOf turns a missing cookie into the text null, which then fails the
				// cookie check instead of throwing.
				byte[] body = handle(target, String.valueOf(headers.get("cookie")), request, reply);
				// The length is written after handle has appended its own headers. Connection:
				// close matches serving one request per connection.
				reply.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
				OutputStream out = conn.getOutputStream();
				out.write(reply.toString().getBytes(StandardCharsets.ISO_8859_1));
				out.write(body);
				out.flush();
			} catch (IOException e) {
			}
		}

		private byte[] handle(String target, String cookie, byte[] request, StringBuilder reply) throws IOException {
			if (target.startsWith("/bea_wls_internal/iiop/ClientLogin/a.tun?wl-login=")) {
				// Connection ids run c1, c2 and so on.
				String id = "c" + ids.incrementAndGet();
				Socket s = new Socket("127.0.0.1", server.port);
				BlockingQueue<byte[]> q = new LinkedBlockingQueue<>();
				connections.put(id, s);
				replies.put(id, q);
				daemon(() -> read(s, q));
				// The cookie value is the id followed by !standin. Sends and receives are refused
				// unless this exact text comes back.
				reply.append("Set-Cookie: JSESSIONID=").append(id).append("!standin; path=/\r\n");
				reply.append("Conn-Id: ").append(id).append("\r\nWL-Dest: standin\r\nWL-Result: OK\r\n");
				return new byte[0];
			}
			// This picks the value of the connectionID parameter, for example c3 from
			// ?connectionID=c3&x=1. Without that parameter the target is left whole, which matches
			// no connection, so the answer is DEAD.
			String id = target.replaceAll(".*[?&]connectionID=([^&]*).*", "$1");
			if (!connections.containsKey(id) || !cookie.contains("JSESSIONID=" + id + "!standin")) {
				reply.append("WL-Result: DEAD\r\n");
			} else if (target.startsWith("/bea_wls_internal/iiop/ClientSend/a.tun?")) {
				connections.get(id).getOutputStream().write(request);
				sends.incrementAndGet();
				reply.append("WL-Result: OK\r\n");
			} else if (target.startsWith("/bea_wls_internal/iiop/ClientRecv/a.tun?")) {
				byte[] msg = null;
				try {
					// The wait is up to 500 ms. An interrupt is treated like no message and gets
					// RETRY.
					msg = replies.get(id).poll(500, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				}
				if (msg == null) {
					reply.append("WL-Result: RETRY\r\n");
				} else {
					// Octet 7 of a GIOP header is the message type. It is appended as a decimal
					// number, so a Reply (type 1) gives WL-Type: 1.
					reply.append("WL-Result: OK\r\nWL-Type: ").append(msg[7]).append("\r\n");
					return msg;
				}
			}
			// Login and OK sends return an empty body, and so do targets that match no branch,
			// which get no WL-Result at all.
			return new byte[0];
		}

		/** Reads whole GIOP messages (12-octet header, then the size it gives) from the IIOP connection. */
		private static void read(Socket s, BlockingQueue<byte[]> q) {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					byte[] h = new byte[12];
					in.readFully(h);
					// Bit 0 of the flags octet gives the byte order of the 4-octet size at offsets
					// 8 to 11. For example, big-endian octets 00 00 00 2A give 42, so the queued
					// message is 54 octets.
					boolean little = (h[6] & 1) != 0;
					int size = little ? (h[8] & 0xff) | (h[9] & 0xff) << 8 | (h[10] & 0xff) << 16 | (h[11] & 0xff) << 24
							: (h[11] & 0xff) | (h[10] & 0xff) << 8 | (h[9] & 0xff) << 16 | (h[8] & 0xff) << 24;
					byte[] m = new byte[12 + size];
					System.arraycopy(h, 0, m, 0, 12);
					// End of stream throws here and ends the reader quietly.
					in.readFully(m, 12, size);
					q.add(m);
				}
			} catch (IOException closed) {
			}
		}

		private static void daemon(Runnable r) {
			// Daemon threads do not keep the JVM alive after the tests finish.
			Thread t = new Thread(r);
			t.setDaemon(true);
			t.start();
		}
	}
}

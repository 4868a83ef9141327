package weblogic.corba.client.iiop;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.omg.CORBA.ORB;

/**
 * Makes bidirectional GIOP sockets (see BiDirSocketImpl). The client sockets it makes connect to
 * the server; its server socket listens on no port: it hands the ORB the server side of each
 * client socket, on which the requests the server sends back arrive.
 */
public class BiDirSocketFactory {

	private final LinkedBlockingQueue<Socket> accepted = new LinkedBlockingQueue<Socket>();

	public BiDirSocketFactory() {
	}

	/** The server socket of this factory; the port is not used, nothing listens on it. */
	public ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket() {
			public Socket accept() throws IOException {
				while (!isClosed()) {
					try {
						Socket s = accepted.poll(500, TimeUnit.MILLISECONDS);
						if (s != null)
							return s;
					} catch (InterruptedException e) {
						throw new java.io.InterruptedIOException();
					}
				}
				throw new SocketException("Socket is closed");
			}
		};
	}

	public Socket createSocket(String host, int port) throws IOException {
		return connect(createSocketImpl(host, port), host, port);
	}

	/** A bidirectional socket over an open connection, for example an SSL socket. */
	public Socket createSocket(String host, int port, Socket delegate) throws IOException {
		return connect(new BiDirSocketImpl(this, delegate), host, port);
	}

	/**
	 * Nothing to do for the ORB: ClientORBInitializer registers the client's interceptors when the
	 * ORB starts, and requests and replies are told apart by their GIOP message type.
	 */
	public void initializeInterceptor(ORB orb) {
	}

	/** The impl of a new client socket. */
	protected BiDirSocketImpl createSocketImpl(String host, int port) {
		return new BiDirSocketImpl(this);
	}

	private static Socket connect(BiDirSocketImpl impl, String host, int port) throws IOException {
		Socket s = new BiDirSocket(impl);
		s.connect(new InetSocketAddress(host, port));
		return s;
	}

	/** Queues the server side of a connected client socket for the server socket. */
	void accepted(BiDirSocketImpl serverImpl, InetSocketAddress peer) throws IOException {
		Socket s = new BiDirSocket(serverImpl);
		s.connect(peer);
		accepted.add(s);
	}

	private static final class BiDirSocket extends Socket {
		BiDirSocket(SocketImpl impl) throws SocketException {
			super(impl);
		}
	}
}

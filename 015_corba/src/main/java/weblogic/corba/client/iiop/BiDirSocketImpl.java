package weblogic.corba.client.iiop;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketOptions;
import java.util.HashMap;
import java.util.Map;

/**
 * A socket for bidirectional GIOP: one connection carries this client's requests and their
 * replies, and the requests the server sends back to the client. Reads come from a pipe that a
 * poller thread (run) feeds: replies go to this socket's pipe, requests (GIOP Request,
 * CancelRequest and LocateRequest) to the pipe of the paired server-side impl, which the factory's
 * server socket hands to the ORB. Writes of both go out through write() of the client impl.
 * <p>
 * This class runs GIOP over a plain connection; TunneledSocketImpl runs it over HTTP.
 */
public class BiDirSocketImpl extends SocketImpl implements Runnable {

	protected BiDirSocketFactory factory;
	/** The server-side impl paired with this client impl. */
	protected BiDirSocketImpl serverImpl;
	/** Feeds this socket's input stream. */
	protected OutputStream outpipe;

	private final Pipe pipe = new Pipe();
	/** For a server-side impl, the client impl whose connection it shares; else null. */
	private final BiDirSocketImpl client;
	private final boolean pair;
	private final Map options = new HashMap();
	private Socket delegate;
	private volatile boolean closed;

	public BiDirSocketImpl(BiDirSocketFactory factory) {
		this.factory = factory;
		this.client = null;
		this.pair = false;
		this.outpipe = pipe.out;
	}

	/**
	 * The server-side impl of a client impl. With pair, the factory's server socket hands it out
	 * once the client is connected.
	 */
	protected BiDirSocketImpl(BiDirSocketImpl client, boolean pair) throws IOException {
		this.factory = client.factory;
		this.client = client;
		this.pair = pair;
		this.outpipe = pipe.out;
	}

	/** A client impl over an open connection. */
	BiDirSocketImpl(BiDirSocketFactory factory, Socket delegate) {
		this(factory);
		this.delegate = delegate;
	}

	protected boolean isClosed() {
		return closed;
	}

	// ---------------------------------------------------------------- connection

	protected void create(boolean stream) {
	}

	protected void connect(String host, int port) throws IOException {
		connect(new InetSocketAddress(host, port), 0);
	}

	protected void connect(InetAddress address, int port) throws IOException {
		connect(new InetSocketAddress(address, port), 0);
	}

	protected void connect(SocketAddress address, int timeout) throws IOException {
		InetSocketAddress isa = (InetSocketAddress) address;
		this.address = isa.getAddress();
		this.port = isa.getPort();
		if (client != null)
			return;
		connectInternal();
		serverImpl = createServerImpl();
		if (serverImpl.pair)
			factory.accepted(serverImpl, isa);
		Thread poller = new Thread(this, "BiDirSocket poller " + isa);
		poller.setDaemon(true);
		poller.start();
	}

	/** Opens the connection to the peer. */
	protected void connectInternal() throws IOException {
		if (delegate == null)
			delegate = new Socket(address, port);
	}

	protected BiDirSocketImpl createServerImpl() throws IOException {
		return new BiDirSocketImpl(this, true);
	}

	/** Reads GIOP messages from the connection and hands each to the client or the server side. */
	public void run() {
		try {
			DataInputStream in = new DataInputStream(delegate.getInputStream());
			byte[] header = new byte[12];
			OutputStream to = outpipe;
			while (!isClosed()) {
				in.readFully(header);
				boolean little = (header[6] & 1) != 0;
				int size = little
						? (header[8] & 0xff) | (header[9] & 0xff) << 8 | (header[10] & 0xff) << 16 | (header[11] & 0xff) << 24
						: (header[11] & 0xff) | (header[10] & 0xff) << 8 | (header[9] & 0xff) << 16 | (header[8] & 0xff) << 24;
				byte[] body = new byte[size];
				in.readFully(body);
				int type = header[7];
				if (type != 7) // a Fragment continues the previous message and goes to the same side
					to = (type == 0 || type == 2 || type == 3) ? serverImpl.outpipe : outpipe;
				to.write(header);
				to.write(body);
				to.flush();
			}
		} catch (IOException e) {
			// the connection or a pipe is closed: end both sides
		}
		try {
			outpipe.close();
			serverImpl.outpipe.close();
		} catch (IOException e) {
		}
	}

	/** Sends bytes to the peer. */
	protected void write(byte[] buf, int off, int len) throws IOException {
		OutputStream out = delegate.getOutputStream();
		out.write(buf, off, len);
		out.flush();
	}

	protected void close() throws IOException {
		closed = true;
		pipe.close();
		if (delegate != null)
			delegate.close();
	}

	// ---------------------------------------------------------------- streams

	protected InputStream getInputStream() throws IOException {
		return pipe.in;
	}

	protected OutputStream getOutputStream() throws IOException {
		final BiDirSocketImpl writer = client != null ? client : this;
		return new OutputStream() {
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				if (isClosed())
					throw new SocketException("Socket is closed");
				writer.write(b, off, len);
			}
		};
	}

	protected int available() throws IOException {
		return pipe.in.available();
	}

	// ---------------------------------------------------------------- what a pipe can't do

	protected void bind(InetAddress host, int port) throws IOException {
		throw new SocketException("A bidirectional socket can't be bound");
	}

	protected void listen(int backlog) throws IOException {
		throw new SocketException("A bidirectional socket can't listen");
	}

	protected void accept(SocketImpl s) throws IOException {
		throw new SocketException("A bidirectional socket can't accept");
	}

	protected void sendUrgentData(int data) throws IOException {
		throw new SocketException("Urgent data is not supported");
	}

	public void setOption(int optID, Object value) throws SocketException {
		options.put(Integer.valueOf(optID), value);
	}

	public Object getOption(int optID) throws SocketException {
		Object v = options.get(Integer.valueOf(optID));
		if (v != null)
			return v;
		switch (optID) {
		case SocketOptions.TCP_NODELAY:
		case SocketOptions.SO_KEEPALIVE:
		case SocketOptions.SO_OOBINLINE:
		case SocketOptions.SO_REUSEADDR:
			return Boolean.FALSE;
		case SocketOptions.SO_BINDADDR:
			return new InetSocketAddress(0).getAddress();
		default:
			return null;
		}
	}

	/** A byte queue: what one thread writes to out, another reads from in; after close, end of stream. */
	private static final class Pipe {
		private byte[] buf = new byte[4096];
		private int start, end;
		private boolean closed;

		final OutputStream out = new OutputStream() {
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				put(b, off, len);
			}

			public void close() {
				Pipe.this.close();
			}
		};

		final InputStream in = new InputStream() {
			public int read() throws IOException {
				byte[] b = new byte[1];
				return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
			}

			public int read(byte[] b, int off, int len) throws IOException {
				return take(b, off, len);
			}

			public int available() {
				synchronized (Pipe.this) {
					return end - start;
				}
			}
		};

		synchronized void put(byte[] b, int off, int len) throws IOException {
			if (closed)
				throw new IOException("Pipe closed");
			if (end + len > buf.length) {
				byte[] nb = end - start + len > buf.length ? new byte[Math.max(2 * buf.length, end - start + len)] : buf;
				System.arraycopy(buf, start, nb, 0, end - start);
				buf = nb;
				end -= start;
				start = 0;
			}
			System.arraycopy(b, off, buf, end, len);
			end += len;
			notifyAll();
		}

		synchronized int take(byte[] b, int off, int len) throws IOException {
			if (len == 0)
				return 0;
			while (start == end && !closed) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new java.io.InterruptedIOException();
				}
			}
			if (start == end)
				return -1;
			int n = Math.min(len, end - start);
			System.arraycopy(buf, start, b, off, n);
			start += n;
			return n;
		}

		synchronized void close() {
			closed = true;
			notifyAll();
		}
	}
}

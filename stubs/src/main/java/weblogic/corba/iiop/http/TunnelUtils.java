package weblogic.corba.iiop.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Stand-in for the application server's HTTP tunnelling helpers of IIOP (no server here):
 * <ul>
 * <li>custom headers are given as {@code name=value} pairs separated by ';';</li>
 * <li>the receive and send requests of a tunnel carry {@code ?connectionID=ID&rand=N};</li>
 * <li>the body of a login reply holds connection parameters, one {@code name=value} a line,
 * ended by an empty line or the end of the body.</li>
 * </ul>
 */
public final class TunnelUtils {

	private static final Random random = new Random();

	private TunnelUtils() {
	}

	public static Properties getProperties(String all) {
		Properties p = new Properties();
		if (all == null)
			return p;
		StringTokenizer st = new StringTokenizer(all, ";");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
		return p;
	}

	/** A random number that keeps caches from answering a tunnel request. */
	public static int getNextRandom() {
		synchronized (random) {
			return random.nextInt(Integer.MAX_VALUE);
		}
	}

	public static Properties readConnectionParams(DataInputStream in) throws IOException {
		Properties p = new Properties();
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			int eq = line.indexOf('=');
			if (eq > 0)
				p.setProperty(line.substring(0, eq), line.substring(eq + 1));
		}
		return p;
	}

	/** Reads the stream to its end and closes it; a null stream or a failure is ignored. */
	public static void drainStream(InputStream in) {
		if (in == null)
			return;
		try {
			byte[] buf = new byte[1024];
			while (in.read(buf) >= 0)
				;
		} catch (IOException ignore) {
		}
		try {
			in.close();
		} catch (IOException ignore) {
		}
	}

	public static String getRequestArgs(String connectionID) {
		return "?connectionID=" + connectionID + "&rand=" + getNextRandom();
	}

	public static void setCustomRequestProperties(Properties headers, URLConnection conn) {
		if (headers == null)
			return;
		for (Map.Entry<Object, Object> e : headers.entrySet())
			conn.setRequestProperty((String) e.getKey(), (String) e.getValue());
	}
}

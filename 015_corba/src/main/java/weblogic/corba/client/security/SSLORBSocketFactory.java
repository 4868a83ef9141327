/*
 * Decides for each IOR whether to connect over SSL and at which host and port, then creates the
 * matching sockets. getEndPointInfo reads the CSIv2 mechanism list component for a TLS address,
 * falls back to an SSL_SEC_TRANS component, and otherwise uses the primary address: SSL for the
 * "NameService" and "INIT" object keys, clear text for everything else. Each result is cached per
 * IOR. createSocket uses the endpoint's type to choose an SSL or plain socket factory and can
 * tunnel SSL through an HTTP CONNECT proxy named by system properties. The constructor can install
 * an accept-all HostnameVerifier as the HttpsURLConnection default.
 */
package weblogic.corba.client.security;

import com.sun.corba.se.spi.ior.IOR;
import com.sun.corba.se.spi.ior.iiop.IIOPAddress;
import com.sun.corba.se.spi.ior.iiop.IIOPProfileTemplate;
import com.sun.corba.se.spi.legacy.connection.ORBSocketFactory;
import com.sun.corba.se.spi.transport.SocketInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;
import org.omg.CSIIOP.CompoundSecMechList;
import org.omg.CSIIOP.CompoundSecMechListHelper;
import org.omg.CSIIOP.SSL_SEC_TRANS;
import org.omg.CSIIOP.SSL_SEC_TRANSHelper;
import org.omg.CSIIOP.TLS_SEC_TRANS;
import org.omg.CSIIOP.TLS_SEC_TRANSHelper;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecFactory;
import org.omg.IOP.CodecFactoryHelper;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.Encoding;
import org.omg.IOP.TAG_CSI_SEC_MECH_LIST;
import org.omg.IOP.TAG_SSL_SEC_TRANS;
import org.omg.IOP.TAG_TLS_SEC_TRANS;
import org.omg.IOP.TaggedComponent;

import weblogic.corba.j2ee.naming.ORBHelper;

/**
 * A factory to create GIOP client and server SSL sockets.
 */
public class SSLORBSocketFactory
  implements ORBSocketFactory
{

  /**
   * Keyed by IOR, with one entry per distinct IOR, clear-text results included; entries are never
   * removed.
   */
  private Hashtable epiCache = new Hashtable();

  /**
   * Property reads are wrapped so that an exception such as a SecurityException yields the default
   * instead of failing class initialization.
   */
  private static final boolean getDebug() {
    try {
      return Boolean.getBoolean("weblogic.debug.client.ssl");
    } catch (Exception e) {
      return false;
    }
  }

  private static final String getProxyHost() {
    try {
      return System.getProperty("iiops.ProxyHost");
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Defaults to 80 when the property is unset; 0 if reading fails, which turns off proxying
   * because createSocket requires a port above zero.
   */
  private static final int getProxyPort() {
    try {
      return Integer.getInteger("iiops.ProxyPort", 80).intValue();
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * These are read once, when the class loads; later changes to the properties have no effect.
   */
  protected static final boolean DEBUG = getDebug();
  private static final String proxyHost = getProxyHost();
  private static final int proxyPort = getProxyPort();

  public SSLORBSocketFactory() {
    if (DEBUG) p("initialized");
    // Verification stays on unless the property equals "true", ignoring case.
    boolean verify = true;
    try {
      String prop = System.getProperty("weblogic.security.SSL.ignoreHostnameVerification");
      if (prop != null && prop.equalsIgnoreCase("true"))
        verify = false;
    } catch (SecurityException se) {
    }

    try {
      if (!verify) {
        // Sets the JVM-wide default verifier, which affects every HttpsURLConnection that relies
        // on the default, not just ORB sockets.
        HttpsURLConnection.setDefaultHostnameVerifier(
            new HostnameVerifier() {
              public boolean verify(String host,
                                    SSLSession sslsession) {
                return true;
              }
            });
      }
    } catch (Exception e) {
    }
  }
  public ServerSocket createServerSocket(String type, int port)
    throws IOException
    {
      if (DEBUG) p("createServerSocket(" + type + ", " + port + ")");
      // Only the type "IIOP_SSL_WLS" yields an SSL server socket; any other type, null included,
      // yields a plain one.
      if ("IIOP_SSL_WLS".equals(type)) {
        return SSLServerSocketFactory.getDefault().createServerSocket(port);
      } else {
        return ServerSocketFactory.getDefault().createServerSocket(port);
      }
    }

  public SocketInfo getEndPointInfo(ORB orb, IOR ior, SocketInfo endPointInfo)
  {
    if (DEBUG) p("getEndPointInfo(" + ior + ")");

    // try the cache first
    endPointInfo = (SocketInfo) epiCache.get(ior);

    if (endPointInfo == null) {

      // ctx may be null; createSocket then uses the JVM default SSLSocketFactory.
      SSLContext ctx = ORBHelper.getORBHelper().getSSLContext(orb);

      if (DEBUG && ctx != null) p("getEndPointInfo() found SSLContext");

      boolean useTLS = true;

      // extract the TLS_SEC_TRANS or SSL_SEC_TRANS IOR component
      IIOPProfileTemplate template = (IIOPProfileTemplate) ior.getProfile().getTaggedProfileTemplate();
      IIOPAddress primary = template.getPrimaryAddress();
      TaggedComponent[] comps =
        template.getIOPComponents((com.sun.corba.se.spi.orb.ORB)orb, TAG_CSI_SEC_MECH_LIST.value);

      // With no CSIv2 mechanism list, the SSL_SEC_TRANS component is tried instead and decoding
      // switches to that format.
      if (comps.length == 0) {
        comps =
          template.getIOPComponents((com.sun.corba.se.spi.orb.ORB)orb, TAG_SSL_SEC_TRANS.value);
        useTLS = false;
      }

      if (comps.length > 0) {
        try {
          CodecFactory codecFactory =
            CodecFactoryHelper.narrow(orb.resolve_initial_references("CodecFactory"));
          // Codec for CDR encapsulation version 1.2, used for both component formats.
          Encoding encoding = new Encoding(ENCODING_CDR_ENCAPS.value, (byte) 1, (byte) 2);
          Codec codec = codecFactory.create_codec(encoding);

          if (useTLS) {
            if (DEBUG) p("found " + comps.length + " CompoundSecMechList components");
            // Only the first CSIv2 component is decoded, even when several are present.
            Any decoded =
              codec.decode_value(comps[0].component_data,
                                 CompoundSecMechListHelper.type());
            CompoundSecMechList csml = CompoundSecMechListHelper.extract(decoded);
            if (csml.mechanism_list != null) {
              // No break on a match: the last TLS mechanism with at least one address determines
              // the endpoint.
              for (int i = 0; i < csml.mechanism_list.length; i++) {
                TaggedComponent tlscomp = csml.mechanism_list[i].transport_mech;
                if (tlscomp.tag == TAG_TLS_SEC_TRANS.value) {
                  decoded =
                    codec.decode_value(tlscomp.component_data,TLS_SEC_TRANSHelper.type());
                  TLS_SEC_TRANS tls = TLS_SEC_TRANSHelper.extract(decoded);
                  if (tls.addresses.length > 0) {
                    if (DEBUG)
                      p("found TAG_TLS_SEC_TRANS component " +
                        tls.addresses[0].host_name + ":" + tls.addresses[0].port);
                    // the port is an IDL unsigned short: above 32767 it arrives negative
                    endPointInfo =
                      new SSLEndPointInfo(tls.addresses[0].host_name,
                                          tls.addresses[0].port & 0xffff,
                                          "IIOP_SSL_WLS", ctx);
                  }
                }
              }
            }
          } else {
            // SSL_SEC_TRANS carries only a port, so the host comes from the IOR's primary address.
            Any decoded =
              codec.decode_value(comps[0].component_data,
                                 SSL_SEC_TRANSHelper.type());
            SSL_SEC_TRANS ssl = SSL_SEC_TRANSHelper.extract(decoded);
            if (DEBUG) p("found TAG_SSL_SEC_TRANS component " + ssl.port);
            endPointInfo =
              new SSLEndPointInfo(primary.getHost(), ssl.port & 0xffff,
                                  "IIOP_SSL_WLS", ctx);
          }
        } catch (UserException ue) {
          // A decode failure leaves endPointInfo null, so the clear-text fallback below applies.
          if (DEBUG) {
            ue.printStackTrace();
            p("problem decoding TLS/SSL components in IOR");
          }
        }
      } else {
        // The object key bytes are turned into a String with the platform charset; keys
        // "NameService" and "INIT" get SSL on the primary address and port itself.
        String oid = new String(ior.getProfile().getObjectKey().getId().getId());
        if (oid.equals("NameService") || oid.equals("INIT")) {
          endPointInfo =
            new SSLEndPointInfo(primary.getHost(), primary.getPort(),
                                "IIOP_SSL_WLS", ctx);
        }
      }

      // Clear text with no SSLContext whenever no SSL endpoint was found.
      if (endPointInfo == null) {
        endPointInfo =
          new SSLEndPointInfo(primary.getHost(), primary.getPort(),
                              "IIOP_CLEAR_TEXT", null);
        if (DEBUG) p("couldn't find TAG_TLS_SEC_TRANS component for " + ior.getTypeId());
      }

      // Clear-text results are cached too, so a later call with the same IOR returns the same
      // endpoint without decoding again.
      epiCache.put(ior, endPointInfo);
    }

    return endPointInfo;
  }

  public Socket createSocket(SocketInfo endPointInfo)
    throws IOException
  {
    if (DEBUG)
      p("createSocket(" + endPointInfo.getHost() + ":" + endPointInfo.getPort() +
        ", " + endPointInfo.getType() + ")");

    SocketFactory fact = null;

    try {
      if (endPointInfo.getType() == "IIOP_SSL_WLS") {
        // An SSL endpoint uses its SSLContext's socket factory when it has one; otherwise the JVM
        // default SSL factory.
        if (((SSLEndPointInfo)endPointInfo).getContext() != null) {
          fact = ((SSLEndPointInfo)endPointInfo).getContext().getSocketFactory();
        } else {
          fact = SSLSocketFactory.getDefault();
        }
        // The proxy applies only to SSL endpoints, and only when both host and a positive port are
        // configured.
        if (proxyHost != null && proxyPort > 0) {
          return createProxySSLSocket((SSLSocketFactory) fact,
                                      endPointInfo.getHost(),
                                      endPointInfo.getPort(),
                                      proxyHost, proxyPort);
        }
      } else {
        fact = SocketFactory.getDefault();
      }
      return fact.createSocket(endPointInfo.getHost(), endPointInfo.getPort());
    } catch (IOException e) {
      if (DEBUG) {
        e.printStackTrace();
      }
      // The exception is rethrown unchanged after an optional stack trace.
      throw e;
    } catch (IllegalStateException ise) {
      if (DEBUG) {
        ise.printStackTrace();
      }
      throw ise;
    }
  }

  private static final Socket createProxySSLSocket(SSLSocketFactory fact,
                                                   String host, int port,
                                                   String proxyHost, int proxyPort)
    throws IOException
  {
    // Plain socket to the proxy; the connected flag lets the finally block close it on any failure
    // before the SSL socket is returned.
    Socket sock = SocketFactory.getDefault().createSocket(proxyHost, proxyPort);
    boolean connected = false;
    try {
    // Example: a request for host h on port 7002 sends "CONNECT h:7002 HTTP/1.1" followed by a
    // blank line.
    String connect = new String("CONNECT " + host + ":" + port + " HTTP/1.1\r\n\r\n");
    if (DEBUG) p("Proxy conect: " + connect);
    OutputStream os = sock.getOutputStream();
    os.write(connect.getBytes());
    os.flush();

    DataInputStream dis = new DataInputStream(sock.getInputStream());
    String resp = dis.readLine();
    if (DEBUG) p("Proxy response: " + resp);
    if (resp == null)
      throw new ConnectException("Bad HTTP response");

    // parse the response
    StringTokenizer toks = new StringTokenizer(resp);
    try {
      // Skips the HTTP version token and parses the status: "HTTP/1.1 200 Connection established"
      // gives 200 and proceeds, while 407 throws ConnectException.
      toks.nextToken();
      int code = Integer.parseInt(toks.nextToken());
      if (code < 200 || code > 299) {
        throw new ConnectException("HTTP error: " + code);
      } else {
        if (DEBUG) p("Proxy connected: " + code);
      }
    } catch (NoSuchElementException nsee) {
      throw new ConnectException("Bad HTTP response");
    } catch (NumberFormatException nfe) {
      throw new ConnectException("Bad HTTP response");
    }

    // discard rest of input
    String line = null;
    // Header lines are read up to the blank line, so the TLS handshake starts on the tunnel's
    // first byte.
    while ((line = dis.readLine()) != null && line.length() > 0) {
      if (DEBUG) p("Discarding: " + line);
    }

    // SSL is layered over the tunnel socket with autoClose true, so closing the SSL socket also
    // closes the proxy socket.
    Socket sslSock = fact.createSocket(sock, host, port, true);
    // Set only after the SSL socket exists, so the finally block leaves the tunnel open.
    connected = true;
    return sslSock;
    } finally {
      if (!connected) {
        try {
          sock.close();
        } catch (IOException ignored) {
        }
      }
    }
  }



  protected static void p(String s) {
    System.err.println("<SSLORBSocketFactory> " + s);
  }

}

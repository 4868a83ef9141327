package weblogic.corba.client;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CSI.SASContextBody;
import org.omg.CSI.SASContextBodyHelper;
import org.omg.GSSUP.InitialContextToken;
import org.omg.GSSUP.InitialContextTokenHelper;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecFactoryHelper;
import org.omg.IOP.Encoding;
import org.omg.IOP.TaggedComponent;
import org.omg.PortableInterceptor.IORInfo;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ServerRequestInfo;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The test stand-in for the application server on the other end of the IIOP client: an
 * openjdk-orb ORB on 127.0.0.1 with the in-process transient name service, echo servants that
 * answer their name, an IOR interceptor that puts the components of {@link #components} into the
 * IORs of the POAs made while they are set, and a request interceptor that records the service
 * contexts the last request carried (decoded into {@link #seen}).
 */
public final class IiopStandIn {

	/** Components added to the IORs of POAs made from now on. */
	public static final List<TaggedComponent> components = new ArrayList<>();
	/** What the last request carried: "version", "tx", "user", "password", "identity". */
	public static final Map<String, Object> seen = new ConcurrentHashMap<>();

	public final ORB orb;
	public final int port;
	public final Codec codec;
	private final POA root;
	private final Map<POA, String> poas = new ConcurrentHashMap<>();

	public IiopStandIn() throws Exception {
		port = freePort();
		Properties p = new Properties();
		p.setProperty("com.sun.CORBA.ORBServerHost", "127.0.0.1");
		p.setProperty("com.sun.CORBA.ORBServerPort", String.valueOf(port));
		p.setProperty("org.omg.PortableInterceptor.ORBInitializerClass." + Init.class.getName(), "");
		orb = ORB.init(new String[0], p);
		root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		root.the_POAManager().activate();
		new com.sun.corba.se.impl.naming.cosnaming.TransientNameService((com.sun.corba.se.spi.orb.ORB) orb);
		codec = CodecFactoryHelper.narrow(orb.resolve_initial_references("CodecFactory"))
				.create_codec(new Encoding(org.omg.IOP.ENCODING_CDR_ENCAPS.value, (byte) 1, (byte) 2));
	}

	/** A reference to a new echo servant named name, in a new POA whose IORs get {@link #components}. */
	public org.omg.CORBA.Object echo(String name) throws Exception {
		POA poa = root.create_POA(name + "-" + poas.size(), root.the_POAManager(), new org.omg.CORBA.Policy[0]);
		poas.put(poa, name);
		return poa.id_to_reference(poa.activate_object(new Echo(name)));
	}

	/** Removes the echo servants named name: calls to them fail with OBJECT_NOT_EXIST. */
	public void remove(String name) {
		for (Map.Entry<POA, String> e : poas.entrySet())
			if (e.getValue().equals(name))
				e.getKey().destroy(false, true);
	}

	/**
	 * A CSIv2 mechanism list component (TAG_CSI_SEC_MECH_LIST) with the transport component given:
	 * GSSUP user name and password for the target "default", and GSSUP identity assertion.
	 */
	public TaggedComponent csiMechList(TaggedComponent transport) throws Exception {
		byte[] gssup = { 0x06, 0x06, 0x67, (byte) 0x81, 0x02, 0x01, 0x01, 0x01 };
		org.omg.CSIIOP.AS_ContextSec as = new org.omg.CSIIOP.AS_ContextSec(org.omg.CSIIOP.EstablishTrustInClient.value,
				(short) 0, gssup, weblogic.corba.cos.security.GSSUtil.createGSSUPGSSNTExportedName("default"));
		org.omg.CSIIOP.SAS_ContextSec sas = new org.omg.CSIIOP.SAS_ContextSec(org.omg.CSIIOP.IdentityAssertion.value,
				(short) 0, new org.omg.CSIIOP.ServiceConfiguration[0], new byte[][] { gssup }, org.omg.CSI.ITTPrincipalName.value);
		org.omg.CSIIOP.CompoundSecMechList list = new org.omg.CSIIOP.CompoundSecMechList(false,
				new org.omg.CSIIOP.CompoundSecMech[] { new org.omg.CSIIOP.CompoundSecMech((short) 0, transport, as, sas) });
		org.omg.CORBA.Any a = orb.create_any();
		org.omg.CSIIOP.CompoundSecMechListHelper.insert(a, list);
		return new TaggedComponent(org.omg.IOP.TAG_CSI_SEC_MECH_LIST.value, codec.encode_value(a));
	}

	/** Binds obj in the name service under name. */
	public void bind(String name, org.omg.CORBA.Object obj) throws Exception {
		org.omg.CosNaming.NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"))
				.rebind(new org.omg.CosNaming.NameComponent[] { new org.omg.CosNaming.NameComponent(name, "") }, obj);
	}

	public void stop() {
		orb.shutdown(false);
		orb.destroy();
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** A client ORB that starts with ClientORBInitializer, with more ORB properties as key, value pairs. */
	public static ORB clientOrb(String... props) {
		Properties p = new Properties();
		p.setProperty("org.omg.PortableInterceptor.ORBInitializerClass.weblogic.corba.client.ClientORBInitializer", "");
		for (int i = 0; i < props.length; i += 2)
			p.setProperty(props[i], props[i + 1]);
		return ORB.init(new String[0], p);
	}

	/** Calls the echo servant behind obj: its name. */
	public static String call(org.omg.CORBA.Object obj) {
		ObjectImpl o = (ObjectImpl) obj;
		InputStream in = null;
		try {
			in = o._invoke(o._request("name", true));
			return in.read_string();
		} catch (RemarshalException forwarded) {
			return call(obj);
		} catch (ApplicationException e) {
			throw new IllegalStateException(e.getId());
		} finally {
			o._releaseReply(in);
		}
	}

	static final class Echo extends org.omg.PortableServer.Servant implements InvokeHandler {
		private final String name;

		Echo(String name) {
			this.name = name;
		}

		public String[] _all_interfaces(POA poa, byte[] objectId) {
			return new String[] { "IDL:test/Echo:1.0" };
		}

		public OutputStream _invoke(String method, InputStream in, ResponseHandler rh) {
			OutputStream out = rh.createReply();
			out.write_string(name);
			return out;
		}
	}

	/** Server-side interceptors of the stand-in. */
	public static final class Init extends org.omg.CORBA.LocalObject implements org.omg.PortableInterceptor.ORBInitializer {
		public void pre_init(ORBInitInfo info) {
		}

		public void post_init(ORBInitInfo info) {
			try {
				Codec codec = CodecFactoryHelper.narrow(info.resolve_initial_references("CodecFactory"))
						.create_codec(new Encoding(org.omg.IOP.ENCODING_CDR_ENCAPS.value, (byte) 1, (byte) 2));
				info.add_ior_interceptor(new IORStamp());
				info.add_server_request_interceptor(new Recorder(codec));
			} catch (Exception e) {
				throw new org.omg.CORBA.INTERNAL(e.toString());
			}
		}
	}

	static final class IORStamp extends org.omg.CORBA.LocalObject implements org.omg.PortableInterceptor.IORInterceptor {
		public String name() {
			return "IORStamp";
		}

		public void destroy() {
		}

		public void establish_components(IORInfo info) {
			synchronized (components) {
				for (TaggedComponent c : components)
					info.add_ior_component(c);
			}
		}
	}

	static final class Recorder extends org.omg.CORBA.LocalObject implements org.omg.PortableInterceptor.ServerRequestInterceptor {
		private final Codec codec;

		Recorder(Codec codec) {
			this.codec = codec;
		}

		public String name() {
			return "Recorder";
		}

		public void destroy() {
		}

		public void receive_request_service_contexts(ServerRequestInfo ri) {
			if (!"name".equals(ri.operation()))
				return;
			seen.clear();
			try {
				byte[] v = context(ri, org.omg.CORBA.OctetSeqHelper.type(), weblogic.corba.client.utils.VersionInterceptor.VENDOR_INFO_VERSION);
				if (v != null)
					seen.put("version", v[0] + "." + v[1] + "." + v[2]);
				org.omg.CORBA.Any tx = decode(ri, org.omg.IOP.TransactionService.value, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string));
				if (tx != null)
					seen.put("tx", tx.extract_string());
				org.omg.CORBA.Any sas = decode(ri, org.omg.IOP.SecurityAttributeService.value, SASContextBodyHelper.type());
				if (sas != null) {
					SASContextBody body = SASContextBodyHelper.extract(sas);
					byte[] token = body.establish_msg().client_authentication_token;
					if (token.length > 0) {
						// GSS framing: 60, one length octet (short tokens), the 8-octet GSSUP OID
						byte[] inner = java.util.Arrays.copyOfRange(token, 2 + 8, token.length);
						InitialContextToken ict = InitialContextTokenHelper.extract(codec.decode_value(inner, InitialContextTokenHelper.type()));
						seen.put("user", new String(ict.username, StandardCharsets.UTF_8));
						seen.put("password", new String(ict.password, StandardCharsets.UTF_8));
					}
					org.omg.CSI.IdentityToken id = body.establish_msg().identity_token;
					seen.put("identity", id.discriminator() == org.omg.CSI.ITTPrincipalName.value
							? weblogic.corba.cos.security.GSSUtil.extractGSSUPGSSNTExportedName(id.principal_name())
							: "type " + id.discriminator());
				}
			} catch (Exception e) {
				seen.put("error", e.toString());
			}
		}

		private byte[] context(ServerRequestInfo ri, org.omg.CORBA.TypeCode tc, int id) throws Exception {
			org.omg.CORBA.Any a = decode(ri, id, tc);
			return a == null ? null : org.omg.CORBA.OctetSeqHelper.extract(a);
		}

		private org.omg.CORBA.Any decode(ServerRequestInfo ri, int id, org.omg.CORBA.TypeCode tc) throws Exception {
			try {
				return codec.decode_value(ri.get_request_service_context(id).context_data, tc);
			} catch (org.omg.CORBA.BAD_PARAM none) {
				return null;
			}
		}

		public void receive_request(ServerRequestInfo ri) {
		}

		public void send_reply(ServerRequestInfo ri) {
		}

		public void send_exception(ServerRequestInfo ri) {
		}

		public void send_other(ServerRequestInfo ri) {
		}
	}
}

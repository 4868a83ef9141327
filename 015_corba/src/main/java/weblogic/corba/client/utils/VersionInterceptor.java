package weblogic.corba.client.utils;

import org.omg.CORBA.Any;
import org.omg.CORBA.OctetSeqHelper;
import org.omg.IOP.Codec;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ServerRequestInfo;

import weblogic.corba.client.Version;

/**
 * Tells the peer which client version it talks to: every request this ORB sends, and every reply
 * it gives to a request it receives, carries the version service context (the octets MAJOR, MINOR,
 * SERVICEPACK, CDR-encapsulated).
 */
public class VersionInterceptor extends org.omg.CORBA.LocalObject
		implements org.omg.PortableInterceptor.ClientRequestInterceptor,
		org.omg.PortableInterceptor.ServerRequestInterceptor {

	/** The vendor's service context id of the version. */
	public static final int VENDOR_INFO_VERSION = 0x42454100;

	private final ServiceContext versionContext;

	public VersionInterceptor(Codec codec) {
		Any a = org.omg.CORBA.ORB.init().create_any();
		OctetSeqHelper.insert(a, new byte[] { Version.MAJOR, Version.MINOR, Version.SERVICEPACK });
		try {
			versionContext = new ServiceContext(VENDOR_INFO_VERSION, codec.encode_value(a));
		} catch (org.omg.IOP.CodecPackage.InvalidTypeForEncoding e) {
			throw new org.omg.CORBA.INTERNAL(e.getMessage());
		}
	}

	public String name() {
		return "VersionInterceptor";
	}

	public void destroy() {
	}

	public void send_request(ClientRequestInfo ri) {
		ri.add_request_service_context(versionContext, true);
	}

	public void send_poll(ClientRequestInfo ri) {
	}

	public void receive_reply(ClientRequestInfo ri) {
	}

	public void receive_exception(ClientRequestInfo ri) {
	}

	public void receive_other(ClientRequestInfo ri) {
	}

	public void receive_request_service_contexts(ServerRequestInfo ri) {
	}

	public void receive_request(ServerRequestInfo ri) {
	}

	public void send_reply(ServerRequestInfo ri) {
		ri.add_reply_service_context(versionContext, true);
	}

	public void send_exception(ServerRequestInfo ri) {
		ri.add_reply_service_context(versionContext, true);
	}

	public void send_other(ServerRequestInfo ri) {
	}
}

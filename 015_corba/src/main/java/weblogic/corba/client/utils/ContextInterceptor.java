package weblogic.corba.client.utils;

import org.omg.DynamicAny.DynAnyFactory;
import org.omg.IOP.Codec;
import org.omg.PortableInterceptor.ClientRequestInfo;

/**
 * The client's interceptor of application contexts that ride along with requests. Nothing on this
 * client sets such a context, so it adds none to a request and reads none from a reply; it is
 * registered so that the ORB's interceptor list and initial references are complete.
 */
public class ContextInterceptor extends org.omg.CORBA.LocalObject
		implements org.omg.PortableInterceptor.ClientRequestInterceptor {

	/** The codec and factory would encode and decode contexts; with none to carry they are not kept. */
	public ContextInterceptor(Codec codec, DynAnyFactory dynAnyFactory) {
	}

	public String name() {
		return "ContextInterceptor";
	}

	public void destroy() {
	}

	public void send_request(ClientRequestInfo ri) {
	}

	public void send_poll(ClientRequestInfo ri) {
	}

	public void receive_reply(ClientRequestInfo ri) {
	}

	public void receive_exception(ClientRequestInfo ri) {
	}

	public void receive_other(ClientRequestInfo ri) {
	}
}

package weblogic.corba.client.security;

import java.io.UnsupportedEncodingException;

import javax.security.auth.Subject;

import org.omg.CORBA.Any;
import org.omg.CORBA.TCKind;
import org.omg.CSI.SASContextBody;
import org.omg.CSI.SASContextBodyHelper;
import org.omg.CSIIOP.CompoundSecMechList;
import org.omg.CSIIOP.CompoundSecMechListHelper;
import org.omg.IOP.Codec;
import org.omg.IOP.SecurityAttributeService;
import org.omg.IOP.ServiceContext;
import org.omg.IOP.TAG_CSI_SEC_MECH_LIST;
import org.omg.IOP.TaggedComponent;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.Current;
import org.omg.PortableInterceptor.InvalidSlot;

/**
 * Carries the thread's subject to CSIv2 targets. setSubject puts the subject's client context id
 * into this interceptor's PICurrent slot of the calling thread. A request to a target whose IOR has
 * a CSIv2 mechanism list (TAG_CSI_SEC_MECH_LIST) then carries an EstablishContext built for that
 * subject (none set: no subject) in the SecurityAttributeService service context. Requests to
 * other targets carry nothing.
 */
public class SecurityInterceptor extends org.omg.CORBA.LocalObject
		implements org.omg.PortableInterceptor.ClientRequestInterceptor {

	/** BAD_PARAM minor code: the IOR has no component with the tag asked for. */
	private static final int NO_COMPONENT = 1330446364;

	private final Current piCurrent;
	private final Codec codec;
	private final int slot;

	public SecurityInterceptor(Current piCurrent, Codec codec, int slot) {
		this.piCurrent = piCurrent;
		this.codec = codec;
		this.slot = slot;
	}

	public String name() {
		return "SecurityInterceptor";
	}

	public void destroy() {
	}

	/** Sets the calling thread's subject; null clears it. */
	public void setSubject(Subject subject) {
		Any a = org.omg.CORBA.ORB.init().create_any();
		if (subject != null)
			a.insert_longlong(ClientSecurityContext.allocateClientContext(subject).getContextId());
		try {
			piCurrent.set_slot(slot, a);
		} catch (InvalidSlot e) {
			throw new org.omg.CORBA.INTERNAL(e.getMessage());
		}
	}

	public void send_request(ClientRequestInfo ri) {
		TaggedComponent comp;
		try {
			comp = ri.get_effective_component(TAG_CSI_SEC_MECH_LIST.value);
		} catch (org.omg.CORBA.BAD_PARAM bp) {
			if (bp.minor != NO_COMPONENT)
				throw bp;
			return;
		}
		try {
			Any slotValue = ri.get_slot(slot);
			Subject subject = slotValue.type().kind().value() == TCKind._tk_longlong
					? ClientSecurityContext.getSubject(slotValue.extract_longlong()) : null;
			CompoundSecMechList list = CompoundSecMechListHelper.extract(
					codec.decode_value(comp.component_data, CompoundSecMechListHelper.type()));
			EstablishContextImpl ec = new EstablishContextImpl(new CompoundSecMechListImpl(list, codec), subject, codec);
			SASContextBody body = new SASContextBody();
			body.establish_msg(ec.getContext());
			Any a = org.omg.CORBA.ORB.init().create_any();
			SASContextBodyHelper.insert(a, body);
			ri.add_request_service_context(new ServiceContext(SecurityAttributeService.value, codec.encode_value(a)), true);
		} catch (UnsupportedEncodingException | org.omg.CORBA.UserException e) {
			org.omg.CORBA.NO_PERMISSION np = new org.omg.CORBA.NO_PERMISSION(e.getMessage());
			np.initCause(e);
			throw np;
		}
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

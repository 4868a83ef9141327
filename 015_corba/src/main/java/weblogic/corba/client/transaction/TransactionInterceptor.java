package weblogic.corba.client.transaction;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.omg.CORBA.Any;
import org.omg.CORBA.OctetSeqHelper;
import org.omg.CORBA.TCKind;
import org.omg.IOP.Codec;
import org.omg.IOP.ServiceContext;
import org.omg.IOP.TransactionService;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.Current;
import org.omg.PortableInterceptor.InvalidSlot;

/**
 * Carries the thread's transaction to the server. setTransaction puts the transaction's context
 * into this interceptor's PICurrent slot of the calling thread; every request that thread then
 * sends carries it in the TransactionService service context: the transaction's name (its string
 * form), CDR-encapsulated. A thread without a transaction, or whose transaction has ended, sends no
 * context.
 */
public class TransactionInterceptor extends org.omg.CORBA.LocalObject
		implements org.omg.PortableInterceptor.ClientRequestInterceptor {

	private final Current piCurrent;
	private final Codec codec;
	private final int slot;

	public TransactionInterceptor(Current piCurrent, Codec codec, int slot) {
		this.piCurrent = piCurrent;
		this.codec = codec;
		this.slot = slot;
	}

	public String name() {
		return "TransactionInterceptor";
	}

	public void destroy() {
	}

	/** Sets the calling thread's transaction; null or one with no transaction clears it. */
	public void setTransaction(UserTransaction tx) throws SystemException {
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
		Any a = orb.create_any();
		int status = tx == null ? Status.STATUS_NO_TRANSACTION : tx.getStatus();
		if (status != Status.STATUS_NO_TRANSACTION) {
			Any name = orb.create_any();
			name.insert_string(String.valueOf(tx));
			try {
				OctetSeqHelper.insert(a, codec.encode_value(name));
			} catch (org.omg.IOP.CodecPackage.InvalidTypeForEncoding e) {
				throw new org.omg.CORBA.INTERNAL(e.getMessage());
			}
		}
		try {
			piCurrent.set_slot(slot, a);
		} catch (InvalidSlot e) {
			throw new org.omg.CORBA.INTERNAL(e.getMessage());
		}
	}

	public void send_request(ClientRequestInfo ri) {
		try {
			Any a = ri.get_slot(slot);
			if (a.type().kind().value() != TCKind._tk_null)
				ri.add_request_service_context(new ServiceContext(TransactionService.value, OctetSeqHelper.extract(a)), true);
		} catch (InvalidSlot e) {
			throw new org.omg.CORBA.INTERNAL(e.getMessage());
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

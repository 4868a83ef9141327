package org.omg.CSIIOP;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * Stand-in for the marshalling helper of the SSL_SEC_TRANS struct (see SSL_SEC_TRANS): fields in
 * the order target_supports, target_requires (AssociationOptions, unsigned short) and port
 * (unsigned short).
 */
public abstract class SSL_SEC_TRANSHelper {
	private static final String ID = "IDL:omg.org/CSIIOP/SSL_SEC_TRANS:1.0";
	private static TypeCode typeCode;

	public static void insert(org.omg.CORBA.Any a, SSL_SEC_TRANS that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static SSL_SEC_TRANS extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	public static synchronized TypeCode type() {
		if (typeCode == null) {
			ORB orb = ORB.init();
			TypeCode options = orb.create_alias_tc(AssociationOptionsHelper.id(), "AssociationOptions",
					orb.get_primitive_tc(TCKind.tk_ushort));
			StructMember[] members = {
				new StructMember("target_supports", options, null),
				new StructMember("target_requires", options, null),
				new StructMember("port", orb.get_primitive_tc(TCKind.tk_ushort), null) };
			typeCode = orb.create_struct_tc(ID, "SSL_SEC_TRANS", members);
		}
		return typeCode;
	}

	public static String id() {
		return ID;
	}

	public static SSL_SEC_TRANS read(org.omg.CORBA.portable.InputStream in) {
		SSL_SEC_TRANS value = new SSL_SEC_TRANS();
		value.target_supports = in.read_ushort();
		value.target_requires = in.read_ushort();
		// Unlike the standard IDL mapping, which keeps an unsigned short in a Java short (65535
		// reads as -1), this stub widens port: & 0xffff turns -1 into 65535.
		value.port = in.read_ushort() & 0xffff;
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, SSL_SEC_TRANS value) {
		out.write_ushort(value.target_supports);
		out.write_ushort(value.target_requires);
		out.write_ushort((short) value.port);
	}
}

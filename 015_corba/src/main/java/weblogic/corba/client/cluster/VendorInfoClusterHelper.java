/*
 * Marshals the cluster reply context: write emits the version as a 64-bit longlong, then the
 * replica sequence through ReplicaSeqHelper, and read takes them back in that same order. The
 * struct TypeCode is built once, and it reuses ReplicaSeqHelper's alias for the replicas member.
 */
package weblogic.corba.client.cluster;

/**
 * Marshalling helper for VendorInfoCluster: fields in the order version, replicas.
 */
abstract public class VendorInfoClusterHelper {
	private static String typeId = "IDL:weblogic/corba/client/cluster/VendorInfoCluster:1.0";
	private static org.omg.CORBA.TypeCode typeCode = null;

	public static void insert(org.omg.CORBA.Any a, VendorInfoCluster that) {
		// The value is written to a stream made by the Any, then read back into the Any under the
		// struct type, so the Any ends up holding it.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static VendorInfoCluster extract(org.omg.CORBA.Any a) {
		// Reads the Any's contents as this struct, with no check of the Any's type.
		return read(a.create_input_stream());
	}

	public static synchronized org.omg.CORBA.TypeCode type() {
		if (typeCode == null) {
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			org.omg.CORBA.StructMember[] members = {
				new org.omg.CORBA.StructMember("version", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong), null),
				new org.omg.CORBA.StructMember("replicas", ReplicaSeqHelper.type(), null) };
			typeCode = orb.create_struct_tc(id(), "VendorInfoCluster", members);
		}
		return typeCode;
	}

	public static String id() {
		return typeId;
	}

	public static VendorInfoCluster read(org.omg.CORBA.portable.InputStream istream) {
		VendorInfoCluster value = new VendorInfoCluster();
		value.version = istream.read_longlong();
		value.replicas = ReplicaSeqHelper.read(istream);
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, VendorInfoCluster value) {
		ostream.write_longlong(value.version);
		ReplicaSeqHelper.write(ostream, value.replicas);
	}
}

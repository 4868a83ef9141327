/*
 * Converts arrays of object references to and from CDR streams: write emits the element count as a
 * long, then each reference, and read takes the count back and reads that many references. type()
 * builds the alias TypeCode lazily, once, under the class lock.
 */
package weblogic.corba.client.cluster;

/**
 * Marshalling helper for ReplicaSeq, an unbounded sequence of object references.
 */
abstract public class ReplicaSeqHelper {
	private static String typeId = "IDL:weblogic/corba/client/cluster/ReplicaSeq:1.0";
	private static org.omg.CORBA.TypeCode typeCode = null;

	public static synchronized org.omg.CORBA.TypeCode type() {
		if (typeCode == null) {
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			typeCode = orb.create_alias_tc(id(), "ReplicaSeq",
					orb.create_sequence_tc(0, org.omg.CORBA.ObjectHelper.type()));
		}
		return typeCode;
	}

	public static String id() {
		return typeId;
	}

	public static org.omg.CORBA.Object[] read(org.omg.CORBA.portable.InputStream istream) {
		// A count of zero gives an empty array and no further reads from the stream.
		org.omg.CORBA.Object[] value = new org.omg.CORBA.Object[istream.read_long()];
		for (int i = 0; i < value.length; i++)
			value[i] = istream.read_Object();
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, org.omg.CORBA.Object[] value) {
		ostream.write_long(value.length);
		for (int i = 0; i < value.length; i++)
			ostream.write_Object(value[i]);
	}
}

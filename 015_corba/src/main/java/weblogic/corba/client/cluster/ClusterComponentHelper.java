/*
 * Marshals the ClusterComponent struct that cluster-aware references carry. The struct holds an
 * algorithm string, the idempotent and stickToFirstServer booleans, a jndiName string, a sequence
 * of replica object references and a long long version. read and write handle the fields in that
 * order, and the TypeCode built by type() lists its six members in the same order; changing one of
 * the three without the others breaks decoding. insert and extract move values in and out of an
 * Any by going through the same stream routines.
 */
package weblogic.corba.client.cluster;

abstract public class ClusterComponentHelper {
	private static String typeId = "IDL:weblogic/corba/client/cluster/ClusterComponent:1.0";
	private static org.omg.CORBA.TypeCode typeCode = null;
	private static boolean active = false;
	/**
	 * The Any's type is set first; the value is then written to a scratch stream and loaded back
	 * from that stream's input, so the Any holds exactly what write() produced.
	 */
	public static void insert(org.omg.CORBA.Any a, ClusterComponent that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}
	/**
	 * Reads straight from the Any's stream without checking its TypeCode against type().
	 */
	public static ClusterComponent extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}
	/**
	 * Built on first use and cached in typeCode; later calls return the cached instance.
	 */
	public static synchronized org.omg.CORBA.TypeCode type() {
		if (typeCode == null) {
			Class c;
			synchronized((c = typeCodeClass == null ? (typeCodeClass = classForName("org.omg.CORBA.TypeCode")) : typeCodeClass)) {
				if (typeCode == null) {
					// active is true only while this thread is still building the TypeCode; a
					// re-entrant call then gets a recursive TypeCode pointing back to typeId
					// instead of recursing forever.
					if (active) {
					return org.omg.CORBA.ORB.init().create_recursive_tc(typeId);
					}
					active = true;
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[6];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = org.omg.CORBA.ORB.init().create_string_tc(0);
					_members0[0] = new org.omg.CORBA.StructMember("algorithm",_tcOf_members0,null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
					_members0[1] = new org.omg.CORBA.StructMember("idempotent",_tcOf_members0,null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
					_members0[2] = new org.omg.CORBA.StructMember("stickToFirstServer",_tcOf_members0,null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().create_string_tc(0);
					_members0[3] = new org.omg.CORBA.StructMember("jndiName",_tcOf_members0,null);
					_tcOf_members0 = org.omg.CORBA.ObjectHelper.type();
					// An unbounded sequence of object references, wrapped in the ReplicaSeq alias
					// so that its repository id matches ReplicaSeqHelper.
					_tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0,_tcOf_members0);
					_tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(ReplicaSeqHelper.id(),"ReplicaSeq",_tcOf_members0);
					_members0[4] = new org.omg.CORBA.StructMember("replicas",_tcOf_members0,null);
					_tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
					_members0[5] = new org.omg.CORBA.StructMember("version",_tcOf_members0,null);
					// The struct is named after id(); once it is cached, active is cleared so
					// later builds do not see a stale recursion marker.
					typeCode = org.omg.CORBA.ORB.init().create_struct_tc(ClusterComponentHelper.id(),"ClusterComponent",_members0);
					active = false;
				}
			}
		}
		return typeCode;
	}
	public static String id(){
		return typeId;
	}
	/**
	 * Fields are read in the same order that write() uses and in the order of the TypeCode
	 * members; the replicas sequence is decoded by ReplicaSeqHelper.
	 */
	public static ClusterComponent read(org.omg.CORBA.portable.InputStream istream) {
		ClusterComponent value = new ClusterComponent();
		value.algorithm = istream.read_string();
		value.idempotent = istream.read_boolean();
		value.stickToFirstServer = istream.read_boolean();                         
		value.jndiName = istream.read_string();
		value.replicas = ReplicaSeqHelper.read(istream);
		value.version = istream.read_longlong();
		return value;
	}
	public static void write(org.omg.CORBA.portable.OutputStream ostream, ClusterComponent value) {
		ostream.write_string(value.algorithm);
		ostream.write_boolean(value.idempotent);
		ostream.write_boolean(value.stickToFirstServer);
		ostream.write_string(value.jndiName);
		ReplicaSeqHelper.write(ostream,value.replicas);
		ostream.write_longlong(value.version);
	}

	private static Class typeCodeClass;
    /**
     * Failure to load the class is rethrown as NoClassDefFoundError with the lookup exception as
     * its cause.
     */
    static Class classForName(String className) {
       try {

            return Class.forName(className);
       } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
       }
    }

}

package weblogic.corba.client.cluster;

/**
 * The cluster service context of a reply (id 0x42454103): the server's current cluster view, its
 * version and replicas.
 */
public final class VendorInfoCluster implements org.omg.CORBA.portable.IDLEntity {
	public long version = 0;
	public org.omg.CORBA.Object[] replicas = null;

	public VendorInfoCluster() {
	}

	public VendorInfoCluster(long version, org.omg.CORBA.Object[] replicas) {
		this.version = version;
		this.replicas = replicas;
	}
}

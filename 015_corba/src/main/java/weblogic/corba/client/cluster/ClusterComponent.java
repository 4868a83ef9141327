package weblogic.corba.client.cluster;

/**
 * The cluster component of an IOR (tag 0x42454103): how calls are spread over the replicas, whether
 * the operations may be retried after an uncertain completion, the JNDI name, the replicas and the
 * version of this cluster view.
 */
public final class ClusterComponent implements org.omg.CORBA.portable.IDLEntity {
	public String algorithm = null;
	public boolean idempotent = false;
	public boolean stickToFirstServer = false;
	public String jndiName = null;
	public org.omg.CORBA.Object[] replicas = null;
	public long version = 0;

	public ClusterComponent() {
	}

	public ClusterComponent(String algorithm, boolean idempotent, boolean stickToFirstServer,
			String jndiName, org.omg.CORBA.Object[] replicas, long version) {
		this.algorithm = algorithm;
		this.idempotent = idempotent;
		this.stickToFirstServer = stickToFirstServer;
		this.jndiName = jndiName;
		this.replicas = replicas;
		this.version = version;
	}
}

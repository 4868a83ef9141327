package weblogic.corba.client.cluster;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.Any;
import org.omg.IOP.Codec;
import org.omg.IOP.ServiceContext;

/**
 * What the client knows of a clustered target: the cluster component of its IOR, the replicas still
 * in use and the version of the cluster view. One TargetInfo is found under the target and under
 * each of its replicas, so a request forwarded to a replica finds the same one. A target whose IOR
 * has no cluster component is found as NULL_TARGET_INFO.
 */
public final class TargetInfo {

	static final TargetInfo NULL_TARGET_INFO = new TargetInfo(null, null);

	private static final Hashtable targets = new Hashtable();

	final ClusterComponent clusterComponent;
	private final Codec codec;
	private final List replicas = new ArrayList();
	private long version;
	private int index = -1;
	private boolean invoking;

	private TargetInfo(ClusterComponent cc, Codec codec) {
		this.clusterComponent = cc;
		this.codec = codec;
		if (cc != null) {
			version = cc.version;
			if (cc.replicas != null)
				for (int i = 0; i < cc.replicas.length; i++)
					replicas.add(cc.replicas[i]);
		}
	}

	/** The TargetInfo of the object, NULL_TARGET_INFO, or null when the object was not seen yet. */
	static TargetInfo findTargetInfo(org.omg.CORBA.Object obj) {
		return (TargetInfo) targets.get(new Key(obj));
	}

	static synchronized TargetInfo findOrCreateTargetInfo(org.omg.CORBA.Object obj, ClusterComponent cc, Codec codec) {
		TargetInfo ti = findTargetInfo(obj);
		if (ti == null) {
			ti = cc == null ? NULL_TARGET_INFO : new TargetInfo(cc, codec);
			targets.put(new Key(obj), ti);
			ti.registerReplicas();
		}
		return ti;
	}

	/** Takes a newer cluster view from a reply; a null view or an unknown target changes nothing. */
	static void updateTargetInfo(org.omg.CORBA.Object obj, VendorInfoCluster vic, Codec codec) {
		if (vic == null)
			return;
		TargetInfo ti = findTargetInfo(obj);
		if (ti == null || ti == NULL_TARGET_INFO)
			return;
		synchronized (ti) {
			if (vic.version <= ti.version || vic.replicas == null)
				return;
			ti.version = vic.version;
			ti.replicas.clear();
			for (int i = 0; i < vic.replicas.length; i++)
				ti.replicas.add(vic.replicas[i]);
			ti.index = -1;
			ti.registerReplicas();
		}
	}

	private void registerReplicas() {
		for (int i = 0; i < replicas.size(); i++)
			targets.put(new Key((org.omg.CORBA.Object) replicas.get(i)), this);
	}

	synchronized long getVersion() {
		return version;
	}

	/** The cluster service context that tells the server which view this client has. */
	ServiceContext getVersionContext() {
		Any a = org.omg.CORBA.ORB.init().create_any();
		a.insert_longlong(getVersion());
		try {
			return new ServiceContext(ClusterInterceptor.VENDOR_INFO_CLUSTER, codec.encode_value(a));
		} catch (org.omg.IOP.CodecPackage.InvalidTypeForEncoding e) {
			throw new org.omg.CORBA.INTERNAL(e.getMessage());
		}
	}

	synchronized boolean onlyOneTarget() {
		return replicas.size() <= 1;
	}

	synchronized boolean invoking() {
		return invoking;
	}

	synchronized void setInvoking(boolean invoking) {
		this.invoking = invoking;
	}

	/**
	 * The replica for the next request: the first one while stickToFirstServer holds, a random one
	 * for the "random" algorithm, else the next in turn. Null when there is none.
	 */
	synchronized org.omg.CORBA.Object selectNextTarget() {
		if (replicas.isEmpty())
			return null;
		if (clusterComponent.stickToFirstServer)
			index = 0;
		else if ("random".equalsIgnoreCase(clusterComponent.algorithm))
			index = (int) (Math.random() * replicas.size());
		else
			index = (index + 1) % replicas.size();
		return (org.omg.CORBA.Object) replicas.get(index);
	}

	/** The replica after the one that failed (removed before this is called), or null. */
	synchronized org.omg.CORBA.Object selectFailoverTarget() {
		if (replicas.isEmpty())
			return null;
		index = Math.max(index, 0) % replicas.size();
		return (org.omg.CORBA.Object) replicas.get(index);
	}

	synchronized void removeMember(org.omg.CORBA.Object obj) {
		Key k = new Key(obj);
		for (int i = replicas.size() - 1; i >= 0; i--) {
			if (k.equals(new Key((org.omg.CORBA.Object) replicas.get(i)))) {
				replicas.remove(i);
				if (i < index)
					index--;
			}
		}
	}

	synchronized org.omg.CORBA.Object[] getReplicas() {
		return (org.omg.CORBA.Object[]) replicas.toArray(new org.omg.CORBA.Object[replicas.size()]);
	}

	/** Object references that denote the same object are one key. */
	private static final class Key {
		private final org.omg.CORBA.Object obj;

		Key(org.omg.CORBA.Object obj) {
			this.obj = obj;
		}

		public int hashCode() {
			return obj._hash(Integer.MAX_VALUE);
		}

		public boolean equals(Object o) {
			return o instanceof Key && obj._is_equivalent(((Key) o).obj);
		}
	}
}

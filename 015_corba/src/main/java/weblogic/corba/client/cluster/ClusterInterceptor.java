/*
 * Gives client requests load balancing and failover across the members of a cluster. send_request
 * decodes the ClusterComponent tagged in the target's IOR and uses it to find or create a
 * TargetInfo. loadBalance may then pick another replica, which the ORB is made to use by raising
 * ForwardRequest; otherwise a version service context is attached to the request. receive_reply
 * applies the cluster context the server sends back to that TargetInfo. receive_exception calls
 * failOver, which drops the failed member and forwards the request when the exception and
 * completion status allow a retry. TargetInfo's invoking flag ties a forward to the next request,
 * which keeps its target instead of being balanced again.
 */
package weblogic.corba.client.cluster;

import org.omg.CORBA.Any;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecPackage.TypeMismatch;
import org.omg.IOP.ServiceContext;
import org.omg.IOP.TaggedComponent;
import org.omg.PortableInterceptor.Current;
import org.omg.PortableInterceptor.ForwardRequest;

public final class ClusterInterceptor
  extends org.omg.CORBA.LocalObject
  implements org.omg.PortableInterceptor.ClientRequestInterceptor {
    // tag identifying the ClusterComponent in the IOR
    static final int TAG_WLS_CLUSTER_KEY = 0x42454103;
    // service context id carrying the cluster version info
    static final int VENDOR_INFO_CLUSTER = 0x42454103;
    
    /**
     * Repository ids compared with the exception name that failOver reads from the received
     * exception.
     */
    static final String COMM_FAILURE_ID = "IDL:omg.org/CORBA/COMM_FAILURE:1.0";
    static final String MARSHAL_ID = "IDL:omg.org/CORBA/MARSHAL:1.0";
    static final String OBJECT_NOT_EXIST_ID = "IDL:omg.org/CORBA/OBJECT_NOT_EXIST:1.0";
    static final String BAD_PARAM_ID = "IDL:omg.org/CORBA/BAD_PARAM:1.0";
	

    /**
     * Read once from the weblogic.debug.client.cluster property; a failed read means tracing stays
     * off.
     */
    private final static boolean DEBUG = getDebug();
	
    private static final boolean getDebug()
	{
		try
		{
			return Boolean.getBoolean("weblogic.debug.client.cluster");
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
    /*
     *  Data members
     */
    private Current piCurrent;
    /**
     * Decodes both the IOR component and the reply service context.
     */
    private Codec codec;
    private int slot;
	
    /**
     * ClusterInterceptor constructor.
     */
    public ClusterInterceptor(Current piCurrent, Codec codec, int slot)
    {
        this.piCurrent = piCurrent;
        this.codec = codec;
        this.slot = slot;
    }
    
    public String name()
    {
        return "ClusterInterceptor";
    }

    public void destroy() { }
	
	public void send_request(org.omg.PortableInterceptor.ClientRequestInfo ri)
        throws ForwardRequest {
		
        if (DEBUG) p("send_request(effective: "+printObject(ri.effective_target())+", target: "+printObject(ri.target())+"."+ri.operation()+")");
        try {
            // A null result means this target has not been seen yet; getClusterComponent returns
            // null when the IOR has no cluster tag, and that null is passed on to
            // findOrCreateTargetInfo.
            TargetInfo ti = TargetInfo.findTargetInfo(ri.effective_target());
            if (ti == null) {
                ti = TargetInfo.findOrCreateTargetInfo(ri.effective_target(), getClusterComponent(ri), codec);
            }
            // Compared by reference; forwarding only happens when loadBalance picked a different
            // object from the current effective target.
            org.omg.CORBA.Object o = loadBalance(ri);
            if (o != null && o != ri.effective_target()) {
                if (DEBUG) p("forwarding to: "+printObject(o));
				throw new org.omg.PortableInterceptor.ForwardRequest(o);
            }
            // NULL_TARGET_INFO marks a target without cluster data, so no version context is sent;
            // true lets this context replace an existing one with the same id.
            if (ti != null && ti != TargetInfo.NULL_TARGET_INFO) {
				if (DEBUG) p("sending version: "+ti.getVersion()+" for "+ri.operation()+"()");
                ri.add_request_service_context(ti.getVersionContext(), true);
            }
        }
        catch (TypeMismatch tm) {
            if (DEBUG) p("bad cluster key in request target for: "+ri.operation()+"()");
        }
        catch (org.omg.IOP.CodecPackage.FormatMismatch fm) {
            if (DEBUG) p("bad cluster key in request target for: "+ri.operation()+"()");
        }
    }
	
    public void send_poll (org.omg.PortableInterceptor.ClientRequestInfo ri) {
        if (DEBUG) p("send_poll("+ri.operation()+")");
    }
	
    public void receive_reply(org.omg.PortableInterceptor.ClientRequestInfo ri) {
		
        if (DEBUG) p("receive_reply("+ri.operation()+")");
        
        try {
            // A reply without a cluster context gives null here, and that null is passed on to
            // updateTargetInfo.
            VendorInfoCluster vic = getClusterContext(ri);
            TargetInfo.updateTargetInfo(ri.effective_target(), vic, codec);
			if (DEBUG && vic != null) p("updated version: "+vic.version+" for "+vic.replicas.length+" entries");
        }
        catch (TypeMismatch tm) {
            if (DEBUG) p("bad cluster context in request target for: "+ri.operation()+"()");
        }
        catch (org.omg.IOP.CodecPackage.FormatMismatch fm) {
            if (DEBUG) p("bad cluster context in request target for: "+ri.operation()+"()");
        }
    }

    public void receive_exception(org.omg.PortableInterceptor.ClientRequestInfo ri)
        throws ForwardRequest {
        
        if (DEBUG) p("receive_exception("+ri.operation()+")");
        
        // Raising ForwardRequest from receive_exception makes the ORB reissue the request to the
        // chosen replica instead of delivering the exception.
        org.omg.CORBA.Object o = failOver(ri);
        if (o != null && o != ri.effective_target()) {
            if (DEBUG) p("failing over to: "+printObject(o));
            throw new org.omg.PortableInterceptor.ForwardRequest(o);
        }   
        if (DEBUG) p("couldn't fail over");
    } 

    public void receive_other(org.omg.PortableInterceptor.ClientRequestInfo ri) {
        
        if (DEBUG) p("receive_other("+ri.operation()+")");
        
    }
    
    
    /**
     * Picks the next cluster member for the request, or null to keep the current target.
     */
    public org.omg.CORBA.Object loadBalance(org.omg.PortableInterceptor.ClientRequestInfo ri) {
		
        TargetInfo ti = TargetInfo.findTargetInfo(ri.effective_target());

        if (ti == null || ti == TargetInfo.NULL_TARGET_INFO || ti.onlyOneTarget()) {
            if (DEBUG) p("target info was null or useless");
            return null;
        }
		
        // Set by the forward that issued this request; clearing it here lets the request proceed
        // without balancing, and the request after it is balanced again.
        if (ti.invoking()) {
            ti.setInvoking(false);
            if (DEBUG) p("already invoking");
            return null;
        }
		
        org.omg.CORBA.Object next = ti.selectNextTarget();

        if (next == null) {
            if (DEBUG) p("target for: "+ri.operation()+"() unchanged");
            return null;
        }

        // Marks that a forward is about to happen, so the reissued request is not balanced a
        // second time.
        ti.setInvoking(true);
        if (DEBUG) p("got target info for: "+ri.operation()+"()");
        return next;
    }


    /**
     * Only system exceptions qualify; user exceptions and other reply statuses return null and are
     * delivered to the caller.
     */
    public org.omg.CORBA.Object failOver(org.omg.PortableInterceptor.ClientRequestInfo ri) {
        if (ri.reply_status() != org.omg.PortableInterceptor.SYSTEM_EXCEPTION.value) {
            return null;
        }
        
        org.omg.CORBA.Any ex = ri.received_exception();
        // A system exception is encoded as its repository id, its minor code and its completion
        // status, and it is read back in that order.
        org.omg.CORBA.portable.InputStream in = ex.create_input_stream();
        String name = in.read_string();
        int minor = in.read_long();
        int completed = in.read_long();
        try { in.close(); } catch (java.io.IOException ioe) { }
        
        
        // Communication failures, marshalling errors, missing objects, and BAD_PARAM only with
        // this exact minor code lead to failover; any other exception is delivered as it is.
        if (name.equals(COMM_FAILURE_ID) 
            || name.equals(MARSHAL_ID) 
            || name.equals(OBJECT_NOT_EXIST_ID) 
            || (name.equals(BAD_PARAM_ID) && minor == 1330446344)) {
			
            if (DEBUG) p("failOver(): received "+name+" exception for "+ri.operation()+"()");
            TargetInfo ti = TargetInfo.findTargetInfo(ri.effective_target());
            if (ti == null || ti == TargetInfo.NULL_TARGET_INFO) return null;
            
            // The TargetInfo is looked up again under its lock, because another thread may have
            // changed or removed it between the first lookup and taking the lock.
            synchronized(ti) {
            	ti = TargetInfo.findTargetInfo(ri.effective_target());
                if (ti == null || ti == TargetInfo.NULL_TARGET_INFO) return null;
                // The failing target is removed first, so the failover choice below cannot pick it
                // again.
                ti.removeMember(ri.effective_target());
                
                if (DEBUG) p("failOver(): "+ti.getReplicas().length+" replicas to choose from, "+completed+" "+ti.clusterComponent.idempotent);
                if (ti.getReplicas() == null || ti.getReplicas().length <= 0) return null;
                // A retry is allowed when the call did not complete, or when it may have completed
                // and the component is marked idempotent; for example COMPLETED_MAYBE with
                // idempotent false returns null, and COMPLETED_YES never retries.
                if (completed == org.omg.CORBA.CompletionStatus._COMPLETED_NO
                	|| (completed == org.omg.CORBA.CompletionStatus._COMPLETED_MAYBE
                			&& ti.clusterComponent.idempotent)) {
                	// Setting invoking makes the forwarded request keep the failover target
                	// instead of being load balanced.
                	ti.setInvoking(true);
                	return ti.selectFailoverTarget();
                }
                return null;
            }
        }
        return null;
    }
    

    /**
     * get_effective_component reports a missing tag as BAD_PARAM; only the minor code checked here
     * turns into null, and any other BAD_PARAM is rethrown.
     */
    private ClusterComponent getClusterComponent(org.omg.PortableInterceptor.ClientRequestInfo ri)
        throws TypeMismatch, org.omg.IOP.CodecPackage.FormatMismatch {
		
        try {
            if (DEBUG) p("looking for cluster component for "+printObject(ri.effective_target()));
            TaggedComponent clustcomp = ri.get_effective_component(TAG_WLS_CLUSTER_KEY);
            Any a = codec.decode_value(clustcomp.component_data, ClusterComponentHelper.type());
            ClusterComponent cc = ClusterComponentHelper.extract(a);
			if (DEBUG) p("found cluster component "+((cc.replicas == null) ? 0 : cc.replicas.length)+" replicas, algorithm `"+cc.algorithm+"', version "+cc.version);
            return cc;
        }
        catch (org.omg.CORBA.BAD_PARAM bpe) {
            if (bpe.minor != 1330446364) {
                if (DEBUG) bpe.printStackTrace();
                throw bpe;
            }
            return null;
        }
    }
    
	
    /**
     * Works the same way for the reply context: the one minor code checked means the server sent
     * no context and gives null, and any other BAD_PARAM propagates.
     */
    private VendorInfoCluster getClusterContext(org.omg.PortableInterceptor.ClientRequestInfo ri)
        throws TypeMismatch, org.omg.IOP.CodecPackage.FormatMismatch {
		
        try {
            ServiceContext clustsc = ri.get_reply_service_context(VENDOR_INFO_CLUSTER);
			if (DEBUG) p("found cluster context for "+ri.operation()+"()");
            Any a = codec.decode_value(clustsc.context_data, VendorInfoClusterHelper.type());
            return VendorInfoClusterHelper.extract(a);
        }
        catch (org.omg.CORBA.BAD_PARAM bpe) {
            if (bpe.minor != 1330446362) {
                if (DEBUG) bpe.printStackTrace();
                throw bpe;
            }
            return null;
        }
    }
	
    protected static void p(String s) {
        System.err.println("<ClusterInterceptor> " + s);
    }
            
    /**
     * Assumes the reference is an ObjectImpl stub; its delegate identifies the underlying
     * connection.
     */
    private static final org.omg.CORBA.portable.Delegate delegate(org.omg.CORBA.Object obj) { 
		return ((org.omg.CORBA.portable.ObjectImpl)(obj))._get_delegate();
	}
    
    /**
     * Builds, for example, "<Typeids: [A; B], Stub: pkg.Stub>: <1a2b>" with the ids joined by ";
     * ", then the stub class and the delegate's hash in hex; a null reference gives "<null>".
     */
    static final String printObject(org.omg.CORBA.Object o) {
		 
        if (o == null) {
			return "<null>";
        }
        StringBuffer sb = new StringBuffer("<Typeids: [");
        String[] ids = ((org.omg.CORBA.portable.ObjectImpl)o)._ids();
        // The last id is appended after the loop so that no trailing separator is left; an empty
        // id array gives "[]".
        if (ids.length > 0) {
            for (int i = 0; i < ids.length - 1; i++) {
            	sb.append(ids[i]);
            	sb.append("; ");
            }
            sb.append(ids[ids.length - 1]);
        }
        sb.append("], Stub: ");
		return sb.append(o.getClass().getName()).append(">: ").append(printObject(delegate(o))).toString();
    }

    /**
     * Identifies the delegate only by its hash code in hexadecimal inside angle brackets.
     */
    static final String printObject(org.omg.CORBA.portable.Delegate o) {
		 
        StringBuffer sb = new StringBuffer("<");
        sb.append(Integer.toHexString(o.hashCode()));
        sb.append(">");
        return sb.toString();
    }
     
}

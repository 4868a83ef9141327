/*
 * Sets up client-side runtime services once and registers the client's portable interceptors while
 * a CORBA ORB starts. The static initialize() installs the reference, ORB, transaction and subject
 * helpers and creates the disconnect monitor, guarded by the static initialized flag under the
 * class lock. pre_init calls initialize() when that flag is still false. post_init then resolves
 * PICurrent and CodecFactory, builds one CDR codec and registers the cluster, transaction,
 * security, version and context interceptors. getDisconnectMonitor hands out the monitor that
 * initialize() created, or null before that.
 */
package weblogic.corba.client;

import java.lang.reflect.Constructor;
import java.rmi.Remote;
import java.security.AccessControlException;

import org.omg.CORBA.INTERNAL;
import org.omg.DynamicAny.DynAnyFactoryHelper;
import org.omg.IOP.Codec;
import org.omg.PortableInterceptor.Current;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitializer;

import weblogic.corba.client.cluster.ClusterInterceptor;
import weblogic.corba.client.naming.ClientORBHelper;
import weblogic.corba.client.naming.ReferenceHelperImpl;
import weblogic.corba.client.security.SecurityInterceptor;
import weblogic.corba.client.security.SubjectManagerImpl;
import weblogic.corba.client.spi.ServiceManager;
import weblogic.corba.client.transaction.TransactionHelperImpl;
import weblogic.corba.client.transaction.TransactionInterceptor;
import weblogic.corba.client.utils.ContextInterceptor;
import weblogic.corba.client.utils.DisconnectMonitorImpl;
import weblogic.corba.client.utils.VersionInterceptor;
import weblogic.corba.j2ee.naming.ORBHelper;
import weblogic.jndi.security.internal.client.ClientSubjectPusher;
import weblogic.rmi.extensions.DisconnectListener;
import weblogic.rmi.extensions.DisconnectMonitor;
import weblogic.rmi.extensions.DisconnectMonitorUnavailableException;
import weblogic.rmi.extensions.server.DisconnectMonitorProvider;
import weblogic.rmi.extensions.server.ReferenceHelper;
import weblogic.security.subject.SubjectManager;
import weblogic.transaction.TransactionHelper;

public class ClientORBInitializer extends org.omg.CORBA.LocalObject implements ORBInitializer {
	
	
    /**
     * Read once when the class loads; every p() trace in this class is gated on it.
     */
    private final static boolean DEBUG = getDebug();
	
    /**
     * Boolean.getBoolean can throw, for example a SecurityException when property access is
     * denied; any such exception yields false instead of failing class loading.
     */
    private static final boolean getDebug()
	{
		try
		{
			return Boolean.getBoolean("weblogic.debug.client.startup");
		}
		catch (Exception e)
		{
			return false;
		}
	}
	/**
	 * Written only inside the synchronized initialize(); pre_init reads it without the lock, but
	 * initialize() checks it again under the lock, so a second caller does nothing.
	 */
	private static boolean initialized = false;
	/**
	 * Assigned once, when initialize() first runs to its end; getDisconnectMonitor returns it.
	 */
	private static DisconnectMonitor dm = null;

 	/**
 	 * The flag is set only as the last step, so if an earlier step throws, it stays false and the
 	 * next call runs every step again.
 	 */
 	public static final synchronized void initialize() {
 	    if (!initialized) {
 	 		ReferenceHelper.setReferenceHelper( new ReferenceHelperImpl() );
	        ORBHelper.setORBHelper( new ClientORBHelper() );
	 	        // A missing transaction helper is detected by the IllegalArgumentException from
	 	        // this lookup; an existing helper is kept and TransactionHelperImpl is installed
	 	        // only when the lookup throws.
	 	        try {
	 	        	TransactionHelper.getTransactionHelper();
	 	        }
	 	        catch (IllegalArgumentException iae) {
	 	        	TransactionHelper.setTransactionHelper(new TransactionHelperImpl());
	 	        }
			
			
			ServiceManager.setSecurityManager( new ClientSubjectPusher() );
			
			// When replacing the subject manager is refused with AccessControlException, an
			// installed SubjectManagerImpl gets addDelegate() instead; a manager of any other type
			// is left as it is.
			try {
				SubjectManager.setSubjectManager( new SubjectManagerImpl() );
			} 
			catch (AccessControlException ace) {
				if (SubjectManager.getSubjectManager() instanceof SubjectManagerImpl) {
					((SubjectManagerImpl) SubjectManager.getSubjectManager()).addDelegate();
				}
			}
			
			// Wraps a DisconnectMonitorImpl so that its boolean failures surface as exceptions to
			// callers.
			dm = new DisconnectMonitorThing();
			
	        try {
	            if (System.getSecurityManager() == null) {
	                System.setSecurityManager( new java.rmi.RMISecurityManager()
	                {
	                    public void checkPermission( java.security.Permission p )
	                    {
	                    }
	                } );
	            }
	        } 
	        catch ( SecurityException se ) { }
	    
	        initialized = true;
		}
    }

	/**
	 * Returns null until initialize() has completed once.
	 */
	public static final DisconnectMonitor getDisconnectMonitor() {
		return dm;
	}
	
    
    // ORBInitializer interface --------------------------------------------------------------------------------------
    
   public void pre_init(ORBInitInfo info) 
    { 
        // Runs before post_init, so the static helpers exist before any interceptor is built.
        if (DEBUG) p("pre_init()");
        if (!initialized) {
	        initialize();
        }
    }
    
    public void post_init(ORBInitInfo info)
    { 
        if (DEBUG) p("post_init()");
        
        try {
            // PICurrent gives the interceptors shared per-request slots; CodecFactory supplies the
            // codec that decodes IOR components and service contexts.
            Current piCurrent = org.omg.PortableInterceptor.CurrentHelper.narrow(info.resolve_initial_references("PICurrent"));
            org.omg.IOP.CodecFactory codecFactory = org.omg.IOP.CodecFactoryHelper.narrow(info.resolve_initial_references("CodecFactory"));
            // CDR encapsulation, major 1, minor 2; the one codec built from it is shared by every
            // interceptor registered below.
            org.omg.IOP.Encoding encoding = new org.omg.IOP.Encoding(org.omg.IOP.ENCODING_CDR_ENCAPS.value, (byte) 1, (byte) 2);
            org.omg.IOP.Codec codec = codecFactory.create_codec(encoding);
            
            // create the ClusterInterceptor ... slot
            int clusterSlot = info.allocate_slot_id();
            ClusterInterceptor clust = new ClusterInterceptor(piCurrent, codec, clusterSlot);
            // Each interceptor is added to the request chain and also registered as an initial
            // reference under its name(), so the ORB can resolve it by that name.
            info.add_client_request_interceptor(clust);
            info.register_initial_reference(clust.name(), clust);
            if (DEBUG) p("ClusterInterceptor created on slot " + clusterSlot);
            // create the TransactionInterceptor ... slot
            int txSlot = info.allocate_slot_id();
            TransactionInterceptor tx = new TransactionInterceptor(piCurrent, codec, txSlot);
            info.add_client_request_interceptor(tx);
            info.register_initial_reference(tx.name(), tx);
            if (DEBUG) p("TransactionInterceptor created on slot " + txSlot);        
            
            // create the SecurityInterceptor
            int secSlot = info.allocate_slot_id();
            SecurityInterceptor sec = new SecurityInterceptor(piCurrent, codec, secSlot);
            info.add_client_request_interceptor(sec);
            info.register_initial_reference(sec.name(), sec);
            if (DEBUG) p("SecurityInterceptor created on slot " + secSlot);                
    
            // create the VersionInterceptor
            VersionInterceptor vi = new VersionInterceptor(codec);
            info.add_client_request_interceptor(vi);
            // Registered on both the client and the server chains, with no slot of its own.
            info.add_server_request_interceptor(vi);
            info.register_initial_reference(vi.name(), vi);
            
            // create the ContextInterceptor			
            ContextInterceptor ctx = new ContextInterceptor(codec, DynAnyFactoryHelper.narrow(info.resolve_initial_references("DynAnyFactory")));
            info.add_client_request_interceptor(ctx);
            info.register_initial_reference(ctx.name(), ctx);
            if (DEBUG) p("ContextInterceptor created");                
    
        	if (DEBUG) p("done initializing");           		
        } 
        catch (Throwable t) {
       		if (DEBUG) t.printStackTrace();
            INTERNAL internal = new INTERNAL(t.getMessage());
            internal.initCause(t);
            throw internal;
        }
    }
    
    
    private static void installServiceInterceptor(String name, ORBInitInfo info, Current piCurrent, Codec codec) {
        try {
            int slot = info.allocate_slot_id();
            Class interclass = Class.forName(name);
            Class[] args = {
                currentClass == null ? (currentClass = classForName("org.omg.PortableInterceptor.Current")) : currentClass,
                codecClass == null ? (codecClass = classForName("org.omg.IOP.Codec")) : codecClass,
                integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass
            };
            Constructor con = interclass.getDeclaredConstructor(args);
            org.omg.PortableInterceptor.ClientRequestInterceptor cri = (org.omg.PortableInterceptor.ClientRequestInterceptor) con.newInstance(piCurrent, codec, new Integer(slot));
            info.add_client_request_interceptor(cri);
        } 
        catch (Exception e) {
            p("Error: " + name + " not installed: " + e.getMessage());
        }
    }
    
    
    /**
     * Trace output to standard error, prefixed so the lines can be told apart from the other
     * interceptors' output.
     */
    protected static void p(String s) {
        System.err.println("<ClientORBInitializer> " + s);
    }
    
    private static Class currentClass;
    private static Class codecClass;
    private static Class integerClass;
    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the original
     * exception as its cause.
     */
    static Class classForName(String className) {
       try {
            return Class.forName(className);
       } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
       }
    }
     
     
    /**
     * Adapts the provider's boolean results to the DisconnectMonitor contract, where failure has
     * to be reported by throwing.
     */
    private static class DisconnectMonitorThing implements DisconnectMonitor
    {
    	private DisconnectMonitorProvider dm = new DisconnectMonitorImpl();
    	
		public void addDisconnectListener(Remote remoteObject, DisconnectListener listener) 
			throws DisconnectMonitorUnavailableException
		{
			if (!dm.addDisconnectListener(remoteObject,listener)) 
			{
				throw new DisconnectMonitorUnavailableException("Could not add ["+remoteObject+"]");
			}
		}

		public void removeDisconnectListener(Remote remoteObject, DisconnectListener listener) 
			throws DisconnectMonitorUnavailableException
		{
			if (!dm.removeDisconnectListener(remoteObject,listener)) 
			{
				throw new DisconnectMonitorUnavailableException("Could not remove ["+remoteObject+"]");
			}
		}
    	
    }
}

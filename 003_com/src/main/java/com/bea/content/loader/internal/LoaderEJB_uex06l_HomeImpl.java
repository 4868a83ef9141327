/*
 * Implements the home interface for the stateful Loader bean. Each public method forwards to
 * StatefulEJBHome and passes its own MethodDescriptor field for that operation. A static block
 * resolves the reflective ejbCreate(String) Method once, at class load. The descriptor fields are
 * public and are never assigned in this class, so each method hands its field to the superclass as
 * it stands.
 */
package com.bea.content.loader.internal;

public final class LoaderEJB_uex06l_HomeImpl extends weblogic.ejb.container.internal.StatefulEJBHome implements com.bea.content.loader.LoaderHome, weblogic.utils.PlatformConstants {

	public weblogic.ejb.container.internal.MethodDescriptor md_ejbCreate_S;
	/**
	 * Looked up on LoaderEJB_uex06l_Intf by name and parameter types. Because it is static final,
	 * the static block must either assign it or fail.
	 */
	private static final java.lang.reflect.Method mth_ejbCreate_S;

	public weblogic.ejb.container.internal.MethodDescriptor md_eo_remove;

	public weblogic.ejb.container.internal.MethodDescriptor md_ejbRemove_javax_ejb_Handle;

	public weblogic.ejb.container.internal.MethodDescriptor md_ejbRemove_O;

	public weblogic.ejb.container.internal.MethodDescriptor md_getEJBMetaData;

	public weblogic.ejb.container.internal.MethodDescriptor md_getHomeHandle;

	static {
		try {
			mth_ejbCreate_S = LoaderEJB_uex06l_Intf.class.getMethod("ejbCreate", new Class[] {String.class});
		}
		catch (Exception e) {
			// Any lookup failure becomes an AssertionError, so class initialization fails and no
			// home instance can be built.
			throw new AssertionError("Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc.\n"
									+ "If this is a java.io.FilePermission exception and you are running under JACC security, then check your security policy file.\n"
									+ "  Exception: '" + e.getMessage() + "'");
		}
	}

	public LoaderEJB_uex06l_HomeImpl() {
		// Passes the EO implementation class to the superclass.
		super(LoaderEJB_uex06l_EOImpl.class);
	}


    public com.bea.content.loader.Loader create(String __theParm0) throws javax.ejb.CreateException, java.rmi.RemoteException {
        try {
            // The descriptor, the cached Method and the single String argument go to the
            // superclass create, and the result is cast to Loader.
            return (com.bea.content.loader.Loader) super.create(md_ejbCreate_S, mth_ejbCreate_S, new Object[] {__theParm0});
        } catch( Exception ex ) {
            // RemoteException and CreateException are rethrown unchanged. Any other exception is
            // wrapped in a CreateException that carries its toString text, so callers see only the
            // declared checked types.
            if (ex instanceof java.rmi.RemoteException)
                throw (java.rmi.RemoteException) ex;
            if (ex instanceof javax.ejb.CreateException)
                throw (javax.ejb.CreateException) ex;
            throw new javax.ejb.CreateException( "Error while creating bean: " + ex.toString() );
        }
    }


	public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
		return (javax.ejb.EJBMetaData) super.getEJBMetaData(md_getEJBMetaData);
	}

	public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException {
		return (javax.ejb.HomeHandle) super.getHomeHandle(md_getHomeHandle);
	}

	/**
	 * Java picks an overload by static type at compile time. A Handle held in an Object variable
	 * therefore comes here and uses the key descriptor, not the Handle one.
	 */
	public void remove(java.lang.Object key) throws java.rmi.RemoteException,javax.ejb.RemoveException {
		super.remove(md_ejbRemove_O, key);
	}

	public void remove(javax.ejb.Handle handle) throws java.rmi.RemoteException,javax.ejb.RemoveException {
		super.remove(md_ejbRemove_javax_ejb_Handle, handle);
	}
}

/*
 * Home object for a stateless Indexer bean that passes each home operation to the StatelessEJBHome
 * base class together with the MethodDescriptor for that operation. The static block looks up the
 * no-argument ejbCreate method once, when the class is loaded. The md_ fields are public and are
 * not assigned anywhere in this class. Each home method passes its own field straight to the
 * matching base-class method. create additionally narrows whatever the base call throws to the
 * exceptions its signature declares.
 */
package com.bea.content.indexer.internal;

import com.bea.content.indexer.Indexer;
import com.bea.content.indexer.IndexerHome;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBHome;
import weblogic.utils.PlatformConstants;

public final class IndexerEJB_wmt9ip_HomeImpl extends StatelessEJBHome implements IndexerHome,
        PlatformConstants {

    /**
     * Resolved once in the static block, so a missing method stops the class from loading instead
     * of failing on a later call.
     */
    private static final Method mth_ejbCreate;

    static {
        try {
            mth_ejbCreate = IndexerEJB_wmt9ip_Intf.class.getMethod("ejbCreate", new Class[0]);
        } catch(Exception e) {
            // A static initializer cannot throw checked exceptions, so any lookup failure is
            // rethrown as the unchecked AssertionError; e's message is kept in the text.
            throw new AssertionError(
                    "Unable to find expected methods." + "  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc." + "\n" + "If this is a java.io.FilePermission exception and you are running under JACC security, then check your security policy file." + "\n" + "  Exception: '" + e.getMessage() + "'");
        }
    }

    public MethodDescriptor md_eo_remove;
    public MethodDescriptor md_ejbCreate;
    public MethodDescriptor md_ejbRemove_javax_ejb_Handle;
    public MethodDescriptor md_ejbRemove_O;
    public MethodDescriptor md_getEJBMetaData;
    public MethodDescriptor md_getHomeHandle;

    public IndexerEJB_wmt9ip_HomeImpl() {
        // Gives the base class the EJB object implementation class that this home works with.
        super(IndexerEJB_wmt9ip_EOImpl.class);
    }

    public Indexer create() throws CreateException, RemoteException {
        try {
            return (Indexer) super.create(md_ejbCreate);
        } catch(Exception e) {
            // RemoteException and CreateException pass through unchanged. Any other exception
            // becomes a CreateException holding only e.toString(), so the original stack trace is
            // not carried along.
            if(e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if(e instanceof CreateException) {
                throw (CreateException) e;
            } else {
                throw (CreateException) new CreateException(
                        "Error while creating bean: " + e.toString());
            }
        }
    }

    public EJBMetaData getEJBMetaData() throws RemoteException {
        return super.getEJBMetaData(md_getEJBMetaData);
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        return super.getHomeHandle(md_getHomeHandle);
    }

    /**
     * The two remove overloads differ only in the descriptor and argument they pass: a primary key
     * here, a Handle below.
     */
    public void remove(Object o) throws RemoteException, RemoveException {
        super.remove(md_ejbRemove_O, o);
    }

    public void remove(Handle handle) throws RemoteException, RemoveException {
        super.remove(md_ejbRemove_javax_ejb_Handle, handle);
    }
}

/*
 * Remote home for the group profile manager bean. Its constructor gives StatelessEJBHome the
 * GroupProfileManager_nby5cw_EOImpl class. Each home method then calls the superclass method for
 * the same purpose with the descriptor field kept for it, so all creation, removal, metadata and
 * handle work happens in the superclass.
 */
package com.bea.p13n.usermgmt.profile.internal;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import com.bea.p13n.usermgmt.profile.ProfileManagerHome;
import com.bea.p13n.usermgmt.profile.ProfileManager;

import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBHome;
import weblogic.utils.PlatformConstants;

/** The remote home of the bean: each create makes a remote object whose calls reach a new bean. */
public final class GroupProfileManager_nby5cw_HomeImpl extends StatelessEJBHome
        implements ProfileManagerHome, PlatformConstants {
    public MethodDescriptor md_ejbCreate;
    public MethodDescriptor md_ejbRemove_javax_ejb_Handle;
    public MethodDescriptor md_ejbRemove_O;
    public MethodDescriptor md_getEJBMetaData;
    public MethodDescriptor md_getHomeHandle;

    public GroupProfileManager_nby5cw_HomeImpl() {
        super(GroupProfileManager_nby5cw_EOImpl.class);
    }

    public ProfileManager create() throws CreateException, RemoteException {
        try {
            // The cast to ProfileManager sits inside the try; if it fails, the ClassCastException
            // is caught and rethrown as a CreateException.
            return (ProfileManager) super.create(md_ejbCreate);
        } catch (Exception e) {
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            }
            if (e instanceof CreateException) {
                throw (CreateException) e;
            }
            // The wrapper keeps the original exception's toString text in its message;
            // RemoteException and CreateException were already rethrown unchanged above.
            throw new CreateException("Error while creating bean: " + e.toString());
        }
    }

    public EJBMetaData getEJBMetaData() throws RemoteException {
        return super.getEJBMetaData(md_getEJBMetaData);
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        return super.getHomeHandle(md_getHomeHandle);
    }

    public void remove(Object pk) throws RemoteException, RemoveException {
        super.remove(md_ejbRemove_O, pk);
    }

    public void remove(Handle h) throws RemoteException, RemoveException {
        super.remove(md_ejbRemove_javax_ejb_Handle, h);
    }
}

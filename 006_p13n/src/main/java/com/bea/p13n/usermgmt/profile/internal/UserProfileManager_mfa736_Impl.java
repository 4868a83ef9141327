package com.bea.p13n.usermgmt.profile.internal;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/**
 * The bean as the container runs it: UserProfileManagerImpl with the method state that the generated objects
 * keep.
 */
public final class UserProfileManager_mfa736_Impl extends UserProfileManagerImpl
        implements WLEnterpriseBean, UserProfileManager_mfa736_Intf {
    private static final long serialVersionUID = 1L;
    private int methodState;

    public int __WL_getMethodState() {
        return methodState;
    }

    public void __WL_setMethodState(int state) {
        methodState = state;
    }
}

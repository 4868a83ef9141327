package com.bea.p13n.usermgmt.profile.internal;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/**
 * The bean as the container runs it: CustomProfileManagerImpl with the method state that the generated objects
 * keep.
 */
public final class CustomProfileManager_ykkl62_Impl extends CustomProfileManagerImpl
        implements WLEnterpriseBean, CustomProfileManager_ykkl62_Intf {
    private static final long serialVersionUID = 1L;
    private int methodState;

    public int __WL_getMethodState() {
        return methodState;
    }

    public void __WL_setMethodState(int state) {
        methodState = state;
    }
}

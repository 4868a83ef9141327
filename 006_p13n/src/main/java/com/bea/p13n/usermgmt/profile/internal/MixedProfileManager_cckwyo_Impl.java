package com.bea.p13n.usermgmt.profile.internal;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/**
 * The bean as the container runs it: MixedProfileManagerImpl with the method state that the generated objects
 * keep.
 */
public final class MixedProfileManager_cckwyo_Impl extends MixedProfileManagerImpl
        implements WLEnterpriseBean, MixedProfileManager_cckwyo_Intf {
    private static final long serialVersionUID = 1L;
    private int methodState;

    public int __WL_getMethodState() {
        return methodState;
    }

    public void __WL_setMethodState(int state) {
        methodState = state;
    }
}

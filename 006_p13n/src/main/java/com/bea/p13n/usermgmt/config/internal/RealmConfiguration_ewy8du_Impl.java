package com.bea.p13n.usermgmt.config.internal;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/**
 * The bean as the container runs it: RealmConfigurationImpl with the method state that the generated objects
 * keep.
 */
public final class RealmConfiguration_ewy8du_Impl extends RealmConfigurationImpl
        implements WLEnterpriseBean, RealmConfiguration_ewy8du_Intf {
    private static final long serialVersionUID = 1L;
    private int methodState;

    public int __WL_getMethodState() {
        return methodState;
    }

    public void __WL_setMethodState(int state) {
        methodState = state;
    }
}

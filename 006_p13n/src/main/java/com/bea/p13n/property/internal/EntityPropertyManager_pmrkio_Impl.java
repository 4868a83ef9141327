package com.bea.p13n.property.internal;

import weblogic.ejb.container.interfaces.WLEnterpriseBean;

/**
 * The bean as the container runs it: EntityPropertyManagerImpl with the method state that the generated objects
 * keep.
 */
public final class EntityPropertyManager_pmrkio_Impl extends EntityPropertyManagerImpl
        implements WLEnterpriseBean, EntityPropertyManager_pmrkio_Intf {
    private static final long serialVersionUID = 1L;
    private int methodState;

    public int __WL_getMethodState() {
        return methodState;
    }

    public void __WL_setMethodState(int state) {
        methodState = state;
    }
}

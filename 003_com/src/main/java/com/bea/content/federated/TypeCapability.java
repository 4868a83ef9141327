/*
 * Enumerates type capabilities passed to ITypeManager.hasCapability, each with a visitor and a
 * delegated capability name.
 */
package com.bea.content.federated;

public enum TypeCapability {
    ASSOCIATE("can_vis_associate", "can_associate"), CREATE("can_vis_create", "can_create"),
    /**
     * INSTANTIATE appears only in this enum. As with the other constants, its delegated name is
     * the visitor name without "vis_".
     */
    DELETE("can_vis_delete", "can_delete"), INSTANTIATE("can_vis_instantiate", "can_instantiate"),
    UPDATE("can_vis_update", "can_update"), VIEW("can_vis_view", "can_view");

    TypeCapability(String visitorCapabilityName, String delegatedCapabilityName) {
        this.visitorCapabilityName = visitorCapabilityName;
        this.delegatedCapabilityName = delegatedCapabilityName;
    }

    public String getVisitorCapabilityName() {
        return visitorCapabilityName;
    }

    public String getDelegatedCapabilityName() {
        return delegatedCapabilityName;
    }

    private String visitorCapabilityName;
    private String delegatedCapabilityName;
}

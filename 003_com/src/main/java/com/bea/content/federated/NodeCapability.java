/*
 * Enumerates node capabilities, each carrying a visitor capability name and a delegated capability
 * name.
 */
package com.bea.content.federated;

public enum NodeCapability {
    /**
     * Each delegated name is the visitor name without "vis_"; for example, PUBLISH pairs
     * "can_vis_publish" with "can_publish".
     */
    ASSOCIATE("can_vis_associate", "can_associate"), CREATE("can_vis_create", "can_create"),
    DELETE("can_vis_delete", "can_delete"), UPDATE("can_vis_update", "can_update"), VIEW("can_vis_view", "can_view"), PUBLISH("can_vis_publish", "can_publish");

    NodeCapability(String visitorCapabilityName, String delegatedCapabilityName) {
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

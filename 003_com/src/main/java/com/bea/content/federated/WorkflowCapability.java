/*
 * Enumerates workflow capabilities passed to IWorkflowManager.hasCapability, each with a visitor
 * and a delegated capability name.
 */
package com.bea.content.federated;

public enum WorkflowCapability {
    ASSOCIATE("can_vis_associate", "can_associate"), CREATE("can_vis_create", "can_create"),
    /**
     * These five share NodeCapability's names for the same actions; workflows have no PUBLISH or
     * INSTANTIATE entry.
     */
    DELETE("can_vis_delete", "can_delete"), UPDATE("can_vis_update", "can_update"), VIEW("can_vis_view", "can_view");

    private WorkflowCapability(String visitorCapabilityName, String delegatedCapabilityName) {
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

/*
 * Holds the single repository capability, MANAGE, passed to
 * IVirtualRepositoryManager.hasCapability.
 */
package com.bea.content.federated;

public enum VirtualRepositoryCapability {
    /**
     * The delegated name is "Can Manage", not the lower-case underscored form used by the other
     * capability enums, so matching on delegated names needs this exact string.
     */
    MANAGE("can_vis_manage", "Can Manage");

    private VirtualRepositoryCapability(String visitorCapabilityName, String delegatedCapabilityName) {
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

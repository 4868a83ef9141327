package com.bea.content.virtual.internal.client.common;

import java.io.Serializable;

/**
 * A role that a node is assigned to (a row of CMV_NODE_ASSIGNED_ROLE).
 */
public class AssignedToRoleData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String nodeId;
    private String roleName;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}

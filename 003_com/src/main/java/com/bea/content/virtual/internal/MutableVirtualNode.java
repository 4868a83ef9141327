/*
 * Adds setters to VirtualNode so that internal code can fill in the protected state that
 * VirtualNode exposes read-only. Only the RepositoryManager constructor sets the manager that
 * getCurrentVersion and getObjectClass call into.
 */
package com.bea.content.virtual.internal;

import com.bea.content.ID;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.virtual.VirtualNode;

import java.io.Serializable;

public class MutableVirtualNode extends VirtualNode implements Serializable {

	private static final long serialVersionUID = 23978642351L;

	public MutableVirtualNode(RepositoryManager rm) {
		repositoryManager = rm;
	}

	public MutableVirtualNode(ID id) {
		this.id = id;
	}

	public void setId(ID id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCurrentVersionName(String vId) {
		this.currentVersionName = vId;
	}
	/**
	 * Sets the version that getCurrentVersion loads when the node is locked by the current user.
	 */
	public void setCurrentAssignedToVersionName(String vId) {
		this.assignedToVersionName = vId;
	}

	public void setIsLocked(boolean locked) {
		isLocked = locked;
	}

	/**
	 * Roles set here are replaced with an empty array by getAssignedToRoles once an assigned user
	 * is also set.
	 */
	public void setAssignedToRoles(String[] roles) {
		assignedToRoles = roles;
	}

	public void setAssignedToUser(String user) {
		assignedToUser = user;
	}
}

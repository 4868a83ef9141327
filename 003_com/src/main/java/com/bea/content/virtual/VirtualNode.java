package com.bea.content.virtual;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.ObjectClass;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.virtual.internal.WorkspaceOpsImpl;
import com.bea.content.virtual.version.Version;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

/**
 * Node state with read-only accessors; MutableVirtualNode adds the setters. Cloning is shallow
 * except for id and currentVersion.
 */
public class VirtualNode implements Serializable, Cloneable {

	private static final long serialVersionUID = 2398472355L;
	protected ID id;
	protected String name;
	protected String[] assignedToRoles;
	protected String assignedToUser;
	protected boolean isLocked = false;
	protected Version currentVersion;
	protected String currentVersionName;
	protected String objectClassId;
	protected RepositoryManager repositoryManager;
	protected ObjectClass objectClass;
	protected String assignedToVersionName;
	
	private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();

	public ID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 *
	 * Loads and returns the current version of this node. If the node is locked by the current user,
	 * the version assigned to that user is returned, otherwise the current version.
	 */
	public Version getCurrentVersion() {
		try {
            // Needs repositoryManager to be set, and its workspace ops must be a WorkspaceOpsImpl,
            // otherwise this throws ClassCastException.
            WorkspaceOpsImpl workspaceOps = (WorkspaceOpsImpl) repositoryManager.getWorkspaceOps();

			// The lock owner sees the version assigned to them; anyone else, even while the node
			// is locked, gets currentVersionName's version.
			if(isLocked() && ContentSecurityHelper.getUserName().equals(assignedToUser)){
				currentVersion = workspaceOps.getVersion(getId(),assignedToVersionName);
			}else{
				currentVersion = workspaceOps.getVersion(getId(),currentVersionName);	
			}
		}
		catch (RepositoryException e) {

			// Converted to an unchecked exception so this getter declares no checked exceptions.
			throw new RepositoryRuntimeException(e.getMessage(), e);
		}
		// The field is overwritten on every call, so toString shows whichever version was loaded
		// last.
		return currentVersion;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public String[] getAssignedToRoles() {
		// When a user is assigned, roles are replaced by an empty array in the field itself, so
		// they are lost for later reads as well.
		if((getAssignedToUser() != null) && ((assignedToRoles != null) && (assignedToRoles.length > 0))){
			assignedToRoles = new String[0];
		}

		return assignedToRoles;
	}

	public String getAssignedToUser() {
		return assignedToUser;
	}

	public String getObjectClassId() {
		return objectClassId;

	}

	public void setObjectClassId(String objectClassId) {
		this.objectClassId = objectClassId;

	}

	/**
	 * Returns the ObjectClass associated with the VirtualNode.
	 * <p>
	 * If the ObjectClass has not been retrieved before, then the ObjectClassOps are used to retrieve
	 * it from the repository.  It is then cached.
	 * <p>
	 * If the ObjectClass has already been retrieved and is cached, then it is returned from the cache.
	 */
	public ObjectClass getObjectClass() throws RepositoryException
	{
		if (objectClass == null) {
			try {
				// Needs a non-null id; the class ID is built from this node's repository name and
				// objectClassId. Once loaded it is never refreshed unless setObjectClass(null)
				// clears it.
				objectClass = repositoryManager.getObjectClassOps().getObjectClass(new ID(getId().getRepositoryName(),getObjectClassId()));

			} catch (AuthorizationException e) {
				// All three checked failures collapse into RepositoryException carrying only the
				// formatted message, without the cause.
				throw new RepositoryException(textFormatter.objectClassRetrievalException(e.getMessage()));
			} catch (AuthenticationException e) {
				throw new RepositoryException(textFormatter.objectClassRetrievalException(e.getMessage()));
			} catch (NoSuchObjectClassException e) {
				throw new RepositoryException(textFormatter.objectClassRetrievalException(e.getMessage()));
			}
		}
		return objectClass;

	}

	public void setObjectClass(ObjectClass objectClass)
	{
		this.objectClass = objectClass;
	}

	/**
	 * Override from Object - prints state for debugging.
	 */
	public String toString() {
		String result = super.toString();
		Collection roles = null;
		if(assignedToRoles!=null){ roles = Arrays.asList(assignedToRoles); }
		result += " id: " + id
						+ " assignedToUser: " + assignedToUser
						+ " isLocked: " + isLocked
						+ " assignedToRoles: " + roles
						+ " currentVersion: " + currentVersion;
		return result;

	}

	// Implementation of the clone method
	public Object clone()  throws CloneNotSupportedException {

		// Call the clone() method from Object
		VirtualNode clone = (VirtualNode)super.clone();

		// Make clone of some of the instance variables - using clone for some of the variables
		clone.id = id == null ? null : (ID)id.clone();
		// assignedToRoles, objectClass and repositoryManager remain shared between the clone and
		// the original.
		clone.currentVersion = currentVersion == null ? null : (Version)currentVersion.clone();

		return clone;

	}

}

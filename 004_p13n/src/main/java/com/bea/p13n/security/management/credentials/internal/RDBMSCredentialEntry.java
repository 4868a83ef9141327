/*
 * Credential entry backed by a relational store that keeps its working copy in the inherited
 * MemoryCredentialEntry and sends each change to RDBMSCredentialPersistence, keyed by the numeric
 * row id. Writers check update privilege and write the database before touching memory, so a
 * failed or zero-row update leaves the in-memory copy unchanged. Metadata attributes are loaded
 * from the database lazily, at most once per instance. Reads require owner identity for resource
 * and user entries and any non-anonymous caller for system entries, while updates to system
 * entries need an administrator.
 */
package com.bea.p13n.security.management.credentials.internal;

import com.bea.p13n.i18n.CredentialVaultExceptionTextFormatter;
import com.bea.p13n.security.management.credentials.Credential;
import com.bea.p13n.security.management.credentials.CredentialAccessException;
import com.bea.p13n.security.management.credentials.CredentialEntry;
import com.bea.p13n.security.management.credentials.CredentialVaultException;
import com.bea.p13n.security.management.credentials.MemoryCredentialEntry;
import com.bea.p13n.security.management.credentials.Scope;
import com.bea.p13n.security.management.credentials.UserPasswordCredential;
import com.bea.p13n.util.HashCodeUtil;

import java.sql.SQLException;
import java.util.Map;

public class RDBMSCredentialEntry extends MemoryCredentialEntry {

    /**
     * Row id passed to every persistence call; it also takes part in equals and hashCode.
     */
    private int _id;
    /**
     * Becomes true once database metadata has been merged in, so later loadMetadata calls skip the
     * query.
     */
    private boolean metaLoaded = false;
    /**
     * Set by markInvalid and never cleared here; getCredential, getAttribute, removeAttribute and
     * getAttributes refuse to work once it is set.
     */
    private boolean invalid = false;

    private static final CredentialVaultExceptionTextFormatter textFormatter = CredentialVaultExceptionTextFormatter.getInstance();

	RDBMSCredentialEntry(int id, String entryName, int type, String entAppName, String webAppName,
			String description, String resourceId, String creator) {
		this(id, entryName, type, new Scope(entAppName, webAppName), description, resourceId, creator);
	}

	RDBMSCredentialEntry(int id, String entryName, int type, Scope scope, String description,
			String resourceId, String creator) {
		// The int type is an ordinal into EntryType.values(), so 0 maps to the first declared
		// constant, and a value outside that range throws ArrayIndexOutOfBoundsException.
		super(entryName, CredentialEntry.EntryType.values()[type], scope, description, resourceId, creator);
		_id = id;
	}

	@Override
	public void setDescription(String newDescription) throws CredentialAccessException, CredentialVaultException {
	    checkUpdatePrivilege();
	    // first update database
	    try {
	        int ret = RDBMSCredentialPersistence.updateDescription(_id, newDescription);
	        // Zero rows updated means no row has this id, which is reported as entry not found.
	        if (ret == 0) {
	            throw new CredentialVaultException(textFormatter.entryNotFound(this.getName(), this.getType().toString(), this.getScope().toString()));
	        }
	    } catch (SQLException e) {
	        throw new CredentialVaultException(e);
	    }
	    // then update in memory cache
		super.setDescription(newDescription);
	}

	@Override
	public Credential getCredential() throws CredentialAccessException {
		// Validity is checked before privilege, so an invalidated entry reports not found even to
		// a caller without access.
		if (invalid)
			throw new CredentialVaultException(textFormatter.entryNotFound(this.getName(), this.getType().toString(), this.getScope().toString()));
		checkAccessPrivilege();
		return super.getCredential();
	}

	@Override
	public void setCredential(Credential c) throws CredentialAccessException, CredentialVaultException {
        checkUpdatePrivilege();
		try {
		    // Secrets are taken as user-name bytes, then password bytes. Because the catch takes
		    // any Exception, a failed cast or the not-found exception reaches the caller wrapped
		    // in a CredentialVaultException.
		    Object[] secrets = c.getSecrets();
		    byte[] u = (byte[])secrets[0];
		    byte[] p = (byte[])secrets[1];
		    int ret = RDBMSCredentialPersistence.updateCredential(_id, u, p);
		    if (ret == 0) {
		        throw new CredentialVaultException(textFormatter.entryNotFound(this.getName(), this.getType().toString(), this.getScope().toString()));
		    }
		} catch (Exception e) {
			throw new CredentialVaultException(e);
		}
		super.setCredential(c);
	}
	
	/**
	 * Sets the in-memory credential from raw bytes with no privilege check and no database write,
	 * unlike setCredential.
	 */
	void setCredentialInternal(byte[] u, byte[] p) {
		UserPasswordCredential upc = UserPasswordCredential.valueOf(u, p);
		super.setCredential(upc);
		return;
	}

	@Override
	public String getAttribute(String key) throws CredentialVaultException {
	    // Read privilege is enforced inside loadMetadata, after the validity check.
	    if (invalid)
	        throw new CredentialVaultException(textFormatter.entryNotFound(this.getName(), this.getType().toString(), this.getScope().toString()));
		loadMetadata();
		return super.get(key);
	}

	@Override
	public void setAttribute(String key, String value) throws CredentialAccessException, CredentialVaultException {
        checkUpdatePrivilege();
		try {
			// A null value skips the database and goes only to the in-memory setAttribute.
			// Metadata is loaded first, so containsKey sees stored keys and chooses update versus
			// insert.
			if (value != null) {
			    loadMetadata();
				if (super.containsKey(key)) {
					RDBMSCredentialPersistence.updateMetadata(_id, key, value);
				} else {
					RDBMSCredentialPersistence.insertMetadata(_id, key, value);
				}
			}
			super.setAttribute(key, value);
		} catch (java.sql.SQLException e) {
			throw new CredentialVaultException(e);
		}
		return;
	}

    @Override
    public void removeAttribute(String key) throws CredentialAccessException, CredentialVaultException {
        if (invalid)
            throw new CredentialVaultException(textFormatter.entryNotFound(this.getName(), this.getType().toString(), this.getScope().toString()));
        checkUpdatePrivilege();
        try {
            // The database row is removed before the in-memory key, so a SQL failure leaves the
            // memory copy intact.
            RDBMSCredentialPersistence.removeMetadata(_id, key);
            super.remove(key);
        } catch (java.sql.SQLException e) {
            throw new CredentialVaultException(e);
        }
        return;
    }

    @Override
    public Map<String,String> getAttributes() throws CredentialVaultException {
        if (invalid)
            throw new CredentialVaultException(textFormatter.entryNotFound(this.getName(), this.getType().toString(), this.getScope().toString()));
        loadMetadata();
        return super.getAttributes();
    }

    
	@Override
	public boolean equals(Object o) {
        if (o == null || !(o instanceof RDBMSCredentialEntry)) {
            return false;
        }
        RDBMSCredentialEntry another = (RDBMSCredentialEntry) o;
        // Beyond the inherited equality, the row ids must also match.
        return super.equals(o) && _id == another._id;
	}
    
	@Override
	public int hashCode() {
		return HashCodeUtil.hash(super.hashCode(), _id);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		// Relies on the parent's text containing "name=". Everything before it is replaced, so
		// "X[name=a, ..." with id 5 becomes "RDBMSCredentialEntry[id=5, name=a, ...".
		int idx = sb.indexOf("name=");
		sb.replace(0, idx, "RDBMSCredentialEntry[id="+_id+", ");
		return sb.toString();
	}

	synchronized void markInvalid() {
		invalid = true;
	}
	
	/**
	 * Synchronized so that concurrent first reads merge metadata only once. Privilege is checked
	 * on every call, even after loading, and database values overwrite any in-memory keys of the
	 * same name.
	 */
	private synchronized void loadMetadata() throws CredentialVaultException {
        checkAccessPrivilege();
		try {
			if (!metaLoaded)
				super.putAll(RDBMSCredentialPersistence.getMetadata(_id));
			metaLoaded = true;
		} catch (java.sql.SQLException e) {
			throw new CredentialVaultException(e);
		}
		return;
	}
	
    /**
     * Read rule: resource and user entries are readable only by their owner, system entries by any
     * authenticated caller, and any other type by no one.
     */
    private void checkAccessPrivilege() throws CredentialAccessException {
        // The caller is matched by user name against the entry's owner name.
        String caller = CredentialAccessHelper.getCallerNameFromContext();
        boolean allowed = false;
        switch (getType()) {
            case RESOURCE_TYPE:
            case USER_TYPE:
                allowed = caller.equals(getOwnerName());
                break;
            case SYSTEM_TYPE:
                allowed = !CredentialAccessHelper.isCallerAnonymousUser();
                break;
            default:
                break;
        }
        if (!allowed) {
            throw new CredentialAccessException(textFormatter.insufficientPrivilege(caller));
        }
    }
    
    /**
     * Same owner rule as reads, but system entries require an administrator or a
     * PortalSystemAdministrators member rather than any authenticated caller, and other types are
     * denied.
     */
    private void checkUpdatePrivilege() throws CredentialAccessException {
        String caller = CredentialAccessHelper.getCallerNameFromContext();
        boolean allowed = false;
        switch (getType()) {
            case RESOURCE_TYPE:
            case USER_TYPE:
                allowed = caller.equals(getOwnerName());
                break;
            case SYSTEM_TYPE:
                allowed = CredentialAccessHelper.isCallerAdminUser();
                break;
            default:
                break;
        }
        if (!allowed) {
            throw new CredentialAccessException(textFormatter.insufficientPrivilege(caller));
        }
    }
    
}

/*
 * Serializable key that identifies a credential entry by name, entry type, enterprise app, web
 * app, owner and resource id, with value equality and a cached hash so it can serve in hash-based
 * lookups. The constructor and getters are package-private, so locators are built within this
 * package. getResourceKey builds a new ResourceKey from the two app names and the resource id on
 * each call.
 */
package com.bea.p13n.security.management.credentials.internal;

import com.bea.p13n.security.management.credentials.CredentialEntry;
import com.bea.p13n.security.management.credentials.ResourceKey;
import com.bea.p13n.util.HashCodeUtil;

import java.io.Serializable;

/**
 * Internal use only. Object class for credential entry locating.
 */
public class CredentialEntryLocator implements Serializable {
	
    private String _name;
    private CredentialEntry.EntryType _type;
    private String _entApp;
    private String _webApp;
    private String _resourceId;
    private String _owner;
    /**
     * Cached hash where 0 means not yet computed, so a hash that happens to come out as 0 is
     * recomputed on every call.
     */
    private int    _hashcode = 0;
    
    private static final long serialVersionUID = 5943578780904721805L;
    
    CredentialEntryLocator(String entryName, CredentialEntry.EntryType type, String entAppName, String webAppName, String owner, String resourceId) {
        _name = entryName;
        _type = type;
        _entApp = entAppName;
        _webApp = webAppName;
        _owner = owner;
        _resourceId = resourceId;
    }
    
    String getEntryName() {
        return _name;
    }
    
    CredentialEntry.EntryType getType() {
        return _type;
    }
    
    /**
     * Get the resource key built from the enterprise app, web app and resource id.
     */
    ResourceKey getResourceKey() {
    	return new ResourceKey(_entApp, _webApp, _resourceId);
    }
    
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CredentialEntryLocator)) {
            return false;
        }
        
        CredentialEntryLocator another = (CredentialEntryLocator) o;
        // Only the enterprise and web app names are compared null-safely; name, type, owner and
        // resource id are dereferenced on this instance, so equals expects them to be non-null.
        return (_name.equals(another._name)
                && _type.equals(another._type)
                && (_entApp==null ? another._entApp==null : _entApp.equals(another._entApp))
                && (_webApp==null ? another._webApp==null : _webApp.equals(another._webApp))
                && _owner.equals(another._owner)
                && _resourceId.equals(another._resourceId));
    }
    
    public int hashCode() {
        // Caching is stable because no field is reassigned after construction; each field is
        // folded in turn into a running value that starts at 23.
        if (_hashcode == 0) {
            int result = 23;
            result = HashCodeUtil.hash(result, _name);	
            result = HashCodeUtil.hash(result, _type);	
            result = HashCodeUtil.hash(result, _entApp);	
            result = HashCodeUtil.hash(result, _webApp);	
            result = HashCodeUtil.hash(result, _owner);
            result = HashCodeUtil.hash(result, _resourceId);
            _hashcode = result;
        }
        return _hashcode;
    }

}

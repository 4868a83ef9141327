/*
 * Keeps credential entries in a database behind a named cache whose keys are
 * CredentialEntryLocator objects built from entry name, type, application name, web-app name,
 * caller and bound resource id. Each public method works out the caller and binding id from the
 * entry type, looks in the cache through the private helpers, and goes to
 * RDBMSCredentialPersistence on a miss. Creates and fetches put results into the cache. Removals
 * delete the database rows, drop the matching cache keys, call CacheManager.flushAll and mark the
 * removed entry invalid. Fetch and list also look in enclosing scopes, and SQLException is wrapped
 * in CredentialVaultException.
 */
package com.bea.p13n.security.management.credentials.internal;

import com.bea.p13n.cache.Cache;
import com.bea.p13n.cache.CacheFactory;
import com.bea.p13n.cache.CacheManager;
import com.bea.p13n.i18n.CredentialVaultExceptionTextFormatter;
import com.bea.p13n.security.management.credentials.AlreadyExistsException;
import com.bea.p13n.security.management.credentials.CredentialAccessException;
import com.bea.p13n.security.management.credentials.CredentialEntry;
import com.bea.p13n.security.management.credentials.CredentialVaultException;
import com.bea.p13n.security.management.credentials.CredentialVaultService;
import com.bea.p13n.security.management.credentials.ResourceKey;
import com.bea.p13n.security.management.credentials.Scope;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Holds no instance fields, so all shared state lives in the named cache and the database, and
 * instances are interchangeable.
 */
public class RDBMSCredentialStore implements CredentialVaultService {

    /**
     * Used as the caller for system entries and as the binding id for non-resource entries, so
     * those key parts stay constant for entries that have no owner or no bound resource.
     */
    static final String EMPTY_STRING = "";

    /**
     * Looked up on every helper call; when CacheFactory returns null the helpers skip caching and
     * every lookup goes to the database.
     */
    private static final String CREDENTIAL_ENTRY_CACHE = "credentialEntryCache";

    private static final CredentialVaultExceptionTextFormatter textFormatter = CredentialVaultExceptionTextFormatter.getInstance();

    /*
      * (non-Javadoc)
      *
      * @see
 com.bea.p13n.security.management.credentials.CredentialVaultService#createCredentialEntry(java.lang
 .String,
      * com.bea.p13n.security.management.credentials.CredentialEntry.EntryType,
      * java.lang.String,
      * com.bea.p13n.security.management.credentials.ResourceKey)
      */
    public CredentialEntry createCredentialEntry(String entryName, CredentialEntry.EntryType type,
                                                 String description, ResourceKey requestResource)
            throws AlreadyExistsException, CredentialAccessException,
            CredentialVaultException, IllegalArgumentException {
        // Arguments are validated before any privilege check, so a bad call fails with
        // IllegalArgumentException whoever the caller is.
        if (requestResource == null || entryName == null || entryName.length() == 0) {
            throw new IllegalArgumentException(textFormatter.illegalArgument());
        }
        // Anonymous callers may not create an entry of any type; only system entries also require
        // admin below.
        if (CredentialAccessHelper.isCallerAnonymousUser()) {
            throw new CredentialAccessException(textFormatter
                    .insufficientPrivilege(CredentialAccessHelper.getCallerNameFromContext()));
        }
        if (type == CredentialEntry.EntryType.SYSTEM_TYPE && !CredentialAccessHelper.isCallerAdminUser()) {
            throw new CredentialAccessException(textFormatter.requireAdminPrivilege());
        }
        Scope scope = requestResource.getScope();
        // System entries are shared and have no owner. For example, an admin creating system entry
        // "db" in scope (A, W) gets the locator (db, SYSTEM, A, W, "", "") whoever the admin is.
        String caller = type == CredentialEntry.EntryType.SYSTEM_TYPE ? EMPTY_STRING : CredentialAccessHelper.getCallerNameFromContext();
        // Only resource entries are tied to the resource id, so user and system entries with the
        // same name and scope share one key across resources.
        String bindingRcId = type == CredentialEntry.EntryType.RESOURCE_TYPE ? requestResource.getResourceId() : EMPTY_STRING;
        try {
            CredentialEntryLocator cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(),
                                                                         scope.getWebAppName(), caller, bindingRcId);
            // The duplicate check looks in the cache first and then in the database, so an entry
            // that exists in either place blocks creation.
            RDBMSCredentialEntry exist = getCachedEntry(cacheKey);
            if (exist == null) {
                exist = RDBMSCredentialPersistence.getEntry(entryName, type.ordinal(), scope
                        .getApplicationName(), scope.getWebAppName(), caller, bindingRcId);
            }
            if (exist != null) {
                throw new AlreadyExistsException(entryName, type, scope, bindingRcId);
            }
            // The whole scope object is passed here, while the lookup above passed its two names
            // separately.
            exist = RDBMSCredentialPersistence.createEntry(entryName, type.ordinal(),
                    scope, description, caller, bindingRcId);
            // The new entry is cached under the same key fetchCredentialEntry builds for identical
            // arguments, so a following fetch hits the cache.
            cacheEntry(cacheKey, exist);
            return exist;
        } catch (SQLException e) {
            throw new CredentialVaultException(e);
        }
    }

    /*
      * (non-Javadoc)
      *
      * @see
 com.bea.p13n.security.management.credentials.CredentialVaultService#fetchCredentialEntry(java
 .lang.String,
      * com.bea.p13n.security.management.credentials.CredentialEntry.EntryType,
      * com.bea.p13n.security.management.credentials.ResourceKey)
      */
    public CredentialEntry fetchCredentialEntry(String entryName, CredentialEntry.EntryType type,
                                                ResourceKey requestResource)
            throws CredentialVaultException {
        // Unlike create, bad arguments give null rather than an exception.
        if (requestResource == null || entryName == null || entryName.length() == 0) {
            return null;
        }

        Scope scope = requestResource.getScope();
        // Caller and binding id are derived exactly as in create so both methods build equal
        // locators.
        String caller = type == CredentialEntry.EntryType.SYSTEM_TYPE ? EMPTY_STRING : CredentialAccessHelper.getCallerNameFromContext();
        String bindingRcId = type == CredentialEntry.EntryType.RESOURCE_TYPE ? requestResource.getResourceId() : EMPTY_STRING;
        try {
            CredentialEntryLocator cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(),
                                                                         scope.getWebAppName(), caller, bindingRcId);
            RDBMSCredentialEntry rtnValue = getCachedEntry(cacheKey);
            if (rtnValue == null) {
                rtnValue = RDBMSCredentialPersistence.getEntry(entryName, type.ordinal(), scope.getApplicationName(),
                                                               scope.getWebAppName(), caller, bindingRcId);
            }
            // Fallback goes up one level only. A scope (A, W) retries (A, null), and a scope (A,
            // null) retries (null, null). The global level is not tried when a web-app name was
            // given, and resource entries never fall back.
            if (rtnValue == null) {
                // non-resource entries fall back to the enclosing scope
                if (!type.equals(CredentialEntry.EntryType.RESOURCE_TYPE)) {
                    if (scope.getWebAppName() != null) {
                        cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(), null, caller, bindingRcId);
                        rtnValue = getCachedEntry(cacheKey);
                        if (rtnValue == null) {
                            rtnValue = RDBMSCredentialPersistence.getEntry(entryName, type.ordinal(),
                                                                           scope.getApplicationName(), null, caller, bindingRcId);
                        }
                    }
                    else if (scope.getApplicationName() != null) {
                        cacheKey = new CredentialEntryLocator(entryName, type, null, null, caller, bindingRcId);
                        rtnValue = getCachedEntry(cacheKey);
                        if (rtnValue == null) {
                            rtnValue = RDBMSCredentialPersistence.getEntry(entryName, type.ordinal(), null, null,
                                                                           caller, bindingRcId);
                        }
                    }
                }
            }
            // cacheKey now names the level where the entry was found. An entry found at (A, null)
            // for a request in (A, W) is cached under the (A, null) key, so the next (A, W)
            // request misses its own key and queries the database again before hitting the cache.
            if (rtnValue != null) {
                cacheEntry(cacheKey, rtnValue);
            }
            return rtnValue;
        } catch (SQLException e) {
            throw new CredentialVaultException(e);
        }
    }

    /*
      * (non-Javadoc)
      *
      * @see
 com.bea.p13n.security.management.credentials.CredentialVaultService#listAccessibleCredentialEntries
 (com.bea.p13n.security.management.credentials.ResourceKey)
      */
    @SuppressWarnings("unchecked")
    public Iterator<? extends CredentialEntry> listAccessibleCredentialEntries(
            ResourceKey requestResource) throws CredentialVaultException {
        String entAppName = requestResource.getScope().getApplicationName();
        String webAppName = requestResource.getScope().getWebAppName();
        String caller = CredentialAccessHelper.getCallerNameFromContext();
        try {
            // Gathers resource entries bound to this resource and owned by the caller, then the
            // caller's user entries and all system entries at the exact scope. The cache is
            // neither read nor filled here.
            Collection<RDBMSCredentialEntry> lists = RDBMSCredentialPersistence.getEntries(
                    CredentialEntry.EntryType.RESOURCE_TYPE.ordinal(), entAppName, webAppName,
                    caller, requestResource.getResourceId());
            lists.addAll(RDBMSCredentialPersistence.getEntries(CredentialEntry.EntryType.USER_TYPE
                    .ordinal(), entAppName, webAppName, caller, EMPTY_STRING));
            lists.addAll(RDBMSCredentialPersistence.getEntries(
                    CredentialEntry.EntryType.SYSTEM_TYPE.ordinal(), entAppName, webAppName,
                    EMPTY_STRING, EMPTY_STRING));
            // Unlike fetch, every enclosing level is added. Scope (A, W) runs seven queries: three
            // at (A, W), two at (A, null) and two at (null, null). Scope (A, null) runs five.
            // Duplicates are not removed.
            if (webAppName != null) {
                lists.addAll(RDBMSCredentialPersistence.getEntries(
                        CredentialEntry.EntryType.USER_TYPE.ordinal(),
                        entAppName, null, caller, EMPTY_STRING));
                lists.addAll(RDBMSCredentialPersistence.getEntries(
                        CredentialEntry.EntryType.SYSTEM_TYPE.ordinal(),
                        entAppName, null, EMPTY_STRING, EMPTY_STRING));
            }
            if (entAppName != null) {
                lists.addAll(RDBMSCredentialPersistence.getEntries(
                        CredentialEntry.EntryType.USER_TYPE.ordinal(),
                        null, null, caller, EMPTY_STRING));
                lists.addAll(RDBMSCredentialPersistence.getEntries(
                        CredentialEntry.EntryType.SYSTEM_TYPE.ordinal(),
                        null, null, EMPTY_STRING, EMPTY_STRING));
            }
            return lists.iterator();
        } catch (SQLException e) {
            throw new CredentialVaultException(e);
        }
    }

    /*
      * (non-Javadoc)
      *
      * @see
 com.bea.p13n.security.management.credentials.CredentialVaultService#removeCredentialEntry(java
 .lang.String,
      * com.bea.p13n.security.management.credentials.CredentialEntry.EntryType,
      * com.bea.p13n.security.management.credentials.ResourceKey)
      */
    public boolean removeCredentialEntry(String entryName, CredentialEntry.EntryType type,
                                         ResourceKey requestResource) throws CredentialAccessException,
            CredentialVaultException {
        // entryName is not checked here, unlike in create.
        if (type == null || requestResource == null) {
            throw new IllegalArgumentException(textFormatter.illegalArgument());
        }
        Scope scope = requestResource.getScope();
        // The caller is read for every type but only used by the resource and user cases.
        String caller = CredentialAccessHelper.getCallerNameFromContext();
        int removedCount = 0;
        RDBMSCredentialEntry removedEntry = null;
        try {
            CredentialEntryLocator cacheKey;
            switch (type) {
                case RESOURCE_TYPE:
                    String bindingRcId = requestResource.getResourceId();
                    // The database removal runs first; if it throws SQLException the cache is left
                    // untouched.
                    removedCount = RDBMSCredentialPersistence.removeEntry(entryName, type.ordinal(),
                            scope, bindingRcId, caller);
                    cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(),
                                                          scope.getWebAppName(), caller, bindingRcId);
                    removedEntry = removeCachedEntry(cacheKey);
                    break;
                case USER_TYPE:
                    removedCount = RDBMSCredentialPersistence.removeEntry(entryName, type
                            .ordinal(), scope, EMPTY_STRING, caller);
                    cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(),
                                                          scope.getWebAppName(), caller, EMPTY_STRING);
                    removedEntry = removeCachedEntry(cacheKey);
                    break;
                // Only system removal needs admin rights. It goes through removeMasterEntry with
                // no caller, and its cache key uses empty caller and binding id to match how
                // create keyed it.
                case SYSTEM_TYPE:
                    if (!CredentialAccessHelper.isCallerAdminUser()) {
                        throw new CredentialAccessException(textFormatter
                                .requireAdminPrivilege());
                    }
                    removedCount = RDBMSCredentialPersistence.removeMasterEntry(entryName, type
                            .ordinal(), scope, EMPTY_STRING);
                    cacheKey = new CredentialEntryLocator(entryName, type, scope.getApplicationName(),
                                                          scope.getWebAppName(), EMPTY_STRING, EMPTY_STRING);
                    removedEntry = removeCachedEntry(cacheKey);
                    break;
            }
        } catch (SQLException e) {
            throw new CredentialVaultException(e);
        }
        // This is the same object that create and fetch cached and returned, so references already
        // handed out are marked too. The boolean result depends only on the database count, not on
        // whether the cache held the entry.
        if (removedEntry != null) {
            removedEntry.markInvalid();
        }
        return removedCount > 0;
    }

    /*
      * (non-Javadoc)
      *
      * @see
 com.bea.p13n.security.management.credentials.CredentialVaultService#cleanupResourceCredentialEntries
 (com.bea.p13n.security.management.credentials.ResourceKey,
      * java.lang.String)
      */
    @SuppressWarnings("unchecked")
    public boolean cleanupResourceCredentialEntries(ResourceKey requestResource, String entryName)
            throws CredentialAccessException, CredentialVaultException {

        // The admin check comes before argument validation, so a non-admin gets
        // CredentialAccessException even with a null resource.
        if (!CredentialAccessHelper.isCallerAdminUser()) {
            throw new CredentialAccessException(textFormatter.requireAdminPrivilege());
        }
        if (requestResource == null) {
            throw new IllegalArgumentException(textFormatter.illegalArgument());
        }
        Scope scope = requestResource.getScope();
        int removedCount;
        try {
            String bindingRcId = requestResource.getResourceId();
            // entryName may be null or blank and is passed as is; the cache scan below treats such
            // a name as matching every resource entry of this resource.
            removedCount = RDBMSCredentialPersistence.removeMasterEntry(entryName,
                    CredentialEntry.EntryType.RESOURCE_TYPE.ordinal(), scope, bindingRcId);
        } catch (SQLException e) {
            throw new CredentialVaultException(e);
        }
        // The cache is scanned only when the database reported removed rows; otherwise stale cache
        // entries stay.
        if (removedCount > 0) {
            Cache cache = CacheFactory.getCache(CREDENTIAL_ENTRY_CACHE);
            if (cache != null) {
                for (Object key : cache.keySet()) {
                    CredentialEntryLocator cacheKey = (CredentialEntryLocator) key;
                    // A key matches when its resource key equals the request, its type is
                    // RESOURCE_TYPE, and its name equals entryName or entryName is null or blank.
                    // The name comparison runs first, so a null entryName relies on the stored
                    // name's equals handling null.
                    if (cacheKey.getResourceKey().equals(requestResource) && CredentialEntry.EntryType.RESOURCE_TYPE.equals(cacheKey.getType())
                            && (cacheKey.getEntryName().equals(entryName) || entryName == null || entryName.trim().length() == 0)) {
                        ((RDBMSCredentialEntry) cache.remove(cacheKey)).markInvalid();
                        CacheManager.flushAll(CREDENTIAL_ENTRY_CACHE, cacheKey);
                    }
                }
            }
        }
        return removedCount > 0;
    }

    /**
     * Gives null both when the cache is unavailable and when the key is absent; callers treat
     * either as a miss and query the database.
     */
    private static RDBMSCredentialEntry getCachedEntry(CredentialEntryLocator key) {
        RDBMSCredentialEntry cachedEntry = null;
        Cache cache = CacheFactory.getCache(CREDENTIAL_ENTRY_CACHE);
        if (cache != null) {
            cachedEntry = (RDBMSCredentialEntry) cache.get(key);
        }
        return cachedEntry;
    }

    /**
     * Does nothing when the cache is unavailable, so callers still return the entry from the
     * database.
     */
    private static void cacheEntry(CredentialEntryLocator key, RDBMSCredentialEntry entry) {
        Cache cache = CacheFactory.getCache(CREDENTIAL_ENTRY_CACHE);
        if (cache != null) {
            cache.put(key, entry);
        }
    }

    /**
     * CacheManager.flushAll is called even when the local cache is null or did not hold the key;
     * the returned entry is null in those cases.
     */
    private static RDBMSCredentialEntry removeCachedEntry(CredentialEntryLocator key) {
        RDBMSCredentialEntry cachedEntry = null;
        Cache cache = CacheFactory.getCache(CREDENTIAL_ENTRY_CACHE);
        if (cache != null) {
            cachedEntry = (RDBMSCredentialEntry) cache.remove(key);
        }
        CacheManager.flushAll(CREDENTIAL_ENTRY_CACHE, key);
        return cachedEntry;
    }
}

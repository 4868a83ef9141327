package com.bea.content.manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
<b>Not for client use</b>. A configuration for a repository. A config is
loaded by name to connect to the underlying repository.

@see RepositorySession
**/
public class RepositoryConfig implements Serializable, Cloneable
{

    /**
     * Keep this value fixed: a changed serialVersionUID makes configs serialized under the old
     * value fail to deserialize with InvalidClassException.
     */
    static final private long serialVersionUID = 9875982435232L;

    /** lock - held while cloning the config **/
    private ReentrantReadWriteLock locks = new ReentrantReadWriteLock();
    /**
     * Only clone() takes this lock. Getters and setters never acquire it, so it orders concurrent
     * clone calls and nothing else.
     */
    private Lock writeLock = locks.writeLock();

    /** The default class name that backs this config **/
    static public final String DEFAULT_CLASS_NAME =
            "com.bea.content.spi.internal.ExtendedRepositoryImpl";

    /** The class name that backs WebDav and filesystem based configs **/
    static public final String FILESYSTEM_CLASS_NAME =
            "com.bea.content.spi.internal.FileSystemRepositoryImpl";

    /** hard-coded reference to JNDI for default repo node ops home**/
    static public final String REPO_NODE_OPS_HOME = "${APPNAME}.BEA_content.RepoNodeOpsHome";
    /** hard-coded reference to JNDI for default repo type ops home**/
    static public final String REPO_TYPE_OPS_HOME = "${APPNAME}.BEA_content.RepoTypeOpsHome";
    /** hard-coded reference to JNDI for default repo workflow ops home**/
    static public final String REPO_WORKFLOW_OPS_HOME = "${APPNAME}.BEA_content.RepoWorkflowOpsHome";
    /** hard-coded reference to JNDI for default repo search ops home**/
    static public final String REPO_SEARCH_OPS_HOME = "${APPNAME}.BEA_content.RepoSearchOpsHome";
    /** hard-coded reference to JNDI for virual ops home**/
    public static final String VIRTUAL_OPS_HOME = "${APPNAME}.BEA_content.VirtualOpsHome";

    /**
     * @deprecated hard-coded reference to JNDI for default object class home
     */
    @Deprecated
    static public final String DEFAULT_OBJECT_CLASS_OPS_HOME = REPO_TYPE_OPS_HOME;

    /**
     * @deprecated hard-coded reference to JNDI for default node ops home
     */
    @Deprecated
    static public final String DEFAULT_NODE_OPS_HOME = REPO_NODE_OPS_HOME;

    /**
     * @deprecated hard-coded reference to JNDI for default search ops home
     */
    @Deprecated
    static public final String DEFAULT_SEARCH_OPS_HOME = REPO_SEARCH_OPS_HOME;


    /** The default read-only value **/
    static public final boolean DEFAULT_READ_ONLY = false;
    /** The default max entries for the node cache **/
    static public final int DEFAULT_NODE_CACHE_MAX_ENTRIES = 50;
    /** The default ttl (in milliseconds) for the node cache **/
    static public final long DEFAULT_NODE_CACHE_TTL = 1000l * 60l;     // 1 minute
    /** The default cache state for the node cache **/
    static public final boolean DEFAULT_NODE_CACHE_IS_ENABLED = true;

    /**
     * Type cache defaults. The TTL is in milliseconds like the node cache TTL, so 1000 * 60 * 5 =
     * 300000.
     */
    static public final int DEFAULT_TYPE_CACHE_MAX_ENTRIES = 200;
    static public final long DEFAULT_TYPE_CACHE_TTL = 1000l * 60l * 5l;    // 5 minutes
    static public final boolean DEFAULT_TYPE_CACHE_IS_ENABLED = true;

    /** The default max entries for the binary cache **/
    static public final int DEFAULT_BINARY_CACHE_MAX_ENTRIES = 25;
    /** The default max size (in bytes) for entries held in the binary cache.
     *  This is by default set to 100k (1024l * 100l) **/
    static public final long DEFAULT_BINARY_CACHE_MAX_ENTRY_SIZE =
            1024l * 100l;     // 100k in binary
    /** The default ttl (in milliseconds) for the binary cache **/
    static public final long DEFAULT_BINARY_CACHE_TTL = 1000l * 60l;     // 1 minute
    /** The default cache state for the binary cache **/
    static public final boolean DEFAULT_BINARY_CACHE_IS_ENABLED = true;
    /** The default enabled state for search **/
    static public final boolean DEFAULT_SEARCH_IS_ENABLED = true;

    /** The default enabled state for full text search **/
    static public final boolean DEFAULT_FULLTEXT_SEARCH_IS_ENABLED = true;

    /** The default enabled state for search indexing **/
    static public final boolean DEFAULT_SEARCH_INDEXING_IS_ENABLED = true;

    /** the property key for specifying fulltext search index language **/
    static public final String FULLTEXT_SEARCH_INDEX_LANGUAGE_TYPE_KEY =
            "fullTextSearchIndexLanguageType";
    /** the property key for specifying fulltext search query language **/
    static public final String FULLTEXT_SEARCH_QUERY_LANGUAGE_TYPE_KEY =
            "fullTextSearchQueryLanguageType";
    /** the property key specifying whether to query any language **/
    static public final String FULLTEXT_SEARCH_QUERY_ANY_LANGUAGE_KEY =
            "fullTextSearchQueryAnyLanguage";
    /** the property key for supporting dreamweaver WebDAV clients **/
    static public final String WEBDAV_DREAMWEAVER_SUPPORT =
            "webdavDreamweaverSupport";

    /** The default enabled state for search caching **/
    static public final boolean DEFAULT_SEARCH_CACHE_ENABLED = true;

    /**
     * No setter or constructor changes this, so getTxFilesystemEnabled() always reports false.
     */
    private static final boolean DEFAULT_TX_FILESYSTEM_ENABLED = false;

    /**
     * These string defaults share a naming pattern with the keys below. No method of this class
     * reads any of these defaults or keys.
     */
    static public final String DEFAULT_EXPLICIT_CACHE_MAX_ENTRIES = "50";
    static public final String DEFAULT_EXPLICIT_CACHE_TTL = "18000000";
    static public final String DEFAULT_EXPLICIT_CACHE_IS_ENABLED = "true";
    static public final String EXPLICIT_CACHE_MAX_ENTRIES_KEY =
            "explicitPropsCacheMaxEntries";
    static public final String EXPLICIT_CACHE_TTL_KEY =
            "explicitPropsCacheTTL";
    static public final String EXPLICIT_CACHE_IS_ENABLED_KEY =
            "explicitPropsCacheEnabled";

    /** The type cache MaxEntries property key **/
    static public final String REPO_TYPE_CACHE_MAX_ENTRIES_KEY =
            "typeCacheMaxEntries";
    /** The default MaxEntries property value **/
    static public final String DEFAULT_REPO_TYPE_CACHE_MAX_ENTRIES =
            "100";

    /** The type cache TTL property key **/
    static public final String REPO_TYPE_CACHE_TTL_KEY = "typeCacheTTL";
    /** The default TTL property value in milliseconds **/
    static public final String DEFAULT_REPO_TYPE_CACHE_TTL =
            "60000";     // milliseconds

    /** The type cache enabled property key **/
    static public final String REPO_TYPE_CACHE_IS_ENABLED_KEY =
            "typeCacheEnabled";
    /** The default cache enabled property value **/
    static public final String DEFAULT_REPO_TYPE_CACHE_IS_ENABLED = "true";

    /** The node cache MaxEntries property key **/
    static public final String REPO_NODE_CACHE_MAX_ENTRIES_KEY =
            "nodeCacheMaxEntries";
    /** The default MaxEntries property value **/
    static public final String DEFAULT_REPO_NODE_CACHE_MAX_ENTRIES =
            "1000";

    /** The node cache TTL property key **/
    static public final String REPO_NODE_CACHE_TTL_KEY = "nodeCacheTTL";
    /** The default TTL property value in milliseconds **/
    static public final String DEFAULT_REPO_NODE_CACHE_TTL =
            "60000";     // milliseconds

    /** The node cache enabled property key **/
    static public final String REPO_NODE_CACHE_IS_ENABLED_KEY =
            "nodeCacheEnabled";
    /** The default cache enabled property value **/
    static public final String DEFAULT_REPO_NODE_CACHE_IS_ENABLED = "true";

    /** The binary cache MaxEntries property key **/
    static public final String REPO_BINARY_CACHE_MAX_ENTRIES_KEY =
            "binaryCacheMaxEntries";
    /** The default MaxEntries property value **/
    static public final String DEFAULT_REPO_BINARY_CACHE_MAX_ENTRIES =
            "100";

    /** The binary cache MaxEntrySize property key **/
    static public final String REPO_BINARY_CACHE_MAX_ENTRY_SIZE_KEY =
            "binaryCacheMaxEntrySize";
    /** The default MaxEntrySize property value **/
    static public final String DEFAULT_REPO_BINARY_CACHE_MAX_ENTRY_SIZE =
            "1024";

    /** The binary cache TTL property key **/
    static public final String REPO_BINARY_CACHE_TTL_KEY = "binaryCacheTTL";
    /** The default TTL property value in milliseconds **/
    static public final String DEFAULT_REPO_BINARY_CACHE_TTL =
            "60000";     // milliseconds

    /** The binary cache enabled property key **/
    static public final String REPO_BINARY_CACHE_IS_ENABLED_KEY =
            "binaryCacheEnabled";
    /** The default cache enabled property value **/
    static public final String DEFAULT_REPO_BINARY_CACHE_IS_ENABLED =
            "true";

    /** The property name for enabling streaming */
    static public final String STREAMING_ENABLED_KEY =
            "STREAMING_ENABLED";

    /** The property name for enabling management */
    static public final String MANAGEMENT_ENABLED_KEY =
            "MANAGEMENT_ENABLED";

    /** The property name for the workflow location */
    @Deprecated
    static public final String WORKFLOW_LOCATION_KEY =
            "workflow_location";
    /**
     * The package-private fields below start from the numeric DEFAULT_* constants, not from the
     * string DEFAULT_REPO_* values. The two sets differ: the node cache starts at 50 entries here,
     * while the string default is "1000". Code in this package can also write these fields
     * directly, without going through the setters.
     */
    boolean readOnly = false;
    int nodeCacheMaxEntries = DEFAULT_NODE_CACHE_MAX_ENTRIES;
    long nodeCacheTtl = DEFAULT_NODE_CACHE_TTL;
    boolean nodeCacheIsEnabled = DEFAULT_NODE_CACHE_IS_ENABLED;
    /**
     * No constructor or setter assigns the three type cache fields. Outside this package they
     * always keep these defaults.
     */
    int typeCacheMaxEntries = DEFAULT_TYPE_CACHE_MAX_ENTRIES;
    long typeCacheTtl = DEFAULT_TYPE_CACHE_TTL;
    boolean typeCacheIsEnabled = DEFAULT_TYPE_CACHE_IS_ENABLED;
    int binaryCacheMaxEntries = DEFAULT_BINARY_CACHE_MAX_ENTRIES;
    long binaryCacheMaxEntrySize = DEFAULT_BINARY_CACHE_MAX_ENTRY_SIZE;
    long binaryCacheTtl = DEFAULT_BINARY_CACHE_TTL;
    boolean binaryCacheIsEnabled = DEFAULT_BINARY_CACHE_IS_ENABLED;
    boolean searchIsEnabled = DEFAULT_SEARCH_IS_ENABLED;
    boolean searchIndexingIsEnabled = DEFAULT_SEARCH_INDEXING_IS_ENABLED;
    boolean fulltextSearchIsEnabled = DEFAULT_FULLTEXT_SEARCH_IS_ENABLED;

    /** The property name for the path to a local file system */
    static public final String FILESYSTEM_DIRECTORY_KEY = "cm_fileSystem_path";

    /** The property name for the path to a temp directory */
    static public final String FILESYSTEM_TEMP_DIR_KEY = "cm_fileSystem_temp_path";

    /** Disable transactions on the file system by default */
    static public final String FILESYSTEM_TRANSACTIONS_ENABLED = "false";

    /** The property name for the webapp path to a local file system */
    static public final String FILESYSTEM_WEBAPP_KEY = "cm_fileSystem_webpath";

    /** The property name for specifying a linked file system */
    static public final String FILESYSTEM_IS_LINKED = "cm_fileSystem_linked";

    /**
     * The property name for specifying a linked file system using java nio
     * operations.
     */
    static public final String FILESYSTEM_NIO = "cm_fileSystem_nio";

    /** The property name for sending out federated events */
    static public final String FEDERATED_EVENTS_ENABLED_KEY =
            "cm_fireFederatedEvents";

    /** The property name for sending out repository events */
    static public final String REPOSITORY_EVENTS_ENABLED_KEY =
            "cm_fireRepositoryEvents";

    /** The property name for object classes which use a badge on folders */
    static public final String FOLDER_BADGES_KEY =
            "folder_badge_objectClasses";

    /** A name to specify if this particular repository will be validated as a
        Content Management Repository. **/
    public static final String REPO_VALIDATION_KEY =
            "repositoryValidation";

    /** A name to specify if this particular repository will be validated as a
        Version Control Repository. **/
    public static final String VCR_VALIDATION_KEY = "vcrValidation";

    /** Validation property for search. **/
    public static final String SEARCH_VALIDATION_KEY =
            "searchValidation";

    /** A list of keys used by the system. This list should not be 
       modified unless new behavior is added to the system. **/
    public static final String SYSTEM_PROPERTY_KEYS[] =
            {FEDERATED_EVENTS_ENABLED_KEY,
             FILESYSTEM_DIRECTORY_KEY,
             FILESYSTEM_IS_LINKED,
             FILESYSTEM_NIO,
             FILESYSTEM_TEMP_DIR_KEY,
             FILESYSTEM_TRANSACTIONS_ENABLED,
             FILESYSTEM_WEBAPP_KEY,
             MANAGEMENT_ENABLED_KEY,
             REPO_BINARY_CACHE_IS_ENABLED_KEY,
             REPO_BINARY_CACHE_MAX_ENTRIES_KEY,
             REPO_BINARY_CACHE_MAX_ENTRY_SIZE_KEY,
             REPO_BINARY_CACHE_TTL_KEY,
             REPO_NODE_CACHE_IS_ENABLED_KEY,
             REPO_NODE_CACHE_MAX_ENTRIES_KEY,
             REPO_NODE_CACHE_TTL_KEY,
             REPO_TYPE_CACHE_IS_ENABLED_KEY,
             REPO_TYPE_CACHE_MAX_ENTRIES_KEY,
             REPO_TYPE_CACHE_TTL_KEY, REPOSITORY_EVENTS_ENABLED_KEY,
             STREAMING_ENABLED_KEY,
             FOLDER_BADGES_KEY,
             FULLTEXT_SEARCH_INDEX_LANGUAGE_TYPE_KEY,
             FULLTEXT_SEARCH_QUERY_LANGUAGE_TYPE_KEY,
             FULLTEXT_SEARCH_QUERY_ANY_LANGUAGE_KEY,
             WORKFLOW_LOCATION_KEY,
             WEBDAV_DREAMWEAVER_SUPPORT,
             SEARCH_VALIDATION_KEY,
             "search.command.completion.maxrequests",
             "search.max.results",
             "search.urlconnection.timeout",
             "search.staging.area",
             "search.engine.host",
             "search.import.host",
             "search.index.port",
             "search.query.port",
             "search.import.port",
             "search.import.service.port",
             "search.encryption.enabled",
             "search.encryption.keys"
            };

    /**
     * The public array stays writable by anyone, because arrays are mutable. This list is a
     * one-time copy made at class load, so later writes to the array do not change what
     * getSystemPropertyKeys() returns.
     */
    private static final List<String> systemPropertyKeyList =
            new ArrayList<String>();

    static {
        systemPropertyKeyList.addAll(Arrays.asList(SYSTEM_PROPERTY_KEYS));
    }

    /** Get a list of all the system property keys **/
    public static List<String> getSystemPropertyKeys() {
        // Returns a fresh read-only view on each call. add or remove on it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(systemPropertyKeyList);
    }

    /**
     * properties may be null when set through a constructor or setProperties(null). Every
     * property-based getter below checks for that first.
     */
    String name;
    String className;
    Properties properties;
    String userName;
    String password;

    /**
     * Uses the default class name and an empty Properties, so properties is non-null after this
     * constructor. userName and password stay null.
     */
    public RepositoryConfig(String name) {
        this.name = name;
        this.className = DEFAULT_CLASS_NAME;
        this.properties = new Properties();
    }

    /**
     * Keeps the caller's Properties object as is. Later changes made by the caller through that
     * reference show up in this config, and a null argument is kept. userName and password stay
     * null.
     */
    public RepositoryConfig(String name, String className,
                            Properties properties) {
        this.name = name;
        this.className = className;
        this.properties = properties;
    }

    /**
     * The search, indexing and fulltext flags keep their defaults (all true), and the type cache
     * keeps its defaults.
     */
    @Deprecated
    public RepositoryConfig(String name, String className,
                            Properties properties, String userName,
                            String password, boolean readOnly,
                            int nodeCacheMaxEntries, long nodeCacheTtl,
                            boolean nodeCacheIsEnabled,
                            int binaryCacheMaxEntries,
                            long binaryCacheMaxEntrySize,
                            long binaryCacheTtl, boolean binaryCacheIsEnabled) {
        this.name = name;
        this.className = className;
        this.properties = properties;
        this.userName = userName;
        this.password = password;
        this.readOnly = readOnly;
        this.nodeCacheMaxEntries = nodeCacheMaxEntries;
        this.nodeCacheTtl = nodeCacheTtl;
        this.nodeCacheIsEnabled = nodeCacheIsEnabled;
        this.binaryCacheMaxEntries = binaryCacheMaxEntries;
        this.binaryCacheMaxEntrySize = binaryCacheMaxEntrySize;
        this.binaryCacheTtl = binaryCacheTtl;
        this.binaryCacheIsEnabled = binaryCacheIsEnabled;
    }

    /**
     * searchIndexingIsEnabled and fulltextSearchIsEnabled keep their default of true.
     */
    public RepositoryConfig(String name, String className,
                            Properties properties, String userName,
                            String password, boolean readOnly,
                            int nodeCacheMaxEntries, long nodeCacheTtl,
                            boolean nodeCacheIsEnabled,
                            int binaryCacheMaxEntries,
                            long binaryCacheMaxEntrySize,
                            long binaryCacheTtl, boolean binaryCacheIsEnabled,
                            boolean searchIsEnabled) {
        this.name = name;
        this.className = className;
        this.properties = properties;
        this.userName = userName;
        this.password = password;
        this.readOnly = readOnly;
        this.nodeCacheMaxEntries = nodeCacheMaxEntries;
        this.nodeCacheTtl = nodeCacheTtl;
        this.nodeCacheIsEnabled = nodeCacheIsEnabled;
        this.binaryCacheMaxEntries = binaryCacheMaxEntries;
        this.binaryCacheMaxEntrySize = binaryCacheMaxEntrySize;
        this.binaryCacheTtl = binaryCacheTtl;
        this.binaryCacheIsEnabled = binaryCacheIsEnabled;
        this.searchIsEnabled = searchIsEnabled;
    }

    public RepositoryConfig(String name, String className,
                            Properties properties, String userName,
                            String password, boolean readOnly,
                            int nodeCacheMaxEntries, long nodeCacheTtl,
                            boolean nodeCacheIsEnabled,
                            int binaryCacheMaxEntries,
                            long binaryCacheMaxEntrySize,
                            long binaryCacheTtl, boolean binaryCacheIsEnabled,
                            boolean searchIsEnabled,
                            boolean searchIndexingEnabled,
                            boolean fullTextSearchIsEnabled) {
        // Delegates all shared fields first, then sets the two flags the delegate does not take.
        this(name, className, properties, userName, password, readOnly,
             nodeCacheMaxEntries, nodeCacheTtl, nodeCacheIsEnabled,
             binaryCacheMaxEntries, binaryCacheMaxEntrySize, binaryCacheTtl,
             binaryCacheIsEnabled, searchIsEnabled);
        this.searchIndexingIsEnabled = searchIndexingEnabled;
        this.fulltextSearchIsEnabled = fullTextSearchIsEnabled;
    }


    public String getName() {
        return this.name;
    }

    public String getClassName() {
        return this.className;
    }

    /**
     * Returns the stored object, not a copy. Changes made through it alter this config.
     */
    public Properties getProperties() {
        return this.properties;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }

    public boolean getReadOnly() {
        return this.readOnly;
    }

    public int getNodeCacheMaxEntries() {
        return this.nodeCacheMaxEntries;
    }

    public long getNodeCacheTtl() {
        return this.nodeCacheTtl;
    }

    public boolean getNodeCacheIsEnabled() {
        return this.nodeCacheIsEnabled;
    }

    public int getTypeCacheMaxEntries() {
        return this.typeCacheMaxEntries;
    }

    public long getTypeCacheTtl() {
        return this.typeCacheTtl;
    }

    public boolean getTypeCacheIsEnabled() {
        return this.typeCacheIsEnabled;
    }

    public int getBinaryCacheMaxEntries() {
        return this.binaryCacheMaxEntries;
    }

    public long getBinaryCacheMaxEntrySize() {
        return this.binaryCacheMaxEntrySize;
    }

    public long getBinaryCacheTtl() {
        return this.binaryCacheTtl;
    }

    public boolean getBinaryCacheIsEnabled() {
        return this.binaryCacheIsEnabled;
    }

    public boolean getSearchIsEnabled() {
        return this.searchIsEnabled;
    }

    public boolean getFulltextSearchIsEnabled() {
        return this.fulltextSearchIsEnabled;
    }

    public boolean getSearchIndexingIsEnabled() {
        return this.searchIndexingIsEnabled;
    }

    /*
     * @return The index language type for the Fulltext Search backend.
     */
    public String getFulltextSearchIndexLanguageType() {
        // Returns null when properties is null, the key is absent, or the value is blank after
        // trimming. Otherwise it returns the trimmed value, e.g. " abc " becomes "abc".
        final String indexLanguageType;

        final Properties props = getProperties();

        if (props == null)
            return null;

        final String idxLangType =
                props.getProperty(FULLTEXT_SEARCH_INDEX_LANGUAGE_TYPE_KEY);

        if (idxLangType == null)
            indexLanguageType = null;
        else {
            indexLanguageType = idxLangType.trim();

            if (indexLanguageType.length() == 0)
                return null;
        }

        return indexLanguageType;
    }

    /*
     * @return The query language type for the Fulltext Search backend.
     */
    public String getFulltextSearchQueryLanguageType() {
        // Same rules as the index language getter: null for missing properties, a missing key or a
        // blank value, otherwise the trimmed value.
        final String queryLanguageType;

        final Properties props = getProperties();

        if (props == null)
            return null;

        final String qryLangType =
                props.getProperty(FULLTEXT_SEARCH_QUERY_LANGUAGE_TYPE_KEY);

        if (qryLangType == null)
            queryLanguageType = null;
        else {
            queryLanguageType = qryLangType.trim();

            if (queryLanguageType.length() == 0)
                return null;
        }

        return queryLanguageType;
    }

    /*
     * @return A flag that says whether the query may use any language other
     * than the configured language for the Fulltext Search backend.
     */
    public Boolean getFulltextSearchQueryAnyLanguage() {
        // This getter has three results. null means the key is unset or blank; otherwise the
        // trimmed value is parsed.
        final String strAnyLang;

        final Properties props = getProperties();

        if (props == null)
            return null;

        final String anyLang =
                props.getProperty(FULLTEXT_SEARCH_QUERY_ANY_LANGUAGE_KEY);

        if (anyLang == null)
            return null;
        else {
            strAnyLang = anyLang.trim();

            if (strAnyLang.length() == 0)
                return null;
        }

        // Boolean.valueOf is true only for "true" in any case. Any other non-blank text, such as
        // "yes" or "1", gives Boolean.FALSE, not null.
        return Boolean.valueOf(strAnyLang.toUpperCase());
    }

    /** Filesystem transactions are always disabled. **/
    public boolean getTxFilesystemEnabled() {
        // Ignores properties entirely, and the constant is never changed.
        return DEFAULT_TX_FILESYSTEM_ENABLED;
    }

    /** Get a list of badges for objects present in the container/folder view.
        The list is a comma delimited list of objectClasses. **/
    public List<String> getFolderBadges() {
        // Results depend on the key. Absent key or null properties give an empty list that cannot
        // be modified, while a present key gives a new modifiable list. Callers should not add to
        // the result without checking which case applies.
        final Properties props = getProperties();

        if (props != null) {
            final String badgeValue = props.getProperty(FOLDER_BADGES_KEY);

            if (badgeValue != null) {
                List<String> folderBadges = new ArrayList<String>();

                // split(",") drops trailing empty pieces but keeps inner ones. "a,b," yields [a,
                // b], while "a, ,b" yields [a, "", b], because trimming leaves the middle entry
                // empty.
                String[] bs = badgeValue.split(",");

                for (String badge : bs) {
                    folderBadges.add(badge.trim());
                }

                return folderBadges;
            }
        }

        return Collections.emptyList();
    }


    public boolean isManaged() {
        final Properties props = getProperties();

        if (props == null)
            return false;

        final String managed = props.getProperty(MANAGEMENT_ENABLED_KEY);

        // Only "true" in any case enables management. A missing key, "yes" or "1" all give false.
        return managed != null && managed.equalsIgnoreCase("true") ? true : false;
    }

    /** Check if this is one of our repository implementations **/
    public boolean isBeaRepository() {
        // true for the two current implementation class names or the older RepositoryImpl name.
        return isExtended() || isDeprecatedBEA();
    }

    public boolean isExtended() {
        final String cname = getClassName();

        // This is an exact, case-sensitive match on the full class name. A subclass or any other
        // class name returns false.
        return (cname != null) &&
               (cname.equals(DEFAULT_CLASS_NAME) ||
                cname.equals(FILESYSTEM_CLASS_NAME));
    }

    public boolean isDeprecatedBEA() {
        final String cname = getClassName();

        return (cname != null) &&
               (cname.equals("com.bea.content.spi.internal.RepositoryImpl"));
    }

    public boolean isStreamable() {
        final Properties props = getProperties();

        if (props == null)
            return false;

        final String streamable = props.getProperty(STREAMING_ENABLED_KEY);

        // Same parsing as isManaged(): only a case-insensitive "true" counts.
        return streamable != null && streamable.equalsIgnoreCase("true") ? true : false;
    }


    /**
     * Set the repository class name backing this config
     **/
    public void setClassName(String className) {
        // No check is made here. A null or unknown name makes isExtended() and isDeprecatedBEA()
        // return false.
        this.className = className;
    }

    /**
     * Set the properties required by the repository backing this config
     **/
    public void setProperties(Properties properties) {
        // null is accepted. The property getters then return null, false or an empty list.
        this.properties = properties;
    }

    /**
     * Set the user name used for the connection by this config
     **/
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Set the password used for the connection by this config
     **/
    public void setPassword(String password) {
        this.password = password;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setNodeCacheMaxEntries(int nodeCacheMaxEntries) {
        this.nodeCacheMaxEntries = nodeCacheMaxEntries;
    }

    public void setNodeCacheIsEnabled(boolean nodeCacheIsEnabled) {
        this.nodeCacheIsEnabled = nodeCacheIsEnabled;
    }

    public void setNodeCacheTtl(long nodeCacheTtl) {
        this.nodeCacheTtl = nodeCacheTtl;
    }

    public void setBinaryCacheMaxEntries(int binaryCacheMaxEntries) {
        this.binaryCacheMaxEntries = binaryCacheMaxEntries;
    }

    public void setBinaryCacheMaxEntrySize(long binaryCacheMaxEntrySize) {
        this.binaryCacheMaxEntrySize = binaryCacheMaxEntrySize;
    }

    public void setBinaryCacheTtl(long binaryCacheTtl) {
        this.binaryCacheTtl = binaryCacheTtl;
    }

    public void setBinaryCacheIsEnabled(boolean binaryCacheIsEnabled) {
        this.binaryCacheIsEnabled = binaryCacheIsEnabled;
    }

    public void setSearchIsEnabled(boolean searchIsEnabled) {
        this.searchIsEnabled = searchIsEnabled;
    }

    public void setFulltextSearchIsEnabled(boolean fulltextSearchIsEnabled) {
        this.fulltextSearchIsEnabled = fulltextSearchIsEnabled;
    }

    public void setSearchIndexingIsEnabled(boolean searchIndexingIsEnabled) {
        this.searchIndexingIsEnabled = searchIndexingIsEnabled;
    }


    @Override
    public String toString() {
        // This output contains the properties, but the password field is left out.
        return super.toString() + " hashcode: " + hashCode() + " name: " +
               name + " className: " + className + " userName: " + userName +
               " readOnly: " + readOnly + " nodeCacheMaxEntries: " +
               nodeCacheMaxEntries + " binaryCacheMaxEntries: " +
               binaryCacheMaxEntries + " nodeCacheTtl: " + nodeCacheTtl +
               " binaryCacheTtl: " + binaryCacheTtl + " nodeCacheIsEnabled: " +
               nodeCacheIsEnabled + " binaryCacheIsEnabled: " +
               binaryCacheIsEnabled + " searchIsEnabled: " +
               searchIsEnabled + " fulltextSearchIsEnabled: " +
               fulltextSearchIsEnabled +
               " searchIndexingIsEnabled: " + searchIndexingIsEnabled +
               " properties: " + properties;

    }

    @Override
    public RepositoryConfig clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly. The copy shares this config's Properties object,
        // lock and writeLock. Cloning a clone therefore contends on the same lock, and property
        // changes made through either config show in both.
        this.writeLock.lock();
        try {
            // Succeeds because the class implements Cloneable, so CloneNotSupportedException is
            // not raised here.
            final RepositoryConfig repositoryConfig =
                    (RepositoryConfig)super.clone();
            return repositoryConfig;
        } finally {
            this.writeLock.unlock();
        }
    }

}

package com.bea.content.manager.internal;

import com.bea.p13n.util.debug.Debug;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * <code>RepositoryMetadataStore</code> class. Singleton.
 * 
 */
public class RepositoryMetadataStore {


    //
    // Static Fields
    //
    
    private static final Debug DEBUG = Debug.getInstance(RepositoryMetadataStore.class);

    private static volatile RepositoryMetadataStore singleton;
    
    
    //
    // Instance Fields
    //
    
    // Concurrent map for storing all of the metadata for the repositories
    private ConcurrentMap<String,RepositoryMetadata> dataStore;
    
    
    //
    // Constructors
    //
    
    /**
     * Constructs a RepositoryMetadataStore
     */
    private RepositoryMetadataStore() {
        // ConcurrentHashMap allows put, get and remove from several threads without outside
        // locking, but it rejects null keys and values. A null name or null metadata therefore
        // throws NullPointerException.
        this.dataStore = new ConcurrentHashMap<String, RepositoryMetadata>();
    }


    /**
     * Returns the singleton instance
     * @return singleton instance
     */
    public static RepositoryMetadataStore getInstance() {
        // Creates the instance lazily on first use. The second null check inside the lock makes a
        // thread that waited on the lock reuse the instance the previous holder created.
        if (singleton == null) {
            synchronized(RepositoryMetadataStore.class) {
                // Logged by every thread that enters the lock, even when an instance already
                // exists.
                DEBUG.out("creating RepositoryMetadataStore");
                if (singleton == null) {
                    singleton = new RepositoryMetadataStore();
                }
            }
        }
        return singleton;
    }
    
    
    //
    // Public Methods
    //

    /**
     * Sets the metadata associated with the given repository
     * @param repoName repository name
     * @param metadata the metadata
     */
    public void setMetadata(String repoName, RepositoryMetadata metadata) {
        if (DEBUG.ON) {
            DEBUG.out("storing metadata for repoName=" + repoName);
        }
        // Replaces any metadata already stored under this name.
        dataStore.put(repoName, metadata);
    }

    
    /**
     * Returns the repository metadata
     * @param repoName repository name to retrieve metadata for
     * @return metadata
     */
    public RepositoryMetadata getMetadata(String repoName) {
        return dataStore.get(repoName);
    }

    
    /**
     * Removes the metadata associated with a repositoryName
     * @param repoName
     */
    public void removeMetadata(String repoName) {
        DEBUG.out("removing metadata for repoName=", repoName);
        // Removing a name that is not stored has no effect.
        dataStore.remove(repoName);
    }
    

    /**
     * Returns all of the repositories added to the manager
     * @return all of the repositories
     */
    public Map<String, RepositoryMetadata> getAllRepositoryMetadata() {
        // Returns the live backing map, not a copy; removals or puts through it change the store
        // itself.
        return dataStore;
    }
    
    
    /**
     * Returns true if there is an entry in the store for the repository name
     * @param repoName repositoryName
     * @return true if exists
     */
    public boolean hasMetadata(String repoName) {
        return dataStore.containsKey(repoName);
    }

    
    //
    // Override Methods
    //

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[RepositoryMetadataStore dataStore=" + dataStore + "]";
    }
}

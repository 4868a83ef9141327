package com.bea.content.manager;

import com.bea.content.RepositoryException;
import com.bea.content.virtual.WorkspaceOps;

import java.io.Serializable;

/**
Content Repository manager interface.
**/
public interface RepositoryManager extends Serializable {

    /** connect with all available default configurations. **/
    public RepositorySession[] connect() throws NoRepositoriesDefinedException,
            RepositoryException;

    /**
     * Connects to the config with this name without explicit credentials.
     */
    public RepositorySession connect(String name);

    /**
     * Connects to the named config using the given user and password.
     */
    public RepositorySession connect(String user, String password, String name);

    /** 
     * Get the {@link RepositoryOps} interface method implementation for all repositories 
     * **/
    public RepositoryOps getRepositoryOps();

    /** 
     * Get the {@link NodeOps} interface method implementation for all repositories 
     * **/
    public NodeOps getNodeOps();

    /** 
     * Get the {@link ObjectClassOps} interface method implementation for all repositories 
     * **/
    public ObjectClassOps getObjectClassOps();

    /** 
     * Get the {@link WorkspaceOps} interface method implementation for all repositories. 
     **/
    public WorkspaceOps getWorkspaceOps();

    /**
     *  Return an implementation of the Search interface.
     */
    public SearchOps getSearchOps();

    /**
     * Registers the session under the given key. removeSession takes a session id, and getSessions
     * returns the registered sessions as an array.
     */
    public void addSession(String key, RepositorySession session);

    public void removeSession(String sessionId);

    public RepositorySession[] getSessions();
}

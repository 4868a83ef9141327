package com.bea.content.manager;

import java.io.Serializable;

/**
 * Authentication state of a connection to a repository.
 */

public interface RepositorySession extends Serializable {

    /**
     * Constant value representing the state when the caller has attempted
     * to authenticate and succeeded in the attempt.
     */
    int AUTHENTICATED = 0;
    /**
     * Constant value representing the state when the caller has not attempted
     * to authenticate.
     */
    int NOT_AUTHENTICATED = 1;
    /**
     * Constant value representing the state when the caller has attempted
     * to authenticate and the attempt failed.
     */
    int AUTHENTICATION_FAILED = 2;
    /**
     * Constant value representing the state when the caller has attempted
     * to authenticate and authentication errored.
     */
    int AUTHENTICATION_ERROR = 3;

    /**
     * Get the name of the repository associated with this connection
     */
    String getRepositoryName();

    /**
     * Returns one of the constants above. Note that 0 means AUTHENTICATED, not the unattempted
     * state, which is 1.
     */
    int getState();

}

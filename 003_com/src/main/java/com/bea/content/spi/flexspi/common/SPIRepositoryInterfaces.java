/*
 * String names for a repository interface: a short name and, for V1, the class name of
 * RepositoryConfigOpsV1.
 */
package com.bea.content.spi.flexspi.common;

import com.bea.content.spi.flexspi.repository.RepositoryConfigOpsV1;

public final class SPIRepositoryInterfaces {
    
    // Repository Interfaces
    public static final String REPOSITORY_CONFIG_OPS = "RepositoryConfigOps";

    public static final String REPOSITORY_CONFIG_OPS_V1 = RepositoryConfigOpsV1.class.getName();
    
}

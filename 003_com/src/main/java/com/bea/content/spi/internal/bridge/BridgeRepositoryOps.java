package com.bea.content.spi.internal.bridge;

import com.bea.content.RepositoryException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.spi.ExtendedRepository;
import com.bea.content.spi.flexspi.repository.RepositoryConfigOpsV1;

/**
 * This is basically a bridge implementation of the flexible SPI to the ExtendedRepository interface.
 */
public class BridgeRepositoryOps implements RepositoryConfigOpsV1 {

    /**
     * Only BridgeRepository.init creates this, and only when the 8x repository is an
     * ExtendedRepository.
     */
    private ExtendedRepository oldStyleExtendedRepository;

    public BridgeRepositoryOps(ExtendedRepository extendedRepo) {
        this.oldStyleExtendedRepository = extendedRepo;
    }

    public ExtendedRepository getOldStyleExtendedRepository() {
        return oldStyleExtendedRepository;
    }

    /**
     * Create a repository
     */
    public void createRepository(RepositoryConfig config) throws RepositoryException {
        // A pure delegate: exceptions from the 8x repository pass through unchanged.
        oldStyleExtendedRepository.createRepository(config);
    }

    /**
     * Update the repository properties
     */
    public void updateRepository(RepositoryConfig config) throws RepositoryException {
        oldStyleExtendedRepository.updateRepository(config);
    }

    /**
     * Remove a repository.
     */
    public void removeRepository(String name) throws RepositoryException {
        // Removal is by name alone; no RepositoryConfig is involved.
        oldStyleExtendedRepository.removeRepository(name);
    }
}

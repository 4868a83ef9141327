/*
 * Wraps one repository name, fixed at construction and unchecked, so a null or empty name passes
 * through.
 */
package com.bea.content;

import java.io.Serializable;

/**
 * Names a repository.
 */
public class RepositoryId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    public RepositoryId(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package com.bea.content.manager.internal.delegate;

/**
 * NoOp extension of the {@link RepoValidator} class.  Used to disable
 * validation.
 */
final class NoOpRepoValidator extends RepoValidator {
    /**
     * Constructor.
     */
    NoOpRepoValidator() {
        // Passing false is the only difference from RepoValidator; nothing is overridden.
        super(false);
    }
}

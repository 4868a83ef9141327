package com.bea.content.manager.internal.delegate;

/**
 * NoOp extension of the {@link VCRValidator} class.  Used to disable
 * validation.
 */
final class NoOpVCRValidator extends VCRValidator {
    /**
     * Constructor.
     */
    NoOpVCRValidator() {
        // Passing false is the only difference from VCRValidator; nothing is overridden.
        super(false);
    }
}

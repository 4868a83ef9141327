package com.bea.wsrp.ext.holders;

/**
 * Names the custom state that a consumer sends with an interaction.
 */
public final class InteractionRequestState {
    /** The request attribute that holds the state. */
    public static final String KEY = InteractionRequestState.class.getName();
}

package com.bea.wsrp.ext.holders;

/**
 * Names the custom state that a producer returns with an interaction.
 */
public final class InteractionResponseState {
    /** The request attribute that holds the state. */
    public static final String KEY = InteractionResponseState.class.getName();
}

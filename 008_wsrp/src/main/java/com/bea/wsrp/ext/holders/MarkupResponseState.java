package com.bea.wsrp.ext.holders;

/**
 * Names the custom state that a producer returns with markup.
 */
public final class MarkupResponseState {

    /** The request attribute that holds the state. */
    public static final String KEY = MarkupResponseState.class.getName();
}

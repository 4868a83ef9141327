package com.bea.wsrp.ext.holders;

/**
 * Names the custom state that a consumer sends with a markup request.
 */
public final class MarkupRequestState {
    /** The request attribute that holds the state. */
    public static final String KEY = MarkupRequestState.class.getName();
}

package com.bea.content.expression;

import com.bea.content.ContextKey;

import java.io.Serializable;

/**
 * Object holds parameters for use in full text search query methods.
 */
public class FullTextSearchLanguageParameterSet implements Serializable {

    /**
     * Context key for setting parameters in the ContentContext object.
     */
    public static final ContextKey QUERY_LANGUAGE_PARAMETER_SET_KEY =
        new ContextKey("QUERY_LANGUAGE_PARAMETER_SET_KEY", Serializable.class, true, true);
    
    /**
     * Private, with no instance fields: only the context key is meant for use.
     */
    private FullTextSearchLanguageParameterSet() {
        //private  constructor
    }
}

/*
 * Chooses a FullTextSearch constructor by which query is null; isOr is used only when both queries
 * are given.
 */
package com.bea.content.expression;

public class FullTextSearchFactory {
    
    public static IFullTextSearch buildFullTextSearch(
            IMetadataQueryParameter mQuery, ITextQueryParameter tQuery, boolean isOr) {
        // When both queries are null, this metadata-only branch is taken.
        if(tQuery == null) return new FullTextSearch(mQuery);
        
        if(mQuery == null) return new FullTextSearch(tQuery);
        
        return new FullTextSearch(tQuery, mQuery, isOr);
    }
}

package com.bea.p13n.usermgmt.query;

import java.io.Serializable;
import java.util.Collection;

/**
 * What a user or group search asks for: names matching a wildcard ({@code *} any characters),
 * at most a number of them, leaving out the excluded names.
 */
public abstract class QuerySpecification implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String wildcardFilterString;
    private final int maxResultSize;
    private Collection<String> exclusionList;

    protected QuerySpecification(String wildcardFilterString, int maxResultSize) {
        this.wildcardFilterString = wildcardFilterString == null ? "*" : wildcardFilterString;
        this.maxResultSize = maxResultSize;
    }

    public String getWildcardFilterString() {
        return wildcardFilterString;
    }

    /** The wildcard as a regular expression. */
    public String getRegexFilterString() {
        return ("\\Q" + wildcardFilterString + "\\E").replace("*", "\\E.*\\Q");
    }

    public int getMaxResultSize() {
        return maxResultSize;
    }

    public Collection<String> getExclusionList() {
        return exclusionList;
    }

    public void setExclusionList(Collection<String> exclusionList) {
        this.exclusionList = exclusionList;
    }
}

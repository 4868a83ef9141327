/*
 * Holds a repository name with its table descriptions keyed by string, and reports whether any
 * table descriptions are present.
 */
package com.bea.content.repo.internal.server.common.schema;

import java.util.Map;

/**
 * Table information for a repository.
 *
 *
 */
public class RepositoryInfo {

    private String repoName;
    private Map<String, TableInfo> repoTableInfo;

    public RepositoryInfo(String repoName, Map<String, TableInfo> tableInfoMap) {
        this.repoName = repoName;
        // The map reference is kept as passed, so later changes by the caller show through the
        // getter.
        this.repoTableInfo = tableInfoMap;
    }

    public Map<String, TableInfo> getRepositoryTableInfo() {
        return repoTableInfo;
    }

    /**
     * Counts tables only; it does not call each table's own hasData.
     */
    public boolean hasData() {
        if (repoTableInfo == null) return false;
        if (repoTableInfo.size() == 0) return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RepositoryInfo {");
        sb.append("repoName=").append(repoName).append(", ");
        sb.append("repoTableInfo=").append(repoTableInfo);
        sb.append(" }");
        return sb.toString();
    }

}

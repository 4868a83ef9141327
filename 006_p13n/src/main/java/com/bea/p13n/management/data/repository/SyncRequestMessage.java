package com.bea.p13n.management.data.repository;

/**
 * The first message of a data sync, from the client to the server repository, in a mode (a
 * synchronizer's name). As a query it chooses the server's items; it may carry the client's items.
 */
public class SyncRequestMessage extends QueryRepositoryMessage {
    private final String mode;
    private DataItemResultSet queryResults;

    public SyncRequestMessage(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public DataItemResultSet getQueryResults() {
        return queryResults;
    }

    public void setQueryResults(DataItemResultSet queryResults) {
        this.queryResults = queryResults;
    }
}

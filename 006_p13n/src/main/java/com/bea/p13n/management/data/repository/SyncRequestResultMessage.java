package com.bea.p13n.management.data.repository;

/** The server's answer to a sync request: its filter and the items it chose. */
public class SyncRequestResultMessage extends Message {
    private final String mode;
    private final DataItemFilter filters;
    private final DataItemResultSet queryResults;

    public SyncRequestResultMessage(String mode, DataItemFilter filters, DataItemResultSet queryResults) {
        this.mode = mode;
        this.filters = filters;
        this.queryResults = queryResults;
    }

    public String getMode() {
        return mode;
    }

    public DataItemFilter getFilters() {
        return filters;
    }

    public DataItemResultSet getQueryResults() {
        return queryResults;
    }
}

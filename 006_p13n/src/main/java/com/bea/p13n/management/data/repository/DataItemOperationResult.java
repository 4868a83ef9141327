package com.bea.p13n.management.data.repository;

/** What a data sync did to one of the sender's items, and how that went. */
public class DataItemOperationResult extends ProgressMessage {
    private final String uri;
    private final DataAction action;
    private final Result operationResult;

    public DataItemOperationResult(String uri, DataAction action, Result operationResult) {
        this.uri = uri;
        this.action = action;
        this.operationResult = operationResult;
    }

    public String getUri() {
        return uri;
    }

    public DataAction getAction() {
        return action;
    }

    public Result getOperationResult() {
        return operationResult;
    }
}

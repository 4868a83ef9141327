package com.bea.p13n.management.data.repository;

import java.util.List;

/** The last message of a data sync: the operations its receiver carries out on its items. */
public class DataSyncMessage extends Message {
    private final String mode;
    private List dataItemOperationList;

    public DataSyncMessage(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    /** A List of DataItemOperation. */
    public List getDataItemOperationList() {
        return dataItemOperationList;
    }

    public void setDataItemOperationList(List dataItemOperationList) {
        this.dataItemOperationList = dataItemOperationList;
    }
}

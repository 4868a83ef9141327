package com.bea.p13n.management.data.repository;

/**
 * The data sync of the sender's items begins: as many DataItemOperationResults follow, then the
 * data syncs of the repositories the sender notifies in turn, then EndDataSync.
 */
public class StartDataSync extends ProgressMessage {
    private final int dataSyncResultCount;
    private final int dataItemOperationResultCount;

    public StartDataSync(int dataSyncResultCount, int dataItemOperationResultCount) {
        this.dataSyncResultCount = dataSyncResultCount;
        this.dataItemOperationResultCount = dataItemOperationResultCount;
    }

    /** The number of repositories whose data syncs follow. */
    public int getDataSyncResultCount() {
        return dataSyncResultCount;
    }

    public int getDataItemOperationResultCount() {
        return dataItemOperationResultCount;
    }
}

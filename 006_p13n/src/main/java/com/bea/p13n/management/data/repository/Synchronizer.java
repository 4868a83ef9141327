package com.bea.p13n.management.data.repository;

/**
 * One mode of data sync between a client and a server repository: the messages each side makes,
 * and whether and how the repository that took the data sync notifies its own repositories.
 */
public interface Synchronizer {
    String getName();

    SyncRequestMessage createSyncRequestMessage(DataRepository clientDataRepository) throws PersistenceException;

    /** The answer: a SyncRequestResultMessage, or the DataSyncMessage itself. */
    Message onSyncRequestMessage(DataRepository serverDataRepository, SyncRequestMessage message) throws PersistenceException;

    DataSyncMessage onSyncRequestResultMessage(DataRepository clientDataRepository, SyncRequestResultMessage message)
        throws PersistenceException;

    /** Done by the receiver of the data sync before its operations are carried out. */
    void onDataSyncMessage(DataRepository repository, DataSyncMessage message) throws MessageException, PersistenceException;

    /** The mode in which the receiver of the data sync notifies its own repositories. */
    String getNotificationMode(DataRepository dataRepository, DataSyncMessage message);

    /** Whether the repository notifies its repositories in this mode. */
    boolean notifyDataRepositories(DataRepository dataRepository);
}

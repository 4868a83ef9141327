package com.bea.p13n.management.data.repository;

/** Keeps the data items of repositories. A failure to do what is asked is answered as a Result other than OK. */
public interface PersistenceManager {
    Result createDataItem(DataRepository repository, DataItem di) throws PersistenceException;

    Result updateDataItem(DataRepository repository, DataItem di) throws PersistenceException;

    boolean dataItemExists(DataRepository repository, DataItem di) throws PersistenceException;

    Result removeDataItem(DataRepository repository, DataItem di) throws PersistenceException;

    DataItemResultSet query(DataRepository repository, DataItemQuery query) throws PersistenceException;

    /** Reloads what the manager holds of the repository from where it is kept. */
    Result refresh(DataRepository repository) throws PersistenceException;

    /** Removes all the repository's items. */
    Result clear(DataRepository repository) throws PersistenceException;

    Result clear(DataRepository repository, DataItemFilter filter) throws PersistenceException;

    boolean canWrite(DataRepository repository, DataItem di) throws PersistenceException;

    /** The number of items kept, or -1 when the manager does not count them. */
    int size();

    /** Whether managed servers may write to it themselves, rather than through the admin server. */
    boolean peerToPeerNoticationCapable();
}

/*
 * Supplies a synchronizer named "no-op" whose handlers change nothing: the data-sync handler does
 * nothing, notification is declined, and the three request and result steps are not expected to be
 * reached, so they assert false and return null.
 */
package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.repository.DataRepository;
import com.bea.p13n.management.data.repository.DataSyncMessage;
import com.bea.p13n.management.data.repository.Message;
import com.bea.p13n.management.data.repository.MessageException;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.SyncRequestMessage;
import com.bea.p13n.management.data.repository.SyncRequestResultMessage;

/**
 * A data synchronizer that has no effect on either side.
 *
 */
public class NoOpSynchronizer extends AbstractSynchronizer {

    public String getName() {
        return "no-op";
    }

    public SyncRequestMessage createSyncRequestMessage(
            DataRepository clientDataRepository)
            throws PersistenceException {
        // With assertions disabled the assert is skipped and null is returned, so callers get no
        // request message.
        assert false;
        return null;
    }

    public Message onSyncRequestMessage(DataRepository serverDataRepository,
                                        SyncRequestMessage message)
            throws PersistenceException {
        assert false;
        return null;
    }

    public DataSyncMessage onSyncRequestResultMessage(DataRepository clientDataRepository,
                                                      SyncRequestResultMessage message)
            throws PersistenceException {
        assert false;
        return null;
    }

    /**
     * Receives the sync message and leaves the repository untouched; no exception is thrown.
     */
    public void onDataSyncMessage(DataRepository dataRepository,
                                  DataSyncMessage message)
            throws MessageException, PersistenceException {
    }

    /**
     * Always returns false, whatever repository is passed.
     */
    public boolean notifyDataRepositories(DataRepository dataRepository) {
        return false;
    }
}

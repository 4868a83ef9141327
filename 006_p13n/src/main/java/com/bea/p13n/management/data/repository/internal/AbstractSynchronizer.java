/*
 * Supplies default handling for the sync handshake between a client repository and a server
 * repository. The client builds a sync request named after this synchronizer. The server answers
 * with the items its persistence manager finds for that request, and the client turns the answer
 * into a data sync message with the same mode. The notification hooks pass the mode through and
 * report success by default.
 */
package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.repository.DataItemResultSet;
import com.bea.p13n.management.data.repository.DataRepository;
import com.bea.p13n.management.data.repository.DataSyncMessage;
import com.bea.p13n.management.data.repository.Message;
import com.bea.p13n.management.data.repository.MessageException;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.SyncRequestMessage;
import com.bea.p13n.management.data.repository.SyncRequestResultMessage;
import com.bea.p13n.management.data.repository.Synchronizer;

public abstract class AbstractSynchronizer
  implements Synchronizer {

    public SyncRequestMessage createSyncRequestMessage(DataRepository clientDataRepository) throws PersistenceException {
        return MessageFactory.createSyncRequestMessage(clientDataRepository, getName());
    }

    // fetch for sync-request-result
    public Message onSyncRequestMessage(DataRepository serverDataRepository, SyncRequestMessage message) throws PersistenceException {
        // The request message itself serves as the query, and the reply is scoped by the server
        // repository's own item filter and by the request's mode.
        DataItemResultSet resultSet = serverDataRepository.getPersistenceManager().query(serverDataRepository, message);
        return MessageFactory.createSyncRequestResultMessage(serverDataRepository, message.getMode(), serverDataRepository.getDataItemFilter(), resultSet);
    }

    public DataSyncMessage onSyncRequestResultMessage(DataRepository clientDataRepository, SyncRequestResultMessage message) throws PersistenceException {
        return MessageFactory.createDataSyncMessage(clientDataRepository, message.getMode());
    }

    /**
     * Subclasses that receive data sync messages need to override this. With assertions enabled it
     * throws AssertionError; otherwise it returns without doing anything.
     */
    public void onDataSyncMessage(DataRepository repository, DataSyncMessage message) throws MessageException, PersistenceException {
        assert false;
    }

    // no-op
    public String getNotificationMode(DataRepository dataRepository, DataSyncMessage message) {
        return message.getMode();
    }

    // no-op
    public boolean notifyDataRepositories(DataRepository dataRepository) {
        return true;
    }
}

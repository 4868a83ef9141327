package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.repository.DataItemResultSet;
import com.bea.p13n.management.data.repository.DataRepository;
import com.bea.p13n.management.data.repository.DataSyncMessage;
import com.bea.p13n.management.data.repository.Message;
import com.bea.p13n.management.data.repository.MessageException;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.Result;
import com.bea.p13n.management.data.repository.SyncRequestMessage;
import com.bea.p13n.management.data.repository.SyncRequestResultMessage;
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 * A data synchronizer that merges the items in client persistence manager with those in the
 * server's persistence manager. In the merging process the items in the client have higher precedence whenever
 * conflicts arise.
 *
 */
public class OneWayFromClientSynchronizer extends OneWaySynchronizer {

    private static final Debug debug = Debug.getInstance(OneWayFromClientSynchronizer.class);


    public String getName() {
        return "one-way-from-client";
    }

    /**
     * The request carries neither data nor filters. The server's reply supplies the filters.
     */
    public SyncRequestMessage createSyncRequestMessage(DataRepository clientDataRepository)
        throws PersistenceException {

        // create a sync request message with this synchronizer name
        SyncRequestMessage syncRequest = MessageFactory.createSyncRequestMessage(clientDataRepository,
            getName());

        // the data itself is not needed for this request
        syncRequest.setRetrieveData(false);

        return syncRequest;
    }

    public Message onSyncRequestMessage(DataRepository serverDataRepository,
                                        SyncRequestMessage message)
        throws PersistenceException {

        // The request message itself is the query, so its retrieve-data flag of false means server
        // items come back without data.
        DataItemResultSet resultSet = serverDataRepository.getPersistenceManager().query(serverDataRepository, message);

        // The server's filter is returned so the client can query the same set of items.
        return MessageFactory.createSyncRequestResultMessage(
            serverDataRepository,
            getName(), serverDataRepository.getDataItemFilter(),
            resultSet);
    }

    public DataSyncMessage onSyncRequestResultMessage(DataRepository clientDataRepository,
                                                      SyncRequestResultMessage message)
        throws PersistenceException {

        // Get the full DataItem's in the client side repository
        DataItemResultSet clientResultSet = clientDataRepository.getPersistenceManager().query(clientDataRepository,
            MessageFactory.createDataItemQuery(message.getFilters(), true));
        if (clientResultSet.getResult().equals(Result.OK)) {
            // Client items go first as the winning side. OneWayFromServerSynchronizer passes
            // server items first.
            List dataItemOperationList = synchronize(clientResultSet.getDataItems(), message.getQueryResults().getDataItems());
            // create the DataSync message to send back to the server
            DataSyncMessage syncMessage = MessageFactory.createDataSyncMessage(clientDataRepository,
                getName());
            // add the data item operation list to the message
            syncMessage.setDataItemOperationList(dataItemOperationList);
            return syncMessage;
        }
        // Any result other than OK aborts the exchange, and no sync message is built.
        throw new PersistenceException("Error querying client side persistence manager: " +
            clientResultSet.getResult());
    }

    public void onDataSyncMessage(DataRepository dataRepository, DataSyncMessage message)
        throws MessageException, PersistenceException {
        // No action is taken on the server side. The client did the work.
    }

}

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
 * A data synchronizer that merges the items in server persistence manager with those in the
 * client's persistence manager. In the merging process the items in the server have higher precedence whenever
 * conflicts arise.
 *
 */
public class OneWayFromServerSynchronizer extends OneWaySynchronizer {

    private static final Debug debug = Debug.getInstance(OneWayFromServerSynchronizer.class);

    public String getName() {
        return "one-way-from-server";
    }

    /**
     * The request bundles the client's filters and all client items, so the server can answer in
     * one step.
     */
    public SyncRequestMessage createSyncRequestMessage(DataRepository clientDataRepository)
        throws PersistenceException {

        // create a sync request message with this synchronizer name
        SyncRequestMessage syncRequest = MessageFactory.createSyncRequestMessage(clientDataRepository,
            getName());

        // DataItem's will be needed as part of the message
        syncRequest.setRetrieveData(true);

        // include the filters to know which items will be returned in the
        // sync request result message
        syncRequest.setFilters(clientDataRepository.getDataItemFilter());

        // grab the items in the client repository (always all of them)
        DataItemResultSet resultSet = clientDataRepository.getPersistenceManager().query(
            clientDataRepository,
            MessageFactory.createDataItemQuery(null, null, false));

        syncRequest.setQueryResults(resultSet);

        return syncRequest;
    }

    public Message onSyncRequestMessage(DataRepository serverDataRepository,
                                        SyncRequestMessage message)
        throws PersistenceException {

        // The message holds all the client side data items
        DataItemResultSet clientResultSet = message.getQueryResults();
        // This is checked only when assertions are enabled.
        assert clientResultSet.getResult().equals(Result.OK);
        List clientDataItems = clientResultSet.getDataItems();

        // Query the server side repository
        DataItemResultSet serverResultSet = serverDataRepository.getPersistenceManager().query(serverDataRepository,
            message);
        if (serverResultSet.getResult().equals(Result.OK)) {
            List serverDataItems = serverResultSet.getDataItems();
            // run the synchronization algorithm with the above results
            List dataItemOperationList = synchronize(serverDataItems, clientDataItems);

            // create the DataSync message to send back to the client
            DataSyncMessage syncMessage = MessageFactory.createDataSyncMessage(serverDataRepository,
                getName());

            // add the data item operation list to the message
            syncMessage.setDataItemOperationList(dataItemOperationList);

            return syncMessage;
        }
        // Any result other than OK aborts, and no sync message is returned.
        throw new PersistenceException("An error occurred querying persistence manager: " + serverResultSet.getResult());
    }

    public DataSyncMessage onSyncRequestResultMessage(DataRepository clientDataRepository,
                                                      SyncRequestResultMessage message)
        throws PersistenceException {
        // This is never expected to run: onSyncRequestMessage here replies with a DataSyncMessage,
        // skipping the result stage.
        assert false;
        return null;
    }

    public void onDataSyncMessage(DataRepository dataRepository,
                                  DataSyncMessage message)
        throws MessageException, PersistenceException {
        // nothing to do.
    }

    public String getNotificationMode(DataRepository dr,
                                      DataSyncMessage message) {
        return getName();
    }
}

package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.i18n.DataSyncExceptionTextFormatter;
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

import java.util.List;

/**
 * A data synchronizer that clears the server's persistence manager and refreshes it with
 * the items in the client's persistence manager.
 *
 */
public class RefreshFromClientSynchronizer extends RefreshSynchronizer {

    public String getName() {
        return "refresh-from-client";
    }

    /**
     * An empty result set is returned because the server's own items play no part in a refresh;
     * the server is cleared later.
     */
    public Message onSyncRequestMessage(DataRepository serverDataRepository,
                                        SyncRequestMessage message)
        throws PersistenceException {

        // create an empty DataItemResultSet
        DataItemResultSet resultSet = MessageFactory.createDataItemResultSet();

        // the SyncRequestResultMessage will contain the empty DataItemResultSet
        return MessageFactory.createSyncRequestResultMessage(serverDataRepository,
            message.getMode(), serverDataRepository.getDataItemFilter(),resultSet);

    }

    public DataSyncMessage onSyncRequestResultMessage(DataRepository clientDataRepository,
                                                      SyncRequestResultMessage message)
        throws PersistenceException {

        // Get the client side items matching the incoming filters. This
        // is the full set of DataItem's including their data.
        DataItemResultSet clientResultSet = clientDataRepository.getPersistenceManager().query(clientDataRepository,
            MessageFactory.createDataItemQuery(message.getFilters(), true));

        // Any result other than OK aborts with PersistenceException, and no sync message is built.
        if (clientResultSet.getResult().equals(Result.OK)) {
            // run the synchronization algorithm
            List dataItemOperationList = synchronize(clientResultSet.getDataItems(), message.getQueryResults().getDataItems());

            // create the DataSync message to send back to the server
            DataSyncMessage syncMessage = MessageFactory.createDataSyncMessage(clientDataRepository,
                getName());

            // add the data item operation list to the message
            syncMessage.setDataItemOperationList(dataItemOperationList);
            return syncMessage;
        }
        throw new PersistenceException("Error querying client side persistence manager: " +
            clientResultSet.getResult());
    }

    public void onDataSyncMessage(DataRepository serverDataRepository,
                                  DataSyncMessage message)
        throws MessageException, PersistenceException {

        // Clear the server side data repository
        Result result = serverDataRepository.getPersistenceManager().clear(serverDataRepository);
        // A failed clear aborts with PersistenceException, which carries the result.
        if (!result.equals(Result.OK)) {
            throw new PersistenceException(DataSyncExceptionTextFormatter.
                getInstance().repositoryClearDrFailure(serverDataRepository, result));
        }
    }

}

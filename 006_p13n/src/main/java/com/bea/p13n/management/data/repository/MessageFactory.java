package com.bea.p13n.management.data.repository;

import com.bea.p13n.management.data.repository.internal.DataItemQueryImpl;
import com.bea.p13n.management.data.repository.internal.MessageDispatcherImpl;

import java.util.List;

/** Makes the queries, result sets and messages of data syncs; a repository's messages have it as their sender. */
public final class MessageFactory {
    private static final MessageDispatcher DISPATCHER = new MessageDispatcherImpl();

    private MessageFactory() {}

    /** The one dispatcher of the application. */
    public static MessageDispatcher getMessageDispatcher() {
        return DISPATCHER;
    }

    /** A query of the items whose URI and schema URI match the expressions (null: any). */
    public static DataItemQuery createDataItemQuery(String uriRegex, String schemaUriRegex, boolean retrieveData) {
        return new DataItemQueryImpl(new UriFilter(uriRegex, schemaUriRegex), retrieveData);
    }

    /** A query of the items the filter (a UriFilter) chooses. */
    public static DataItemQuery createDataItemQuery(DataItemFilter filter, boolean retrieveData) {
        return new DataItemQueryImpl(filter, retrieveData);
    }

    public static DataItemResultSet createDataItemResultSet() {
        return new DataItemResultSet();
    }

    public static DataItemResultSet createDataItemResultSet(List dataItems) {
        return new DataItemResultSet(dataItems);
    }

    public static SyncRequestMessage createSyncRequestMessage(DataRepository client, String mode) {
        SyncRequestMessage message = new SyncRequestMessage(mode);
        message.setSender(client);
        return message;
    }

    public static SyncRequestResultMessage createSyncRequestResultMessage(DataRepository server, String mode,
        DataItemFilter filters, DataItemResultSet queryResults)
    {
        SyncRequestResultMessage message = new SyncRequestResultMessage(mode, filters, queryResults);
        message.setSender(server);
        return message;
    }

    public static DataSyncMessage createDataSyncMessage(DataRepository repository, String mode) {
        DataSyncMessage message = new DataSyncMessage(mode);
        message.setSender(repository);
        return message;
    }

    /** A refresh in the mode; the sender gets its progress messages. */
    public static Message createRefreshMessage(MessageExecutor sender, String mode, boolean notify) {
        RefreshMessage message = new RefreshMessage(mode, notify);
        message.setSender(sender);
        return message;
    }
}

/*
 * A repository carries out the messages sent to it. Refresh and data sync messages work on its
 * persistence manager. Sync requests and their results go to the synchronizer named by the
 * message's mode, and that synchronizer's reply is sent back to the sender. While a message runs,
 * monitor holds the executor that receives progress messages: the start and end markers and the
 * per-item results. Notified repositories live in per-group lists, and only the two groups in
 * GROUPS are ever synchronized.
 */
package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.common.Version;
import com.bea.p13n.management.data.repository.DataAction;
import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.DataItemFilter;
import com.bea.p13n.management.data.repository.DataItemOperationResult;
import com.bea.p13n.management.data.repository.DataSyncMessage;
import com.bea.p13n.management.data.repository.EndDataSync;
import com.bea.p13n.management.data.repository.EndRefresh;
import com.bea.p13n.management.data.repository.MasterDataRepository;
import com.bea.p13n.management.data.repository.Message;
import com.bea.p13n.management.data.repository.MessageException;
import com.bea.p13n.management.data.repository.MessageExecutor;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.PersistenceManager;
import com.bea.p13n.management.data.repository.ProgressMessage;
import com.bea.p13n.management.data.repository.RefreshMessage;
import com.bea.p13n.management.data.repository.Result;
import com.bea.p13n.management.data.repository.StartDataSync;
import com.bea.p13n.management.data.repository.StartRefresh;
import com.bea.p13n.management.data.repository.SyncRequestMessage;
import com.bea.p13n.management.data.repository.SyncRequestResultMessage;
import com.bea.p13n.management.data.repository.Synchronizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data repository whose items its persistence manager keeps. In a data sync it carries out each
 * message with the synchronizer its mode names, and the receiver of the data sync carries out its
 * operations and then notifies its own repositories. A refresh refreshes the persistence manager and
 * syncs the repositories of the groups from this one. Progress messages go to the one the repository
 * works for: the sender of the message it was first asked to carry out.
 */
public class DataRepositoryImpl implements MasterDataRepository {
    /**
     * Groups whose repositories get notified, in this order; a repository listed in both groups is
     * sent a sync request twice.
     */
    private static final String[] GROUPS = {"GROUP-LOCAL", "GROUP-REMOTE-PROXY"};
    /**
     * Maps mode names to synchronizers; it is filled once at class load and only read afterwards,
     * and a mode must equal a synchronizer's getName() exactly or synchronizer() throws.
     */
    private static final Map<String, Synchronizer> SYNCHRONIZERS = new HashMap<String, Synchronizer>();
    static {
        Synchronizer[] synchronizers = {new NoOpSynchronizer(), new OneWayFromClientSynchronizer(),
            new OneWayFromServerSynchronizer(), new RefreshFromClientSynchronizer()};
        for (Synchronizer s : synchronizers) {
            SYNCHRONIZERS.put(s.getName(), s);
        }
    }

    private final String name;
    private final String description;
    private final String author;
    private final Version version;
    private final DataItemFilter filter;
    private final PersistenceManager persistenceManager;
    /**
     * Maps a group name to its list of repositories; lists are created on first request and handed
     * out live, so callers add to them directly.
     */
    private final Map<String, List> groups = new HashMap<String, List>();
    /**
     * Executor that receives progress messages; it is set for the length of an outermost
     * executeMessage call and is null outside one.
     */
    private MessageExecutor monitor;

    public DataRepositoryImpl(String name, String description, String author, Version version,
        DataItemFilter filter, PersistenceManager persistenceManager)
    {
        this.name = name;
        this.description = description;
        this.author = author;
        this.version = version;
        this.filter = filter;
        this.persistenceManager = persistenceManager;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public Version getVersion() {
        return version;
    }

    public DataItemFilter getDataItemFilter() {
        return filter;
    }

    public PersistenceManager getPersistenceManager() {
        return persistenceManager;
    }

    /**
     * Synchronized so that two first calls for one group share a single list; the copy-on-write
     * list lets notified() iterate while others add to it.
     */
    public synchronized List getNotifiedDataRepositories(String group) {
        return groups.computeIfAbsent(group, g -> new CopyOnWriteArrayList());
    }

    public void executeMessage(Message message) throws MessageException {
        // Progress messages are only forwarded, and they are dropped when no message is running.
        if (message instanceof ProgressMessage) {
            if (monitor != null) {
                monitor.executeMessage(message);
            }
            return;
        }
        // Only the outermost call takes its sender as monitor, and a nested call on this
        // repository keeps the outer one. The finally block restores the previous value, so the
        // monitor is null again once the outermost call ends.
        MessageExecutor previous = monitor;
        if (monitor == null) {
            monitor = message.getSender();
        }
        try {
            if (message instanceof RefreshMessage) {
                refresh((RefreshMessage) message);
            } else if (message instanceof SyncRequestMessage) {
                SyncRequestMessage request = (SyncRequestMessage) message;
                // The synchronizer answers the request, and its reply goes to the requester.
                send(request.getSender(), synchronizer(request.getMode()).onSyncRequestMessage(this, request));
            } else if (message instanceof SyncRequestResultMessage) {
                SyncRequestResultMessage result = (SyncRequestResultMessage) message;
                send(result.getSender(), synchronizer(result.getMode()).onSyncRequestResultMessage(this, result));
            } else if (message instanceof DataSyncMessage) {
                dataSync((DataSyncMessage) message);
            } else {
                throw new MessageException("Unsupported message " + message.getClass().getName());
            }
        } catch (PersistenceException e) {
            throw new MessageException(e);
        } finally {
            monitor = previous;
        }
    }

    private void refresh(RefreshMessage message) throws MessageException, PersistenceException {
        // A failed refresh throws after StartRefresh, so no EndRefresh follows and no repository
        // is notified.
        send(monitor, new StartRefresh());
        Result result = persistenceManager.refresh(this);
        if (!Result.OK.equals(result)) {
            throw new PersistenceException("Refresh of " + name + " failed: " + result);
        }
        if (message.isNotify()) {
            notifyRepositories(message.getMode());
        }
        send(monitor, new EndRefresh());
    }

    private void dataSync(DataSyncMessage message) throws MessageException, PersistenceException {
        Synchronizer synchronizer = synchronizer(message.getMode());
        // The synchronizer sees the message before its operations run, and then picks the mode
        // used to notify repositories.
        synchronizer.onDataSyncMessage(this, message);
        String notificationMode = synchronizer.getNotificationMode(this, message);
        List operations = message.getDataItemOperationList();
        // StartDataSync announces how many repositories will be notified and how many operations
        // follow, for example 2 and 5; the repository count is taken now, before the lists may
        // change.
        send(monitor, new StartDataSync(notified(synchronizer(notificationMode)).size(), operations.size()));
        for (Object o : operations) {
            DataItemOperation operation = (DataItemOperation) o;
            // A non-OK Result is still reported and the loop continues; only a
            // PersistenceException stops it, which skips notification and EndDataSync.
            Result result = carryOut(operation);
            send(monitor, new DataItemOperationResult(operation.getDataItem().getUri(), operation.getAction(), result));
        }
        notifyRepositories(notificationMode);
        send(monitor, new EndDataSync());
    }

    private Result carryOut(DataItemOperation operation) throws PersistenceException {
        String type = operation.getAction().getType();
        DataItem item = operation.getDataItem();
        // Types are compared with equals; any other type, such as NOOP, returns OK without
        // touching the persistence manager.
        if (DataAction.CREATE.equals(type)) {
            return persistenceManager.createDataItem(this, item);
        } else if (DataAction.UPDATE.equals(type)) {
            return persistenceManager.updateDataItem(this, item);
        } else if (DataAction.DELETE.equals(type)) {
            return persistenceManager.removeDataItem(this, item);
        }
        return Result.OK;
    }

    /** Syncs each repository of the groups from this one, as its client. */
    private void notifyRepositories(String mode) throws MessageException, PersistenceException {
        // An unknown mode throws before any request is sent.
        Synchronizer synchronizer = synchronizer(mode);
        for (Object repository : notified(synchronizer)) {
            send((MessageExecutor) repository, synchronizer.createSyncRequestMessage(this));
        }
    }

    /** The repositories of the groups, if the synchronizer notifies them. */
    private List notified(Synchronizer synchronizer) {
        List repositories = new ArrayList();
        // A synchronizer that declines leaves the list empty, so nothing is sent and StartDataSync
        // reports zero repositories.
        if (synchronizer.notifyDataRepositories(this)) {
            for (String group : GROUPS) {
                repositories.addAll(getNotifiedDataRepositories(group));
            }
        }
        return repositories;
    }

    private void send(MessageExecutor destination, Message message) throws MessageException {
        // Each outgoing message names this repository as its sender, so replies and the receiver's
        // progress messages come back here.
        message.setSender(this);
        MessageFactory.getMessageDispatcher().sendMessage(destination, message);
    }

    private static Synchronizer synchronizer(String mode) throws MessageException {
        Synchronizer synchronizer = SYNCHRONIZERS.get(mode);
        if (synchronizer == null) {
            throw new MessageException("No synchronizer " + mode);
        }
        return synchronizer;
    }

    public String toString() {
        return name;
    }
}

package com.bea.p13n.management.data.protocol;

import com.bea.p13n.management.data.repository.DataItemOperationResult;
import com.bea.p13n.management.data.repository.DataSyncMessage;
import com.bea.p13n.management.data.repository.EndDataSync;
import com.bea.p13n.management.data.repository.EndRefresh;
import com.bea.p13n.management.data.repository.Message;
import com.bea.p13n.management.data.repository.ProgressMessage;
import com.bea.p13n.management.data.repository.StartDataSync;
import com.bea.p13n.management.data.repository.StartRefresh;
import com.bea.p13n.management.data.repository.SyncRequestMessage;
import com.bea.p13n.management.data.repository.SyncRequestResultMessage;

import java.util.LinkedList;

/**
 * Checks the order of the messages that one dispatcher sends. A data sync between two repositories
 * is a sync request, then its result (unless the server answers with the data sync itself), then
 * the data sync, all in the request's mode; other messages may come at any time. Progress messages
 * nest: a refresh or a data sync starts, its item results and inner syncs follow, and it ends.
 */
public class ProtocolStateMachine {
    /** The mode of the data sync under way, or null. */
    private String mode;
    /** Whether its request has had its result. */
    private boolean answered;
    /** The refreshes and data syncs started and not ended, the innermost first. */
    private final LinkedList<ProgressMessage> started = new LinkedList<ProgressMessage>();

    public void doSendMessage(Message message) throws ProtocolException {
        if (message instanceof SyncRequestMessage) {
            check(mode == null, message);
            mode = ((SyncRequestMessage) message).getMode();
            answered = false;
        } else if (message instanceof SyncRequestResultMessage) {
            check(mode != null && !answered && mode.equals(((SyncRequestResultMessage) message).getMode()), message);
            answered = true;
        } else if (message instanceof DataSyncMessage) {
            check(mode != null && mode.equals(((DataSyncMessage) message).getMode()), message);
            mode = null;
        }
    }

    public void doStreamMessage(ProgressMessage message) throws ProtocolException {
        if (message instanceof StartRefresh || message instanceof StartDataSync) {
            started.push(message);
        } else if (message instanceof EndRefresh) {
            check(started.peek() instanceof StartRefresh, message);
            started.pop();
        } else if (message instanceof EndDataSync) {
            check(started.peek() instanceof StartDataSync, message);
            started.pop();
        } else if (message instanceof DataItemOperationResult) {
            check(started.peek() instanceof StartDataSync || started.peek() instanceof StartRefresh, message);
        }
    }

    /** Forgets the syncs and refreshes under way. */
    public void reset() {
        mode = null;
        started.clear();
    }

    private static void check(boolean inOrder, Message message) throws ProtocolException {
        if (!inOrder) {
            throw new ProtocolException(message.getClass().getName() + " out of order");
        }
    }
}

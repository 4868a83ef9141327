package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.protocol.ProtocolException;
import com.bea.p13n.management.data.protocol.ProtocolStateMachine;
import com.bea.p13n.management.data.repository.Message;
import com.bea.p13n.management.data.repository.MessageDispatcher;
import com.bea.p13n.management.data.repository.MessageException;
import com.bea.p13n.management.data.repository.MessageExecutor;
import com.bea.p13n.management.data.repository.ProgressMessage;
import com.bea.p13n.util.debug.Debug;

/**
 * <code>MessageDispatcherImpl</code> is an implementation of {@link MessageDispatcher}.
 * Its methods are synchronized, so only one sender can send messages through this
 * dispatcher at a time and all others must wait their turn.
 */
public class MessageDispatcherImpl
    implements MessageDispatcher {
    //~ Static fields/initializers
    // ---------------------------------------------------------------------

    private static final Debug debug     = Debug.getInstance(MessageDispatcherImpl.class);

    //~ Instance fields
    // --------------------------------------------------------------------

    /** The ProtocolStateMachine for this dispatcher. */
    private ProtocolStateMachine protocolStateMachine;

    //~ Constructors
    // ---------------------------------------------------------------------

    /**
     * Create a new MessageDispatcherImpl object.
     */
    public MessageDispatcherImpl() {
        // Each dispatcher owns its own state machine, so message sequencing is tracked per
        // dispatcher.
        protocolStateMachine = new ProtocolStateMachine();
    }

    //~ Methods
    // ------------------------------------------------------------------------

    /*
     * @see MessageDispatcher#sendMessage(MessageExecutor, Message)
     */
    public synchronized void sendMessage(MessageExecutor destination,
                                         Message message)
        throws MessageException, ProtocolException {
        if (destination == null) {
            throw new IllegalArgumentException(
                "Cannot send a message to a null destination.");
        }

        // The check is by identity. A null message throws NullPointerException here.
        if (message.getSender() == destination) {
            throw new IllegalArgumentException("Loop-back messages are not "
                + "supported. The message sender cannot equal the message "
                + "destination.");
        }

        // Validation happens before delivery. If the state machine throws ProtocolException, the
        // destination never receives the message.
        if (!(message instanceof ProgressMessage)) {
            protocolStateMachine.doSendMessage(message);
        } else {
            // If it is a ProgessMessage then let the protocol state machine 
            // validate that it occurs in a valid sequence
            protocolStateMachine.doStreamMessage((ProgressMessage) message);
        } //end if-else

        // pass the message to the destination for execution.
        destination.executeMessage(message);
    }

    /*
     * @see MessageDispatcher#resetProtocol()
     */
    public synchronized void resetProtocol() {
        // Resetting under the same lock means a reset cannot interleave with a send in progress.
        protocolStateMachine.reset();
    }

}

/*
 * Takes messages from the multicast-in queue and runs a MulticastDispatchingJob for each one. The
 * outer class gathers its collaborators and settings through the container lifecycle. initialize
 * reads the queue source from the server supplied by service, and start launches MainThread unless
 * the watcher is disabled. MainThread connects to the queue and retries after a wait until it
 * connects or is stopped. It then drains the messages already waiting with blocking receives and
 * switches to listener delivery. On a connection exception it closes its JMS objects, waits, and
 * runs the connect-and-drain cycle again, while stop clears its flag and closes everything.
 */
package com.hs.frmwk.server.multicast;

import com.hs.frmwk.mq.QueueSource;
import com.hs.frmwk.mq.jdbcjms.JdbcTextMessage;
import com.hs.frmwk.server.Server;
import com.hs.frmwk.server.commands.CommandServiceSelector;
import com.hs.frmwk.server.config.ConfigurationRepository;
import com.hs.frmwk.server.thread.ThreadPool;
import com.hs.frmwk.server.thread.ThreadPoolProvider;
import com.hs.frmwk.util.StringUtils;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.InitialContext;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.logger.AbstractLogEnabled;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;
import org.apache.log4j.Logger;

/**
 * It watches for the messages of multicast-in queue
 * and hands each message to a MulticastDispatchingJob.
 */
public class DefaultMulticastWatcher extends AbstractLogEnabled implements MulticastWatcher, Configurable, Startable, Initializable, Serviceable {
	static Logger logger = Logger.getLogger(DefaultMulticastWatcher.class);

	private QueueSource              multicastInQueueSource = null;
	private String                   multicastDirPath = null;
	private MainThread               mainThread = null;
	private ThreadPool               threadPool = null;
	private String                   threadPoolName = "multicastwatcher";
	private ThreadPoolProvider       threadPoolProvider = null;
	private CommandServiceSelector   selector = null;
	private Server                   server = null;

	/**
	 * Used for the wait between failed connection attempts and for the pause after a connection
	 * exception; 60 * 1000 gives 60000 ms, which the retry log message shows as 60 seconds.
	 */
	private long                     retryWaitingTime = 60 * 1000L; // 60 seconds
	
	/**
	 * When true, start and stop both return at once, so no thread or connection is ever created.
	 */
	private boolean                  disabled = false;
	private boolean                  keepAttachments = false;
	private boolean                  keepMessage = false;
	
	/**
	 * If the "extern" attribute is non-empty after property substitution, settings come from the
	 * repository entry keyed by that id and this element's name. An empty id, or a null result
	 * from the repository, falls back to the given configuration. Each flag is true only for the
	 * exact text "true" after substitution, so "TRUE" or "yes" leaves it false.
	 */
	public void configure(Configuration defConfiguration) throws ConfigurationException {
		Configuration configuration = null;
		String systemId = StringUtils.replaceByProperties(defConfiguration.getAttribute("extern", ""));
		if (!"".equals(systemId)) {
			configuration = ConfigurationRepository.getConfiguration(systemId, defConfiguration.getName());
		}
		if (null == configuration) {
			configuration = defConfiguration;
		}
		threadPoolName  = configuration.getChild("threadpool").getValue("multicastwatcher");
		disabled = "true".equals(StringUtils.replaceByProperties(configuration.getChild("disabled").getValue("")));
		keepAttachments = "true".equals(StringUtils.replaceByProperties(configuration.getChild("keepAttachments").getValue("")));
		keepMessage = "true".equals(StringUtils.replaceByProperties(configuration.getChild("keepMessage").getValue("")));
	}

	/**
	 * Needs service to have run first, because server supplies the queue source and directory. A
	 * failed JNDI rebind is only logged, so startup goes on without the binding.
	 */
	public void initialize() throws Exception {
		multicastInQueueSource = server.getMulticastInQueueSource();
		multicastDirPath = server.getMulticastDirPath();
		
		try {
			InitialContext context = new InitialContext();
			context.rebind(this.getClass().getName(), this);
			logger.info("Has bound " + this.getClass().getName() + " to InitialContext");
		} catch (Exception ae) {
			logger.warn("Cannot rebind " + this.getClass().getName() + " to InitialContext: " + ae.getMessage());
		}
	}

	public void start() throws Exception {
		if (disabled) {
			return;
		}

		// A pool name the provider doesn't know falls back to the provider's default pool.
		threadPool = threadPoolProvider.getPool(threadPoolName);
		if (null == threadPool) {
			threadPool = threadPoolProvider.getDefaultPool();
		}

		mainThread = new MainThread(this);
		mainThread.start();
		logger.info("Multicast Watcher has started.");
	}

	public void stop() throws Exception {
		if (disabled) {
			return;
		}
		// The flag is cleared before closing, so a retry loop or reconnect in progress stops
		// instead of opening a fresh connection.
		mainThread.setCanContinue(false);
		mainThread.closeQueueConnection();
		logger.info("Multicast Watcher has stopped.");
	}

	public void service(ServiceManager manager) throws ServiceException {
		selector = (CommandServiceSelector) manager.lookup("COMMAND-SERVICE-SELECTOR");
		threadPoolProvider = (ThreadPoolProvider) manager.lookup("THREAD-POOL-PROVIDER");
		server = (Server) manager.lookup("SERVER");
	}

	/**
	 * Acts as message listener, connection exception listener and the multicast exception listener
	 * for the jobs it creates, so one object owns the connection, session, receiver and sender.
	 */
	static class MainThread extends Thread implements MessageListener, ExceptionListener, MulticastExceptionListener {

		/**
		 * Volatile so that a stop from the container thread is seen by run and the retry loop
		 * without taking the monitor.
		 */
		private volatile boolean         canContinue = false;
		private QueueConnection          qconn = null;
		private QueueSession             qsession = null;
		private Queue                    queue = null;
		private QueueReceiver            receiver = null;
		private QueueSender              sender = null;
		/**
		 * Id of the last message handed to a job in listener mode; a message with the same id
		 * right after it is skipped, but an older id that comes back later is processed again.
		 */
		private String                   previousJmsMessageId = null;
		private final DefaultMulticastWatcher watcher;

		public MainThread(DefaultMulticastWatcher watcher) {
			this.watcher = watcher;
			canContinue = true;
			qconn = null;
			qsession = null;
			queue = null;
			receiver = null;
			sender = null;
			previousJmsMessageId = null;
		}

		/**
		 * Detaching the listener stops further asynchronous deliveries to onMessage once stopping
		 * begins.
		 */
		public synchronized void setCanContinue(boolean canContinue) {
			this.canContinue = canContinue;
			if (null != receiver) try {
				receiver.setMessageListener(null);
			} catch (JMSException ae) {
				// ignore it
			}
		}

		public void run() {
			Message message = null;
			// Exits only once a receiver exists or the flag is cleared. wait releases the monitor,
			// so closeQueueConnection and setCanContinue can run during the pause.
			while (null == receiver && canContinue) {
				establishQueueReceiverAndSender();
				if (null == receiver && canContinue) {
					synchronized(this) {
						try {
							logger.info("Will retry to connect to message queue server in " + (watcher.retryWaitingTime / 1000L) + " seconds.");
							this.wait(watcher.retryWaitingTime);
						} catch (Exception ae) {
							// ignore it
						}
					}
				}
			}
			
			if (!canContinue) return;
			// receive any existing message first
			if (logger.isDebugEnabled()) logger.debug("Message queue receiver has been established!");
			message = null;
			
			// The drain ends when receive times out with nothing waiting, or when it returns the
			// id just handled, so an unacknowledged message is not processed twice in a row. If
			// receive throws, message stays null and the loop ends; if onMessage throws after a
			// receive, the loop continues.
			long receiveTimeOut = watcher.multicastInQueueSource.getReceiveTimeOut();
			String prevJmsMessageId = null;
			do {
				message = null;
				try {
					message = receiver.receive(receiveTimeOut);
					if (null == message) break;

					String jmsMessageId = message.getJMSMessageID();
					if (jmsMessageId.equals(prevJmsMessageId)) break;
					onMessage(message);
					prevJmsMessageId = jmsMessageId;
				} catch (Exception ae) {
					logger.warn("Cannot receive message!", ae);
				}
			} while (null != message);
			
			try {
				// Switches to asynchronous delivery only after the backlog is drained; the
				// exception listener routes later connection failures to onException.
				receiver.setMessageListener(this);
				qconn.setExceptionListener(this);
			} catch (JMSException ae) {
				logger.error("Cannot set message listener and exception listener!", ae);
			}
		}

		/**
		 * The job runs on the calling thread, so this method returns only after the message has
		 * been dispatched.
		 */
		public void onMessage(Message message) {
			try {
				String jmsMessageId = message.getJMSMessageID();
				if (jmsMessageId.equals(previousJmsMessageId)) return;
				
				previousJmsMessageId = jmsMessageId;
				MulticastDispatchingJob job =
					new MulticastDispatchingJob(
						this, 
						message,
						watcher.selector,
						watcher.keepAttachments,
						watcher.keepMessage
					);
				job.run();
			} catch (JMSException ae) {
				logger.error("Cannot get the JMS message ID: " + ae.getMessage());
			}
		}

		/**
		 * Each field is nulled in finally even if close fails, so the run loop sees no receiver
		 * and reconnects. run is then called again on this callback's own thread, not as a new
		 * thread.
		 */
		public void onException(JMSException ae) {
			logger.error("JMS Connection throws an exception: " + ae.getMessage());
			synchronized(this) {
				if (null != receiver) try {
					receiver.close();
				} catch (Exception ae2) {
					// ignore it
				} finally {
					receiver = null;
				}
				if (null != qsession) try {
					qsession.close();
				} catch (Exception ae2) {
					// ignore it
				} finally {
					qsession = null;
				}
				if (null != qconn) try {
					qconn.close();
				} catch (Exception ae2) {
					// ignore it
				} finally {
					qconn = null;
				}
			}
			
			synchronized(this) {
				try {
					this.wait(watcher.retryWaitingTime);
				} catch (Exception ae2) {
					// ignore it
				}
			}
			logger.info("Attempting to connect Message Queue server again...");
			run();
		}

		/**
		 * A JdbcTextMessage republishes itself. Any other message is acknowledged and sent again
		 * through the sender, which targets the same queue, so it is queued for a later delivery.
		 */
		public void onMulticastException(JMSException ae, Message msg) {
			logger.warn("Multicast Exception: " + ae.getMessage());
			try {
				if (msg instanceof JdbcTextMessage) {
					JdbcTextMessage txtMsg = (JdbcTextMessage) msg;
					txtMsg.republish();
				} else {
					msg.acknowledge();
					sender.send(msg);
				}
			} catch (Exception ae2) {
				logger.error("Cannot republish message: " + ae2.getMessage());
			}
		}

		/**
		 * Every step has its own try, so one failed close doesn't skip the rest. A field is nulled
		 * only when its close succeeds, and listeners are removed before the receiver and
		 * connection are closed.
		 */
		public synchronized void closeQueueConnection() {
			if (null != sender) try { sender.close(); sender = null; } catch (Exception ae) { }
			if (null != receiver) {
				try { receiver.setMessageListener(null); } catch (Exception ae) { }
				try { receiver.close(); receiver = null; } catch (Exception ae) { }
			}
			if (null != qsession) try { qsession.close(); qsession = null; } catch (Exception ae) { }
			if (null != qconn) {
				try { qconn.setExceptionListener(null); } catch (Exception ae) { }
				try { qconn.close(); qconn = null; } catch (Exception ae) { }
			}
		}

		/**
		 * Rechecks the flag under the monitor, so no connection is opened after stop has begun.
		 * Sessions are non-transacted and use the source's acknowledge mode; the receiver and
		 * sender share one queue.
		 */
		private synchronized void establishQueueReceiverAndSender() {
			if (!canContinue) return;
			if (logger.isInfoEnabled()) logger.info("Establishing queue receiver for multicastWatcher");
			
			try {
				qconn = watcher.multicastInQueueSource.getQueueConnection();
				qconn.start();

				qsession = qconn.createQueueSession(false, watcher.multicastInQueueSource.getAckMode());
				queue = qsession.createQueue(watcher.multicastInQueueSource.getQueueName());
				receiver = qsession.createReceiver(queue);
				sender = qsession.createSender(queue);
				
			} catch (Exception ae) {
				logger.error("Cannot establish message queue receiver!");
				// qconn may still be null here if getQueueConnection itself failed.
				logger.error("Ensure the queue connection: " + qconn);
				// Whatever was created before the failure is closed and nulled, leaving receiver
				// null so run waits and retries.
				if (null != sender) try { sender.close(); sender = null; } catch (Exception ae2) { }
				if (null != receiver) try { receiver.close(); receiver = null; } catch (Exception ae2) { }
				if (null != qsession) try { qsession.close(); qsession = null; } catch (Exception ae2) { }
				if (null != qconn) try { qconn.close(); qconn = null; } catch (Exception ae2) { }
			}
		}

	} // MainThread

}

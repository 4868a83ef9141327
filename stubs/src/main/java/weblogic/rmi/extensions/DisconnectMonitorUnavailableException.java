package weblogic.rmi.extensions;

/**
 * Stand-in for the application server's exception (no server here): the remote object can't be
 * watched for a lost connection.
 */
public class DisconnectMonitorUnavailableException extends Exception {

	public DisconnectMonitorUnavailableException(String msg) {
		super(msg);
	}
}

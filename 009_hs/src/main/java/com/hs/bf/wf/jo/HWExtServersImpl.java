package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * Class that abstracts External Servers (a collection of External Server
 * items)
 * 
 * @see HWExtServerImpl
 */
public class HWExtServersImpl extends HWList implements HWExtServers {

	public HWExtServersImpl() {
		// Items are keyed by "SERVERID", so getItem(String) looks up the value returned by
		// HWExtServer.getID().
		super(HWExtServerImpl.class, "SERVERID");
	}

	/**
	 * Constructor that loads the External Servers from the server
	 * 
	 * @param sessionInfo
	 *            A unique identifier that represents the current session being
	 *            used
	 */
	public HWExtServersImpl(String sessionInfo, String extServerID)
			throws HWException {
		this();

		// A bad session is rejected with error 3101 before any call to the server.
		if (!super.isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}

		try {
			// extServerID is passed on unchecked.
			InputStream in = super.getSession().getExtServers(sessionInfo,
					extServerID);
			super.parse(in, sessionInfo);
		} catch (com.hs.bf.web.beans.HWException e) {
			// Wraps the bean-layer exception so that callers only deal with this package's
			// HWException.
			throw new HWException(e);
		}
	}

	/**
	 * Adds a new External server
	 * 
	 * <pre>
	 * HWExtServer extServer = extServers.add();
	 * </pre>
	 */
	public HWExtServer add() {
		// An empty list has no result set yet, so one is created on the first add, and the lookup
		// field is set again to match the constructor.
		if (!super.isExistRecord()) 
                {
                    super.createResultSet("HWExtServers", "HWExtServer");
                    super.setLookupField("SERVERID");
                }
		return ((HWExtServer) super.addNew());
	}

	/**
	 * Returns an External server at a particular index
	 * 
	 * <pre>
	 * HWExtServer extServer = extServers.getItem(i);
	 * </pre>
	 */
	public HWExtServer getItem(int nPos) {
		return (HWExtServer) super.getListItem(nPos);
	}

	/**
	 * Returns an External server with a given ID
	 * 
	 * <pre>
	 * HWExtServer extServer = extServers.getItem("ID1");
	 * </pre>
	 */
	public HWExtServer getItem(String id) {
		return (HWExtServer) super.getListItem(id);
	}

	/**
	 * Returns the count of the External servers
	 * 
	 * <pre>
	 * for(int i=0;i&lt;extServers.getCount();i++)
	 * {
	 * extServers.getItem(i) ;
	 * }
	 * </pre>
	 */
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Returns a String representing the data received from the server
	 */
	public String toString() {
		return super.toString();
	}

	/**
	 * Returns the data as a byte array
	 * 
	 * @return byte[]
	 * @see #toString()
	 */
	public byte[] toByteArray() {
		return super.toByteArray();
	}
}

package com.hs.bf.wf.jo;

/**
 * Interface for handling of external servers
 * 
 * @see HWExtServer
 */
public interface HWExtServers {
	/**
	 * Adds a new External server
	 * 
	 * <pre>
	 * HWExtServer extServer = extServers.add();
	 * </pre>
	 * 
	 * @see HWExtServer
	 */
	public HWExtServer add();

	/**
	 * Returns an External server at a particular index
	 * 
	 * <pre>
	 * HWExtServer extServer = extServers.getItem(i);
	 * </pre>
	 * 
	 * @see HWExtServer
	 */
	public HWExtServer getItem(int index);

	/**
	 * Returns an External server with a given ID
	 * 
	 * <pre>
	 * HWExtServer extServer = extServers.getItem("ID1");
	 * </pre>
	 * 
	 * @see HWExtServer
	 */
	public HWExtServer getItem(String name);

	/**
	 * Returns the count of the External servers
	 * 
	 * <pre>
	 * int extServerCount = extServers.getCount();
	 * for (int i = 0; i &lt; extServerCount; i++)
	 * {
	 *    extServers.getItem(i);
	 * }
	 * </pre>
	 * 
	 * @see HWExtServer
	 */
	public int getCount();

	/**
	 * Returns a String representing the data received from the server
	 */
	public String toString();

	/**
	 * Returns the data as a byte array received from the server
	 * 
	 * @see #toString()
	 */
	public byte[] toByteArray();
}

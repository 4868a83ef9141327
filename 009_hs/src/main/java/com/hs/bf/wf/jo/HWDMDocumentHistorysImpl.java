package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * List of document history
 *
 */
public class HWDMDocumentHistorysImpl extends HWList implements HWDMDocumentHistorys {
	/**
	 * Create a empty list of document history
	 */
	public HWDMDocumentHistorysImpl() {
		// Rows are HWDMDocumentHistoryImpl items, keyed by the ID column.
		super(HWDMDocumentHistoryImpl.class, "ID");
	}

	/**
	 * Create a empty list of document history, then retrieve information from DM service depending on parameters.
	 * @param sessionInfo The information about session id
	 * @param serverID The information about workflow service
	 * @param dmServerID The information about DM service
	 * @param dmDocumentID The information about the document id
	 * @param version The information about the document version
	 * @throws HWException
	 */
	public HWDMDocumentHistorysImpl(String sessionInfo, String serverID, String dmServerID, String dmDocumentID, String version) throws HWException {
		this();
		if (!super.isValidValue(sessionInfo)){
			throw new HWException(3101);
		}
		// Only empty strings are rejected here; a null ID passes this check.
		if ( "".equals(dmServerID) || "".equals(dmDocumentID) ) {
			throw new HWException(19000);
		}
		super.setSessionInfo(sessionInfo);
		// Falls back to the session's SERVERID when no usable server ID is given.
		if (super.isValidValue(serverID)) {
			this.serverID = serverID;
		} else {
			this.serverID = super.getSessionString("SERVERID");
		}
		this.dmServerID = dmServerID;
		this.dmDocumentID = dmDocumentID;
		// The version is stored as given, so it may be null.
		this.version = version;
		try {
			// Uses the resolved server ID rather than the raw parameter.
			InputStream inputStream = super.getSession().getDMDocumentHistory(super.getSessionString(), getServerID(), dmServerID, dmDocumentID, version);
			super.parse(inputStream);
		} catch (com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		}
	}

	/**
	 * Get document history in the list from parameter of index
	 * @param index Index of document history in the list
	 * @return A item in the list
	 */
	public HWDMDocumentHistory getItem(int index) {
		return (HWDMDocumentHistory) super.getListItem(index);
	}

	/**
	 * Get count of the list
	 * @return Count of the list
	 */
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Get the object in the form of a string
	 * @return Object in the form of a string
	 */
	public String toString() {
		return super.toString();
	}

	/**
	 * Get the list in the form of a byte array
	 * @return List in the form of a byte array
	 */
	public byte[] toByteArray() {
		return super.toByteArray();
	}

	/**
	 * Get the service identities of workflow
	 * @return The service identities of workflow
	 */
	public String getServerID() {
		return serverID;
	}

	/**
	 * Get the service identities of DM
	 * @return The service identities of DM
	 */
	public String getDMServerID() {
		return dmServerID;
	}

	/**
	 * Get the reference of document
	 * @return The reference of document
	 */
	public String getDMDocumentID() {
		return dmDocumentID;
	}

	/**
	 * Get the version of document
	 * @return The version of document
	 */
	public String getVersion() {
		return version;
	}

	// Attributes
	protected String dmDocumentID = "";
	/**
	 * Every field defaults to "", so the empty constructor's getters return "" rather than null.
	 */
	protected String dmServerID = "";
	protected String version = "";
	protected String serverID = "";
}

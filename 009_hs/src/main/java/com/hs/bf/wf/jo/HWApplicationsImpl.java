/*
 * Holds the list of applications for one process, keyed by work item application sequence and
 * built from HWApplicationImpl items. The full constructor validates the session and process ID,
 * asks the session for the applications of the given server, process, activity and work item, and
 * parses the stream into the list. The shorter constructors supply a null server, zero sequences
 * and a non-archive lookup. The process and sequences used for the lookup are kept for later
 * queries.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * Applications
 */
public class HWApplicationsImpl extends HWList implements HWApplications {
	/**
	 * These three fields record the lookup scope; they are set only after parsing succeeds and
	 * stay 0 for the no-argument constructor.
	 */
	protected int activitySequence = 0;

	protected int workitemSequence = 0;

	protected int processID = 0;

	public HWApplicationsImpl() {
		super(HWApplicationImpl.class, "WORKITEMAPPSEQUENCE");
	}

	public HWApplicationsImpl(String sessionInfo, String serverID, int processID, int activitySequence,
			int workitemSequence, boolean isArchive) throws HWException {
		this();
		if (!super.isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}

		// Zero or negative process IDs are rejected with error 19000 before any server call.
		if (processID <= 0) {
			throw new HWException(19000);
		}

		try {
			super.setSessionInfo(sessionInfo);

			String callServerID = null;
			// A missing or invalid server ID falls back to the server ID stored in the session.
			if (super.isValidValue(serverID)) {
				callServerID = serverID;
			} else {
				callServerID = super.getSessionString("SERVERID");
			}

			InputStream inputStream = super.getSession().getApplications(sessionInfo, callServerID, processID,
					activitySequence, workitemSequence, isArchive);

			// Parsing comes first, so a failed fetch or parse leaves the scope fields at 0.
			super.parse(inputStream);
			this.activitySequence = activitySequence;
			this.workitemSequence = workitemSequence;
			this.processID = processID;

		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	public HWApplicationsImpl(String sessionInfo, int processID, int activitySequence, int workitemSequence,
			boolean isArchive) throws HWException {
		this(sessionInfo, null, processID, activitySequence, workitemSequence, isArchive);
	}

	public HWApplicationsImpl(String sessionInfo, String serverID, int processID, int activitySequence,
			int workitemSequence) throws HWException {
		this(sessionInfo, serverID, processID, activitySequence, workitemSequence, false);
	}

	public HWApplicationsImpl(String sessionInfo, int processID, int activitySequence, int workitemSequence)
			throws HWException {
		this(sessionInfo, null, processID, activitySequence, workitemSequence, false);
	}

	public HWApplicationsImpl(String sessionInfo, String serverID, int processID, boolean isArchive)
			throws HWException {
		this(sessionInfo, serverID, processID, 0, 0, isArchive);
	}

	public HWApplicationsImpl(String sessionInfo, int processID, boolean isArchive) throws HWException {
		this(sessionInfo, null, processID, 0, 0, isArchive);
	}

	public HWApplicationsImpl(String sessionInfo, String serverID, int processID) throws HWException {
		this(sessionInfo, serverID, processID, 0, 0, false);
	}

	public HWApplicationsImpl(String sessionInfo, int processID) throws HWException {
		this(sessionInfo, null, processID, 0, 0, false);
	}

	public HWApplicationsImpl(String sessionInfo, String serverID, int processID, int activitySequence,
			boolean isArchive) throws HWException {
		this(sessionInfo, serverID, processID, activitySequence, 0, isArchive);
	}

	public HWApplicationsImpl(String sessionInfo, String serverID, int processID, int activitySequence)
			throws HWException {
		this(sessionInfo, serverID, processID, activitySequence, 0, false);
	}

	public HWApplication add() {
		// The result set is created on the first add, so a list built with the no-argument
		// constructor can still take new items.
		if (!super.isExistRecord()) {
			super.createResultSet("HWApplications", "HWAPPLICATION");
		}
		return (HWApplication) super.addNew();
	}

	public HWApplication getItem(int listIndex) {
		return (HWApplication) super.getListItem(listIndex);
	}

	public HWApplication getItem(String listID) {
		return (HWApplication) super.getListItem(listID);
	}

	public boolean remove(String listID) {
		return super.removeItem(listID);
	}

	public int getCount() {
		return super.getCount();
	}

	public String toString() {
		return super.toString();
	}

	public byte[] toByteArray() {
		return super.toByteArray();
	}

	public int getActivitySequence() {
		return activitySequence;
	}

	public int getWorkitemSequence() {
		return workitemSequence;
	}

	public int getProcessID() {
		return processID;
	}
}

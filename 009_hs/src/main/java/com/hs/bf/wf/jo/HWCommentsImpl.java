/*
 * Loads the comments of one process from the session into a list of HWCommentImpl rows keyed by
 * ID, lets callers add, look up and remove them, and sends changes back. Each loading constructor
 * checks the session and process ID, builds an HWFilter on server, process and archive flag, and
 * parses the returned stream. add stamps each new row with this list's processID and serverID.
 * update serializes the list under filter 14 through updateComment, then does its local row
 * cleanup.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.util.Date;

public class HWCommentsImpl extends HWList implements HWComments
{

	/**
	 * Per-instance counter; a successful update() resets it to 0 for this list only.
	 */
	private int metaID = 0;

	/**
	 * hwcomment attr
	 */
	protected int processID = 0;

	/**
	 * hwcomment attr
	 */
	protected String serverID = "";

	public HWCommentsImpl()
	{
		// The no-arg form loads nothing and leaves processID 0 and serverID empty.
		super(HWCommentImpl.class, "ID");
	}

	public HWCommentsImpl(String sessionInfo, String serverID, int processID,
			boolean isArchive) throws HWException
	{
		this();
		if (!isValidValue(sessionInfo))
		{
			throw new HWException(3101);
		}

		// Zero and negative process IDs fail with 19000 before any session call.
		if (processID <= 0)
		{
			throw new HWException(19000);
		}

		setSessionInfo(sessionInfo);

		// A null or invalid serverID falls back to the session's SERVERID value, which is how the
		// shorter constructors that pass null get their server.
		if (isValidValue(serverID))
		{
			this.serverID = serverID;
		}
		else
		{
			this.serverID = getSessionString("SERVERID");
		}

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		filter.setName("HWComment");
		filter.addFilter("SERVERID", "E", this.serverID);
		filter.addFilter("PROCESSID", "E", Integer.toString(processID));
		// The archive flag travels as the string TRUE or FALSE.
		filter.addFilter("ISARCHIVE", "E", (isArchive) ? "TRUE" : "FALSE");

		InputStream inputStream = null;
		try
		{
			inputStream = getSession().getComments(sessionInfo,
					filter.toByteArray());
			parse(inputStream);
			// processID is stored only once the fetch and parse have returned without an
			// exception.
			this.processID = processID;
		}
		catch (com.hs.bf.web.beans.HWException ex)
		{

			// Session-layer exceptions are wrapped in this package's HWException.
			throw new HWException(ex);
		}
	}

	public HWCommentsImpl(String sessionInfo, int processID, boolean isArchive)
			throws HWException
	{
		this(sessionInfo, null, processID, isArchive);
	}

	public HWCommentsImpl(String sessionInfo, String serverID, int processID)
			throws HWException
	{
		this(sessionInfo, serverID, processID, false);
	}

	public HWCommentsImpl(String sessionInfo, int processID) throws HWException
	{
		this(sessionInfo, null, processID, false);
	}

	public HWComment add()
	{
		if (!isExistRecord())
		{
			// The first add on a list with no record set creates one named HWComments with row
			// name HWCOMMENT.
			createResultSet("HWComments", "HWCOMMENT");
		}
		HWComment comment = (HWComment) addNew();
		// New comments get IDs 0, 1, 2… from this list's counter until the next update resets it.
		comment.setID(metaID++);
		// Each new comment starts with in type C and out type B, the list's process and server
		// IDs, the current time and the session user as creator.
		comment.setInType('C');
		comment.setOutType('B');
		comment.setProcessID(this.processID);
		comment.setServerID(this.serverID);
		comment.setCreationDate(new Date());
		comment.setCreatorID(this.getUserID());
		return comment;
	}

	public HWComment getItem(int index)
	{
		return (HWComment) getListItem(index);
	}

	public HWComment getItem(String key)
	{
		return (HWComment) getListItem(key);
	}

	public boolean remove(int index)
	{
		return removeItem(index);
	}

	public boolean remove(String key)
	{
		return removeItem(key);
	}

	public int getCount()
	{
		return super.getCount();
	}

	public String toString()
	{
		return super.toString();
	}

	public byte[] toByteArray()
	{
		return super.toByteArray();
	}

	public void update() throws HWException
	{
		String strSessionInfo = getSessionString();
		if (isValidValue(strSessionInfo))
		{
			// The current filter is saved so the finally block restores it whether updateComment
			// succeeds or throws.
			int currentFilter = getFilter();
			try
			{
				setFilter(14);
				getSession().updateComment(strSessionInfo, super.toByteArray());
				// The local cleanup and the metaID reset run only after updateComment returns
				// normally.
				removeDeleteMarkedItem();
				setAllRowInitialize();
				metaID = 0;
			}
			catch (com.hs.bf.web.beans.HWException ex)
			{
				throw new HWException(ex);
			}
			finally
			{
				if (currentFilter != this.getFilter())
				{
					setFilter(currentFilter);
				}
			}
		}
		else
		{

			throw new HWException(3101);
		}
	}

	public String getServerID()
	{
		return serverID;
	}

	public void setServerID(String value)
	{
		serverID = value;
	}

	public int getProcessID()
	{
		return processID;
	}

	public void setProcessID(int value)
	{
		processID = value;
	}
}

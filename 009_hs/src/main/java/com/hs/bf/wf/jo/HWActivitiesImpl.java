package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * The collection of HWActivityImpl objects. 
 */
public class HWActivitiesImpl extends HWList implements HWActivities
{
	/**
	 * Resolved on the first construction and then reused by every later instance, so the
	 * reflective lookup runs only once.
	 */
	static Class activityImplClass;

	/*
	 * Construct an empty collection of Activity. 
	 */
	public HWActivitiesImpl ()
	{
		// Items are built as HWActivityImpl and keyed by their SEQUENCE field, which is what
		// getItem(String) looks up.
		super(activityImplClass == null ? activityImplClass = classForName("com.hs.bf.wf.jo.HWActivityImpl") : activityImplClass,
				"SEQUENCE");
		super.setFilter(7);
	}

	/**
	 * Create the collection of Activity objects, belonging to a process. 
	 *
	 * @param sessionInfo The client session information
	 * @param serverID The server ID owning the session
	 * @param ID The process ID or process definition ID
	 * @param isDefinition flag, TRUE - the ID is the process definition ID, FALSE - the ID is the process ID
	 * @param isArchive If flag, TRUE - archive process, FALSE - not archive process
	 * @throws HWException
	 */
	public HWActivitiesImpl (String sessionInfo, String serverID, int ID,
			boolean isDefinition, boolean isArchive) throws HWException
	{
		// Sets the item class and key before anything else, since parse() below depends on them.
		this();

		// The session is checked before the ID, so an invalid session reports 3101 even when ID is
		// also invalid.
		if (!super.isValidValue(sessionInfo)) 
			throw new HWException(3101);
		
		if (ID <= 0)  throw new HWException(19000);
		
		super.setSessionInfo(sessionInfo);
		
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		// isDefinition chooses both the filter name and whether ID is matched as a process
		// definition ID or a process ID.
		if (isDefinition)
		{
			filter.setName("HWActivityDefinition");
			filter.addFilter("PROCESSDEFINITIONID", "E", Integer.toString(ID));
		}
		else
		{
			filter.setName("HWActivity");
			filter.addFilter("PROCESSID", "E", Integer.toString(ID));
		}

		// A blank or null serverID falls back to the SERVERID held in the session.
		if (super.isValidValue(serverID)){
			filter.addFilter("SERVERID", "E", serverID);
		}else{
			filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
		}

		filter.addFilter("ISARCHIVE", "E", (isArchive ? "TRUE" : "FALSE"));
		
		try
		{
			InputStream inputStream = super.getSession().getActivities(sessionInfo, filter.toByteArray());
			super.parse (inputStream);
		}
		catch (com.hs.bf.web.beans.HWException ex)
		{
			throw new HWException(ex);
		}
	}

	/**
	 * Create the collection of Activity objects, belonging to a process instance. 
	 *
	 * @param sessionInfo The client session information
	 * @param serverID The server ID owning the session
	 * @param processID The process ID
	 * @param isArchive flag, TRUE - archive process, FALSE - not archive process
	 * @throws HWException
	 */
	public HWActivitiesImpl (String sessionInfo, String serverID, int processID, boolean isArchive)
		throws HWException
	{
		this (sessionInfo, serverID, processID, false, isArchive);
	}

	/**
	 * Create the collection of Activity objects, belonging to a process instance. 
	 *
	 * @param sessionInfo The client session information
	 * @param processID The process ID
	 * @param isArchive flag, TRUE - archive process, FALSE - not archive process
	 * @throws HWException
	 */
	public HWActivitiesImpl (String sessionInfo, int processID, boolean isArchive)
		throws HWException
	{
		// A null serverID makes the main constructor use the session's server.
		this (sessionInfo, null, processID, false, isArchive);
	}

	/**
	 * Create the collection of Activity objects, belonging to a process instance. 
	 *
	 * @param sessionInfo The client session information
	 * @param serverID The server ID owning the session
	 * @param processID The process ID
	 * @throws HWException
	 */
	public HWActivitiesImpl (String sessionInfo, String serverID, int processID)
		throws HWException
	{
		this (sessionInfo, serverID, processID, false, false);
	}

	/**
	 * Create the collection of Activity objects, belonging to a process instance. 
	 *
	 * @param sessionInfo The client session information
	 * @param processID The process ID
	 * @throws HWException
	 */
	public HWActivitiesImpl (String sessionInfo, int processID)
		throws HWException
	{
		this (sessionInfo, null, processID, false, false);
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivities#getItem(int)
	 */
	public HWActivity getItem (int index)
	{
		return (HWActivity) super.getListItem (index);
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivities#getItem(java.lang.String)
	 */
	public HWActivity getItem (String sequence)
	{
		return (HWActivity) super.getListItem (sequence);
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivities#getCount()
	 */
	public int getCount ()
	{
		return super.getCount();
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivities#toString()
	 */
	public String toString ()
	{
		return super.toString();
	}
	
	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivities#toByteArray()
	 */		
	public byte[] toByteArray ()
	{
		return super.toByteArray ();
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so this can be called inside the
	 * super(...) argument, where no try/catch is possible and the no-arg constructor declares no
	 * exceptions.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

package com.hs.bf.wf.jo;

import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.ParserImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The object to hold information about a workflow activity 
 */
public class HWActivityImpl extends HWItem implements HWActivity
{
	/** The local file path of the downloaded Activity information. */
	protected String filePath = "";
	/** The flag to indicate if the sub process data has been parsed.*/
	protected boolean parsedSubProcessData = false;
	/** The collection of Participant objects, Only activity instances be concerned with this property. */
	protected HWParticipants participants = null;	
   /** The archive folder ID of sub process definitions. */
	protected int subProcArchiveFolderID = 0;
   /** The archive folder name of sub process definitions. */
	protected String subProcArchiveFolderName = "";
   /** The description of sub process definitions. */
	protected String subProcDescription = "";
   /** The folder ID of sub process definitions. */
	protected int subProcFolderID = 0;
   /** The instance folder ID of sub process definitions. */
	protected int subProcInstanceFolderID = 0;
   /** The instance folder name of sub process definitions. */
	protected String subProcInstanceFolderName = "";
   /** The process name of sub process definitions. */
	protected String subProcName = "";
   /** The original process name of sub process definitions.*/
	protected String subProcOriginalName = "";
   /** The urgency property of sub process definitions. */
	protected boolean subProcUrgency = false;
   /** The collection of Workitems objects, Only activity instances be concerned with this property. */
	protected HWWorkitems workitems = null;	
	
	/**The collection of HWAttachments object */
	protected HWAttachments attachments = null;	
	/**The collection of HWProcessVariables(process variables) object */
	protected HWProcessVariables processVariables = null;
	/**The collection of HWComments object */
	protected HWComments comments = null;
	
	/** The list of sql statements */
	protected List sqlStatements =  null;
	
	/**
	 * Joins the statements in getSQLString; a statement containing this character would be split
	 * apart.
	 */
	private static char SQL_STATEMENT_DELIMITER = 0x0b;	// sql statements delimited by vertical tab character

	
	
	/** 
	 * Create the Activity object with update capability, staring with no information.
	 * The property SessionInfo must be valid. 
	 */
	public HWActivityImpl ()
	{
		super();
	}

	/** 
	 * Create the Activity object belonging to a process instance. 
	 * 
	 * @param sessionInfo The client session information
	 * @param serverID The server ID owning the session
	 * @param processID The process ID
	 * @param sequence The sequence of activity in the process 
	 * @param isArchive flag, if TRUE -  archive instance data, FALSE - live instance data
	 * @throws HWException
	 */
	public HWActivityImpl (String sessionInfo, String serverID, int processID, int sequence,boolean isArchive)
		throws HWException
	{
		super();

		if (!super.isValidValue(sessionInfo) ) throw new HWException(3101);
		// Both must be positive; this check runs after the session check.
		if (processID <=0 || sequence <=0)  throw new HWException(19000);
			
		super.setSessionInfo(sessionInfo);
		try
		{
			com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
			filter.setName("HWActivity");
			if (super.isValidValue(serverID)){
				filter.addFilter("SERVERID", "E", serverID);
			 }else{
				filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
			 }
			 filter.addFilter("PROCESSID", "E", Integer.toString(processID));
			 // Together with PROCESSID, this narrows the query to one activity.
			 filter.addFilter("ACTIVITYSEQUENCE", "E", Integer.toString(sequence));
			 filter.addFilter("ISARCHIVE", "E", (isArchive ? "TRUE": "FALSE"));
			 
			InputStream inputStream = super.getSession().getActivities(sessionInfo, filter.toByteArray());
			super.parse (inputStream);
		}
		catch (com.hs.bf.web.beans.HWException ex)
		{
			throw new HWException(ex);
		}
	}
	/** 
	 * Create the Activity object belonging to a process instance. 
	 * 
	 * @param sessionInfo The client session information
	 * @param processID The process ID
	 * @param sequence The sequence of activity in the process 
	 */
	public HWActivityImpl (String sessionInfo, int processID, int sequence,boolean isArchive)
		throws HWException
	{
		this (sessionInfo, null, processID, sequence, isArchive);
	}
	
	public HWActivityImpl (String sessionInfo, String serverID, int processID, int sequence)
		throws HWException
	{
		this (sessionInfo, serverID, processID, sequence, false);
	}

	public HWActivityImpl (String sessionInfo, int processID, int sequence)
		throws HWException
	{
		this (sessionInfo, null, processID, sequence, false);
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#download()
	 */
	public String download() throws HWException
	{
		// An empty filePath means not downloaded yet. After the first success the cached path is
		// returned without contacting the server again.
		if (!super.isValidValue(filePath))
		{ 
			try
			{
				// These come from the parsed fields, so the activity must already be loaded.
				String serverID = getServerID();
				int processID = getProcessID();
				int actSequence = getSequence();
				
				filePath = super.getSession().downloadActivity(super.getSessionString(), serverID, processID, actSequence);
			}
			catch (com.hs.bf.web.beans.HWException ex)
			{
				throw new HWException(ex);
			}
		}
		
		return filePath;
	}
	
	/**
	 * Parse the local data file, and put sub proess data into the object.
	 * @throws HWException
	 */
	protected void parseSubProcessData () throws HWException
	{
		// 'B' is the sub process activity type
		if (getType() == 'B')
		{
			// Only activities of type 'B' read the file. For any other type the flag is set
			// without a download, and the sub-process fields keep their defaults of 0, "" and
			// false.
			if (!super.isValidValue(filePath))
				download ();

			try
			{
				File tempfile = new File(filePath);
				FileInputStream fis = new FileInputStream(tempfile);	
					
				ParserImpl parser = new ParserImpl ();			
				parser.parse(fis);
				fis.close();
				
				Element actElem = parser.getDocumentElement();
				
				// Urgency is true only for the exact value "T"; a missing attribute counts as
				// false.
				subProcUrgency	= "T".equals(actElem.getAttribute("Urgent"));			
				subProcName = actElem.getAttribute("Name");
				// Missing string attributes are stored as "" so getters never return null.
				if( subProcName == null ) subProcName ="";
				
				subProcDescription = actElem.getAttribute("Dscpt");
				if (subProcDescription == null ) subProcDescription = "";
				
				subProcInstanceFolderName = actElem.getAttribute("InstFldrName");
				if( subProcInstanceFolderName == null ) subProcInstanceFolderName = "";
				
				subProcArchiveFolderName = actElem.getAttribute("ArchiveFldrName");
				if( subProcArchiveFolderName == null) subProcArchiveFolderName ="";
				
				subProcOriginalName = actElem.getAttribute("OriginalName");
				if( subProcOriginalName == null) subProcOriginalName ="";
				
				try
				{
					// Parsed in order; a missing or non-numeric attribute throws, which skips the
					// remaining IDs and leaves them at their previous values, 0 at first.
					subProcFolderID = Integer.parseInt(actElem.getAttribute("FolderID"));
					subProcInstanceFolderID = Integer.parseInt(actElem.getAttribute("InstFldrID"));
					subProcArchiveFolderID = Integer.parseInt(actElem.getAttribute("ArchiveFldrID"));
				}
				catch (Exception exignore)
				{}

				// Set only after a successful read; if parsing throws, the flag stays false and
				// the next sub-process getter tries again.
				parsedSubProcessData = true;
			}
			catch (Exception e)
			{
				// Any file or XML failure is rethrown with code -1.
				throw new HWException(-1, "", e.getMessage());
			}
		}
		else
			parsedSubProcessData = true;
	}
	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getArchiveFolderID()
	 */
	public int getArchiveFolderID ()
	{
		return super.getIntFieldValue("ARCHIVEFOLDERID");
	}
	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getAuthority()
	 */
	public int getAuthority ()
	{
		return super.getIntFieldValue("ACTIVITYAUTHORITY");
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setAuthority(int)
	 */
	public void setAuthority (int value)
	{
		super.setFieldValue("ACTIVITYAUTHORITY", value);
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getCapacity()
	 */
	public int getCapacity ()
	{
		return super.getIntFieldValue("CAPACITY");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getCompletionCount()
	 */
	public int getCompletionCount ()
	{
		return super.getIntFieldValue("COMPLETIONCOUNT");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getCompletionDate()
	 */
	public Date getCompletionDate ()
	{
		return super.getDateFieldValue("COMPLETIONDATE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getCompleteOption()
	 */
	public char getCompleteOption ()
	{
		return super.getCharFieldValue("COMPLETEOPTION");
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setCompleteOption(char)
	 */
	public void setCompleteOption (char value)
	{
		super.setFieldValue("COMPLETEOPTION", value);
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getCost()
	 */
	public int getCost ()
	{
		return super.getIntFieldValue("COST");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getDeadline()
	 */
	public int getDeadline ()
	{
		return super.getIntFieldValue("DEADLINE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setDeadline(int)
	 */
	public void setDeadline (int value)
	{
		super.setFieldValue("DEADLINE", value);
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getDeadlineType()
	 */
	public char getDeadlineType ()
	{
		return super.getCharFieldValue("DEADLINETYPE");
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setDeadlineType(char)
	 */
	public void setDeadlineType (char value)
	{
		// An invalid value is ignored and leaves the field unchanged; the same applies to the join
		// type and subprocess type setters.
		if (HWConstant.checkDeadlineType(value))
			super.setFieldValue("DEADLINETYPE", value);
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getDescription()
	 */
	public String getDescription ()
	{
		return super.getFieldValue("DESCRIPTION");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setDescription(java.lang.String)
	 */
	public void setDescription (String value)
	{
		super.setFieldValue("DESCRIPTION", value);
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getExistInfoFile()
	 */
	public boolean getExistInfoFile ()
	{
		return super.getBoolFieldValue("EXISTINFOFILE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getInstanceFolderID()
	 */
	public int getInstanceFolderID ()
	{
		return super.getIntFieldValue("INSTANCEFOLDERID");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getJoinType()
	 */
	public char getJoinType ()
	{
		return super.getCharFieldValue("JOINTYPE");
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setJoinType(char)
	 */
	public void setJoinType (char value)
	{
		if (HWConstant.checkJoinType(value))
			super.setFieldValue("JOINTYPE", value);
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getName()
	 */
	public String getName ()
	{
		return super.getFieldValue("NAME");
	}	
	
	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getParticipants()
	 */
	public HWParticipants getParticipants()
		throws HWException
	{
		// Loaded once on first call and cached. The server is contacted again only after
		// setParticipants() clears the cache.
		if (participants == null)
		{
			participants = new HWParticipantsImpl(super.getSessionString(), getServerID(), getProcessID(), getSequence());
		}

		return participants;
	}	
	
	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setParticipants(com.hs.bf.wf.jo.HWParticipants)
	 */
	public void setParticipants(HWParticipants value) throws HWException
	{
		// null is rejected before the connection is checked.
		if (value == null)
			throw new HWException(19000);
					
		if (!super.getConnected())
			throw new HWException(3101);
	
		try
		{
			super.getSession().setParticipants(super.getSessionString(),
							getServerID(),
							getProcessID(),
							getSequence(),
							value.toByteArray());
			// Drops the cache so the next getParticipants() reloads the list from the server.
			participants = null;						
		}
		catch (com.hs.bf.web.beans.HWException e)
		{
			throw new HWException(e);
		}
	}


	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getPlanCompletionDate()
	 */
	public Date getPlanCompletionDate ()
	{
		return super.getDateFieldValue("PLANCOMPLETIONDATE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getPlanCompletionTime()
	 */
	public int getPlanCompletionTime ()
	{
		return super.getIntFieldValue("PLANCOMPLETIONTIME");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getPlanStartDate()
	 */
	public Date getPlanStartDate ()
	{
		return super.getDateFieldValue("PLANSTARTDATE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getPlanStartTime()
	 */
	public int getPlanStartTime ()
	{
		return super.getIntFieldValue("PLANSTARTTIME");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getPriority()
	 */
	public int getPriority ()
	{
		return super.getIntFieldValue("PRIORITY");
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setPriority(int)
	 */
	public void setPriority (int value)
	{
		super.setFieldValue("PRIORITY", value);
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getProcessID()
	 */
	public int getProcessID ()
	{
		return super.getIntFieldValue("PROCESSID");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getProcessState()
	 */
	public char getProcessState ()
	{
		return super.getCharFieldValue("PROCESSSTATE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSequence()
	 */
	public int getSequence ()
	{
		return super.getIntFieldValue("SEQUENCE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getServerID()
	 */
	public String getServerID ()
	{
		return super.getFieldValue("SERVERID");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getStartDate()
	 */
	public Date getStartDate ()
	{
		return super.getDateFieldValue("STARTDATE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getState()
	 */
	public char getState ()
	{
		return super.getCharFieldValue("STATE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcArchiveFolderID()
	 */
	public int getSubProcArchiveFolderID()
		throws HWException
	{
		// Each sub-process getter parses the downloaded file on first use, so it may download and
		// may throw.
		if (!parsedSubProcessData)
			parseSubProcessData ();

		return subProcArchiveFolderID;
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcArchiveFolderName()
	 */
	public String getSubProcArchiveFolderName()
		throws HWException
	{
		if (!parsedSubProcessData)
			parseSubProcessData ();

		return subProcArchiveFolderName;
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcDefID()
	 */
	public int getSubProcDefID () 
	{
		return super.getIntFieldValue("SUBPROCDEFID");
	}
	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcDefServerID()
	 */
	public String getSubProcDefServerID ()
	{
		return super.getFieldValue("SUBPROCDEFSERVERID");
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcDescription()
	 */
	public String getSubProcDescription()
		throws HWException
	{
		if (!parsedSubProcessData)
			parseSubProcessData ();

		return subProcDescription;
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcessType()
	 */
	public char getSubProcessType () {
		return super.getCharFieldValue("SUBPROCESSTYPE");
	}

	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setSubProcessType(char)
	 */
	public void setSubProcessType (char value) {

		if (HWConstant.checkSubProcessType (value))
			super.setFieldValue("SUBPROCESSTYPE", value);
	}
	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcFolderID()
	 */
	public int getSubProcFolderID()
		throws HWException
	{
		if (!parsedSubProcessData)
			parseSubProcessData ();

		return subProcFolderID;
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcInstanceFolderID()
	 */
	public int getSubProcInstanceFolderID()
		throws HWException
	{
		if (!parsedSubProcessData)
			parseSubProcessData ();

		return subProcInstanceFolderID;
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcInstanceFolderName()
	 */
	public String getSubProcInstanceFolderName()
		throws HWException
	{
		if (!parsedSubProcessData)
			parseSubProcessData ();

		return subProcInstanceFolderName;
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcName()
	 */
	public String getSubProcName()
		throws HWException
	{
		if (!parsedSubProcessData)
			parseSubProcessData ();

		return subProcName;
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcOriginalName()
	 */
	public String getSubProcOriginalName()
		throws HWException
	{
		if (!parsedSubProcessData)
			parseSubProcessData ();

		return subProcOriginalName;
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getSubProcUrgency()
	 */
	public boolean getSubProcUrgency()
		throws HWException
	{
		if (!parsedSubProcessData)
			parseSubProcessData ();

		return subProcUrgency;
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getTransitionType()
	 */
	public char getTransitionType () {
		return super.getCharFieldValue("TRANSITIONTYPE");
	}

	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#setTransitionType(char)
	 */
	public void setTransitionType (char value) {
		super.setFieldValue("TRANSITIONTYPE", value);
	}

	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getType()
	 */
	public char getType ()
	{
		return super.getCharFieldValue("TYPE");
	}	

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getWorkitems()
	 */
	public HWWorkitems getWorkitems()
		throws HWException
	{
		// Cached after the first successful load; the connection is checked only when building.
		if (workitems == null)
		{
			if (!super.getConnected())
				throw new HWException(3101);

			try
			{
			workitems = new HWWorkitemsImpl(
										getSessionString(),
										getServerID(),
										getProcessID(),
										getSequence(),
										isArchive());
							
			}
			catch (com.hs.bf.web.beans.HWException ex)
			{
				throw new HWException(ex);
			}
		}
		return workitems;
	}

	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#complete()
	 */
	public void complete() throws HWException
	{
	
		if (!super.getConnected())
			throw new HWException(3101);

		try
		{
					
			// Only collections that were loaded or set are sent; each unset one goes as null. The
			// SQL list is joined by getSQLString, and is null when nothing was added.
			super.getSession().completeActivity(super.getSessionString(),
									getServerID(),
									getProcessID(),
									getSequence(),
									getSQLString(),
									null != comments ? comments.toByteArray() : null,
									null != attachments ? attachments.toByteArray() : null,
									null != attachments ? ((HWAttachmentsImpl)attachments).getAttachmentFiles() : null,
									null != processVariables ? processVariables.toByteArray() : null,
									null != processVariables ? ((HWProcessVariablesImpl)processVariables).getVariableFiles() : null);

		}
		catch (com.hs.bf.web.beans.HWException e)
		{
			throw new HWException(e);
		} catch (IOException e) {
			throw new HWException(e);
		}
	}
	
	/**
	 *  garbage collect me, and my local data file be removed.
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize()
	{
		// Deletes the downloaded file once the object is collected. It runs only if a download
		// happened, and a failed delete is ignored.
		if (super.isValidValue(filePath))
		{
			try
			{
				File tempfile = new File(filePath);
				tempfile.delete();
			}
			catch (Exception e)
			{
			}
		}
	}	
	
	/**
	 * Returns whether the process is in an archived state ('A', 'T' or 'C').
	 * @return TRUE if the process state is archived
	 */
	protected boolean isArchive() {
		// Process states 'A', 'T' and 'C' count as archived; any other value counts as live.
		boolean isArchive = false;
		char state = super.getCharFieldValue("PROCESSSTATE");
		if ((state == 'A') 
			||(state == 'T') 
			||(state == 'C') ){
				isArchive =  true;
			}
		return isArchive;
	}
	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#toString()
	 */
	public String toString ()
	{
		return super.toString();
	}
	
	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#toByteArray()
	 */		
	public byte[] toByteArray ()
	{
		return super.toByteArray ();
	}
	
	
	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#modifyInfo()
	 */
	public void modifyInfo() throws HWException
	{
		if (!super.isValidValue(super.getSessionString()))
			throw new HWException(3101);

		try
		{
		
		// The server ID is taken from the session rather than from this activity's SERVERID field,
		// and the whole item is sent as its byte form.
		super.getSession().modifyActivityInfo(super.getSessionString(),
									 		super.getSessionString("SERVERID"),
									 		getProcessID(),
									 		toByteArray());
		}
		catch (com.hs.bf.web.beans.HWException ex)
		{
			throw new HWException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getCustomAttributes(String)
	 */
	public HWCustomAttributesImpl getCustomAttributes(String name)
		throws HWException
	{
		// Only checks that a session string is present, not that it is connected.
		if (!super.isValidValue(super.getSessionString()))
			throw new HWException(3101);

		return new HWCustomAttributesImpl(super.getSessionString(), 
										super.getSessionString("SERVERID"),
										name,
										getProcessID(),
										'A',
										getSequence(),
										false);
	}

	/* (non-Javadoc)
	 * @see com.hs.bf.wf.jo.HWActivity#getCustomAttributesValue()
	 */
	public HWCustomAttributesImpl getCustomAttributesValue()
		throws HWException
	{
		// A null name is passed straight through to HWCustomAttributesImpl.
		return (getCustomAttributes(null));
	}
	
    /**
     * Returns the collection of HWAttachments object
     *
     * @return the collection of HWAttachments object
	 * @throws HWException
     */
	public HWAttachments getAttachments() throws HWException
	{
		if (attachments == null) {
			if (!super.getConnected())
				throw new HWException(3101);
															
			// Built from the process ID without a sequence, so the collection is tied to the
			// process rather than to this activity.
			attachments = new HWAttachmentsImpl(super.getSessionString(),
					   getServerID(),
					   getProcessID(),
					   isArchive());
		}
		return attachments;
	}

    /**
     * Set the collection of HWAttachments object
     *
     * @param attachments The collection of HWAttachments object
     * @see HWAttachments
     */
	public void setAttachments(HWAttachments attachments)
	{
		// Replaces the cached collection that complete() sends; null makes the next getter reload
		// it and complete() send nothing.
		this.attachments = attachments;
	}
	
	/**
	 * Returns the collection of HWProcessVariables(process variables) object
	 *
	 * @return the collection of HWProcessVariables object
	 * @throws HWException
	 */
	public HWProcessVariables getProcessVariables() throws HWException
	{
		if (processVariables == null) {
			if (!super.getConnected())
				throw new HWException(3101);
															
			processVariables = new HWProcessVariablesImpl(super.getSessionString(),
					   getServerID(),
					   getProcessID(),
					   isArchive());
		}
		return processVariables;
	}


	/**
	 * Set the collection of HWProcessVariables(process variables) object
	 *
	 * @param processVariables The collection of HWProcessVariables object
	 * @see HWProcessVariables
	 */
	public void setProcessVariables(HWProcessVariables processVariables)
	{
		this.processVariables = processVariables;
	}
	
	/**
	 * Returns the collection of HWComments object
	 *
	 * @return the collection of HWComments object
	 * @throws HWException
	 */
	public HWComments getComments() throws HWException
	{
		if (comments == null) {
			if (!super.getConnected())
				throw new HWException(3101);
																
			comments = new HWCommentsImpl(super.getSessionString(),
					   getServerID(),
					   getProcessID(),
					   isArchive());
		}
		return comments;
	}


	/**
	 * Set the collection of HWComments object
	 *
	 * @param comments The collection of HWComments object
	 * @see HWComments
	 */
	public void setComments(HWComments comments)
	{
		this.comments = comments;
	}


    /**
     * Returns the list of sql statements
     *
     * @return the list of sql statements
	 * @throws HWException
     */
	public List getSQLStatements() throws HWException
	{
		// Returns the internal list itself, or null if no statement was added; changes to it
		// affect what complete() sends.
		return sqlStatements;
	}

    /**
     * Add a sql statement to the complete() parameter
     *
     * @param statement sql statement value
     */
	public List addSQLStatement(String statement)
	{
		// Created on first add. Statements are stored as given, including null, and the same
		// internal list is returned.
		if (null == sqlStatements)
			sqlStatements = new ArrayList();
			
		sqlStatements.add(statement);
		return sqlStatements;
	}
	
	/**
	 * Return the delimited sql statement string
	 * @return	sql statements
	 */
	private String getSQLString()
	{
		if (null != sqlStatements) {
			StringBuffer sql = new StringBuffer(128);
		
			// add a delimited between each sql statement
			int last = sqlStatements.size();
			for (int i = 0; i < last; i++) {		
				sql.append((String)sqlStatements.get(i));
				// The delimiter goes only between statements, never after the last one.
				if (last - 1 != i)
					sql.append(SQL_STATEMENT_DELIMITER);
			}
			return sql.toString();
		}
		return null;	
	}
}

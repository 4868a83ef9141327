package com.hs.bf.wf.jo;

import java.util.Date;
import java.util.List;

/**
 * The object to hold information about a workflow activity 
 */
public interface HWActivity
{

	/**
	 * Download the information of the Activities and store it for other operations. 
	 *
	 * @return The information file path of Activity
	 * @throws HWException
	 */
	public String download ()
		throws HWException;
		
	/**
	 * Returns the ID of the archive folder of this activity
	 * 
	 * @return ID of folder
	 */
	public int getArchiveFolderID ();
	
	/**
	 * Returns the activity authority
	 *
	 * @return the activity authority
	 */
	public int getAuthority ();

	/**
	 * Set the activity authority
	 *
	 * @param value the activity authority
	 */
	public void setAuthority (int value);
	
	/**
	 * Returns the capacity of concurrent Workitems
	 * 
	 * @return the capacity of concurrent Workitems
	 */
	public int getCapacity ();
	
	/**
	 * Returns the count of completed Workitems	
	 * 
	 * @return the count of completed Workitems
	 */
	public int getCompletionCount ();
	
	/**
	 * Returns the complete date 
	 * @return the complete date
	 */
	public Date getCompletionDate ();

	/**
	 * Returns the complete option 
	 * @return the complete option
	 */
	public char getCompleteOption ();
	
	/**
	 * Set the complete option 
	 * @param value The complete option
	 */
	public void setCompleteOption (char value);
	
	/**
	 * Returns the activity cost
	 * 
	 * @return the activity cost
	 */
	public int getCost ();
	
	/**
	 * Returns the deadline 
	 * 
	 * @return the deadline
	 */
	public int getDeadline ();
	
	/**
	 * Set the deadline 
	 * 
	 * @param value The deadline
	 */
	public void setDeadline (int value);
	
	/**
	 * Returns the type of deadline
	 * 
	 * @return the type of deadline
	 */
	public char getDeadlineType ();
	
	/**
	 * Set the type of deadline
	 * 
	 * @param value The type of deadline
	 * @see HWConstant
	 */
	public void setDeadlineType (char value);
	
	/**
	 * Returns the description of activity 
	 * 
	 * @return description of activity
	 */
	public String getDescription ();
	
	/**
	 * Set the description
	 * @param value the description
	 */
	public void setDescription (String value);
	
	/**
	 * Returns the flag indicates whether the information file is existed or not
	 * 
	 * @return TRUE exists, FALSE not exists
	 */
	public boolean getExistInfoFile ();
	
	/**
	 * Returns the ID of the folder which stores instances created by this activity
	 * 
	 * @return the ID of folder
	 */
	public int getInstanceFolderID ();
	
	/**
	 * Returns the joining type
	 * 
	 * @return the joining type
	 */
	public char getJoinType ();

	/**
	 * Set the joining type
	 * @param value The joining type
	 * @see HWConstant
	 */
	public void setJoinType (char value);
	
	/**
	 * Returns the activity name 
	 * 
	 * @return the activity name
	 */
	public String getName ();
	
	/**
	 * Returns the collection of Participant objects
	 * 
	 * @return the collection of Participant objects
	 * @throws HWException
	 */
	public HWParticipants getParticipants ()
		throws HWException;
	
	/**
	 * Set the collection of Participant objects
	 * 
	 * @param value The collection of Participant objects
	 * @see HWParticipants
	 * @throws HWException
	 */
	public void setParticipants (HWParticipants value)
					throws HWException;
	
	/**
	 * Returns the scheduled time of completing this Activity
	 * 
	 * @return the scheduled time of completing this Activity
	 */
	public Date getPlanCompletionDate ();
	
	/**
	 * Returns the scheduled time (minutes) of completing this Activity
	 * 
	 * @return the scheduled time of completing this Activity
	 */
	public int getPlanCompletionTime ();
	
	/**
	 * Returns the scheduled time of starting this Activity
	 * 
	 * @return the scheduled time of starting this Activity
	 */
	public Date getPlanStartDate ();
	
	/**
	 * Returns the scheduled time (minutes) of staring this Activity
	 * 
	 * @return the scheduled time of staring this Activity
	 */
	public int getPlanStartTime ();
	
	/**
	 * Returns the priority of activity 
	 * 
	 * @return the priority of activity
	 */
	public int getPriority ();
	
	/**
	 * Set the priority of activity 
	 * 
	 * @param value The priority of activity
	 */
	public void setPriority (int value);
	
	/**
	 * Returns the ID of process 
	 * 
	 * @return the ID of process
	 */
	public int getProcessID ();
	
	/**
	 * Returns the state of flow instance 
	 * 
	 * @return the state of flow instance
	 */
	public char getProcessState ();
	
	/**
	 * Returns the sequence of activity 
	 * 
	 * @return the sequence of activity
	 */
	public int getSequence ();
	
	/**
	 * Returns the server ID 
	 * 
	 * @return the server ID
	 */
	public String getServerID ();
	
	/**
	 * Returns the start date 
	 * @return the start date
	 */
	public Date getStartDate ();
	
	/**
	 * Returns the state of activity 
	 * 
	 * @return the state of activity
	 */
	public char getState ();
	
	/**
	 * Returns the archive folder ID of sub process definition
	 * 
	 * @return the archive folder ID of sub process definition
	 */
	public int getSubProcArchiveFolderID()
		throws HWException;
		
			
	/**
	 * Returns the archive folder name of sub process definition
	 * 
	 * @return the archive folder name of sub process definition
	 */
	public String getSubProcArchiveFolderName()
		throws HWException;
	
	/**
	 * Returns the process definition ID 
	 * 
	 * @return the process definition ID
	 */
	public int getSubProcDefID ();
	
	
	/**
	 * Returns the process definition server ID
	 *
	 * @return the process definition server ID
	 */
	public String getSubProcDefServerID ();
	
	
	/**
	 * Returns description of process definition
	 * 
	 * @return the description of process definition
	 */
	public String getSubProcDescription()
		throws HWException;
		
	/**
	 * Returns the subprocess type of activity
	 * 
	 * @return the subprocess type of activity
	 */
	public char getSubProcessType ();
	
	/**
	 * Set the subprocess type of activity
	 * 
	 * @param value The subprocess type of activity
	 * @see HWConstant
	 */
	public void setSubProcessType (char value);
			
	/**
	 * Returns the folder ID of process definition
	 * 
	 * @return the folder ID of process definition
	 */
	public int getSubProcFolderID()
		throws HWException;
		
	/**
	 * Returns the instance folder ID of sub process definition
	 * 
	 * @return the instance folder ID of sub process definition
	 */
	public int getSubProcInstanceFolderID()
		throws HWException;
		
	/**
	 * Returns the instance folder name of sub process definition
	 * 
	 * @return the instance folder name of sub process definition
	 */
	public String getSubProcInstanceFolderName()
		throws HWException;
		
	/**
	 * Returns the process name
	 * 
	 * @return the process name
	 */
	public String getSubProcName()
		throws HWException;
			
	/**
	 * Returns the original process name
	 * 
	 * @return the original process name
	 */
	public String getSubProcOriginalName()
		throws HWException;
		
	/**
	 * Returns the process Urgency
	 * 
	 * @return the process Urgency
	 */
	public boolean getSubProcUrgency()
		throws HWException;
		
	/**
	 * Returns the transition type of activity
	 * 
	 * @return the transition type of activity
	 */
	public char getTransitionType ();
	
	/**
	 * Set the transition type of activity
	 * @param value The transition type of activity
	 */
	public void setTransitionType (char value);
	
	/**
	 * Returns the type of activity
	 * 
	 * @return the type of activity
	 */
	public char getType ();
	
	/**
	 * Returns the collection of workitem objects
	 * 
	 * @return the collection of workitem objects
	 * @throws HWException
	 */
	public HWWorkitems getWorkitems ()
		throws HWException;
	
	/**
	 * Complete myself and store the local data file to server.
	 * 
	 * @throws HWException
	 */
	public void complete ()
		throws HWException;
	
	/**
	 * Return information of this object in XML format.
	 * @return Information of this object in XML format.
	 */
	public String toString ();
		
	/**
	 * To obtain the Java stream reference of this object, the Java stream format information is returned.
	 * @return Java stream format information.
	 */
	public byte[] toByteArray ();
	
	
	/**
	 * This activity update the information about itself to the repository, 
	 * should be called after any attributes change of this activity, 
	 * otherwise the update will be lost 
	 *
	 *	@throws HWException 
	 */
	public void modifyInfo()
		throws HWException;


	/**
	 * Returns the collection of HWCustomAttributesImpl
	 * @param name The custom attribute name
	 * @return the collection of HWCustomAttributesImpl
	 * @see HWCustomAttributesImpl
	 * @throws HWException
	 */
	public HWCustomAttributesImpl getCustomAttributes(String name)
		throws HWException;
	
	/**
	 * Returns the collection of HWCustomAttributesImpl
	 * @return the collection of HWCustomAttributesImpl
	 * @see HWCustomAttributesImpl
	 * @throws HWException
	 */
	public HWCustomAttributesImpl getCustomAttributesValue()
		throws HWException;
	
	
    /**
     * Returns the collection of HWAttachments object
     *
     * @return the collection of HWAttachments object
	 * @throws HWException
     */
	public HWAttachments getAttachments() throws HWException;

    /**
     * Set the collection of HWAttachments object
     *
     * @param attachments The collection of HWAttachments object
     * @see HWAttachments
     */
	public void setAttachments(HWAttachments attachments);
	
	
	/**
	 * Returns the collection of HWProcessVariables(process variables) object
	 *
	 * @return the collection of HWProcessVariables object
	 * @throws HWException
	 */
	public HWProcessVariables getProcessVariables() throws HWException;


	/**
	 * Set the collection of HWProcessVariables(process variables) object
	 *
	 * @param processVariables The collection of HWProcessVariables object
	 * @see HWProcessVariables
	 */
	public void setProcessVariables(HWProcessVariables processVariables);
	
	/**
	 * Returns the collection of HWComments object
	 *
	 * @return the collection of HWComments object
	 * @throws HWException
	 */
	public HWComments getComments() throws HWException;


	/**
	 * Set the collection of HWComments object
	 *
	 * @param comments The collection of HWComments object
	 * @see HWComments
	 */
	public void setComments(HWComments comments);
	
	
    /**
     * Returns the list of sql statements
     *
     * @return the list of sql statements
	 * @throws HWException
     */
	public List getSQLStatements() throws HWException;

    /**
     * Add a sql statement to the complete() parameter
     *
     * @param statement sql statement value
     */
	public List addSQLStatement(String statement);

}

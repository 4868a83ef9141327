/*
 * Declares the contract for one workflow work item. It gives read access to the item's activity,
 * parent process and participant data. A few fields, such as deadline, priority, participant,
 * response, urgency and start date, also have setters. Action methods complete, reassign, recall,
 * reject or modify the item. Related objects such as attachments, comments, responses, signs,
 * variables, applications and the parent activity and process are returned through accessors that
 * declare HWException, while plain field getters do not.
 */
package com.hs.bf.wf.jo;

import java.util.Date;

public abstract interface HWWorkitem
{
	public abstract int getActivityDeadline();

	public abstract char getActivityDeadlineType();

	public abstract String getActivityDefinitionServerID();

	public abstract String getActivityDescription();

	public abstract String getActivityName();

	public abstract int getActivityPriority();

	public abstract int getActivityResponseID();

	public abstract int getActivitySequence();

	public abstract char getActivityState();

	public abstract char getActivityType();

	public abstract int getArchiveFolderID();

	public abstract int getAttachmentMandatory();

	public abstract HWAttachments getAttachments()
			throws HWException;

	public abstract HWActivity getParentActivity()
			throws HWException;

	public abstract int getAuthority();

	public abstract HWComments getComments()
			throws HWException;

	/**
	 * The completion flag and completion option are writable here, unlike the other completion
	 * fields such as user, count and date.
	 */
	public abstract boolean getCompleted();

	public abstract void setCompleted(boolean completed);

	public abstract char getCompleteOption();

	public abstract void setCompleteOption(char ch);

	public abstract String getCompleteUserID();

	public abstract String getCompleteUserName();

	public abstract int getCompletionCount();

	public abstract Date getCompletionDate();

	public abstract Date getCreationDate();

	/**
	 * The deadline exists both as an int and as a date-time, and each form has its own setter.
	 */
	public abstract int getDeadline();

	public abstract void setDeadline(int deadline);

	public abstract Date getDeadlineDTime();

	public abstract void setDeadlineDTime(Date dDate);

	public abstract String getID();

	public abstract String getInitiatorID();

	public abstract String getInitiatorName();

	public abstract int getInstanceFolderID();

	public abstract boolean getIsRepSign();

	public abstract String getParticipant();

	public abstract void setParticipant(String participant);

	public abstract String getParticipantName();

	public abstract void setParticipantName(String participantName);

	public abstract char getParticipantType();

	public abstract void setParticipantType(char ch);

	public abstract boolean getPasswordFlag();

	public abstract int getPriority();

	public abstract void setPriority(int priority);

	public abstract String getProcDefServerID();

	/**
	 * These are process-level counts, separate from this item's own getAttachments and getComments
	 * collections.
	 */
	public abstract int getProcessAttachmentCount();

	public abstract int getProcessCommentCount();

	public abstract Date getProcessDeadline();

	public abstract int getProcessDefinitionID();

	public abstract String getProcessDescription();

	public abstract int getProcessID();

	public abstract String getProcessName();

	public abstract char getProcessState();

	public abstract boolean getProcessUrgency();

	/**
	 * Both the response group ID and the response ID can be set.
	 */
	public abstract int getResponseGroupID();

	public abstract void setResponseGroupID(int responseGroupID);

	public abstract int getResponseID();

	public abstract void setResponseID(int responseID);

	public abstract HWResponses getResponses()
			throws HWException;

	public abstract int getSequence();

	public abstract String getServerID();

	public abstract String getSignFilePath();

	public abstract void setSignFilePath(String signFilePath);

	public abstract HWSigns getSigns()
			throws HWException;

	public abstract Date getStartDate();

	/**
	 * Of the single-field setters, only setStartDate declares HWException.
	 */
	public abstract void setStartDate(Date startDate)
			throws HWException;

	public abstract char getState();

	public abstract int getSubProcDefID();

	public abstract String getSubProcDefServerID();

	public abstract char getSubProcessType();

	public abstract boolean getUrgency();

	public abstract void setUrgency(boolean urgency);

	public abstract HWRelDataCollection getVariables()
			throws HWException;

	/**
	 * Applications come from two accessors, one for the process and one for this item.
	 */
	public abstract HWApplications getProcessApplications()
			throws HWException;

	public abstract HWApplications getApplications()
			throws HWException;

	/**
	 * refresh declares no checked exception, unlike every method that follows it.
	 */
	public abstract void refresh();

	public abstract HWProcess getParentProcess()
			throws HWException;

	public abstract void reassign(String newUserID)
			throws HWException;

	/**
	 * Sets the sub-process name, urgency, password flag, instance and archive folder IDs, creator
	 * ID and description in one call.
	 */
	public abstract void setSubProcessData(String name, boolean urgent, boolean passwordFlag, int instanceFolderID, int archiveFolderID, String creatorID, String description)
			throws HWException;

	/**
	 * The remaining action methods take no arguments and each declares HWException.
	 */
	public abstract void complete()
			throws HWException;

	public abstract void modifyInfo()
			throws HWException;

	public abstract void recallWorkitem()
			throws HWException;

	public abstract void rejectWorkitem()
			throws HWException;
}

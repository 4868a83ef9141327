package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * 批注信息(the information for Comment of activity)
 */
public interface HWComment
{

	/**
	 * 活动名称<br>
	 * (activity name)
	 * @return String
	 */
	public String getActivityName();

	/**
	 * 批注内容<br>
	 * (Comment contents)
	 * @param contents 批注内容
	 */
	public void setContents(String contents);

	/**
	 * 批注内容<br>
	 * (Comment contents)
	 * @return String
	 */
	public String getContents();

	/**
	 * 批注创建时间<br>
	 * (the date of comment)
	 * @param creationDate 批注创建时间
	 */
	public void setCreationDate(Date creationDate);

	/**
	 * 批注创建时间<br>
	 * (the date of comment)
	 * @return Date
	 */
	public Date getCreationDate();

	/**
	 * 批注创建者 参与者id .<br>
	 * (the creator ID)
	 * @param creatorID 批注创建者参与者id
	 */
	public void setCreatorID(String creatorID);

	/**
	 * 批注创建者 参与者id .<br>
	 * (the creator ID)
	 * @return String
	 */
	public String getCreatorID();

	/**
	 * 部门名称
	 * (name of dept)
	 * @return String
	 */
	public String getOrgUnitName();

	/**
	 * 批注id<br>
	 * (ID of the comment)
	 * @param id 批注id
	 */
	public void setID(int id);

	/**
	 * 批注id<br>
	 * (ID of the comment)
	 * @return int
	 */
	public int getID();

	/**
	 * 流程进入类型<br>
	 * (type of the process in)
	 * @param inType 流程进入类型
	 */
	public void setInType(char inType);

	/**
	 * 流程进入类型<br>
	 * (type of the process in)
	 * @return char
	 */
	public char getInType();

	/**
	 * 职位名称<br>
	 * (job title)
	 * @return String
	 */
	public String getJobTitle();

	/**
	 * 流程流出类型<br>
	 * (type of the process out)
	 * @param outType 流程流出类型
	 */
	public void setOutType(char outType);

	/**
	 * 流程流出类型<br>
	 * (type of the process out)
	 * @return char
	 */
	public char getOutType();

	/**
	 * 参与者名称<br>
	 * (Participant Name)
	 * @return String
	 */
	public String getParticipantName();

	/**
	 * 批注所属流程id<br>
	 * (ID of process which attach the comment )
	 * @param processID 批注所属流程id
	 */
	public void setProcessID(int processID);

	/**
	 * 批注所属流程id<br>
	 * (ID of process which attach the comment )
	 * @return processID 批注所属流程id
	 */
	public int getProcessID();

	/**
	 * 服务器标识<br>
	 * (ID of the server)
	 * @param serverID 服务器标识
	 */
	public void setServerID(String serverID);

	/**
	 * 服务器标识<br>
	 * (ID of the server)
	 * @return String 服务器标识
	 */
	public String getServerID();

	/**
	 * 任务项顺序号<br>
	 * (the sequence of work item)
	 * @param workItemSequence 任务项顺序号
	 */
	public void setWorkItemSequence(int workItemSequence);

	/**
	 * 任务项顺序号<br>
	 * (the sequence of work item)
	 * @return int 任务项顺序号
	 */
	public int getWorkItemSequence();

	/**
	 * 获取批注的字符串表示
	 * @return String
	 * (the string value of the comment )
	 */
	public String toString();

	/**
	 * 获取批注的字符数组表示
	 * @return byte[]
	 * (the byte string of the comment )
	 */
	public byte[] toByteArray();
}

package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * 签出用户信息(Check Out User Information)。
 */
public interface HWCheckOutUser
{
	/**
	 * 获取服务器编号
	 * 
	 * @return 服务器编号
	 */
	public String getServerID();

	/**
	 * 获取签出类型
	 * 
	 * @return 签出类型
	 */
	public char getType();

	/**
	 * 获取对象编号
	 * 
	 * @return 对象编号
	 */
	public String getID();

	/**
	 * 获取签出日期
	 * 
	 * @return 签出日期
	 */
	public Date getCheckOutDate();

	/**
	 * 获取用户编号
	 * 
	 * @return 用户编号
	 */
	public String getUserID();

	/**
	 * 获取用户名
	 * 
	 * @return 用户名
	 */
	public String getUserName();

	/**
	 * 获取签出用户
	 * @throws HWException 
	 */
	public HWUser getUser() throws HWException;
}

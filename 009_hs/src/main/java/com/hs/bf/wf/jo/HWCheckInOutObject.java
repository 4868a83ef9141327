package com.hs.bf.wf.jo;

/**
 * 用于签入签出操作接口类。凡是单内可以签入签出操作都需要继承此接口类。
 * 该接口定义以下内容：
 * 签出(check out)
 * 签出用户(获取当前签出用户) 
 * 当前用户签入(check in)
 * 
 */
public interface HWCheckInOutObject
{
	/**
	 * 签入
	 * @throws HWException
	 */
	public void checkIn() throws HWException;
	
	/**
	 * 签出
	 * @throws HWException
	 */
	public HWCheckOutUser checkOut(boolean forceCheckOut) throws HWException;

	/**
	 * 获取当前签出用户
	 * @return <code>HWCheckOutUser</code> 
	 * @see com.hs.bf.wf.jo.HWCheckOutUser
	 * @throws HWException
	 */
	public HWCheckOutUser getCheckOutUser() throws HWException;
	
	/**
	 * 刷新签出状态
	 * @throws HWException
	 */
	public void refreshCheckOutStatus() throws HWException;
}

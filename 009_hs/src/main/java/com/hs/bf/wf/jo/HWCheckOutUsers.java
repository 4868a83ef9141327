package com.hs.bf.wf.jo;

/**
 * 设定签出用户信息(Set Check Out Users Information)。
 * 
 */
public interface HWCheckOutUsers
{
	/**
	 * 根据索引获取签出用户信息
	 * 
	 * @param index
	 *            索引
	 * @return 签出用户信息
	 */
	public com.hs.bf.wf.jo.HWCheckOutUser getItem(int index);

	/**
	 * 获取签出用户信息的总数
	 * 
	 * @return 签出用户信息的总数
	 */
	public int getCount();

	/**
	 * 获取签出用户信息的字符串类型
	 * 
	 * @return 签出用户信息的字符串类型
	 */
	public String toString();

	/**
	 * 获取签出用户信息的字节类型
	 * 
	 * @return 签出用户信息的字节类型
	 */
	public byte[] toByteArray();
}

package com.hs.bf.wf.jo;

/**
 * 批注列表信息(the list of Comment Information)
 */
public interface HWComments 
{
	/**
	 * 添加批注
	 * (Add a comment)
	 * @return HWComment 批注
	 * @see com.hs.bf.wf.jo.HWComment
	 */
	public HWComment add();
	
	/**
	 * 通过索引获取批注对象
	 * (get the comment by its index)
	 * @param index 索引
	 * @return HWComment 批注对象
	 * @see com.hs.bf.wf.jo.HWComment
	 */
	public HWComment getItem(int index);
	
	/**
	 * 通过批注ID获取批注对象
	 * (get the comment by its ID)
	 * @param commentID 批注ID
	 * @return HWComment 批注对象
	 * @see com.hs.bf.wf.jo.HWComment
	 */
	public HWComment getItem(String commentID);
	
	/**
	 * 移除一个批注在索引所在的位置
	 * (remove the comment in specific position )
	 * @param index 索引
	 * @return boolean 执行结果
	 */
	public boolean remove(int index);
	
	/**
	 * 通过批注ID移除某个批注
	 * (remove the comment in specific comment ID)
	 * @param commentID 批注ID
	 * @return boolean 执行结果
	 */
	public boolean remove(String commentID);
	
	/**
	 * 获取批注数量
	 * (get the quantity of Comments)
	 * @return int 批注数量
	 */
	public int getCount();
	
	/**
	 * 获取批注的字符串
	 * @return String 字符串
	 * (the string value of comments)
	 */
	public String toString();

	/**
	 * 获取批注的字节字符串
	 * @return byte[] 字节字符串
	 * (the byte string of comments)
	 */
	public byte[] toByteArray();
	
	/**
	 * 更新其所有批注到Server
	 * (update the comments to server)
	 * @throws HWException
	 */
	public void update() throws HWException;
	
}

package com.hs.bf.wf.jo;

/**
 * 全局、过程型组织变量集合接口
 * 
 */
public interface HWGlobalVariables {
	/**
	 * 添加新的对象
	 * @return 系统具体的全局变量对象
	 */
	HWGlobalVariable add();

	/**
	 * 根据变量名获取相关的全局变量对象
	 * @param name 变量名称
	 * @return 系统具体的全局变量对象
	 * @throws Exception
	 */
	HWGlobalVariable getItemByName(String name) throws Exception;

	/**
	 * 根据变量关联的ID值获得全局变量对象
	 * @param id 变量关联的ID值
	 * @return 获得全局变量对象
	 * @throws Exception
	 */
	HWGlobalVariable getItemByID(int id) throws Exception;

	/**
	 * 根据索引值返回变量对象
	 * @param index 索引值
	 * @return 系统具体的全局变量对象
	 * @throws Exception
	 */
	HWGlobalVariable getItem(int index) throws Exception;

	/**
	 * 根据变量索引值移除相关的变量对象
	 * @param index 索引值
	 * @return 是否删除成功
	 * @throws Exception
	 */
	boolean remove(int index) throws Exception;

	/**
	 * 根据变量ID移除相关的变量对象
	 * @param id 变量ID
	 * @return 是否删除成功
	 * @throws Exception
	 */
	boolean removeByID(int id) throws Exception;

	/**
	 * 返回数据集的记录数
	 * @return 数据集的记录数
	 */
	int getCount();

	/**
	 * 返回所有值的String对象
	 * @return 所有值的String对象
	 */
	String toString();

	/**
	 * 返回所有值的Bytes对象
	 * @return 所有值的Bytes对象
	 */
	byte[] toByteArray();

	/**
	 * 获取服务器ID
	 * @return 服务器ID
	 */
	String getServerID();

	/**
	 * 获取当前变量的文件夹
	 * @return 变量的文件夹
	 */
	int getFolderID();

	/**
	 * 更新全局变量
	 * @throws HWException
	 */
	void update() throws HWException;

	/**
	 * 获取所有变量数组中的名称
	 * @return 变量中的文件名称
	 * @throws Exception
	 */
	String[] getVariableFiles() throws Exception;

	/**
	 * 设置变量的父文件夹
	 * @param folderID 变量文件夹的ID
	 */
	void setFolderID(int folderID);

	/**
	 * 设置服务器ID
	 * @param serverID 服务器ID
	 */
	void setServerID(String serverID);
}

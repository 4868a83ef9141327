package com.hs.bf.wf.jo;

/**
 * 全局、过程型组织变量这类的历史记录的集合接口
 *
 */
public interface HWGlobalVariableHistorys {
	/**
	 * 根据索引值返回历史记录对象
	 * @param index 索引值
	 * @return 历史记录对象
	 */
	HWGlobalVariableHistory getItem(int index);

	/**
	 * 返回数据集的记录数
	 * @return 数据集的记录数
	 */
	int getCount();

	/**
	 * 获取当前依赖的变量名称
	 * @return 变量名称
	 */
	public String getName();
}

package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * 全局变量修改历史记录对象的实现类
 * 实现HWGlobalVariableHistory
 * 
 */
public class HWGlobalVariableHistoryImpl extends HWItem implements HWGlobalVariableHistory{
	
	/**
	 * 获取修改记录的流程定义ID
	 * @return 流程定义ID
	 */
	public int getProcessID(){
		// Each getter returns one column of this row as HWItem stores it; the int and date getters
		// leave the conversion to HWItem.
		return (super.getIntFieldValue("PROCESSID"));
	}
	/**
	 * 获取流程名称
	 * @return 流程名称
	 */
	public String getProcessName(){
		return (super.getFieldValue("PROCESSNAME"));
	}
	/**
	 * 获取修改者用户名称
	 * @return 修改者用户名
	 */
	public String getModifierName(){
		return super.getFieldValue("MODIFIERNAME");
	}
	/**
	 * 获取修改者用户ID
	 * @return 修改者用户ID
	 */
	public String getModifierID(){
		// The modifier ID is read from the MODIFIER column, not from a MODIFIERID column.
		return (super.getFieldValue("MODIFIER"));
	}
	/**
	 * 获取修改时间
	 * @return 修改时间
	 */
	public Date getModificationDate(){
		return (super.getDateFieldValue("MODIFYDATE"));
	}
	/**
	 * 获取变量显示的数值内容
	 * @return 显示的数值内容
	 */
	public String getDisplayValue(){
		return (super.getFieldValue("DISPLAYVALUE"));		
	}
	/**
	 * 获取修改历史记录的名称
	 * @return 历史记录的名称
	 */
	public String getName(){
		return (super.getFieldValue("NAME"));
	}
	/**
	 * 获取修改历史记录的存储的数值
	 * @return 存储的数值
	 */
	public String getValue(){
		return (super.getFieldValue("VALUE"));
	}
	/**
	 * 获取修改历史记录顺序
	 * @return 历史记录顺序
	 */
	public int getSequence(){
		return (super.getIntFieldValue("SEQUENCE"));
	}
}

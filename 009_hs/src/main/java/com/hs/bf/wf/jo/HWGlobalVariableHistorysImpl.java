package com.hs.bf.wf.jo;

/**
 * 全局、过程型组织变量这类的历史记录的集合实现类
 * 实现了HWGlobalVariableHistorys
 *
 */
public class HWGlobalVariableHistorysImpl extends HWPaginationList implements HWGlobalVariableHistorys
{

	/**
	 * 历史记录所属的名称
	 */
	protected String name = "";
	
	/**
	 * 构造函数
	 */
	public HWGlobalVariableHistorysImpl() 
	{
		super(HWGlobalVariableHistoryImpl.class, "");
	}
	/**
	 * 构造函数
	 * @param sessionXML Session XML
	 * @param serverID 历史记录所属的服务器ID
	 * @param name 历史记录所属的名称
	 * @throws HWException
	 */
	public HWGlobalVariableHistorysImpl(String sessionXML, String serverID, String name) throws HWException
	{
		this();
		// The session is checked before the name, so a bad session reports 3101 even when the name
		// is also empty.
		if (!super.isValidValue(sessionXML)) {
			throw new HWException(3101);
		}
		// Only an empty name is rejected; a null name passes and ends up in the NAME filter.
		if("".equals(name)){
			throw new HWException(19000);
		}
		else {
			super.setSessionInfo(sessionXML);
		}
		if (!super.isValidValue(serverID)) {
			// Falling back to the session's SERVERID works only because the session was set above.
			serverID = super.getSessionString("SERVERID");
		}
		this.name = name;
		com.hs.bf.web.beans.HWFilter vFilter = new com.hs.bf.web.beans.HWFilter();
		vFilter.setName("HWGRelAudits");
		vFilter.addFilter("ServerID", "E", serverID);
		vFilter.addFilter("NAME", "E", name);
		vFilter.addFilter("INDEX", "E", "*");
		super.setFilterXML(vFilter.toByteArray());
	}

	/**
	 * 根据索引值返回历史记录对象
	 * @param index
	 * @return 历史记录对象
	 */
	public HWGlobalVariableHistory getItem(int index)
	{
		return (HWGlobalVariableHistory) super.getListItem(index);
	}

	/**
	 * 返回数据集的记录数
	 * @return 数据集的记录数
	 */
	public int getCount()
	{
		return super.getCount();
	}

	/**
	 * 返回所有值的String对象
	 * @return 所有值的String对象
	 */
	public String toString()
	{
		return super.toString();
	}

	/**
	 * 返回所有值的Bytes对象
	 * @return 所有值的Bytes对象
	 */
	public byte[] toByteArray()
	{
		return super.toByteArray();
	}

	/**
	 * 获取当前依赖的变量名称
	 * @return 变量名称
	 */
	public String getName(){
		return name;
	}
}

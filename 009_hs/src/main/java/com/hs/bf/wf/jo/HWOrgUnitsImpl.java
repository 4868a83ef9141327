/*
 * Holds a list of HWOrgUnitImpl records on top of HWList, keyed by the ID field. Each querying
 * constructor builds a department filter (by server, by name, or from a caller's HWFilters), sends
 * it through getDepartments and parses the reply into the list. Items handed out by getItem and
 * add receive one shared department tree, loaded lazily at most once per list by getRootOrgUnits
 * unless this list or a supplied tree already holds department "9000000000". add creates records
 * with default fields and a temporary "_DEPT" ID, and getRoot derives the top of the tree from the
 * first item.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.text.MessageFormat;

/**
 * HWOrgUnits的实现类，部门信息集合的对象。
 *
 * @see HWUser
 * @see HWUsers
 * @see HWUserProfile
 * @see HWUserProfiles
 */
public class HWOrgUnitsImpl extends HWList implements HWOrgUnits
{
    /**
     * 创建部门的时候使用。
     */
    public HWOrgUnitsImpl()
    {
        // The element class is resolved once and cached in the static orgUnitImplClass, then
        // passed to HWList with "ID" as key field, which getItem(String) searches. Nothing is
        // fetched, so the list starts empty.
        super((null != HWOrgUnitsImpl.orgUnitImplClass) ? HWOrgUnitsImpl.orgUnitImplClass : (HWOrgUnitsImpl.orgUnitImplClass = classForName("com.hs.bf.wf.jo.HWOrgUnitImpl")), "ID");
    }

    /**
     * 创建读取部门的列表.
     *
     * @param sessionInfo  可以从HWSessionManager.getSessionInfo()或HWUserProfile对象的SessionInfo属性中获得。
     * @param serverID     服务器的标识符，可以不指定服务器。
     *                     为null表示不指定服务器。在服务器环境中，务必指定服务器。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     */
    public HWOrgUnitsImpl(String sessionInfo, String serverID)
            throws HWException
    {
        // The no-argument constructor runs first so element class and key are set before parse
        // fills the list.
        this();

        // 检验会话的有效性
        if (!isValidValue(sessionInfo))
        {
            throw new HWException(3101);
        }
        
        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        filter.setName("HWDepartment");
        // Without a valid serverID the filter carries only the record set name and no field
        // condition.
        if (super.isValidValue(serverID))
        {
            filter.addFilter("SERVERID", "E", serverID);
        }
        
        try
        {
            InputStream response = super.getSession().getDepartments(sessionInfo, filter.toByteArray());

            // 解析获得的数据
            super.parse(response, sessionInfo);
        }
        catch (com.hs.bf.web.beans.HWException e)
        {
            throw new HWException(e);
        }
    }

    /**
     * 创建读取部门信息列表的构造函数。
     *
     * @param sessionInfo  可以从HWSessionManager.getSessionInfo()或HWUserProfile对象的SessionInfo属性中获得。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     */
    public HWOrgUnitsImpl(String sessionInfo)
            throws HWException
    {
        this(sessionInfo, "");
    }

    /**
     * 创建读取部门信息列表的构造函数。
     *
     * @param sessionInfo  可以从HWSessionManager.getSessionInfo()或HWUserProfile对象的SessionInfo属性中获得。
     * @param filter       过滤器。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     * @see HWFilters
     */
    public HWOrgUnitsImpl(String sessionInfo, HWFilters filter)
            throws HWException
    {
        this();

        // 检验会话的有效性
        if (!isValidValue(sessionInfo))
        {
            throw new HWException(3101);
        }
        
        //
        // 检查条件对象的有效性
        //
        if (null == filter)
        {
            // A null filter object is rejected with 19000; a non-null one is sent as given.
            throw new HWException(19000);
        }

        //
        // Get data from data source.
        //
        try
        {
            InputStream response = super.getSession().getDepartments(sessionInfo, filter.toByteArray());

            //
            // Analysic data.
            //
            super.parse(response, sessionInfo);
        }
        catch (com.hs.bf.web.beans.HWException e)
        {
            throw new HWException(e);
        }
    }

    /**
     * 创建读取部门信息列表的构造函数。
     *
     * @param sessionInfo  可以从HWSessionManager.getSessionInfo()或HWUserProfile对象的SessionInfo属性中获得。
     * @param serverID     服务器的标识符，可以不指定服务器。
     *                     为null表示不指定服务器。在服务器环境中，务必指定服务器。
     * @param orgName      用来进行筛选，只有名称等于这个字符串的部门才能够返回。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     */
    public HWOrgUnitsImpl(String sessionInfo, String serverID, String orgName)
            throws HWException
    {
        this();

        // 检验会话的有效性
        if (!isValidValue(sessionInfo))
        {
            throw new HWException(3101);
        }

        // 检验部门名称的有效性
        if (!isValidValue(orgName))
        {
            throw new HWException(19000);
        }

        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        filter.setName("HWDepartment");
        
        if ( super.isValidValue(serverID) )
        {
            filter.addFilter("SERVERID", "E", serverID);
        }
        
        // NAME is matched by equality, so several departments sharing the name can all be
        // returned.
        filter.addFilter("NAME", "E", orgName);
        
        try
        {
            InputStream response = super.getSession().getDepartments(sessionInfo, filter.toByteArray());
            super.parse(response, sessionInfo);
        }
        catch (com.hs.bf.web.beans.HWException e)
        {
            throw new HWException(e);
        }
    }

    //
    // 基本成员函数
    //
    /**
     * 向集合中添加部门。
     *
     * @return 部门对象。
     */
    public HWOrgUnit add()
    {
        // The result set is created on the first add to a list with no records, so a list from the
        // no-argument constructor can take new departments.
        if (!super.isExistRecord())
        {
            super.createResultSet("HWDepartments", "HWDEPARTMENT");
        }

        HWOrgUnitImpl org = (HWOrgUnitImpl) super.addNew();
        // Defaults are written with setFieldValue directly, so they do not pass through the
        // HWConstant checks in HWOrgUnitImpl's setters.
        org.setFieldValue("INHERITTYPE", "M");
        org.setFieldValue("TYPE", "D");
        org.setFieldValue("DISPORDER", "100");
        org.setFieldValue("STATE", "N");
        // The temporary ID is "_DEPT" plus metaID in five digits: metaID 0 gives "_DEPT00000", the
        // next add gives "_DEPT00001". metaID counts per list instance.
        Object[] objs = {"_DEPT", new Integer(metaID ++)};
        MessageFormat message = new MessageFormat("{0}{1,number,00000}");
        org.setFieldValue("ID", message.format(objs));

        // The new item gets the loaded tree when one exists, otherwise this list itself.
        getRootOrgUnits();
        if ( null == rootOrgUnits )
        {
            org.setRootOrgUnits(this);
        }
        else
        {
            org.setRootOrgUnits(this.rootOrgUnits);
        }
        
        return org;
    }

    /**
     * 从集合中删除部门。
     *
     * @param index 部门的索引的值。
     * @return 删除是否成功。
     */
    public boolean remove(int index)
    {
        return super.removeItem(index);
    }

    /**
     * 读取集合中的部门。
     *
     * @param index 部门的索引的值。
     * @return 部门对象。
     */
    public HWOrgUnit getItem(int index)
    {
        // Each item handed out is attached to the same tree; when getListItem returns null,
        // nothing is attached.
        HWOrgUnitImpl orgunit = (HWOrgUnitImpl) super.getListItem(index);
        if (null != orgunit)
        {
            getRootOrgUnits();
            if ( null == rootOrgUnits )
            {
                orgunit.setRootOrgUnits(this);
            }
            else
            {
                orgunit.setRootOrgUnits(this.rootOrgUnits);
            }
        }
    
        return orgunit;
    }

    /**
     * 读取集合中的部门。
     *
     * @param value 部门的标识。
     * @return 部门对象。
     */
    public HWOrgUnit getItem(String value)
    {
        // Looks up by the "ID" key set in the constructor, then attaches the tree the same way as
        // getItem(int).
        HWOrgUnitImpl orgunit = (HWOrgUnitImpl) super.getListItem(value);

        if (null != orgunit)
        {
            getRootOrgUnits();
            if ( null == rootOrgUnits )
            {
                orgunit.setRootOrgUnits(this);
            }
            else
            {
                orgunit.setRootOrgUnits(this.rootOrgUnits);
            }            
        }
        
        return orgunit;
    }

    /**
     * 检索的到的部门的数目。
     *
     * @return 部门的数目。
     */
    public int getCount()
    {
        return super.getCount();
    }

    /**
     * 返回XML结构的字符串。
     *
     * @return 返回列表的XML结构<BR>
     * <CODE>
     * <I>?xml version="1.0" encoding="gb2312"<I>
     * <BR>&lt;HWOrgUnits ...&gt;...&lt;HWOrgUnits&gt;<BR>
     * </CODE>
     */
    public String toString()
    {
        return super.toString();
    }

    /**
     * 将对象写到对象流的方式。
     *
     * @return 返回对象流。
     */
    public byte[] toByteArray()
    {
        return super.toByteArray();
    }

    /**
     * 获得组织机构树的根节点。
     */
    public HWOrgUnit getRoot()
    {
        getRootOrgUnits();
        
        // Only the first item is examined: if its parent ID is set and not "0000000000", that
        // parent is looked up in the tree, or in this list when no tree is set, and returned,
        // which is null when absent. A first item with parent P1 yields item P1; with parent "" it
        // yields itself.
        int count = this.getCount();
        if ( count > 0 )
        {
            HWOrgUnit org = getItem(0);
            
            String id = org.getParentID();
            if ( !"0000000000".equals(id) && !"".equals(id) && null != id )
            {
                return (null == rootOrgUnits) ? getItem(id) : rootOrgUnits.getItem(id);
            }
            
            return org;
        }
        
        return null;
    }
    
    /**
     * 只加载一次：部门树中没有"9000000000"部门时，从服务器读取完整的部门列表。
     */
    private void getRootOrgUnits()
    {
        // The flag is set before the lookups because getItem(String) calls back into this method;
        // without it that call would recurse.
        if ( !loadRootUnitsFlag ) 
        {
            loadRootUnitsFlag = true;
            
            if ( null != rootOrgUnits )
            {
                if ( null != rootOrgUnits.getItem("9000000000") )
                {
                    return;
                }
            }
            else
            {
                if ( null != getItem("9000000000") )
                {
                    return;
                }
            }
            
            try
            {
                // A failed load leaves rootOrgUnits as it was; when it is still null, getItem and
                // add attach this list instead.
                rootOrgUnits = new HWOrgUnitsImpl(super.getSessionString());
            }
            catch ( HWException e )
            {
                
            }
        }
    }

    /**
     * 部门树，主要用于检索部门的上级，部门的管理者名称的时候使用。
     *
     * @param value 部门树。
     */
    public void setRootOrgUnits(HWOrgUnitsImpl value) {
        rootOrgUnits = value;
    }
    
    /**
     * metaID numbers the temporary IDs made by add; rootOrgUnits is the tree handed to every item.
     */
    protected int metaID = 0;
    protected HWOrgUnitsImpl rootOrgUnits = null;
    
    /**
     * Ensures getRootOrgUnits checks and loads at most once per list.
     */
    private boolean loadRootUnitsFlag = false;
    
    static Class  orgUnitImplClass = null;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
     * constructor needs no throws clause.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

/*
 * Represents one department record held in HWItem's field storage, with getters and setters mapped
 * to named columns such as DEPTCODE, NAME and PARENTDEPTID. The querying constructor sends a
 * filter on ID, and optionally SERVERID, to getDepartments and parses the reply into this item;
 * the no-argument constructor gives an empty item. Users, authority groups and child departments
 * are loaded on first request and cached. Child lookup scans the department tree that the owning
 * HWOrgUnitsImpl passes in through setRootOrgUnits. Check-out and check-in go through
 * HWCheckInOut, and the remembered holder must be the current user before checkIn goes ahead.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;

/**
 * HWOrgUnit的实现类，部门对象。<br/>
 * 可以直接通过HWOrgUnit<B>obj</B> = (HWOrgUnit)objects.getItem(index)获得这个类的对象<br/>
 * 在具体的操作中，用户可能只知道部门的标识符号(OrgID)，可以用下面的代码获得这个对象。<br/>
 * new HWOrgUnitImpl(String session, String orgID);
 *
 * @see HWOrgUnit
 * @see HWOrgUnits
 */
public class HWOrgUnitImpl extends HWItem implements HWOrgUnit
{
    /**
     * 创建新部门用。
     */
    public HWOrgUnitImpl()
    {}

    /**
     * 创建部门信息对象的构造函数。
     *
     * @param sessionInfo  可以从HWSessionManager.getSessionInfo()或HWUserProfile对象的SessionInfo属性中获得。
     * @param serverID     服务器的标识符，可以不指定服务器。为null表示不指定服务器。在服务器环境中，务必指定服务器。
     * @param orgID        所要创建对象的部门标识。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     */
    public HWOrgUnitImpl(String sessionInfo, String serverID, String orgID)
            throws HWException
    {
        // Session and department ID are both validated before any server call, throwing 3101 or
        // 19000 respectively, so an invalid argument never reaches getDepartments.
        super();

        // 检验会话的有效性
        if (!isValidValue(sessionInfo))
        {
            throw new HWException(3101);
        }

        // 检验部门标识的有效性
        if (!isValidValue(orgID))
        {
            throw new HWException(19000);
        }

        //
        // 获得数据库中的数据
        //
        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        // The query names the HWDepartment record set and always filters by ID equality ("E"); the
        // SERVERID condition is added only when serverID passes isValidValue.
        filter.setName("HWDepartment");
        if (super.isValidValue(serverID))
        {
            filter.addFilter("SERVERID", "E", serverID);
        }
        filter.addFilter("ID", "E", orgID);
        try
        {
            // The filter is serialized with toByteArray and sent with the caller's session string;
            // parse then fills this item's fields from the reply, so the getters below read the
            // fetched department.
            InputStream response = super.getSession().getDepartments(sessionInfo, filter.toByteArray());

            // 解析获得的数据
            super.parse(response, sessionInfo);
        }
        catch (com.hs.bf.web.beans.HWException e)
        {
            // Exceptions from the web beans package are wrapped in this package's HWException, so
            // callers deal with one exception type.
            throw new HWException(e);
        }
    }

    /**
     * 创建部门信息对象的构造函数。
     *
     * @param orgID        所要创建对象的部门标识。
     * @param sessionInfo  可以从HWSessionManager.getSessionInfo()或HWUserProfile对象的SessionInfo属性中获得。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     */
    public HWOrgUnitImpl(String sessionInfo, String orgID)
            throws HWException
    {
        // Delegates with a null serverID, leaving the server condition to the isValidValue check
        // in the main constructor.
        this(sessionInfo, null, orgID);
    }

    /**
     * 根据当前的部门，得到该部门的子部门对象。
     *
     * @return 该部门的子部门，返回HWOrgUnits对象。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     */
    public HWOrgUnits getChildOrgUnits()
            throws HWException
    {
        // The full department tree is loaded here only when no list has supplied one through
        // setRootOrgUnits; that load needs a live connection, otherwise 3101 is thrown.
        if (null == rootOrgUnits)
        {
            if (!super.getConnected())
            {
                throw new HWException(3101);
            }

            rootOrgUnits = new HWOrgUnitsImpl(super.getSessionString());
        }

        // The result is a new list carrying this item's session info, result set and tree, so the
        // children it returns can look up their own children without reloading the tree.
        HWOrgUnitsImpl units = new HWOrgUnitsImpl();
        units.setSessionInfo(super.getSessionInfo());

        int count = rootOrgUnits.getCount();
        if (count > 0)
        {
            String parentid = this.getID();
            units.setResultSet(super.getResultSet());
            units.setRootOrgUnits(rootOrgUnits);
            // Linear scan of the whole tree that keeps only direct children, those whose
            // PARENTDEPTID equals this ID: for A, B (parent A) and C (parent B), calling on A
            // yields only B. An empty tree gives an empty list.
            for (int i = 0; i < count; i++)
            {
                HWOrgUnitImpl unitImpl = (HWOrgUnitImpl) rootOrgUnits.getItem(i);
                if (parentid.equals(unitImpl.getParentID()))
                {
                    units.addItem(unitImpl);
                }
            }
        }
        return units;
    }

    //
    // 读取成员函数
    //
    /**
     * 部门编码。
     *
     * @return 部门的代码。
     */
    public String getCode()
    {
        return super.getFieldValue("DEPTCODE");
    }

    /**
     * 部门编码。
     *
     * @param value 部门的代码。
     */
    public void setCode(String value)
    {
        super.setFieldValue("DEPTCODE", value);
    }

    /**
     * 部门描述。
     *
     * @return 部门的描述。
     */
    public String getDescription()
    {
        return super.getFieldValue("DESCRIPTION");
    }

    /**
     * 部门描述。
     *
     * @param value 部门的描述。
     */
    public void setDescription(String value)
    {
        super.setFieldValue("DESCRIPTION", value);
    }

    /**
     * 用于控制部门排列的序号。
     *
     * @return 部门的排列序号。
     */
    public int getDispOrder()
    {
        return super.getIntFieldValue("DISPORDER");
    }

    /**
     * 用于控制部门排列的序号。
     *
     * @param value 部门的排列序号。
     */
    public void setDispOrder(int value)
    {
        super.setFieldValue("DISPORDER", value);
    }

    /**
     * 部门标识的唯一编号。
     *
     * @return 标识符。
     */
    public String getID()
    {
        return super.getFieldValue("ID");
    }

    /**
     * 部门标识的唯一编号。
     *
     * @param value 标识符。
     */
    public void setID(String value)
    {
        super.setFieldValue("ID", value);
    }

    /**
     * 该部门里用户的权限继承方式。
     *
     * @return 权限继承的方式的值。
     * @see HWOrgUnit
     * @see HWConstant
     * @see #setInheritType
     */
    public char getInheritType()
    {
        return super.getCharFieldValue("INHERITTYPE");
    }

    /**
     * 该部门里用户的权限继承方式。
     *
     * @param value 权限继承的方式的值。
     * @see HWOrgUnit
     * @see HWConstant
     * @see #getInheritType
     * @see HWConstant#checkInheritType
     */
    public void setInheritType(char value)
    {
        // Values rejected by HWConstant.checkInheritType are ignored: the field keeps its old
        // value and no exception is raised.
        if (HWConstant.checkInheritType(value))
        {
            super.setFieldValue("INHERITTYPE", value);
        }
    }

    /**
     * 参与者类型，具体参见HWConstant的定义<br/>
     * 例如HWConstant.D_PARTICIPANT_TYPE_ORGUNIT<br/>
     * 当是一个权限组的时候为 HWConstant.D_PARTICIPANT_TYPE_GROUP。
     *
     * @return 参与者的类型值。
     * @see HWConstant
     * @see HWOrgUnit
     * @see #setType
     */
    public char getType()
    {
        return super.getCharFieldValue("TYPE");
    }

    /**
     * 参与者类型，具体参见HWConstant的定义<br/>
     * 例如HWConstant.D_PARTICIPANT_TYPE_ORGUNIT<br/>
     * 当是一个权限组的时候为 HWConstant.D_PARTICIPANT_TYPE_GROUP。
     *
     * @param value 参与者的类型值。
     * @see HWConstant
     * @see HWOrgUnit
     * @see #getType
     * @see HWConstant#checkParticipantType
     */
    public void setType(char value)
    {
        // Same rule as setInheritType, checked with checkParticipantType: rejected values leave
        // TYPE unchanged.
        if (HWConstant.checkParticipantType(value))
        {
            super.setFieldValue("TYPE", value);
        }
    }

    /**
     * 部门经理唯一编号ID。
     *
     * @return 部门经理编号。
     */
    public String getManagerID()
    {
        return super.getFieldValue("MANAGERID");
    }

    /**
     * 部门经理唯一编号ID。
     *
     * @param value 部门经理编号ID。
     */
    public void setManagerID(String value)
    {
        super.setFieldValue("MANAGERID", value);
    }

    /**
     * 部门经理名称。
     *
     * @return 部门经理的名称。
     */
    public String getManagerName()
    {
        // MANAGERNAME is read from the record once and cached; later reads return the cached
        // value.
        if (null == managerName)
        {
            managerName = super.getFieldValue("MANAGERNAME");
        }
        return managerName;
    }

    /**
     * 部门经理名称。
     *
     * @param value 部门经理的名称。
     */
    public void setManagerName(String value)
    {
        // Only the cached name changes; this setter does not write the record's MANAGERNAME field.
        managerName = value;
    }

    /**
     * 部门名称。
     *
     * @return 部门的名称。
     */
    public String getName()
    {
        return super.getFieldValue("NAME");
    }

    /**
     * 部门名称。<br/>
     *
     * @param value 部门的名称。
     */
    public void setName(String value)
    {
        super.setFieldValue("NAME", value);
    }

    /**
     * 上级部门的标识。
     *
     * @return 上级部门的标识。
     */
    public String getParentID()
    {
        return super.getFieldValue("PARENTDEPTID");
    }

    /**
     * 上级部门的标识。<br/>
     * 用户可以根据上级部门的编号属性重新改变部门的结构，但不建议这样做。
     *
     * @param value 上级部门的标识。
     */
    public void setParentID(String value)
    {
        super.setFieldValue("PARENTDEPTID", value);
    }

    /**
     * 部门短名称。
     *
     * @return 部门的短名称。
     */
    public String getShortName()
    {
        return super.getFieldValue("SHORTNAME");
    }

    /**
     * 部门短名称。
     *
     * @param value 部门的短名称。
     */
    public void setShortName(String value)
    {
        super.setFieldValue("SHORTNAME", value);
    }

    /**
     * 状态，具体参见HWConstant的定义<br/>
     * 例如HWConstant.D_ORGANIZATION_STATE_NEW<br/>
     * 当状态为新建的时候为 HWConstant.D_ORGANIZATION_STATE_NEW。
     *
     * @return 部门的状态值。
     * @see HWConstant
     * @see HWOrgUnit
     * @see #setState
     */
    public char getState()
    {
        return super.getCharFieldValue("STATE");
    }

    /**
     * 状态，具体参见HWConstant的定义<br/>
     * 例如HWConstant.D_ORGANIZATION_STATE_NEW<br/>
     * 当状态为新建的时候为 HWConstant.D_ORGANIZATION_STATE_NEW。
     *
     * @param value 部门的状态值。
     * @see HWConstant
     * @see HWOrgUnit
     * @see #getState
     * @see HWConstant#checkOrganizationState
     */
    public void setState(char value)
    {
        // Same rule via checkOrganizationState: a rejected state is dropped without error.
        if (HWConstant.checkOrganizationState(value))
        {
            super.setFieldValue("STATE", value);
        }
    }

    /**
     * 当前组织机构中的用户对象。
     *
     * @return HWUsers对象。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     */
    public HWUsers getUsers()
            throws HWException
    {
        // Users are fetched once and cached in users; the connection is checked only on that first
        // load.
        if (null == users)
        {
            if (!super.getConnected())
            {
                throw new HWException(3101);
            }

            com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
            filter.setName("HWUser");
            // Selects HWUser records whose DEPTID equals this department's ID, sent with the
            // session string held by HWItem.
            filter.addFilter("DEPTID", "E", this.getID());
            try
            {
                InputStream response = super.getSession().getUsers(super.getSessionString(), filter.toByteArray());
                users = new HWUsersImpl();
                users.parse(response, super.getSessionInfo());
            }
            catch (com.hs.bf.web.beans.HWException e)
            {
                throw new HWException(e);
            }
        }

        return users;
    }

    /**
     * 当前组织机构中的用户对象。
     *
     * @param licenseType License的类型。
     * @return HWUsers对象。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     */
    public HWUsers getUsers(String licenseType)
            throws HWException
    {
        // Same lazy load as getUsers() with an extra LICENSETYPE equality condition; both forms
        // fill and return the same users field.
        if (null == users)
        {
            if (!super.getConnected())
            {
                throw new HWException(3101);
            }

            com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
            filter.setName("HWUser");
            filter.addFilter("DEPTID", "E", this.getID());
            filter.addFilter("LICENSETYPE", "E", licenseType);
            try
            {
                InputStream response = super.getSession().getUsers(super.getSessionString(), filter.toByteArray());
                users = new HWUsersImpl();
                users.parse(response, super.getSessionInfo());
            }
            catch (com.hs.bf.web.beans.HWException e)
            {
                throw new HWException(e);
            }
        }

        return users;
    }

    /**
     * 当前部门的权限授予对象。
     *
     * @return 部门的权限授予对象。返回HWAuthorityGroups对象。
     * @throws HWException 系统级异常，通常由组件抛出，程序中没有进行捕获，导致调用程序截至。
     */
    public HWAuthorityGroups getAuthorityGroups()
            throws HWException
    {
        // Authority groups are loaded once and cached in authorityGroups.
        if (null == authorityGroups)
        {
            this.getID();
            // 新增的部门还没有保存到服务器，不需要读取
            if (this.getRowDirty() == 'A')
            {
                // For a row marked 'A' the result is an empty list that still carries the session
                // info, and no server call is made.
                authorityGroups = new HWAuthorityGroupsImpl();
                authorityGroups.setSessionInfo(super.getSessionInfo());
            }
            else
            {

                if (!super.getConnected())
                {
                    throw new HWException(3101);
                }

                com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
                filter.setName("HWAuthorityGroup");
                filter.addFilter("DEPARTMENTID", "E", this.getID());
                // When INHERITTYPE is "N" the query is by department only; any other value adds an
                // INHERITTYPE equality condition.
                String inhert = super.getFieldValue("INHERITTYPE");
                if (!inhert.equals("N"))
                {
                    filter.addFilter("INHERITTYPE", "E", inhert);
                }

                try
                {
                    InputStream response = super.getSession().getGroups(super.getSessionString(), filter.toByteArray());
                    authorityGroups = new HWAuthorityGroupsImpl();
                    authorityGroups.parse(response, super.getSessionInfo());
                }
                catch (com.hs.bf.web.beans.HWException e)
                {
                    throw new HWException(e);
                }
            }
        }

        return authorityGroups;
    }

    /**
     * 签出。
     * @param force 是否强制签出
     */
    public HWCheckOutUser checkOut(boolean force)
            throws HWException
    {
        // A live connection is required (3101 otherwise); the HWCheckInOut result is kept in
        // checkOutUser so that checkIn can later verify the holder.
        if (!super.getConnected())
        {
            throw new HWException(3101);
        }
        
        HWCheckInOut op = new HWCheckInOut(super.getSessionInfo());

        checkOutUser = op.checkOutOrg(getID(), force);
        return checkOutUser;
    }
    
    /**
     * 获得签出的用户
     */
    public HWCheckOutUser getCheckOutUser() throws HWException
    {
        // The server is asked, with object kind 'O', only when no holder is remembered; a holder
        // set by checkOut or setCheckOutUser is returned without a server call.
        if (null == checkOutUser)
        {
            HWCheckInOut op = new HWCheckInOut(super.getSessionInfo());
            checkOutUser = op.getCheckUsersByObject(getID(), 'O');
        }
        
        return checkOutUser;
    } 
    
    /**
     * Lets other classes in this package record the holder directly, without the server lookup in
     * getCheckOutUser.
     */
    void setCheckOutUser(HWCheckOutUser cu) {
        checkOutUser = cu;
    }  
    
    /**
     * 签入。只能签入当前用户签出的部门。
     */
    public void checkIn() throws HWException 
    {
        // checkIn depends on an earlier checkOut or getCheckOutUser having set checkOutUser;
        // without it, or when the holder's user ID differs from this session's user, 19009 is
        // thrown before the connection is tested.
        if (null == checkOutUser || !checkOutUser.getUserID().equals(super.getUserID()))
        {
            throw new HWException(19009);
        }
        
        if (!super.getConnected())
        {
            throw new HWException(3101);
        }
        
        HWCheckInOut op = new HWCheckInOut(super.getSessionInfo());
        
        op.checkInOrg(getID());
        // Clearing the holder after check-in makes the next getCheckOutUser ask the server again.
        checkOutUser = null; 
    }
    
    /**
     * 部门树，用户检索部门的上级和部门的管理时候使用。
     *
     * @param value 部门树。
     */
    public void setRootOrgUnits(HWOrgUnitsImpl value) {
        // Called by HWOrgUnitsImpl whenever it hands out this item, so getChildOrgUnits reuses the
        // list's tree instead of loading its own.
        rootOrgUnits = value;
        
    }

    /**
     * Department tree shared with the owning list and its other items; read by getChildOrgUnits.
     */
    protected HWOrgUnitsImpl rootOrgUnits = null;
    /**
     * Cached manager name; null means it has not been read or set yet.
     */
    protected String         managerName = null;
    
    /**
     * Lazy caches filled by getAuthorityGroups and getUsers; null means not loaded yet.
     */
    protected HWAuthorityGroupsImpl authorityGroups = null;
    protected HWUsersImpl           users = null;

    /**
     * Last known check-out holder; null means unknown or already checked in.
     */
    private HWCheckOutUser checkOutUser = null;
}

package com.hs.bf.wf.jo;

/**
 * <P>Package    : com.hs.bf.wf.jo
 * <P>Interface name : HWOrgUnit.java
 */

public interface HWOrgUnit {
  /**
   * Child units, users and authority groups are fetched on request and may throw HWException.
   */
  public HWOrgUnits getChildOrgUnits()
    throws HWException;

  public String getCode();
  public void setCode(String code);

  public String getDescription();
  public void setDescription(String description);

  public int getDispOrder();
  public void setDispOrder(int dispOrder);

  public String getID();
  public void setID(String id);

  /**
   * Inherit type, type and state are single-character codes.
   */
  public char getInheritType();
  public void setInheritType(char inheritType);

  public char getType();
  public void setType(char type);

  public String getManagerID();
  public void setManagerID(String managerId);

  public String getManagerName();
  public void setManagerName(String managerName);

  public String getName();
  public void setName(String name);

  public String getParentID();
  public void setParentID(String parentId);

  public String getShortName();
  public void setShortName(String shortName);

  public char getState();
  public void setState(char _state);

  /**
   * Returns Members(Users) of OrgUnit.
   * @return the <code>HWUsers</code>
   * @throws <code>HWException</code>   
   */
  public HWUsers getUsers()
    throws HWException;

  /**
   * Returns Members(Users) of OrgUnit.
   * @return the <code>HWUsers</code>
   * @param the <code>String</code>
   * @throws <code>HWException</code>   
   */
  public HWUsers getUsers(String manageType)
    throws HWException;

  /**
   * Returns a <code>HWAuthorityGroups</code> value.
   * @return the <code>HWAuthorityGroups</code>
   * @throws <code>HWException</code>   
   */
  public HWAuthorityGroups getAuthorityGroups() 
    throws HWException;
}

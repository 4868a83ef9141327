/*
 * Groups DataRepositoryInfo objects under a group name and marshals them as "group-name" followed
 * by one element per info. Its constructor accepts DataRepository objects, which it converts, as
 * well as ready-made infos.
 */
package com.bea.p13n.management.data.repository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents information about a named group of DataRepositories.
 * It is marshallable.
 *
 */
public class DataRepositoryInfoSet
  implements XmlMarshalable
{
  private String group;
  /**
   * The list is final and created empty. getRepositoryInfos returns this same list, so callers
   * share it.
   */
  private final List repositories = new ArrayList();

  public DataRepositoryInfoSet()
  {
  }

  /**
   * Creates a DataRepositoryInfoSet for the named group from a supplied list
   * of DataRepositories or DataRepositoryInfos.
   */
  public DataRepositoryInfoSet(String groupName, List drList)
    throws PersistenceException
  {
    group = groupName;

    // drList must not be null. Elements that are neither a DataRepositoryInfo nor a DataRepository
    // are skipped.
    Iterator iter = drList.iterator();
    while(iter.hasNext()) {
      Object o = iter.next();
      if(o instanceof DataRepositoryInfo) repositories.add(o);
      else if(o instanceof DataRepository)
        repositories.add(new DataRepositoryInfo((DataRepository)o));
    }
  }

  public String getGroupName()
  {
    return group;
  }

  public List getRepositoryInfos()
  {
    return repositories;
  }

  public void xmlMarshal(XmlMarshallingContext ctx)
    throws XmlMarshalException
  {
    ctx.marshal("group-name", group);
    Iterator iter = repositories.iterator();
    while(iter.hasNext()) {
      DataRepositoryInfo dri = (DataRepositoryInfo)iter.next();
      ctx.marshal(dri.getXmlName(), dri);
    }
  }

  public void xmlUnmarshal(XmlUnmarshallingContext ctx)
    throws XmlMarshalException
  {
    // Infos are read repeatedly until unmarshal returns null.
    group = ctx.unmarshalString("group-name");
    XmlMarshalable data = ctx.unmarshal("DataRepositoryInfo");
    while(data != null) {
      repositories.add(data);
      data = ctx.unmarshal("DataRepositoryInfo");
    }
  }

  public String getXmlName() {
    return getClassXmlName();
  }

  public static String getClassXmlName() {
    return "data-repository-info-set";
  }

}

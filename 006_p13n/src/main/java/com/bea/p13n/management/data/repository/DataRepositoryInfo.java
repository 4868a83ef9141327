/*
 * Takes a snapshot of a DataRepository: its name, description, author, version, filter and the
 * item result set of one query. It also holds infos for the repositories the source notifies in
 * the "GROUP-LOCAL" and "GROUP-REMOTE-PROXY" groups. Those groups are built through
 * DataRepositoryInfoSet, which creates a nested DataRepositoryInfo for each repository, so the
 * snapshot recurses through notified repositories. xmlMarshal writes the fields in a fixed order
 * that xmlUnmarshal reads back. The no-argument constructor leaves every field null until
 * xmlUnmarshal or initFromRepository fills them.
 */
package com.bea.p13n.management.data.repository;

import java.util.List;

/**
 * This class represents information about a DataRepository.
 * It is marshallable.
 *
 */
public class DataRepositoryInfo
  implements XmlMarshalable
{
  private String name;
  private String description;
  private String author;
  private Version version;
  private DataItemFilter filter;
  private DataItemResultSet dataItems;
  private DataRepositoryInfoSet locals;
  private DataRepositoryInfoSet proxies;

  public DataRepositoryInfo()
  {
  }

  /**
   * Creates a DataRepositoryInfo from a supplied DataRepository.
   */
  public DataRepositoryInfo(DataRepository dr)
    throws PersistenceException
  {
    initFromRepository(dr);
  }

  public void initFromRepository(DataRepository dr)
    throws PersistenceException
  {
    name = dr.getName();
    description = dr.getDescription();
    author = dr.getAuthor();
    // Copy a foreign Version implementation into a marshalable Version.
    com.bea.p13n.common.Version v = dr.getVersion();
    // An existing marshalable Version is reused as the same object, not copied.
    if(v instanceof Version) version = (Version)v;
    else if(v != null) {
      version = new Version();
      version.setBuildNumber(v.getBuildNumber());
      version.setDescription(v.getDescription());
      version.setMajorVersion(v.getMajor());
      version.setMinorVersion(v.getMinor());
    }
    else version = null;
    filter = dr.getDataItemFilter();
    // The query is built with includeData false, so the stored result set does not request item
    // data.
    DataItemQuery queryAll = MessageFactory.createDataItemQuery(null, null, false);
    dataItems = dr.getPersistenceManager().query(dr, queryAll);

    // Each group list goes through DataRepositoryInfoSet, which calls this class's constructor for
    // every DataRepository in it. Its PersistenceException propagates out of here.
    List l = dr.getNotifiedDataRepositories("GROUP-LOCAL");
    locals = new DataRepositoryInfoSet("GROUP-LOCAL", l);
    List p = dr.getNotifiedDataRepositories("GROUP-REMOTE-PROXY");
    proxies = new DataRepositoryInfoSet("GROUP-REMOTE-PROXY", p);
  }

  public String getName() { return name; }

  public String getDescription() { return description; }

  public String getAuthor() { return author; }

  public com.bea.p13n.common.Version getVersion() { return version; }

  public DataItemFilter getFilter() { return filter; }

  public DataItemResultSet getDataItemResultSet() { return dataItems; }

  /**
   * Both group getters need locals and proxies to be set first, through initFromRepository or
   * xmlUnmarshal.
   */
  public List getLocalNotifiedDataRespositoryInfos() { return locals.getRepositoryInfos(); }

  public List getProxyNotifiedDataRespositoryInfos() { return proxies.getRepositoryInfos(); }

  public void xmlMarshal(XmlMarshallingContext ctx)
    throws XmlMarshalException
  {
    ctx.marshal("name", name);
    ctx.marshal("description", description);
    ctx.marshal("author", author);
    // Version and filter are skipped when null. The item set and both groups are marshaled
    // unconditionally, so they must be set.
    if(version!=null) ctx.marshal(version.getXmlName(), version);
    if(filter!=null) ctx.marshal(filter.getXmlName(), filter);
    ctx.marshal(dataItems.getXmlName(), dataItems);
    ctx.marshal(locals.getXmlName(), locals);
    ctx.marshal(proxies.getXmlName(), proxies);
  }

  public void xmlUnmarshal(XmlUnmarshallingContext ctx)
    throws XmlMarshalException
  {
    name = ctx.unmarshalString("name");
    description = ctx.unmarshalString("description");
    author = ctx.unmarshalString("author");
    XmlMarshalable data = ctx.unmarshal("Version");
    if(data != null) {
      version = (Version)data;
    }
    data = ctx.unmarshal("DataItemFilter");
    if(data != null) {
      filter = (DataItemFilter) data;
    }
    data = ctx.unmarshal("DataItemResultSet");
    if(data != null) {
      dataItems = (DataItemResultSet)data;
    }
    // Both groups are read under the same name. The first read fills locals and the second fills
    // proxies, matching the order xmlMarshal writes them.
    data = ctx.unmarshal("DataRepositoryInfoSet");
    if(data != null) {
      locals = (DataRepositoryInfoSet)data;
    }
    data = ctx.unmarshal("DataRepositoryInfoSet");
    if(data != null) {
      proxies = (DataRepositoryInfoSet)data;
    }
  }

  public String getXmlName() {
    return getClassXmlName();
  }

  public static String getClassXmlName() {
    return "data-repository-info";
  }

}

package com.bea.p13n.management.data.repository;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The result set from a <code>DataItem</code> query.
 */
public class DataItemResultSet
  implements XmlMarshalable
{
  /**
   * The no-arg constructor starts an empty LinkedList. The list constructor stores the given list
   * itself, without copying it.
   */
  private List mDataItemList;

  /**
   * The result of the query to the repository.
   */
  private Result result = Result.OK;


  public DataItemResultSet()
  {
    mDataItemList = new LinkedList();
  }

  /**
   * Creates an instance of this object.
   *
   * @param dataItemList a <code>List</code> of <code>DataItem</code>s.
   */
  public DataItemResultSet(List dataItemList)
  {
    mDataItemList = dataItemList;
  }

  /**
   * Get the dataItemList
   * @return dataItemList a <code>List</code> of <code>DataItem</code>s.
   */
  public List getDataItems()
  {
    return mDataItemList;
  }


  /**
   * Get the result of this query
   * @return a Result.
   */
  public Result getResult()
  {
    return result;
  }

  /**
   * Set the result.
   * @param value a Result
   */
  public void setResult(Result value)
  {
    this.result = value;
  }

  public String getXmlName() { return getClassXmlName(); }
  /**
   * Only the items are written, not the result, so an unmarshalled set always reports Result.OK.
   * Every item must implement XmlMarshalable.
   */
  public void xmlMarshal(XmlMarshallingContext ctx) throws XmlMarshalException {

    Iterator it = mDataItemList.iterator();
    while(it.hasNext()){
      Object item = it.next();
      ctx.marshal(((XmlMarshalable)item).getXmlName(), item);
    }
  }
  public void xmlUnmarshal(XmlUnmarshallingContext ctx) throws XmlMarshalException {

    XmlMarshalable datainfo = null;
    // Reads items until unmarshal returns null, appending them to whatever the list already holds.
    while((datainfo = ctx.unmarshal("DataInfo")) != null)
    {
      mDataItemList.add(datainfo);
    }
  }

  public static String getClassXmlName() { return "data-item-result-set"; }


  /**
   * Renders the set as marshalled XML. A failure becomes the returned text and is never thrown.
   */
  public String toString() {
    try {
      StringWriter writer = new StringWriter();
      XmlMarshallingContext ctx = new XmlMarshallingContext(writer, "");
      xmlMarshal(ctx);
      return writer.toString();
    }
    catch (Exception e) {
      return "Exception marshalling: " + e;
    }
  }


}

/*
 * Acts as both a Message and a DataItemQuery. filter delegates to an optional DataItemFilter and
 * accepts every item when none is set, and the description is empty in that case. Marshaling
 * writes the metadata first through super, then the filter if one is set, then "retrieve-data".
 */
package com.bea.p13n.management.data.repository;

public class QueryRepositoryMessage
    extends Message
    implements DataItemQuery
{
  private DataItemFilter mFilters;
  private boolean mRetrieveData;

  public DataItemFilter getFilters() {
    return mFilters;
  }

  public void setFilters(DataItemFilter filters) {
    mFilters = filters;
  }

  public boolean getRetrieveData() { return mRetrieveData; }

  public boolean retrieveData() { return mRetrieveData; }

  public boolean filter(DataItem item)
  {
    if (mFilters != null){
      return mFilters.filter(item);
    }
    else {
      return true;
    }
  }

  public String getDescription()
  {
    return (this.mFilters != null) ? this.mFilters.getDescription() : "";
  }


  public void setRetrieveData(boolean retrieveData)
  {
    this.mRetrieveData = retrieveData;
  }

  public String getXmlName() { return getClassXmlName(); }

  public void xmlMarshal(XmlMarshallingContext ctx)
      throws XmlMarshalException {
    // Calling super first puts the message metadata ahead of the query fields, as xmlUnmarshal
    // expects.
    super.xmlMarshal(ctx);
    if (mFilters != null) ctx.marshal(mFilters.getXmlName(), mFilters);
    ctx.marshal("retrieve-data", mRetrieveData);
  }


  public void xmlUnmarshal(XmlUnmarshallingContext ctx)
      throws XmlMarshalException {
    super.xmlUnmarshal(ctx);
    // Unmarshalling reads only a "UriFilter" element and casts it to UriFilter. Without one,
    // mFilters keeps its current value.
    XmlMarshalable marshalable = ctx.unmarshal("UriFilter");
    if (marshalable != null)
      mFilters = (UriFilter) marshalable;

    mRetrieveData = ctx.unmarshalBoolean("retrieve-data");

  }

  public static String getClassXmlName() {
    return "query-repository-message";
  }
}

package com.bea.p13n.management.data.repository;

/**
 * Base class for the result of a repository operation sent to the client.
 */
public abstract class Result
  implements XmlMarshalable
{

  /**
   * Success
   */
  public final static Result OK = new ResultOk();

  public String getXmlName()
  {
    return getClassXmlName();
  }

  /**
   * A plain result carries no content. Only its element name is written.
   */
  public void xmlMarshal(XmlMarshallingContext ctx)  throws XmlMarshalException
  {
    // do nothing
  }

  public void xmlUnmarshal(XmlUnmarshallingContext ctx)
      throws XmlMarshalException
  {
    // do nothing
  }

   public static String getClassXmlName() {
    return "result";
  }


}

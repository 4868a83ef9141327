/*
 * Carries the repository name, a timestamp and a debug string for a Message, marshaled as
 * "repository", "timestamp" and "debug" under "message-metadata".
 */
package com.bea.p13n.management.data.repository;

import com.bea.p13n.xml.schema.TimeInstant;

public class MessageMetadata
  implements XmlMarshalable
{
  private String mRepository;
  /**
   * Each instance starts with the TimeInstant from createTimeInstant. It is replaced through
   * setTimestamp or by unmarshalling.
   */
  private TimeInstant mTimestamp = TimeInstant.createTimeInstant();
  private String mDebug;

  public String getRepository() {
    return mRepository;
  }

  public void setRepository(String repository) {
    mRepository = repository;
  }

  public TimeInstant getTimestamp() {
    return mTimestamp;
  }

  public void setTimestamp(TimeInstant timestamp) {
    mTimestamp = timestamp;
  }

  public String getDebug() {
    return mDebug;
  }

  public void setDebug(String debug) {
    mDebug = debug;
  }

  public String getXmlName() { return getClassXmlName(); }

  public void xmlMarshal(XmlMarshallingContext ctx) throws XmlMarshalException
  {
    ctx.marshal("repository", mRepository);
    ctx.marshal("timestamp", mTimestamp);
    ctx.marshal("debug", mDebug);
  }

  /**
   * Fields are read in the same order xmlMarshal writes them.
   */
  public void xmlUnmarshal(XmlUnmarshallingContext ctx) throws XmlMarshalException
  {
    mRepository = ctx.unmarshalString("repository");
    mTimestamp = ctx.unmarshalTimeInstant("timestamp");
    mDebug = ctx.unmarshalString("debug");
  }

  public static String getClassXmlName()
  {
    return "message-metadata";
  }
}

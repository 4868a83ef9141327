/*
 * Holds a checksum value together with the name of its algorithm, marshals both as "algorithm" and
 * "value" under the "checksum" element, and compares checksums by both fields.
 */
package com.bea.p13n.management.data.repository;

import com.bea.p13n.util.HashCodeUtil;

public class Checksum
  implements XmlMarshalable
{
  private String mAlgorithm;
  private long mValue;


  public String getAlgorithm() {
    return mAlgorithm;
  }
  public void setAlgorithm(String algorithm) {
    mAlgorithm = algorithm;
  }

  public long getValue() {
    return mValue;
  }
  public void setValue(long value) {
    mValue = value;
  }

  public String getXmlName() { return getClassXmlName(); }

  public void xmlMarshal(XmlMarshallingContext ctx) throws XmlMarshalException
  {
    ctx.marshal("algorithm", mAlgorithm);
    ctx.marshal("value", mValue);
  }

  public void xmlUnmarshal(XmlUnmarshallingContext ctx) throws XmlMarshalException
  {
    mAlgorithm = ctx.unmarshalString("algorithm");
    mValue = ctx.unmarshalLong("value");
  }

  public static String getClassXmlName()
  {
    return "checksum";
  }

  public String toString() {
    return "Checksum algorithm: " + mAlgorithm + " value: " + mValue;
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof Checksum)) {
      return false;
    }

    Checksum checksum = (Checksum) obj;
    // The algorithm comparison handles null, so two checksums with null algorithms and the same
    // value are equal.
    return ((mAlgorithm == null ? checksum.getAlgorithm() == null : mAlgorithm.equals(checksum.getAlgorithm()))
            && checksum.getValue() == mValue);
  }

  public int hashCode() {
    // The hash uses the same two fields as equals, so equal checksums hash alike. The seed is 23.
    int result = 23;

    result = HashCodeUtil.hash(result, getAlgorithm());
    result = HashCodeUtil.hash(result, getValue());

    return result;
  }
}

/*
 * Defines a single job title: display order, ID and name accessors, plus text and byte
 * serialization.
 */
package com.hs.bf.wf.jo;

public interface HWJobTitle {
    public int getDispOrder();
    public void setDispOrder(int value);

    public String getID();
    public void setID(String value);

    public String getName();
    public void setName(String value);

    public String toString();
    public byte[] toByteArray();
}

/*
 * Collection of authority groups, reached by index or ID, with update() and serialization of the
 * list.
 */
package com.hs.bf.wf.jo;

public interface HWAuthorityGroups
{
    HWAuthorityGroup add();
    HWAuthorityGroup getItem(int index);
    HWAuthorityGroup getItem(String id);
    boolean remove(int index);
    boolean remove(String id);
    int getCount();
    void update() throws HWException;
    byte[] toByteArray();
    String toString();
}

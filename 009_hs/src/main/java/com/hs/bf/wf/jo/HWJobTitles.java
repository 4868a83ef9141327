/*
 * Defines an editable job title collection: add, lookup and removal by index or ID, count,
 * serialization and saving through update.
 */
package com.hs.bf.wf.jo;

public interface HWJobTitles {
    public HWJobTitle add();
    public HWJobTitle getItem(int index);
    public HWJobTitle getItem(String id);

    public boolean remove(int index);
    public boolean remove(String id);
    public int getCount();

    public byte[] toByteArray();
    public String toString();

    public void update() throws HWException;
}

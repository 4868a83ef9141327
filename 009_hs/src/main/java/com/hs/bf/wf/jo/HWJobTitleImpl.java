/*
 * Holds one job title as an HWItem row, mapping display order, ID and name to the fields
 * DISPORDER, JOBTITLEID and NAME. The display order goes through the int getter, so a missing or
 * non-numeric value reads as 0. Serialization covers this row only.
 */
package com.hs.bf.wf.jo;

public class HWJobTitleImpl extends HWItem implements HWJobTitle {
    public HWJobTitleImpl() {
    }
    
    public int getDispOrder() {
        return super.getIntFieldValue("DISPORDER");
    }
    
    public void setDispOrder(int value) {
        super.setFieldValue("DISPORDER", value);
    }
    
    public String getID() {
        return super.getFieldValue("JOBTITLEID");
    }
    
    public void setID(String value) {
        super.setFieldValue("JOBTITLEID", value);
    }
    
    public String getName() {
        return super.getFieldValue("NAME");
    }
    
    public void setName(String value) {
        super.setFieldValue("NAME", value);
    }
    
    public String toString() {
        return super.toString();
    }
    
    public byte[] toByteArray() {
        return super.toByteArray();
    }
}

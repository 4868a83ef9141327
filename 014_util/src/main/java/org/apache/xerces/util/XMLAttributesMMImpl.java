/*
 * Keeps an XML attribute list in which the slots this class creates also carry a line number. The
 * constructor and growth fill slots with AttributeMMImpl objects, addAttribute reuses a matching
 * slot or appends one, and the line-number accessors read or write that extra field.
 */
package org.apache.xerces.util;

import org.apache.xerces.xni.QName;

public class XMLAttributesMMImpl extends XMLAttributesImpl {
    public XMLAttributesMMImpl(){
        this.fAttributes = new AttributeMMImpl[4];
        for(int i =0;i<this.fAttributes.length;i++) {
            this.fAttributes[i] = new AttributeMMImpl();
        }
    }
    public int addAttribute(QName name,String type,String val){
        int index;
        // Attributes with no namespace URI are matched by raw name, others by URI and local part.
        if(name.uri == null || name.uri.equals("")){
            index = this.getIndex(name.rawname);
        }else{
            index = this.getIndex(name.uri,name.localpart);
        }
        if(index == -1){
            // The new slot goes at the old length; fLength++ tests that old value, so four
            // attributes in four slots grow the array to eight.
            index = this.fLength;
            // grow the attribute array when full (each attribute holds its own augmentations)
            if(this.fLength++ == this.fAttributes.length){
                XMLAttributesImpl.Attribute[] attributes = new AttributeMMImpl[this.fAttributes.length+4];
                System.arraycopy(this.fAttributes, 0, attributes, 0, this.fAttributes.length);
                for(int i=this.fAttributes.length;i<attributes.length;i++){
                    attributes[i] = new AttributeMMImpl();
                }
                this.fAttributes = attributes;
            }
        }
        // A reused slot may still hold augmentations from its earlier attribute.
        this.fAttributes[index].augs.removeAllItems();
        XMLAttributesImpl.Attribute attribute = this.fAttributes[index];
        attribute.name.setValues(name);
        attribute.type = type;
        attribute.value = val;
        attribute.nonNormalizedValue = val;
        attribute.specified = false;
        return index;
    }
    public void setLineNumber(int index,int lineno){
        // Out-of-range indexes and slots without a line field are silently ignored.
        if(index >= 0 && index < this.fLength){
            if(!(this.fAttributes[index] instanceof AttributeMMImpl)){
                return;
            }
            ((AttributeMMImpl)this.fAttributes[index]).lineno = lineno;
        }
    }
    public int getLineNumber(int index){
        // Yields -1 for an out-of-range index or a slot without a line field.
        if(index>=0 && index < this.fLength) {
            if(!(this.fAttributes[index] instanceof AttributeMMImpl)){
                return -1;
            }
            return ((AttributeMMImpl)this.fAttributes[index]).lineno;
        }else{
            return -1;
        }
    }
    static class AttributeMMImpl extends XMLAttributesImpl.Attribute {
        public int lineno;
    }
}

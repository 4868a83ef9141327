/*
 * Parses the XML file at filePath into a DOM and keeps its root element, whose attributes getValue
 * and setValue read and write by name; the constructor also sets the root's PasswdFlag attribute
 * to the given flag. Any exception while loading is caught and dropped, so root may stay null,
 * after which getValue returns "" and setValue changes nothing.
 */
package com.hs.bf.wf;

import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.Parser;
import com.hs.frmwk.xml.dom.ParserImpl;

import java.io.FileInputStream;

import org.apache.log4j.Category;

public class ProcessDefinition {
    static Class processDefinitionClass;
    static Category cat = Category.getInstance((processDefinitionClass == null ? processDefinitionClass = loadClass("com.hs.bf.wf.ProcessDefinition") : processDefinitionClass).getName());

    Element root=null;

    public ProcessDefinition(String filePath,String passwordFlag){
        try {
            Parser parser = new ParserImpl();
            FileInputStream fis = new FileInputStream(filePath);
            parser.parse(fis);
            fis.close();

            root = parser.getDocumentElement();

            // Runs only after parsing and getDocumentElement succeed, so a failed load leaves no
            // PasswdFlag.
            root.setAttribute("PasswdFlag",passwordFlag);
        } catch (Exception e) {
        }

    }

    public String getValue(String fieldName){
        String value ="";
        if(null != root){
            value = root.getAttribute(fieldName);
        }

        return value;
    }

    public void setValue(String fieldName,String value){
        if(null != root){
            root.setAttribute(fieldName,value);
        }
    }

    static Class loadClass(String className){
        try{
            return Class.forName(className);
        }catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

package com.hs.bf.wf;

import com.hs.bf.web.xmlrs.XMLResultSet;

import org.apache.log4j.Logger;

/**
 * Record mapped to one row of an XMLResultSet through XMLRecord. This class adds only its
 * constructors and the class-lookup helper.
 */
public class CustomAttribute extends XMLRecord {
    static Class variableClass;
    static Logger logger = Logger.getLogger(CustomAttribute.class);
    public CustomAttribute(){}
    /**
     * Constructs a <code>CustomAttribute</code> record mapped to a row of the <code>xrsSource</code> resultSet.
     * @param xrsSource       resultSet to be mapped of
     * @param rowIndex        row position will be mapped
     * @param readOnly        whether this record is read-only
     */
    public CustomAttribute(XMLResultSet xrsSource, int rowIndex, boolean readOnly) {
        super(xrsSource, rowIndex, readOnly);
    }

    /**
     * Turns the checked ClassNotFoundException into an error so the lookup can run inside a static
     * field initializer.
     */
    static Class loadClass(String className){
        try{
            return Class.forName(className);
        }catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

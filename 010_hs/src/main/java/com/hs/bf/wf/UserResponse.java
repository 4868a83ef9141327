package com.hs.bf.wf;

import com.hs.bf.web.xmlrs.XMLResultSet;

import org.apache.log4j.Logger;

/**
 * User response record mapped to one row of an XMLResultSet. All row access and the read-only flag
 * come from XMLRecord.
 */
public class UserResponse extends XMLRecord {
    static Class userResponseClass;
    static Logger logger = Logger.getLogger(userResponseClass == null ? userResponseClass = loadClass("com.hs.bf.wf.UserResponse") : userResponseClass);
    public UserResponse(){}
    /**
     * Constructs a <code>UserResponse</code> record mapped to a row of the <code>xrsSource</code> resultSet.
     * @param xrsSource       resultSet to be mapped of
     * @param rowIndex        row position will be mapped
     * @param readOnly        whether this record is read-only
     */
    public UserResponse(XMLResultSet xrsSource, int rowIndex, boolean readOnly) {
        super(xrsSource, rowIndex, readOnly);
    }

    /**
     * Called while the class initializes. A lookup failure is rethrown as NoClassDefFoundError,
     * because static initializers cannot throw checked exceptions.
     */
    static Class loadClass(String className){
        try{
            return Class.forName(className);
        }catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

package com.hs.bf.wf;

import com.hs.bf.web.xmlrs.XMLResultSet;

import org.apache.log4j.Logger;

/**
 * Participant record mapped to one row of an XMLResultSet. All row access comes from XMLRecord.
 */
public class Participant extends XMLRecord {
    static Class participantClass;
    static Logger logger = Logger.getLogger(participantClass == null ? participantClass = loadClass("com.hs.bf.wf.Participant") : participantClass);
    public Participant(){}
    /**
     * Constructs a <code>Participant</code> record mapped to a row of the <code>xrsSource</code> resultSet.
     * @param xrsSource       resultSet to be mapped of
     * @param rowIndex        row position will be mapped
     * @param readOnly        whether this record is read-only
     */
    public Participant(XMLResultSet xrsSource, int rowIndex, boolean readOnly) {
        super(xrsSource, rowIndex, readOnly);
    }

    /**
     * Runs during static initialization. A missing class surfaces as NoClassDefFoundError, because
     * a checked exception cannot escape there.
     */
    static Class loadClass(String className){
        try{
            return Class.forName(className);
        }catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

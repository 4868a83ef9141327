/*
 * Holds a set of web-service settings as a serializable bean: string values, int IDs, boolean
 * switches and an Activities child. Each primitive int or boolean field is paired with a _has_
 * flag, so a value that was never set can be told apart from an explicit 0 or false. The instance
 * is written to XML and read back through Castor's Marshaller and Unmarshaller, and checked with
 * Castor's Validator. isValid wraps validate as a boolean, and the static unmarshal builds a new
 * instance from a Reader.
 */
package com.hs.bf.web.admin.webservice.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class Webservice implements Serializable {
    private String _version;
    private String _serviceName;
    private String _processDefinitionName;
    private int _processDefinitionID;
    /**
     * Set to true only by setProcessDefinitionID. It is needed because the int field defaults to
     * 0, so a read of 0 alone cannot show whether an ID was ever given.
     */
    private boolean _has_processDefinitionID;
    private boolean _urgent;
    private boolean _has_urgent;
    private boolean _checkPassword;
    private boolean _has_checkPassword;
    private String _processInstanceFolderName;
    private String _processArchiveFolderName;
    private int _processInstanceFolderID;
    private boolean _has_processInstanceFolderID;
    private int _processArchiveFolderID;
    private boolean _has_processArchiveFolderID;
    private Activities _activities;

    /**
     * Clears only the presence flag and leaves the stored value in place. For example, after
     * setCheckPassword(true) and then deleteCheckPassword(), hasCheckPassword() returns false
     * while getCheckPassword() still returns true.
     */
    public void deleteCheckPassword() {
        this._has_checkPassword = false;
    }

    public void deleteProcessArchiveFolderID() {
        this._has_processArchiveFolderID = false;
    }

    public void deleteProcessDefinitionID() {
        this._has_processDefinitionID = false;
    }

    public void deleteProcessInstanceFolderID() {
        this._has_processInstanceFolderID = false;
    }

    public void deleteUrgent() {
        this._has_urgent = false;
    }

    public Activities getActivities() {
        return this._activities;
    }

    /**
     * Reads the same field as isCheckPassword, so both accessors always agree.
     */
    public boolean getCheckPassword() {
        return this._checkPassword;
    }

    /**
     * Returns 0 both when 0 was set and when nothing was set; call hasProcessArchiveFolderID to
     * tell the two apart.
     */
    public int getProcessArchiveFolderID() {
        return this._processArchiveFolderID;
    }

    public String getProcessArchiveFolderName() {
        return this._processArchiveFolderName;
    }

    public int getProcessDefinitionID() {
        return this._processDefinitionID;
    }

    public String getProcessDefinitionName() {
        return this._processDefinitionName;
    }

    public int getProcessInstanceFolderID() {
        return this._processInstanceFolderID;
    }

    public String getProcessInstanceFolderName() {
        return this._processInstanceFolderName;
    }

    public String getServiceName() {
        return this._serviceName;
    }

    public boolean getUrgent() {
        return this._urgent;
    }

    public String getVersion() {
        return this._version;
    }

    public boolean hasCheckPassword() {
        return this._has_checkPassword;
    }

    public boolean hasProcessArchiveFolderID() {
        return this._has_processArchiveFolderID;
    }

    public boolean hasProcessDefinitionID() {
        return this._has_processDefinitionID;
    }

    public boolean hasProcessInstanceFolderID() {
        return this._has_processInstanceFolderID;
    }

    public boolean hasUrgent() {
        return this._has_urgent;
    }

    public boolean isCheckPassword() {
        return this._checkPassword;
    }

    public boolean isUrgent() {
        return this._urgent;
    }

    /**
     * Only ValidationException is turned into false; any other exception thrown by the Validator
     * still propagates to the caller.
     */
    public boolean isValid() {
        try {
            this.validate();

        } catch (ValidationException vex) {
            return false;
        }

        return true;
    }

    /**
     * Serializes this object as XML to the writer through Castor's static Marshaller.marshal. The
     * call can fail with ValidationException, so the content is checked as part of writing.
     */
    public void marshal(Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }

    public void marshal(ContentHandler handler)
        throws IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Object-valued fields have no presence flag; null stands for absent.
     */
    public void setActivities(Activities activities) {
        this._activities = activities;
    }

    /**
     * Each primitive setter sets the value and its presence flag together, so any call, even one
     * with false, marks the field as present.
     */
    public void setCheckPassword(boolean checkPassword) {
        this._checkPassword = checkPassword;
        this._has_checkPassword = true;
    }

    public void setProcessArchiveFolderID(int processArchiveFolderID) {
        this._processArchiveFolderID = processArchiveFolderID;
        this._has_processArchiveFolderID = true;
    }

    public void setProcessArchiveFolderName(String processArchiveFolderName) {
        this._processArchiveFolderName = processArchiveFolderName;
    }

    public void setProcessDefinitionID(int processDefinitionID) {
        this._processDefinitionID = processDefinitionID;
        this._has_processDefinitionID = true;
    }

    public void setProcessDefinitionName(String processDefinitionName) {
        this._processDefinitionName = processDefinitionName;
    }

    public void setProcessInstanceFolderID(int processInstanceFolderID) {
        this._processInstanceFolderID = processInstanceFolderID;
        this._has_processInstanceFolderID = true;
    }

    public void setProcessInstanceFolderName(String processInstanceFolderName) {
        this._processInstanceFolderName = processInstanceFolderName;
    }

    public void setServiceName(String serviceName) {
        this._serviceName = serviceName;
    }

    public void setUrgent(boolean urgent) {
        this._urgent = urgent;
        this._has_urgent = true;
    }

    public void setVersion(String version) {
        this._version = version;
    }

    /**
     * The Class object is resolved by name on the first call and cached in webserviceClass, then
     * reused. Unmarshaller builds the instance from the reader's XML, and the result is cast to
     * Webservice.
     */
    public static Webservice unmarshal(Reader reader)
        throws MarshalException, ValidationException {
        return (Webservice) Unmarshaller.unmarshal(webserviceClass == null ? (webserviceClass = classForName("com.hs.bf.web.admin.webservice.config.Webservice")) : webserviceClass, reader);
    }

    /**
     * A new Validator is created on every call, so no validation state is kept between calls.
     */
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }

    /**
     * Lazily filled cache used by unmarshal; it stays null until the first call.
     */
    private static Class webserviceClass;


    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lazy-lookup expressions need no try block. Only the message is copied over, not the original
     * exception as a cause.
     */
    static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}

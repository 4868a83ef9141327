package com.hs.bf.web.admin.webservice.config;

import java.io.Serializable;

/**
 * Castor XML binding bean: a process variable taken by an operation. Its scope and value type are
 * the workflow server's letters (scope I instance, G global; type S string, N number, D date,
 * P participant "[U]id", X complex). A key variable finds the process instance instead of being
 * set. A complex variable names the WSDL ({@code xsd}) whose schema defines its type and the
 * type's name ({@code xsdType}).
 */
public class Variable implements Serializable {
    private String _name;
    private String _scope = "I";
    private String _type = "S";
    private boolean _key;
    private String _xsd;
    private String _xsdType;

    public String getName() {
        return this._name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getScope() {
        return this._scope;
    }

    public void setScope(String scope) {
        this._scope = scope;
    }

    public String getType() {
        return this._type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public boolean isKey() {
        return this._key;
    }

    public void setKey(boolean key) {
        this._key = key;
    }

    public String getXsd() {
        return this._xsd;
    }

    public void setXsd(String xsd) {
        this._xsd = xsd;
    }

    public String getXsdType() {
        return this._xsdType;
    }

    public void setXsdType(String xsdType) {
        this._xsdType = xsdType;
    }
}

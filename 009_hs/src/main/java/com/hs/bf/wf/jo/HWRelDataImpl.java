package com.hs.bf.wf.jo;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * BF HWRelData class Implementation class
 */
public class HWRelDataImpl extends HWItem implements HWRelData {
    /**
     * Local path of the data file. It stays empty until setFilePath accepts an existing file or
     * getFilePath downloads one. It is not stored in the row.
     */
    protected String filePath = "";
    protected boolean definitionFlag = false;
    protected HWRelDataCollection items = null; //value type이 'B', 'T', 'O', ...인 경우 collection인 변수를 담을 collection (array 변수처리를 위함)
    /**
     * Cached after the first successful lookup in getApplication(). setApplication replaces it or
     * clears it.
     */
    protected HWAppDefinitionImpl appDefinition = null;

    /**
     * HWRelDataImpl 애플리케이션 정의 객체를 반환한다.
     * @exception HWException BF 예외처리시 에러코드
     * @return Application 정의 객체
     * @see HWRelData#getApplication()
     */
    public HWAppDefinition getApplication()
        throws
            HWException {
        // Only 'A' variables have an application. VALUE holds "serverID.appID" split at the first
        // '.', so "S1.42" gives server "S1" and ID "42". A value without '.' returns null and
        // caches nothing.
        if (getValueType() == 'A') {
            if (appDefinition == null) {
                String sessionInfo = super.getSessionString();
                if (!super.isValidValue(sessionInfo))
                    throw new HWException(3101);

                String value = getValue();
                int pos = value.indexOf('.');
                if (pos == -1)
                    return null;
                String appServerID = value.substring(0, pos);
                String appID = value.substring(pos + 1);

                com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
                filter.setName("HWAPPDEFINITION");
                filter.addFilter("SERVERID", "E", appServerID);
                filter.addFilter("ID", "E", appID);
                try {
                    InputStream inputStream =
                        super.getSession().getAppDefinitions(sessionInfo, filter.toByteArray());
                    HWAppDefinitionImpl definition = new HWAppDefinitionImpl();
                    definition.parse(inputStream, sessionInfo);
                    appDefinition = definition;
                } catch (com.hs.bf.web.beans.HWException ex) {
                    throw new HWException(ex);
                }
            }
            return appDefinition;
        } else {
            return null;
        }
    }

    /**
     * HWRelDataImpl 애플리케이션 정의 객체를 설정한다.
     * @param value
     *         애플리케이션 정의 객체
     * @see HWRelData#setApplication(HWObject)
     */
    public void setApplication(HWObject value) {
        // Null clears the application and resets type and value. Objects of any other type leave
        // everything unchanged. An HWApplicationImpl sets the type, value and name and clears the
        // cached definition, so getApplication looks up the one it names.
        if (value == null) {
            appDefinition = null;
            setValueType('\0');
            setValue("");
        } else {
            String serverID = "", appID = "", appName = "";
            if (value instanceof HWAppDefinitionImpl) {
                HWAppDefinitionImpl appDef = (HWAppDefinitionImpl)value;
                serverID = appDef.getServerID();
                appID = appDef.getFieldValue("ID");
                appName = appDef.getName();
                appDefinition = appDef;
            } else if (value instanceof HWApplicationImpl) {
                HWApplicationImpl appDef = (HWApplicationImpl)value;
                serverID = appDef.getDefinitionServerID();
                appID = appDef.getFieldValue("APPDEFINITIONID");
                appName = appDef.getName();
                appDefinition = null;
            } else {
                return;
            }

            setValueType('A');
            // Stored in the "serverID.appID" form that getApplication() splits.
            setValue(serverID + "." + appID);
            setApplicationName(appName);
        }

    }

    /**
     * HWRelDataImpl 애플리케이션의 이름을 반환한다.
     * @return 애플리케이션 이름
     * @see HWRelData#getApplicationName()
     */
    public String getApplicationName() {
        // The application name shares the DISPLAYVALUE column.
        return super.getFieldValue("DISPLAYVALUE");
    }

    /**
     * HWRelDataImpl 애플리케이션의 이름을 설정한다.
     * @param value
     *         애플리케이션의 이름
     * @see HWRelData#setApplicationName(String)
     */
    public void setApplicationName(String value) {
        super.setFieldValue("DISPLAYVALUE", value);
    }

    /**
     * HWRelDataImpl 날짜 형식의 변수에 대해 날짜값을 반환한다.
     * @return 날짜
     * @see HWRelData#getDate()
     */
    public Date getDate() {
        // Returns null for variables that are not dates.
        if (getValueType() == 'D') {
            return super.getDateFieldValue("VALUE");
        } else {
            return null;
        }
    }

    /**
     *
     * HWRelDataImpl 날짜 형식의 변수에 대해 날짜값을 설정한다.
     * @param value
     *         날짜값
     * @see HWRelData#setDate(Date)
     */
    public void setDate(Date value) {
        setValueType('D');
        super.setFieldValue("VALUE", value);
    }

    /**
     * HWRelDataImpl 설명을 문자열로 반환한다.
     * @return 변수에 대한 설명
     * @see HWRelData#getDescription()
     */
    public String getDescription() {
        return super.getFieldValue("DESCRIPTION");
    }

    /**
     * HWRelDataImpl 설명을 설정한다.
     * @param value
     *        변수에 대한 설명
     * @see HWRelData#setDescription(String)
     */
    public void setDescription(String value) {
        super.setFieldValue("DESCRIPTION", value);
    }

    /**
     * HWRelDataImpl 값이 file형식인 변수의 경우 file path를 반환한다.
     * @return File Path값
     * @see HWRelData#getFilePath()
     */
    public String getFilePath() {
        // A missing path on an 'F' variable triggers a download. Download errors are swallowed, so
        // the result may still be empty.
        if (getValueType() == 'F' && !super.isValidValue(filePath)) {
            try {
                downloadRelDataFile();
            } catch (HWException e) {
                //BF error
            }
        }
        return filePath;
    } //getFilePath()

    /**
     * private
     * @exception HWException BF 예외처리시 에러코드
     */
    protected void downloadRelDataFile()
        throws
            HWException {
        // The name, without its '#', is split at the first '.', so "arr.2" gives "arr" and
        // dimension "2". A plain name passes a null dimension.
        String name = getName();
        getSequence();
        String strVarName = null;
        String strDimension = null;
        int index = name.indexOf('.');
        if (index != -1) {
            strVarName = name.substring(0, index);
            strDimension = name.substring(index + 1);
        } else {
            strVarName = name;
        }

        try {
            String strPath =
                super.getSession().getRelevantDataFile(super.getSessionString(), getServerID(),
                                                       getProcessID(), strVarName, strDimension);
            // The path is kept only when the server returns a non-empty one.
            if (super.isValidValue(strPath)) {
                filePath = strPath;
            }
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex);
        }
    } //downloadRelDataFile()

    public void setFilePath(String value) {
        // Only a path to an existing file is accepted, and it sets EXISTDATAFILE to "T". Any other
        // value changes neither.
        if (super.isValidValue(value) && new File(value).exists()) {
            //존재하는 파일이면...
            filePath = value;
            super.setFieldValue("EXISTDATAFILE", "T");
        }
    } //setFilePath(String)

    public boolean getIsPublic() {
        return super.getBoolFieldValue("ISPUBLIC");
    } //getIsPublic()

    public void setIsPublic(boolean value) {
        super.setFieldValue("ISPUBLIC", value);
    } //setIsPublic(boolean)

    /**
     * 		Array 변수나 Table 변수등에 대해 해당 변수의 Element들의 Collection인 경우, 그 Collection
     */
    public HWRelDataCollection getItems() {
        return items;
    } //getItems()

    /**
     * collection 설정
     * @param items Element들의 Collection
     */
    public void setItems(HWRelDataCollection items) {
        this.items = items;
    } //setItems(HWRelDataCollection)

    public String getName() {
        String name = super.getFieldValue("NAME");
        // The leading '#' of element names is hidden, so "#arr.1" reads as "arr.1". setName stores
        // the value exactly as given.
        if (name != null && name.startsWith("#")) {
            return name.substring(1);
        } else {
            return name;
        }
    } //getName()

    public void setName(String value) {
        super.setFieldValue("NAME", value);
    } //setName(String)

    public String getScope() {
        return super.getFieldValue("SCOPE");
    }

    public void setScope(String value) {
        super.setFieldValue("SCOPE", value);
    }

    public int getProcessID() {
        return super.getIntFieldValue("PROCESSID");
    } //getProcessID()

    public void setProcessID(int value) {
        super.setFieldValue("PROCESSID", value);
    } //setProcessID(int)

    public int getSequence() {
        return super.getIntFieldValue("SEQUENCE");
    } //getSequence()

    public void setSequence(int value) {
        super.setFieldValue("SEQUENCE", value);
    } //setSequence(int)

    public String getServerID() {
        return super.getFieldValue("SERVERID");
    } //getServerID()

    public void setServerID(String value) {
        super.setFieldValue("SERVERID", value);
    } //setServerID(String)

    public String getValue() {
        return super.getFieldValue("VALUE");
    } //getValue()

    public void setValue(String value) {
        super.setFieldValue("VALUE", value);
    } //setValue(String)

    public char getValueType() {
        return super.getCharFieldValue("VALUETYPE");
    } //getValueType()

    public void setValueType(char value) {
        // Values rejected by HWConstant.checkRelDataValueType are ignored without any error.
        if (HWConstant.checkRelDataValueType(value)) {
            super.setFieldValue("VALUETYPE", value);
        }
    } //setValueType(char)

    /**
     * internal use
     */
    public boolean isDefinition() {
        return definitionFlag;
    } //isDefinition()

    /**
     * internal use
     * @param value
     */
    public void setDefinitionFlag(boolean value) {
        definitionFlag = value;
    } //setDefinitionFlag(boolean)
}

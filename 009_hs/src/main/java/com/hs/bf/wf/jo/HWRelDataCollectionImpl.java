/*
 * Loads the relevant data rows of one process, or of one process definition, from the session into
 * a list of HWRelDataImpl items, then regroups array-like variables. After parsing, init gives
 * each variable of value type T, O, Q, B, E or G a child collection holding the '#name.x' rows
 * that belong to it. Each child shares this collection's result set and points back to it through
 * topCollection. Row removal, file-path gathering and update then work against that shared result
 * set, with index repair and file gathering routed to the top collection.
 */
package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.util.ArrayList;

public class HWRelDataCollectionImpl extends HWList implements HWRelDataCollection {
    /**
     * True when rows come from the definition table; add, findElement and update branch on it.
     */
    protected boolean definitionFlag = false;
    protected int processID = 0;
    /**
     * Copied into every row made by add and into each child collection built by findElement.
     */
    protected String serverID = "";
    /**
     * Set only on child collections, to the value type of the container variable that findElement
     * groups them under.
     */
    protected char arrayType = 0;
    /**
     * Set only on child collections, to the bare name of their container variable.
     */
    protected String arrayName = "";
    /**
     * Null on a collection built by the constructors; findElement sets it on each child so remove
     * and getVariableFiles act on the root, whose records and their children reach every row.
     */
    protected HWRelDataCollectionImpl topCollection = null;    //최상위의 HWRelDataCollection (재귀 함수의 중단 처리를 위함)

    //constructor ------------------------------------------------------------
    /**
     * HWRelDataCollectionImpl 기본 생성자
     * internal use
     */
    public HWRelDataCollectionImpl() {
        // Items are created as HWRelDataImpl and looked up by their NAME field.
        super(HWRelDataImpl.class, "NAME");
    } //HWRelDataCollectionImpl()

    /**
     * HWRelDataCollectionImpl 기본 생성자
     * internal use
     * @exception HWException BF 예외처리시 에러코드
     * @param sessionInfo Session 정보
     * @param serverID BF server정보
     * @param ID Process나 ProcessDefinition ID
     * @param isDefinition RelevantDataDefinition여부
     */
    public HWRelDataCollectionImpl(String sessionInfo, String serverID, int ID, boolean isDefinition)
        throws
            HWException {
        this();
        // A missing session fails with code 3101 and a non-positive ID with 19000, before any
        // server call.
        if (!super.isValidValue(sessionInfo)) throw new HWException(3101);

        if (ID <= 0) throw new HWException(19000);

        // The filter picks the table and key column: definition rows by PROCESSDEFINITIONID,
        // instance rows by PROCESSID, each compared for equality ("E") with the ID.
        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        if (isDefinition) {
            filter.setName("HWRELDATADEFINITION");
            filter.addFilter("PROCESSDEFINITIONID", "E", Integer.toString(ID));
        } else {
            filter.setName("HWRELDATUM");
            filter.addFilter("PROCESSID", "E", Integer.toString(ID));
        }

        super.setSessionInfo(sessionInfo);

        // An empty serverID queries the session's SERVERID, and that value is kept in
        // this.serverID, which add() copies into new rows.
        if (super.isValidValue(serverID)) {
            filter.addFilter("SERVERID", "E", serverID);
        } else {
            serverID = super.getSessionString("SERVERID");
            filter.addFilter("SERVERID", "E", serverID);
        }

        try {
            // Server failures arrive as the bean-layer HWException and are rethrown wrapped in
            // this package's HWException.
            InputStream inputStream = super.getSession().getRelevantDataCollection(sessionInfo, filter.toByteArray());
            super.parse(inputStream);
        } catch (com.hs.bf.web.beans.HWException ex) {
            throw new HWException(ex);
        }
        // Fields are set only after a successful parse and before init, because findElement copies
        // serverID, processID and definitionFlag into each child collection.
        this.serverID = serverID;
        processID = ID;
        definitionFlag = isDefinition;
        init();
    } //HWRelDataCollectionImpl(String, String, int, boolean)

    /**
     * HWRelDataCollectionImpl 기본 생성자
     * internal use
     * @exception HWException BF 예외처리시 에러코드
     * @param sessionInfo Session 정보
     * @param ID Process나 ProcessDefinition ID
     * @param isDefinition RelevantDataDefinition여부
     */
    public HWRelDataCollectionImpl(String sessionInfo, int ID, boolean isDefinition)
        throws
            HWException {
        // A null server ID makes the main constructor use the session's SERVERID.
        this(sessionInfo, null, ID, isDefinition);
    } //HWRelDataCollectionImpl(String, int, boolean)

    /**
     * HWRelDataCollectionImpl 기본 생성자
     * internal use
     * @exception HWException BF 예외처리시 에러코드
     * @param sessionInfo Session 정보
     * @param serverID BF server 정보
     * @param processID Process ID
     */
    public HWRelDataCollectionImpl(String sessionInfo, String serverID, int processID)
        throws
            HWException {
        // Loads instance data, not definitions.
        this(sessionInfo, serverID, processID, false);
    } //HWRelDataCollectionImpl(String, String, int)

    /**
     * HWRelDataCollectionImpl 기본 생성자
     * internal use
     * @exception HWException BF 예외처리시 에러코드
     * @param sessionInfo Session 정보
     * @param processID ProcessID
     */
    public HWRelDataCollectionImpl(String sessionInfo, int processID)
        throws
            HWException {
        this(sessionInfo, null, processID, false);
    } //HWRelDataCollectionImpl(String, int)

    //public methods ------------------------------------------------------------
    public HWRelData add() {
        // The first add into a collection with no records creates the result set and its columns,
        // with the table name chosen by definitionFlag; later adds reuse it.
        if (!super.isExistRecord()) {
            String[] fieldNames =
                { "SERVERID", "PROCESSID", "NAME", "SEQUENCE", "ISPUBLIC", "VALUETYPE", "VALUE",
                  "DISPLAYVALUE", "DESCRIPTION", "EXISTDATAFILE" };
            if (definitionFlag) {
                super.createResultSet("HWRelDataDefinitions", "HWRELDATADEFINITION");
            } else {
                super.createResultSet("HWRelData", "HWRELDATUM");
            }
            super.addFields(fieldNames);
        }

        // A new row takes this collection's server and process IDs, is marked as having no data
        // file ("F") and is public by default.
        HWRelDataImpl variable = (HWRelDataImpl)super.addNew();
        variable.setServerID(serverID);
        variable.setProcessID(processID);
        variable.setFieldValue("EXISTDATAFILE", "F");
        variable.setDefinitionFlag(definitionFlag);
        variable.setIsPublic(true);
        return variable;
    } //add()

    public HWRelData getItem(int index) {
        return (HWRelData)super.getListItem(index);
    } //getItem(int)

    public HWRelData getItem(String value) {
        String strTemp = value;

        //배열을 접근하기 위해서는 #이 받드시 생략되어 있어야 함
        if (super.isValidValue(strTemp) && strTemp.lastIndexOf('.') != -1 && strTemp.charAt(0) != '#') {
            // For example "tbl.1" becomes "#tbl.1", the stored form of an array element name;
            // names already starting with '#' or without a dot are looked up unchanged.
            strTemp = "#" + value;
        }

        HWRelDataImpl relData = (HWRelDataImpl)super.getListItem(strTemp);

        // When nothing matches a valid name, a new public string variable ('S') with that name is
        // added and returned, its row state set to 'N'; an invalid name with no match returns
        // null.
        if (relData == null && super.isValidValue(value)) {
            relData = (HWRelDataImpl)add();
            relData.setDefinitionFlag(definitionFlag);
            relData.setName(strTemp);
            relData.setValueType('S');
            relData.setIsPublic(true);
            relData.setRowDirty('N');
        }

        return relData;
    } //getItem(String)

    //Column record를 삭제하였을 경우 재구성
    protected void reconstructIndex(int nOffset) {
        // Called after the shared result set loses row nOffset: every item, and every element in a
        // container's child collection, whose row index is above nOffset moves down by one so it
        // still points at its row. For example, removing row 3 turns index 5 into 4 and leaves 2
        // as is.
        int nSize = records.size();
        int rowIndex = 0;
        HWRelDataCollection variables = null;

        for (int i = 0; i < nSize; i++) {
            HWRelDataImpl item = (HWRelDataImpl)records.get(i);

            //Array Colum, ... 인 변수의 rowIndex를 처리
            rowIndex = item.getRowIndex();
            if (rowIndex > nOffset) {
                item.setRowIndex(rowIndex - 1);
            }

            //array인 변수의 column인 변수를 처리
            variables = item.getItems();
            // Only one level of children is walked, matching the single level findElement builds.
            if (variables != null) {
                int childCount = variables.getCount();
                for (int j = 0; j < childCount; j++) {
                    HWRelDataImpl childItem = (HWRelDataImpl)variables.getItem(j);
                    rowIndex = childItem.getRowIndex();
                    if (rowIndex > nOffset) {
                        childItem.setRowIndex(rowIndex - 1);
                    }
                }
            }

        } //for (int i = 0; i < nSize; i++)
    }

    public boolean remove(int index) {
        if (index > -1 && index < records.size()) {
            HWRelDataImpl item = (HWRelDataImpl)records.get(index);
            // Container variables, which hold a child collection, are not removed and give false;
            // so do out-of-range indexes.
            if (item.getItems() == null) { //child가 없을 경우만...
                int rowIndex = item.getRowIndex();

                // The item leaves this collection's records and its row leaves the result set
                // shared with the top and child collections.
                records.remove(index);
                resultSet.remove(rowIndex);

                //Delete mark적용시에는 insert mark된 item은 호출하지 않아야 함... app server에 없는 데이터임
                if ((filter & 8) != 8
                    || item.getRowDirty() == 'A') {
                    //최상위에서만 재구성함
                    if (topCollection != null) {
                        // Indexes are repaired when bit 8 of filter is clear, or for items whose
                        // row state is 'A'; repair starts at the top collection so rows held by
                        // other child collections are shifted too.
                        topCollection.reconstructIndex(rowIndex);
                    } else {
                        reconstructIndex(rowIndex);
                    }
                }
                return true;
            }
        }

        return false;
    } //remove(int)

    public boolean remove(String value) {
        if (super.isValidValue(lookupField)) {
            // lookupField gives the result-set row for the value, and the record pointing at that
            // row is then removed by position. Array element records live in a child collection,
            // so looking one up on the top collection finds no record and returns false.
            int rowIndex = resultSet.lookupField(lookupField, value);
            if (rowIndex != -1) {
                int size = records.size();
                for (int i = 0; i < size; i++) {
                    HWItem item = (HWItem)records.get(i);
                    if (item.getRowIndex() == rowIndex) {
                        return remove(i);
                    }
                }
            }
        }
        return false;
    } //remove(String)

    public int getCount() {
        return super.getCount();
    } //getCount()

    public String toString() {
        return super.toString();
    } //toString()

    public byte[] toByteArray() {
        return super.toByteArray();
    } //toByteArray()

    //package methods ------------------------------------------------------------
    public String getArrayName() {
        return arrayName;
    } //getArrayName()

    public void setArrayName(String value) {
        arrayName = value;
    } //setArrayName(String)

    public char getArrayType() {
        return arrayType;
    } //getArrayType()

    public void setArrayType(char value) {
        arrayType = value;
    } //setArrayType(char)

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String value) {
        serverID = value;
    }

    public int getProcessID() {
        return processID;
    } //getProcessID()

    public void setProcessID(int value) {
        processID = value;
    } //setProcessID(int)

    public boolean isDefinition() {
        return definitionFlag;
    } //isDefinition()

    public void setDefinitionFlag(boolean value) {
        definitionFlag = value;
    } //setDefinitionFlag(boolean)

    /**
     * private
     * @exception HWException BF 예외처리시 에러코드
     */
    public void init()
        throws
            HWException {
        // Two passes: the first builds a child collection for each container of type T, O, Q, B, E
        // or G, marking its elements 'A'; the second removes the marked items from this
        // collection's records, walking backwards so removals do not shift indexes not yet
        // visited, and resets them to 'N'. Their rows stay in the result set.
        int rowCount = getCount();
        if (rowCount > 0) {
            //Array Column, ... 인 변수를 children collection 구성
            for (int i = 0; i < rowCount; i++) {
                HWRelDataImpl relData = (HWRelDataImpl)getItem(i);

                if (relData != null) {
                    char valueType = relData.getValueType();
                    if (valueType == 'T'
                        || valueType == 'O'
                        || valueType == 'Q'
                        || valueType == 'B'
                        || valueType == 'E'
                        || valueType == 'G') {
                        findElement(relData);
                    }
                }
            }

            //array의 element를 찾아 새로운 collection을 만든 후에는 삭제
            for (int i = rowCount - 1; i >= 0; i--) {
                HWRelDataImpl relData = (HWRelDataImpl)getItem(i);
                if (relData != null && relData.getRowDirty() == 'A') {
                    records.remove(i);
                    relData.setRowDirty('N');
                }
            }
        }
    }

    /**
     * private
     * @param relData 변수
     * @exception HWException BF 예외처리시 에러코드
     */
    protected void findElement(HWRelDataImpl relData)
        throws
            HWException {
        // The child shares the lookup field, item class, filter, session and the result set
        // itself, so its items still read and write the same rows.
        HWRelDataCollectionImpl childVariables = new HWRelDataCollectionImpl();
        childVariables.setLookupField(lookupField);
        childVariables.setItemClass(itemClass);
        childVariables.setFilter(filter);
        childVariables.setSessionInfo(super.getSessionInfo());
        childVariables.setResultSet(super.getResultSet());
        childVariables.setDefinitionFlag(definitionFlag);
        childVariables.topCollection = this;

        // getName strips a leading '#', so arrayName is the bare container name compared below.
        String arrayName = relData.getName();
        char arrayType = relData.getValueType();
        childVariables.setServerID(serverID);
        childVariables.setProcessID(processID);
        childVariables.setArrayName(arrayName);
        childVariables.setArrayType(arrayType);

        int rowCount = getCount();
        for (int i = 0; i < rowCount; i++) {
            HWRelDataImpl item = (HWRelDataImpl)getItem(i);
            if (item != null) {
                // add [#..] collection
                String itemName = item.getFieldValue("NAME");
                // An element named "#tbl.1" yields "tbl" between the '#' and the first dot and
                // joins the child of container "tbl"; a '#' name with no dot is skipped.
                if (itemName.charAt(0) == '#') {
                    int pos = itemName.indexOf('.');
                    if (pos != -1) {
                        String itemArrayName = itemName.substring(1, pos);
                        if (itemArrayName.equals(arrayName)) {
                            //array의 element인 경우 'A'로 표시하여 상위 collection에서 제거되도록 함
                            item.setRowDirty('A');
                            childVariables.records.add(item);
                        }
                    }
                }
            }
        }
        relData.setItems(childVariables);
    } //findElement(HWRelDataImpl)

    /**
     * @return BF Relevant Data 파일 배열
     */
    public String[] getVariableFiles() {
        // Child collections delegate to the top one, which walks its records and one level of
        // children, gathering the non-empty file paths of variables typed 'A' or 'F'. For an 'F'
        // variable without a path, getFilePath first tries to download the file.
        if (topCollection == null) {
            ArrayList filePaths = null;

            int nSize = records.size();
            char valType;
            for (int i = 0; i < nSize; i++) {
                HWRelDataImpl item = (HWRelDataImpl)records.get(i);

                valType = item.getValueType();
                if (valType == 'A' || valType == 'F') {
                    String filePath = item.getFilePath();
                    if (super.isValidValue(filePath)) {
                        if (filePaths == null) {
                            filePaths = new ArrayList();
                        }
                        filePaths.add(filePath);
                    }
                }

                HWRelDataCollection variables = item.getItems();
                if (variables != null) {
                    int childCount = variables.getCount();
                    for (int j = 0; j < childCount; j++) {
                        HWRelData childItem = variables.getItem(j);
                        valType = childItem.getValueType();
                        if (valType == 'A'
                            || valType == 'F') {
                            String filePath = childItem.getFilePath();
                            if (super.isValidValue(filePath)) {
                                if (filePaths == null) {
                                    filePaths = new ArrayList();
                                }
                                filePaths.add(filePath);
                            }
                        }
                    }
                }

            }

            if (filePaths != null) {
                int size = filePaths.size();
                String[] resultFiles = new String[size];
                System.arraycopy(filePaths.toArray(), 0, resultFiles, 0, size);
                return resultFiles;
            } else {
                // With no paths, the result is a one-element array holding null rather than an
                // empty array.
                String[] emptyValues = new String[1];
                emptyValues[0] = null;
                return emptyValues;
            }
        } else {
            return topCollection.getVariableFiles();
        }
    } //getVariableFiles()

    public void update()
        throws
            HWException {
        // Needs a session string, else code 3101; definition collections are left untouched
        // without error.
        String strSessionInfo = super.getSessionString();
        if (super.isValidValue(strSessionInfo)) {
            if (!definitionFlag) {
                int currentFilter = getFilter();
                // The filter is switched to 14 only while the rows are serialized and sent with
                // the file list; the finally block restores the caller's value even when the call
                // fails.
                super.setFilter(14);
                try {
                    super.getSession().updateRelevantData(strSessionInfo, super.toByteArray(), getVariableFiles());
                    // Only after a successful send are delete-marked items dropped and row states
                    // reset; on failure they stay as they were.
                    super.removeDeleteMarkedItem();
                    super.setAllRowInitialize();
                } catch (com.hs.bf.web.beans.HWException ex) {
                    throw new HWException(ex);
                } finally {
                    if (currentFilter != getFilter()) {
                        setFilter(currentFilter);
                    }
                }
            }
        } else {
            throw new HWException(3101);
        }
    } //update()
}

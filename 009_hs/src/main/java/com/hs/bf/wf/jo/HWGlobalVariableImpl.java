/*
 * Holds one global or process variable as a record whose fields (NAME, VALUE, VALUETYPE,
 * DISPLAYVALUE and others) are read and written through the inherited field accessors. The
 * one-letter VALUETYPE decides which typed setter and getter apply: each typed setValue overload
 * adopts its letter when the type is still unset and throws when it differs. valueObject caches
 * the typed object behind VALUE; getters either return that cache or rebuild it from VALUE. Array
 * variables keep their base name in arrayName and their rows in arrayItems. File values are
 * fetched from the session on first request rather than held in VALUE.
 */
package com.hs.bf.wf.jo;

import java.io.File;
import java.util.Date;

/**
 * 全局、过程型组织变量等的对象实现接口 实现了HWGlobalVariable
 * 
 */
public class HWGlobalVariableImpl extends HWItem implements HWGlobalVariable{

	/**
	 * 存放每条记录的所有值
	 */
	protected HWGlobalVariableArray arrayItems = null;

	/**
	 * 存放数组的名称
	 */
	private String arrayName = null;

	/**
	 * 存放变量值对应的对象
	 */
	private Object valueObject = null;

	/**
	 * 设置具体的索引值 修改变量名称 name = arrayName.dimensionIndex
	 * 
	 * @param dimensionIndex 索引值
	 */
	public void setDimensionIndex(String dimensionIndex) {
		// The base array name is taken once, from the text before the first '.', and reused
		// afterwards, so repeated calls only swap the index. Example: NAME "#ARR.1" reads back as
		// "ARR.1", arrayName becomes "ARR", and setDimensionIndex("2") stores "#ARR.2".
		if (null == this.arrayName) {
			String name = getName();
			if (name != null)
				this.arrayName = name.substring(0, name.indexOf('.'));
		}
		// The stored name carries a leading '#', which getName removes again when reading.
		setName("#" + this.arrayName + "." + dimensionIndex);
	}

	/**
	 * 获取当前数组某个记录的索引值
	 * 
	 * @return 数组当前记录的索引值
	 */
	public String getDimensionIndex() 
	{
		// Returns the text after the first '.', e.g. "ARR.2" gives "2"; with no '.' the index of
		// -1 plus one is zero, so the whole name comes back.
		String str = getName();
		return (str.substring(str.indexOf('.') + 1));
	}

   /**
    * 获取索引值描述
    * @return 索引值描述
    */
   public String getDimension()
	{
		String value = super.getFieldValue("VALUE");
		if ((null == value) || (!isArrayType())) {
			return null;
		}
		// Array values look like "(0,2,1)=[GAP.0]", and the part before '=' is the dimension. A
		// position of at least 3 is required: "(0)=[X]" has '=' at 3 and yields "(0)". Without a
		// qualifying '=' the whole value is returned.
		int pos = value.indexOf('=');
		if (3 <= pos) {
			return value.substring(0, pos);
		}
		return value;
	}

	/**
	 * 判断变量是否使用显示值
	 * 
	 * @return 是返回true,否则false
	 */
	public boolean useDispValue() {
		// Only these six type letters show DISPLAYVALUE instead of the raw VALUE.
		char type = getValueType();
		if (('B' == type) || ('A' == type) || ('F' == type) || ('G' == type) || ('P' == type) || ('Q' == type)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取应用定义的名称
	 * 
	 * @return 应用名称
	 */
	public String getApplicationName() {
		String value = "";
		getValueType();
		if (useDispValue())
			value = super.getFieldValue("DISPLAYVALUE");
		else {
			value = super.getFieldValue("VALUE");
		}
		if (null == value) {
			value = "";
		}
		if (null == value) {
			return value;
		}
		// Example: "(0,2,1)=[GAP.0]" has '[' at 8, and its prefix "(0,2,1)=" matches the pattern,
		// so the brackets are stripped and "GAP.0" is returned. The final character is dropped on
		// the assumption that it is ']'.
		int pos = value.indexOf('['); // the format like (0,2,1)=[GAP.0]
		if (3 < pos) {
			if (value.substring(0, pos).matches("^\\(\\d*(,\\d*)*\\)=")) // is
			// array
			// value
			{
				return value.substring(pos + 1, value.length() - 1);
			}
		}

		return value;
	}

	/**
	 * 存储字符串类型和组织类型
	 * @param value 字符串类型组织类型存刚股关联的值
	 */
	public void setValue(String value) {
		// A null argument clears the value instead of storing null. Every object overload below
		// does the same.
		if (null == value) {
			removeValue();
			return;
		}
		// This overload neither checks nor sets VALUETYPE. The typed overloads call it to write
		// their encoded string, which is why each of them reassigns valueObject afterwards.
		this.valueObject = value;
		super.setFieldValue("VALUE", value);
	}

	/**
	 * 存储数值类型
	 * @param value 数字类变量关联的值
	 * @throws HWException
	 */
	public void setValue(int value) throws HWException {
		// An unset type ('\0') takes on this setter's letter; any other existing type throws 5731.
		// A variable therefore keeps a single kind once it has one.
		if ('\0' == getValueType()) {
			setValueType('N');
		} else if ('N' != getValueType()) {
			throw new HWException(5731);
		}
		this.valueObject = new Integer(value);
		super.setFieldValue("VALUE", value);
	}

	/**
	 * 存储变量中的应用定义
	 * @param value 关联的应用定义
	 * @throws HWException
	 */
	public void setValue(HWAppDefinition value) throws HWException {
		if (null == value) {
			removeValue();
			return;
		}
		if ('\0' == getValueType()) {
			setValueType('A');
		} else if ('A' != getValueType()) {
			throw new HWException(5731);
		}
		// Stored as "serverID.ID", e.g. "S1.42", and split at the first '.' by the three
		// app-definition getters. valueObject is set after this call because setValue(String)
		// would otherwise leave the string there.
		setValue(value.getServerID() + "." + value.getID());
		this.valueObject = value;
		setApplicationName(value.getName());
	}

	/**
	 * 存储变量中的组织类型
	 * @param value 关联的组织类型
	 * @throws HWException
	 */
	public void setValue(HWParticipant value) throws HWException {
		if (null == value) {
			removeValue();
			return;
		}
		if ('\0' == getValueType()) {
			setValueType('P');
		} else if ('P' != getValueType()) {
			throw new HWException(5731);
		}
		// Encoded as "[type]id", e.g. "[U]abc". getParticipantType reads index 1 and
		// getParticipantID reads from index 3, so the prefix must stay exactly three characters.
		setValue("[" + value.getType() + "]" + value.getID());
		this.valueObject = value;
		setApplicationName(value.getName());
	}

	/**
	 * 存储变量中的组织类型
	 * @param value 关联的组织类型
	 * @throws HWException
	 */
	public void setValue(HWUser value) throws HWException {
		if (null == value) {
			removeValue();
			return;
		}
		if ('\0' == getValueType()) {
			setValueType('P');
		} else if ('P' != getValueType()) {
			throw new HWException(5731);
		}
		// Users, user groups and org units share type 'P' and are told apart only by the U, G or D
		// letter in the prefix.
		setValue("[U]" + value.getID());
		this.valueObject = value;
		setApplicationName(value.getName());
	}

	/**
	 * 存储变量中的组织类型
	 * @param value 关联的组织类型
	 * @throws HWException
	 */
	public void setValue(HWUserGroup value) throws HWException {
		if (null == value) {
			removeValue();
			return;
		}
		if ('\0' == getValueType()) {
			setValueType('P');
		} else if ('P' != getValueType()) {
			throw new HWException(5731);
		}
		setValue("[G]" + value.getID());
		this.valueObject = value;
		setApplicationName(value.getName());
	}

	/**
	 * 存储变量中的组织类型
	 * @param value 关联的组织类型
	 * @throws HWException
	 */
	public void setValue(HWOrgUnit value) throws HWException {
		if (null == value) {
			removeValue();
			return;
		}
		if ('\0' == getValueType()) {
			setValueType('P');
		} else if ('P' != getValueType()) {
			throw new HWException(5731);
		}
		setValue("[D]"+value.getID());
		this.valueObject = value;
		setApplicationName(value.getName());
	}

	/**
	 * 存储日期类型
	 * @param value 日期类型关联的值
	 * @throws HWException
	 */
	public void setValue(Date value) throws HWException {
		if (null == value) {
			removeValue();
			return;
		}
		if ('\0' == getValueType()) {
			setValueType('D');
		} else if ('D' != getValueType()) {
			throw new HWException(5731);
		}
		this.valueObject = value;
		// The Date object itself is passed to the field, with no string encoding.
		super.setFieldValue("VALUE", value);
	}

	/**
	 * 
	 * 存储变量中的大数据类型
	 * @param value 关联的大数据类型
	 * @throws HWException
	 */
	public void setValue(File value) throws HWException {
		if (null == value) {
			removeValue();
			return;
		}
		if ('\0' == getValueType()) {
			setValueType('F');
		} else if ('F' != getValueType()) {
			throw new HWException(5731);
		}
		this.valueObject = value;
		// The file content is not written to VALUE. Only the EXISTDATAFILE flag becomes "T", and
		// the File is kept in valueObject.
		super.setFieldValue("EXISTDATAFILE", "T");
	}

	/**
	 * 存储各种数组类型的值
	 * @param item 数组的维度
	 * @param Pos 数组的默认值
	 * @param value 数组型变量的值
	 */
	public void setValue(String item, String Pos, HWGlobalVariableArray value) {
		// Example: item "(0,2,1)" and Pos "GAP.0" give VALUE "(0,2,1)=[GAP.0]".
		setValue(item + "=[" + Pos + "]");
		// This is read after VALUE changes. For types that use the display value it is the old
		// DISPLAYVALUE; for the rest it is the unwrapped Pos. The result is wrapped in the same
		// "item=[...]" form, with null becoming empty.
		String name = getApplicationName();
		setApplicationName(item + "=[" + (null == name ? "" : name) + "]");
		this.arrayItems = value;
	}

	/**
	 * 清空变量的值
	 */
	public void removeValue() {
		this.valueObject = null;
		// Clearing resets the cache, empties VALUE and turns the data-file flag to "F", so a later
		// getter finds nothing cached to return.
		super.setFieldValue("VALUE", "");
		super.setFieldValue("EXISTDATAFILE", "F");
	}

	/**
	 * 获取文件类型值犹豫太大，需要通过请求的时候才获取,获取到请求的文件的对象
	 * 
	 * @return 变量关联的文件
	 */
	public File getDataFile() {
		// Downloads only when nothing is cached. A download error is swallowed, leaving
		// valueObject unchanged, so the cast may return null.
		if ((getValueType() == 'F') && (null == this.valueObject)) {
			try {
				downloadGlobalVariableFile();
			} catch (HWException e) {
			}
		}
		return (File) this.valueObject;
	}

	/**
	 * 获取变量的所有值
	 * @return 所有值
	 */
	public Object getObjectValue() {
		return this.valueObject;
	}

    /**
     * 获取变量关联的字符串类型
     * @return 字符串类型值
     */
    public String getStringValue() {
		if ('S' != getValueType()) {
			return null;
		}
		// Refreshes the cache from VALUE on every call, replacing any object a typed setter
		// stored.
		this.valueObject = getValue();
		return (String) this.valueObject;
	}

	/**
	 * 获取变量关联的数值类型的值
	 * @return 获取变量关联的数值类型的值
	 */
	public int getNumberValue() {
		if ('N' != getValueType()) {
			// -1 is also returned for non-numeric types, so a stored -1 cannot be told apart from
			// a wrong type.
			return -1;
		}
		this.valueObject = new Integer(getIntFieldValue("VALUE"));
		return getIntFieldValue("VALUE");
	}

	/**
	 * 获取变量关联的日期类型
	 * @return 获取变量关联的日期类型的值
	 */
	public Date getDateValue() {
		if ('D' != getValueType()) {
			return null;
		}
		this.valueObject = getDateFieldValue("VALUE");
		return (Date) this.valueObject;
	}

	/**
	 * 获取变量关联的大数据类型的值
	 * @return 变量关联的文件
	 * @throws HWException
	 */
	public File getFileValue() throws HWException {
		if ('F' != getValueType()) {
			return null;
		}
		// The download is skipped when the row's dirty flag is 'A', and also when a File is
		// already cached, for example one set through setValue(File).
		if (('A' != getRowDirty())
				&& (null == this.valueObject)) {
			downloadGlobalVariableFile();
		}
		return (File) this.valueObject;
	}

	/**
	 * 获取变量关联的应用定义的值
	 * @throws HWException
	 * @return 获取变量关联的应用定义的值
	 */
	public HWAppDefinition getAppDefinitionValue() throws HWException {
		if ('A' != getValueType()) {
			return null;
		}
		// A cached object, such as one set through setValue(HWAppDefinition), is returned without
		// reparsing VALUE.
		if (null != this.valueObject) {
			return (HWAppDefinition) this.valueObject;
		}
		String value = getValue();
		if (null == value) {
			return null;
		}
		// "S1.42" gives server "S1" and ID 42. Integer.parseInt throws NumberFormatException when
		// the text after the dot is not a whole number.
		int pos = value.indexOf('.');
		if (pos != -1) {
			String appServerID = value.substring(0, pos);
			String appID = value.substring(pos + 1);
			this.valueObject = new HWAppDefinitionImpl(super.getSessionString(),
					appServerID, Integer.parseInt(appID));
			return (HWAppDefinition) this.valueObject;
		}
		return null;
	}

	/**
	 * 获取变量关联的服务器ID
	 * @throws HWException
	 * @return 关联的服务器ID
	 */
	public String getAppDefinitionServer() throws HWException {
		if ('A' != getValueType()) {
			throw new HWException(4338);
		}
		int pos = getValue().indexOf('.');
		if (pos != -1) {
			return getValue().substring(0, pos);
		}
		return null;
	}

	/**
	 * 获取变量关联的应用定义的ID
	 * @throws HWException
	 * @return 获取变量关联的应用定义的ID
	 */
	public String getAppDefinitionID() throws HWException {
		if ('A' != getValueType()) {
			throw new HWException(4338);
		}
		int pos = getValue().indexOf('.');
		if (pos != -1) {
			return getValue().substring(pos + 1);
		}
		return null;
	}

	/**
	 * 获取变量关联的组织类型
	 * @return 关联的组织类型对象
	 * @throws HWException
	 */
	public HWObject getParticipantValue() throws HWException {
		if ('P' != getValueType()) {
			return null;
		}
		// Objects built below are returned without being stored in valueObject, so each call
		// creates a new one.
		if (null != this.valueObject) {
			return (HWObject) this.valueObject;
		}
		String value = getValue();
		if (null == value) {
			return null;
		}
		// U, G and D map to user, user group and org unit; any other letter throws 4338.
		char type = getParticipantType();
		if ('U' == type) // if user
			return new HWUserImpl(super.getSessionString(), getParticipantID());
		if ('G' == type) // if user group
			return new HWUserGroupImpl(super.getSessionString(),
					getParticipantID());
		if ('D' == type) // if org unit
			return new HWOrgUnitImpl(super.getSessionString(),
					getParticipantID());
		throw new HWException(4338);
	}

	/**
	 * 返回变量关联的组织类型类型 
	 * @return 返回变量关联的组织类型类型
	 * @throws HWException
	 */
	public char getParticipantType() throws HWException {
		if ('P' != getValueType()) {
			throw new HWException(4338);
		}
		// For "[U]abc" this is 'U'.
		return getValue().substring(1, 2).charAt(0);
	}

	/**
	 * 获取变量关联的组织类型的ID
	 * @return 返回变量关联的组织类型的ID
	 * @throws HWException
	 */
	public String getParticipantID() throws HWException {
		if ('P' != getValueType()) {
			throw new HWException(4338);
		}
		// For "[U]abc" this is "abc".
		return getValue().substring(3);
	}

	/**
	 * 下载文件类型变量的值
	 * @throws HWException
	 */
	void downloadGlobalVariableFile() throws HWException {
		String name = getName();
		String strVarName = null;
		String strDimension = null;
		// "VAR.3" gives variable "VAR" and dimension "3"; with no '.', the dimension stays null.
		// getName has already stripped any leading '#'.
		int index = name.indexOf('.');
		String path = null;
		if (index != -1) {
			strVarName = name.substring(0, index);
			strDimension = name.substring(index + 1);
		} else {
			strVarName = name;
		}
		try {
			path = getSession().getGlobalRelevantDataFile(
					super.getSessionString(), getServerID(), strVarName,
					strDimension);
			// Only a valid path creates the File; otherwise valueObject keeps its previous
			// content.
			if (super.isValidValue(path)) {
				this.valueObject = new File(path);
			}
		} catch (com.hs.bf.web.beans.HWException ex) {
			// Wraps the web-bean exception into this package's HWException type.
			throw new HWException(ex);
		}
	}

	/**
	 * 获取当前记录的行索引
	 * @return 当前记录的行索引
	 */
	public int getRowIndex() {
		return this.rowIndex;
	}

	/**
	 * 设置应用定义名称（显示值）
	 * @param value 数据集记录关联的应用定义名称
	 */
	public void setApplicationName(String value) {
		super.setFieldValue("DISPLAYVALUE", value);
	}

	/**
	 * 存储数组型的变量名
	 * @param arrayName 数组型的变量名
	 */
	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}

	/**
	 * 设置服务器ID
	 * @param serverID 要设置的服务器ID
	 */
	public void setServerID(String serverID) {
		super.setFieldValue("SERVERID", serverID);
	}

	/**
	 * 设置变量ID
	 * @param id 要设置的变量ID
	 */
	void setID(int id) {
		super.setFieldValue("ID", id);
	}

	/**
	 * 存储文件夹ID
	 * @param folderID 文件夹ID
	 */
	public void setFolderID(int folderID) {
		super.setFieldValue("FOLDERID", folderID);
	}

	/**
	 * 获取文件夹ID
	 * @return 文件夹ID
	 */
	public int getFolderID() {
		return (super.getIntFieldValue("FOLDERID"));
	}

	/**
	 * 存储变量的类型
	 * @param valueType 变量的类型
	 */
	public void setValueType(char valueType) {
		super.setFieldValue("VALUETYPE", valueType);
	}

	/**
	 * 获取变量类型
	 * @return 变量类型
	 */
	public char getValueType() {
		return (super.getCharFieldValue("VALUETYPE"));
	}

	/**
	 * 存储变量的名称
	 * @param name 要存储的变量名称
	 */
	public void setName(String name) {
		super.setFieldValue("NAME", name);
	}

	/**
	 * 获取变量描述信息
	 * @return 变量描述信息
	 */
	public String getDescription() {
		return (super.getFieldValue("DESCRIPTION"));
	}

	/**
	 * 存储变量描述信息
	 * @param value 变量描述信息要存储的值
	 */
	public void setDescription(String value) {
		super.setFieldValue("DESCRIPTION", value);
	}

	/**
	 * 判断当前数据是否为数组类型
	 * @return 是数组返回true,否则false
	 */
	public boolean isArrayType() {
		char valueType = getValueType();
		if (('E' == valueType) || ('B' == valueType)
				|| ('G' == valueType) || ('O' == valueType)
				|| ('Q' == valueType) || ('T' == valueType)) {
			return true;
		}
		return false;
	}

	/**
	 * 返回当前变量的所有记录集
	 * @return 当前变量的所有记录集
	 * @throws HWException
	 */
	public HWGlobalVariableArray getArrayValues() throws HWException {
		if (!isArrayType()) {
			return null;
		}
		// Rows set through the three-argument setValue, or loaded earlier, are reused.
		if (null != this.arrayItems) {
			return this.arrayItems;
		}
		// A new array is loaded from this item only when the row's dirty flag is not 'A'; in that
		// case null can be returned.
		if ('A' != getRowDirty()) {
			this.arrayItems = new HWGlobalVariableArray(this);
		}
		return this.arrayItems;
	}

	/**
	 * 是数组则返回已加载的HWGlobalVariableArray对象
	 * @return HWGlobalVariableArray对象
	 * @throws HWException
	 */
	HWGlobalVariableArray getInternalArrayValues() throws HWException {
		// Unlike getArrayValues, this never loads anything and returns only what is already held.
		if (!isArrayType()) {
			return null;
		}
		return this.arrayItems;
	}

	/**
	 * 获取变量的名称
	 * @return 变量的名称
	 */
	public String getName() {
		String name = super.getFieldValue("NAME");
		// Strips the '#' that setDimensionIndex prepends, so callers always see "ARR.2" rather
		// than "#ARR.2".
		if (name != null && name.charAt(0) == '#') {
			return name.substring(1);
		}
		return name;
	}

	/**
	 * 获取创建者的用户ID
	 * @return 创建者的用户ID
	 */
	public String getCreatorID() {
		return (super.getFieldValue("CREATORID"));
	}

	/**
	 * 获取创建者的名称
	 * @return 创建者的名称
	 */
	public String getCreatorName() {
		return (super.getFieldValue("CREATORNAME"));
	}

	/**
	 * 获取创建者的部门
	 * @return 创建者的部门
	 */
	public String getCreatorDeptName() {
		return (super.getFieldValue("CREATORDEPTNAME"));
	}

	/**
	 * 获取创建时间
	 * @return 创建时间
	 */
	public Date getCreationDate() {
		return (super.getDateFieldValue("CREATIONDATE"));
	}

	/**
	 * 获取最后一次修改时间
	 * @return 最后一次修改时间
	 */
	public Date getModifyDate() {
		return (super.getDateFieldValue("MODIFYDATE"));
	}

	/**
	 * 获取最后一次修改者名称
	 * @return 最后一次修改者名称
	 */
	public String getModifierName() {
		return (super.getFieldValue("MODIFIERNAME"));
	}

	/**
	 * 获取最后一次修改者ID
	 * @return 最后一次修改者ID
	 */
	public String getModifierID() {
		return (super.getFieldValue("MODIFIER"));
	}

	/**
	 * 设置当前变量最后修改者的Id
	 * @param modifier 变量最后修改者的Id
	 */
	public void setModifierID(String modifier) {
		super.setFieldValue("MODIFIER", modifier);
	}

	/**
	 * 设置当前记录的操作标识
	 * @param operator 操作标识
	 */
	public void setOperator(char operator) {
		super.setFieldValue("OPERATOR", operator);
	}

	/**
	 * 获取变量的唯一标识
	 * @return 变量的唯一标识
	 */
	public int getID() {
		return (super.getIntFieldValue("ID"));
	}

	/**
	 * 获取变量存储的所有值
	 * @return 变量存储的所有值
	 */
	public String getValue() {
		String value = super.getFieldValue("VALUE");
		// For array types, the bracketed part after '=' is returned, e.g. "(0,2,1)=[GAP.0]" gives
		// "GAP.0". Unlike getApplicationName, the prefix is not checked against the index pattern.
		if (isArrayType()) {
			int pos = value.indexOf('['); // the format like (0,2,1)=[GAP.0]
			if (3 < pos) {
				return value.substring(pos + 1, value.length() - 1);
			}
			return value;
		}
		return value;
	}

	/**
	 * 将变量移到相应的文件夹下
	 * @param foldId 要移动到的文件夹ID
	 * @throws HWException
	 */
	public void move(int foldId) throws HWException {
		try {
			// The whole serialized record is sent, together with this item's server ID and the
			// target folder.
			super.getSession().moveObjects(super.getSessionString(), true,
					toByteArray(), super.getServerID(), foldId);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}
	}

	/**
	 * 返回变量的依赖对象的集合
	 * @return 变量依赖对象集合
	 * @throws HWException
	 */
	public HWDependencyItems getDependencyList() throws HWException {
		// The variable's numeric ID is passed as a string, with 'V' as the object kind.
		return new HWDependencyItems(super.getSessionString(), String
				.valueOf(getID()), 'V');
	}
}

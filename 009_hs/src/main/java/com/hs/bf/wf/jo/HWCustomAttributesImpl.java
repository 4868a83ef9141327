/*
 * Holds the custom attribute rows of one template ('T'), process definition ('D') or process
 * instance ('I') and edits them through the dirty flags of the underlying result set. Each
 * constructor stores its key fields and then calls initialize, which builds the matching request,
 * parses the returned stream into the list and only then records the action letter. That letter
 * decides how add() fills in new rows and whether update() sends anything: only template mode
 * saves, then it either reloads or returns the duplicate-name list. getItem attaches enum values
 * to enum-typed rows on demand, and getMaxSequence, add and removeBySeq all match rows against
 * templateID.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HWCustomAttributesImpl extends HWList implements HWCustomAttributes {

	//
	// Private data members
	//

	private int sequence = 1;
	private String name = null;
	private int processID = 0;
	private char objType = 0;
	private int objSeq = 0;
	private int templateID = 0;
	/**
	 * Stays 0 until initialize finishes parsing; with 0, add() sets no key or sequence fields and
	 * update() sends nothing and returns null.
	 */
	private char action = 0;

	//
	// Constructor/Initializers
	//

	public HWCustomAttributesImpl() {
		super(HWCustomAttributeImpl.class, "NAME");
	}
	
	/**
	 * Loads the custom attributes of a template.
	 * @param sessionInfo
	 * @param serverID
	 * @param templateID
	 */
	public HWCustomAttributesImpl(String sessionInfo, String serverID, int templateID) throws HWException {
		this();
		char action = 'T';//对于自定义属性而言，当属性为有模板的时候，ACTION的值为'T'.
		setTemplateID(templateID);
		// Load errors reach the caller.
		initialize(sessionInfo, serverID, action);
	}
	
	/**
	 * Loads the custom attributes of a process definition or a process instance.
	 * @param sessionInfo
	 * @param serverID
	 * @param name
	 * @param ID
	 * @param objType
	 * @param objSeq
	 * @param isProcDefinition
	 */
	public HWCustomAttributesImpl(String sessionInfo, String serverID, String name, int ID, char objType, int objSeq, boolean isProcDefinition) throws HWException {
		this();
		char action = 0;
		// The flag picks the filter name used by initialize: HWMDATADEFINITION with
		// PROCESSDEFINITIONID for 'D', HWMDatum with PROCESSID for 'I'.
		if(isProcDefinition){
			action = 'D';
		}else{
			action = 'I';
		}
		setName(name);
		setProcID(ID);
		setObjType(objType);
		setObjSeq(objSeq);
		// As above, a failed load reaches the caller.
		initialize(sessionInfo, serverID, action);
	}

	private void initialize(String sessionInfo, String serverID,
			char action) throws HWException {
		// The session is checked before any fetch, so a bad session throws 3101 and leaves action
		// at 0.
		if (!super.isValidValue(sessionInfo)){
			throw new HWException(3101);
		}
		super.setSessionInfo(sessionInfo);
		
		try {
					
			InputStream inputStream = null;
			
			// An action other than 'T', 'D' or 'I' leaves inputStream null, and that null is still
			// passed to parse.
			if (action == 'T'){
				inputStream = super.getSession().getCustomAttributeDefinition(sessionInfo, serverID, getTemplateID());
			}
			else if (action == 'D') {
				HWFilter filter = new HWFilter();
				filter.setName("HWMDATADEFINITION");
				// A null name adds no NAME condition, so every row allowed by the other conditions
				// comes back.
				if(getName() != null ){
					filter.addFilter("NAME", "LIKE", getName());
				}
				// The three process conditions are added together and only when both the ID and
				// the type are non-zero; objSeq is sent even when it is 0. For example, ID 12,
				// type 'A' and sequence 0 send "12", "A" and "0".
				if(getProcID() != 0 && getObjType() != (char)0){
					filter.addFilter("PROCESSDEFINITIONID", "E", Integer.toString(getProcID()));
					// The object type is sent as its letter.
					filter.addFilter("OBJECTTYPE", "E", String.valueOf(getObjType()));
					filter.addFilter("OBJECTSEQUENCE", "E", Integer.toString(getObjSeq()));
				}
			    inputStream = super.getSession().getCustomAttributes(sessionInfo, filter.toByteArray());
			}
			else if (action == 'I') {
				HWFilter filter = new HWFilter();
				filter.setName("HWMDatum");
				if(getName() != null ){
					filter.addFilter("NAME", "LIKE", getName());
				}
				if(getProcID() != 0 && getObjType() != (char)0){
					filter.addFilter("PROCESSID", "E", Integer.toString(getProcID()));
					filter.addFilter("OBJECTTYPE", "E", String.valueOf(getObjType()));
					filter.addFilter("OBJECTSEQUENCE", "E", Integer.toString(getObjSeq()));
				}
			    inputStream = super.getSession().getCustomAttributes(sessionInfo, filter.toByteArray());
			}
			super.parse(inputStream, sessionInfo);
		} catch (com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		}
		
		// Set only after a successful parse, so a failed load never leaves the object looking
		// loaded.
		setAction(action);

	}
	
	public HWCustomAttribute add() {
		HWCustomAttributeImpl customAttribute = null;
		try {
			// In template mode an empty list gets a fresh HWMDItems/HWMDITEM result set first, so
			// addNew has a table to append to; 'D' and 'I' modes do not get one.
			if (!super.isExistRecord() && action == 'T') {
				super.createResultSet("HWMDItems", "HWMDITEM");
			}

			customAttribute = (HWCustomAttributeImpl) super.addNew();

			// The new sequence is one past the highest of this template, e.g. 1, 3 and 7 give 8;
			// getMaxSequence returns 1 on an empty list, so the first row gets 2.
			if (action == 'T') {
				customAttribute.setFieldValue("MDTEMPLATEID", getTemplateID());
				customAttribute.setFieldValue("SEQUENCE", getMaxSequence() + 1);
			} else if (action == 'D') {
				customAttribute.setFieldValue("PROCESSDEFINITIONID", getProcID());
				customAttribute.setFieldValue("SEQUENCE", getMaxSequence() + 1);
			} else if (action == 'I') {
				customAttribute.setFieldValue("PROCESSID", getProcID());
				customAttribute.setFieldValue("SEQUENCE", getMaxSequence() + 1);
			}
			customAttribute.setFieldValue("SERVERID", super.getSessionString("SERVERID"));
			customAttribute.setFieldValue("EXISTDATAFILE", "F");
		} catch (HWException ex) {
			// add() declares no checked exception, so load failures surface unchecked.
			throw new IllegalStateException(ex);
		}
		return customAttribute;
	}

	public List update() throws HWException {
		List dupAttrs = null;
		int currentFilter = getFilter();
		// Filter 14 is active while the rows are serialized and read; the finally block puts back
		// the caller's filter even when the save throws.
		setFilter(14);

		try {
			// Other actions skip the server call entirely and return null.
			if (action == 'T') {
				byte[] xrsTemplate = null;
				byte[] xrsDefinition = super.toByteArray();
				byte[] xrsEnumData = null;
				byte[] xrsMemberList = null;
				List filenameList = new ArrayList();
				String[] filenames = null;

				// Prepare the enums data resultset
				XMLResultSet enumXml = new XMLResultSetImpl();
				enumXml.createResultSet("HWEnumData", "HWENUMDATUM");
				enumXml.setFilter(14);

				// Save the enums data for all newly added, modified or deleted custom attributes
				int count = super.getCount();
				for (int index = 0; index < count; index++) {
					// Only added, modified or deleted rows are visited; their enum rows and
					// changed file names go out with the definition.
					char isDirty = super.getResultSet().getRowDirty(index);
					if (isDirty == 'A' ||
							isDirty == 'M' || 
							isDirty == 'D'/*当删除某个属性时也要删除该属性的枚举值,所以加上这个判断*/) {
						HWCustomAttributeImpl variable = (HWCustomAttributeImpl) super.getListItem(index);

						HWList enumDataList = null;
						if (null != variable) {
							enumDataList = variable.getEnumData();
							// Mark the enums as deleted if this attribute is not an enum type or has been deleted
							if (null != enumDataList) {
								int size = enumDataList.getCount();
								for (int j = 0; j < size; j++) {
									// Enum rows are flagged deleted when their attribute is no
									// longer enum-typed or is itself deleted; all of them, flagged
									// or not, are then merged into one result set.
									if ('E' != variable.getValueType()) {
										enumDataList.getResultSet().setRowDirty(j, 'D');
									}else if('D' == isDirty){
										enumDataList.getResultSet().setRowDirty(j, 'D');
									}
								}
								// merge the enums into one resultset
								enumXml.merge(enumDataList.getResultSet());
							}
 
							// Only file-typed rows whose VALUE field is flagged 'T' add their
							// value, so unchanged files are not re-sent.
							if (isDirty != 'D' /*如果被删除，则不在需要判断文件是是否为null了*/
									&& 'F' == variable.getValueType()
									&& variable.getFieldDirty("VALUE") == 'T') {
									//这个应该是当更改了类的文件值时候，该字段的值为true
								filenameList.add(variable.getValue()); // create a list contains all the modified filename
							}
						}
					}
				}
				
				// Serialize the merged enums data
				if (0 < enumXml.getRowCount()) {
					xrsEnumData = enumXml.toByteArray();
				}

				// Generate the array of modified file names
				if (0 < filenameList.size()) {
					filenames = new String[filenameList.size()];
					int flength = filenameList.size();
					for (int findex = 0; findex < flength; findex++) {
						filenames[findex] = (String) filenameList.get(findex);
					}
				}

				// Update the custom attribute template
				HWInteger returnCode = new HWInteger();
				InputStream inputStream = super.getSession().updateCustomAttributeTemplates(
						super.getSessionString(), 
						super.getSessionString("SERVERID"),
						xrsTemplate,
						xrsDefinition,
						xrsEnumData, 
						xrsMemberList,
						filenames,
						returnCode);
				// Code 0 reloads this template's definition under filter 15. Code 4093 reads the
				// same stream as a duplicate-name list. Any other code is thrown.
				if (0 == returnCode.getValue()) {
					// Get the custom attributes definition of template
					//在正确保存自定义属性列表后，重新获取下该列表，以便使前台和后台拥有同的值。
					inputStream = super.getSession().getCustomAttributeDefinition(
							super.getSessionString(), 
							super.getSessionString("SERVERID"),
							getTemplateID());
					super.setFilter(15);
					super.parse(inputStream);
				} else if (4093 == returnCode.getValue() ) {//在添加属性时如果有重名的话，后台返回重名属性的列表
					// Get the collection of duplicated custom attributes
					XMLResultSet xrsDup = new XMLResultSetImpl();
					xrsDup.createResultSet("HWMDDupNameLists", "HWMDDupNameList");
					xrsDup.parse(inputStream);

					dupAttrs = new ArrayList();
					// Each duplicate becomes {item name, "M", template name} or {item name, "D",
					// process definition name}; e.g. ITEMNAME "Amount" with an empty TMPLTNAME and
					// PROCESSDEFINITIONNAME "Loan" gives {"Amount", "D", "Loan"}. Rows with
					// neither name are skipped.
					for (int i = 0; i < xrsDup.getRowCount(); i++) {
						String[] dup = new String[3];
						dup[0] = xrsDup.getFieldValueAt(i, "ITEMNAME");
						String tmpltName = xrsDup.getFieldValueAt(i, "TMPLTNAME");
						if (null != tmpltName && 0 < tmpltName.length()) {
							dup[1] = "M";
							dup[2] = tmpltName;
						} else {
							String processDefinitionName = xrsDup.getFieldValueAt(i, "PROCESSDEFINITIONNAME");
							if (null != processDefinitionName && 0 < processDefinitionName.length()) {
								dup[1] = "D";
								dup[2] = processDefinitionName;
							} else {
								continue;
							}
						}
						dupAttrs.add(dup);
					}
				}else{
					throw new com.hs.bf.web.beans.HWException(returnCode.getValue());
				}
			}
		}catch (com.hs.bf.web.beans.HWException e){
			throw new HWException(e);
		} finally {
			if (currentFilter != getFilter()) {
				setFilter(currentFilter);
			}
		}
		// Null after a successful save or in a non-template mode; a list, possibly empty, only for
		// code 4093.
		return dupAttrs;
	}
	
	/**
	 * Reloads the attributes of this template and merges them with the rows of the other templates.
	 * @throws HWException
	 */
	public void refresh() throws HWException {
		try {

			InputStream inputStream = super.getSession().getCustomAttributeDefinition(
			super.getSessionString(), 
			super.getSessionString("SERVERID"),
			getTemplateID());
			XMLResultSet freshXrs = new XMLResultSetImpl();
			freshXrs.createResultSet("HWMDItems", "HWMDITEM");
			freshXrs.parse(inputStream);
			ArrayList parentAttr = new ArrayList();
			
			//将原总表里面模板ID不等于templateID的属性数据删除掉
			XMLResultSet xrs = super.getResultSet();
			xrs.setFilter(15);
			for(int index=0;index<xrs.getRowCount();index++){
				// A missing or non-numeric MDTEMPLATEID makes parseInt throw
				// NumberFormatException, which the catch below does not handle.
				int newTemplateID = Integer.parseInt(xrs.getFieldValueAt(index, "MDTEMPLATEID"));
				if(newTemplateID != getTemplateID()){
					/**
					 * 将要清除的数据index保存在parentAttr
					 * 不能直接删除，删除会打乱index的顺序
					 */
					parentAttr.add(new Integer(index));
				}
			}
			
			ArrayList freshAttr = new ArrayList();
			//找出新得到的自定义属性里面属于该类的属性
			freshXrs.setFilter(15);
			for(int rowCount=0;rowCount<freshXrs.getRowCount();rowCount++){
				int newTemplateID = Integer.parseInt(freshXrs.getFieldValueAt(rowCount, "MDTEMPLATEID"));
				if(newTemplateID == getTemplateID()){
					/**
					 * 将要清除的数据index保存在freshAttr
					 * 不能直接删除，删除会打乱index的顺序，
					 */
					freshAttr.add(new Integer(rowCount));
				}
			}
			// Indexes are removed from the highest down, so earlier ones stay valid; for [1, 4],
			// row 4 goes first, then row 1.
			for(int i = parentAttr.size()-1;i>=0;i--){
				int index = ((Integer)parentAttr.get(i)).intValue();
				xrs.remove(index, true);
			}
			for(int i = freshAttr.size()-1;i>=0;i--){
				int index = ((Integer)freshAttr.get(i)).intValue();
				freshXrs.remove(index, true);
			}
			// At this point freshXrs keeps only the fetched rows of other templates and xrs keeps
			// only the current rows of this template; the merged set replaces the list.
			freshXrs.merge(xrs);
			super.parse(freshXrs, super.getSessionInfo());
		} catch (com.hs.bf.web.beans.HWException e) {
			throw new HWException(e);
		}
	}

	/**
	 * Returns the first row of this template with the given sequence. With no match it returns
	 * null.
	 */
	public HWCustomAttribute getAttribute(int itemSeq) throws HWException {
		int count = getCount();
		HWCustomAttribute hwCustomAttribute = null;
		for (int i = 0; i < count; i++) {
			hwCustomAttribute = getItem(i);
			// A row counts only if both its sequence and its template match; the reset below makes
			// the loop end with null when nothing matches.
			if (hwCustomAttribute.getSequence() == itemSeq && getTemplateID() == hwCustomAttribute.getTmpltID()) {
				break;
			}
			hwCustomAttribute = null;
		}
		return hwCustomAttribute;
	}

	public HWCustomAttribute getItem(int index) throws HWException {
		HWCustomAttributeImpl variable = (HWCustomAttributeImpl) super.getListItem(index);
		// Initialize the enum data collection if it's an enum variable
		if (null != variable 
				&& 'E' == variable.getValueType() 
				&& null == variable.getEnumData()) {
			HWCustomAttributeEnumsImpl enumDataCol = new HWCustomAttributeEnumsImpl(
				super.getSessionString(), 
				super.getServerID(), 
				variable.getTmpltID(),
				variable.getSequence());
			if (null != enumDataCol) {
				variable.setEnumData(enumDataCol);
				variable.setFieldDirty("VALUETYPE", 'F');
			}
		}
		return variable;
	}

	public HWCustomAttribute getItem(String value) throws HWException {
		HWCustomAttributeImpl variable = (HWCustomAttributeImpl) super.getListItem(value);
		// Initialize the enum data collection if it's an enum variable
		if (null != variable && 'E' == variable.getValueType()) {
			HWCustomAttributeEnumsImpl enumDataCol = new HWCustomAttributeEnumsImpl(
				super.getSessionString(), 
				super.getServerID(), 
				variable.getTmpltID(),
				variable.getSequence());
			if (null != enumDataCol) {
				variable.setEnumData(enumDataCol);
			}
		}
		return variable;
	}

	public int getCount()
	{
		return super.getCount();
	}

	public String toString()
	{
		return super.toString();
	}

	public byte[] toByteArray() 
	{
		return super.toByteArray();
	}

	public void remove(int index) throws HWException
	{
        // The row is only flagged 'D' and stays in the list until update() sends it; getItem may
        // first load its enum values.
        HWCustomAttributeImpl definition = (HWCustomAttributeImpl)getItem(index);
        definition.setRowDirty('D');
	}
	
	public void removeBySeq(int itemSeq) throws HWException
	{
		int count = getCount();
		for (int i = 0; i < count; i++) {
			HWCustomAttributeImpl definition = (HWCustomAttributeImpl)getItem(i);
			// Only the first row of this template with that sequence is flagged; with no match
			// nothing changes.
			if (definition.getTmpltID() == templateID && itemSeq == definition.getSequence()) {
        		definition.setRowDirty('D');
        		break;
			}
		}
	}

	public String getName()
	{
		return name;
	}
	public void setName( String value )
	{
		name = value;
	}

	public int getProcID()
	{
		return processID;
	}
	public void setProcID( int value )
	{
		processID = value;
	}

	public int getObjSeq()
	{
		return objSeq;
	}
	public void setObjSeq( int value )
	{
		objSeq = value;
	}

	public int getTemplateID()
	{
		return templateID;
	}
	public void setTemplateID( int value )
	{
		templateID = value;
	}

	public char getObjType()
	{
		return objType;
	}
	public void setObjType( char value )
	{
		objType = value;
	}

	public char getAction()
	{
		return action;
	}
	public void setAction( char value )
	{
		action = value;
	}

	public int getMaxSequence() throws HWException
	{
		// The result is at least 1 even with no matching rows. Because it goes through getItem, it
		// may load enum values from the server for each enum-typed row.
		sequence = 1;
		for (int i = 0; i < getCount(); i++) {
			HWCustomAttribute variable = getItem(i);
			if (variable.getTmpltID() == templateID && sequence < variable.getSequence()) {
				sequence = variable.getSequence();
			}
		}
		return sequence;
	}
	
}

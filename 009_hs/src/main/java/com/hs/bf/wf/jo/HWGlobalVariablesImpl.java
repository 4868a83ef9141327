package com.hs.bf.wf.jo;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Collection of global variables for one folder and server. Edits stay in memory until update()
 * sends the changed rows to the server.
 */
public class HWGlobalVariablesImpl extends HWPaginationList2 implements HWGlobalVariables {

	/**
	 * Kept per instance. It hands out provisional IDs 1, 2, 3... to items made by add() and
	 * goes back to 1 only after a successful update().
	 */
	private int metaID		=	1;
	protected int folderID			= 	0;
	protected String serverID		=	"";

	static final String recordSetName = "HWGRelData";
	static final String recordName = "HWGRELDATUM";
	static Class globalVariableImplClass;

	public HWGlobalVariablesImpl() {
		// The item class is loaded once into the static field. Every item is built from it and
		// keyed by its "ID" field.
		super(globalVariableImplClass==null?(globalVariableImplClass=loadClass("com.hs.bf.wf.jo.HWGlobalVariableImpl")):globalVariableImplClass, "ID");
	}

	/**
	* Constructor. 세션으로 연결된 서버내에서 Global Variable 목록를 가져온다. 이때 특정 폴더와 특정 서버로 필터링되며,
	* Server ID가 null이거나 빈 스트링인 경우에는 세션의 서버 ID가 사용된다.
	* Global Variable ID가 지정되면 ID로, 그렇지 않고 Global Variable Name이 지정되면 이름으로 추가 필터링된다.
	* @param	sessionInfo	WorkFlow Server와 연결된 세션의 ID (ex) "1001"
	* @param 	serverID	대상 서버 (null이면 세션의 서버)
	* @param 	folderID	폴더
	* @param 	globalVariableID	Global Variable ID
	* @param	globalVariableName	Global Variable Name
	*/
	public HWGlobalVariablesImpl(
		String sessionInfo,
		String serverID,
		int folderID,
		int globalVariableID,
		String globalVariableName
	) throws HWException {

		this();

		// 세션정보가 유효성 체크
		if(!super.isValidValue(sessionInfo)) throw new HWException(3101);

		super.setSessionInfo(sessionInfo);

		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();

		filter.setName("HWGRELDATA");
		filter.addFilter("FOLDERID", "E", Integer.toString(folderID));
		filter.addFilter("EXCLUDEARRAYITEM", "E", "T");
		this.folderID = folderID;

		// A null or empty server ID falls back to the session's server. The same value is stored
		// so add() stamps new items with it.
		if(super.isValidValue(serverID)) {
			filter.addFilter("SERVERID", "E", serverID);
			this.serverID = serverID;
		}else{
			filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
			this.serverID = super.getSessionString("SERVERID");
		}

		// 글로벌 변수 ID를 직접 지정하는 경우 이름으로 필터링하지 않는다.
		if(globalVariableID > 0) {
			filter.addFilter("ID", "E", String.valueOf(globalVariableID));
		}else if(super.isValidValue(globalVariableName)) {
			filter.addFilter("NAME", "LIKE", globalVariableName);
		}
		// 만일 글로벌 변수 ID와 이름이 모두 지정되어 있으면 ID가 우선 필터링된다.

		super.setFilterXML(filter.toByteArray());
	}

	public HWGlobalVariablesImpl(String sessionInfo, int folderID, int globalVariableID) throws HWException {
		this(sessionInfo, null, folderID, globalVariableID, null);
	}

	public HWGlobalVariablesImpl(String sessionInfo, String serverID, int folderID) throws HWException {
		this(sessionInfo, serverID, folderID, -1, null);
	}

	public HWGlobalVariablesImpl(String sessionInfo, int folderID, String globalVariableName) throws HWException {
		this(sessionInfo, null, folderID, -1, globalVariableName);
	}

	/**
	 * 새로운 글로벌 변수를 콜렉션에 추가한다. 이때 이 함수는 새로운 글로벌 변수 아이템을 생성할 뿐이다. 따라서 이 함수를 실제 글로벌 변수를 생성하지 않는다
	 * 새로운 글로벌 변수와 관련된 정보를 모두 채워준 다음에 update 함수를 호출해야 한다.
	 */
	public HWGlobalVariable add() {

		// 레코드셋이 없으면 생성해준다.
		if(!super.isExistRecord()) super.createResultSet(recordSetName, recordName);

		HWGlobalVariableImpl variable = (HWGlobalVariableImpl) super.addNew();
		variable.setServerID(this.serverID);
		// With two adds here and one in another instance, the IDs here are 1 and 2, since the
		// counter belongs to this collection.
		variable.setID(metaID++);
		// A folder ID of zero or less leaves the item's folder field unset.
		if(0 < this.folderID) variable.setFolderID(this.folderID);
		return variable;
	}

	/**
	 * 글로벌 변수 콜렉션중 특정 인덱스값에 해당하는 아이템을 반환한다.
	 */
	public HWGlobalVariable getItem (int index) throws HWException {
		return (HWGlobalVariable) super.getListItem(index);
	}

	/**
	 * 글로벌 변수 콜렉션중 특정 ID값을 가지는 아이템을 반환한다.
	 */
	public HWGlobalVariable getItemByID (int gvID) throws HWException {

		return (HWGlobalVariable) super.getListItem(String.valueOf(gvID));

	}

	/**
	 * 글로벌 변수 콜렉션중 현재 필터링된 상태에서 특정 이름으로 해당하는 아이템을 반환한다.
	 */
	public HWGlobalVariable getItemByName(String globalVariableName) throws HWException {

		HWGlobalVariable relData = null;

		for(int i=0; i<this.getCount(); i++) {
			HWGlobalVariable item = this.getItem(i);
			// A null name throws NullPointerException. The match is exact and case-sensitive, and
			// the first match is returned; null means none.
			if(globalVariableName.equals(item.getName())) {
				relData = item;
				break;
			}
		}

		return relData;
	}

	/**
	 * 글로벌 변수 콜렉션중 현재 필터링된 상태에서 특정 인덱스의 아이템을 삭제한다.
	 * 단 실제 콜렉션의 메모리에서만 해당되는 것이고 실제 DB에 적용된게 아니다.
	 * 실제 DB에서 삭제하려면 update 함수를 호출해야 한다.
	 * @param	index	삭제항 아이템의 인덱스
	 * @return	성공여부
	 */
	public boolean remove (int index) throws HWException {

		return super.removeItem(index);

	}

	/**
	 * 글로벌 변수 콜렉션중 현재 필터링된 상태에서 특정 ID를 가진 아이템을 삭제한다.
	 * 단 실제 콜렉션의 메모리에서만 해당되는 것이고 실제 DB에 적용된게 아니다.
	 * 실제 DB에서 삭제하려면 update 함수를 호출해야 한다.
	 * @param	id	삭제항 아이템의 ID
	 * @return	성공여부
	 */
	public boolean removeByID(int id) throws HWException {

		return super.removeItem(String.valueOf(id));

	}

	public int getCount() {

		return super.getCount();

	}

	public String toString() {

		return super.toString();

	}

	public byte[] toByteArray() {

		return super.toByteArray();

	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String value) {
		this.serverID = value;
	}

	public int getFolderID() {
		return folderID;
	}

	public void setFolderID(int value) {
		this.folderID = value;
	}

	/**
	 * Collects the file paths of added or modified 'F' items, including one level of array
	 * children. The previous filter is restored in finally, even when this throws.
	 */
	public String[] getVariableFiles() throws Exception{

		ArrayList	filePaths	= new ArrayList();

		HWGlobalVariable item = null;
		File fp = null;

		// 현재 필터 상태를 기억한다.
		int lastFilter	= this.getFilter();

		try {
			// 파일 체크를 위해서 일단 필터를 바꾼다.
			this.setFilter(15);

			// 추가/변경된 항목들만 가져온다.
			HWItem[] items	= this.getFilteredItems(6);

			for(int i=0; i<items.length; i++) {

				item		= (HWGlobalVariable)items[i];
				char valueType 	= item.getValueType();
				if(valueType == 'F') {
					fp = item.getFileValue();
					if(null != fp) filePaths.add(fp.getPath());
				// 만일 자식 배열이 있으면 그 값에 대한 파일을추가한다.
				}else if(valueType == 'G') {
					HWGlobalVariableArray array = ((HWGlobalVariableImpl)item).getArrayValues();
					for(int k=0; k<array.getCount(); k++) {
						item = array.getItem(k);
						valueType 	= item.getValueType();
						if(valueType == 'F') {
							fp = item.getFileValue();
							if(null != fp) filePaths.add(fp.getPath());
						}
					}
				}
			}

		}catch(Exception e) {
			throw e;
		}finally {
			this.setFilter(lastFilter);
		}

		String[] resultFiles	= new String[filePaths.size()];
		return 	 (String[])filePaths.toArray(resultFiles);

	}

	private HWItem[] getFilteredItems(int filter) throws Exception {

		ArrayList result 	= new ArrayList();

		// 레코드셋이 없으면 아래와 같은 절차를 수행할 필요가 없다.
		if(null == records) return (HWItem[])result.toArray(new HWItem[0]);

		HWItem item = null;

		for(int i=0; i<records.size(); i++) {
			item = (HWItem)records.get(i);
			if(containsFilter(item, filter)) result.add(item);
		}

		HWItem[] items = new HWItem[result.size()];
		return (HWItem[])result.toArray(items);

	}

	/**
	 * Maps the row's dirty flag to one bit: 'A'=2, 'M'=4, 'D'=8, anything else 1. The row matches
	 * when that bit is set in the mask. For example, mask 14 matches 'A', 'M' and 'D' but not 1.
	 */
	private boolean containsFilter(HWItem item, int filter) {

		char srcDirty		= item.getRowDirty();
		int  dirtyFilter	= 1;

		switch(srcDirty) {

			case 'A':
				dirtyFilter	= 2;
				break;

			case 'M':
				dirtyFilter	= 4;
				break;

			case 'D':
				dirtyFilter	= 8;
				break;
		}

		return dirtyFilter == (dirtyFilter & filter);

	}
	/**
	 * 이 콜렉션가 참조하는 서버에 변경된 글로벌 변수를 적용한다.
	 */
	public void update() throws HWException {

		// 세션정보가 유효성 체크
		String strSessionInfo = super.getSessionString();
		if(!super.isValidValue(strSessionInfo)) throw new HWException(3101);

		try {

			// File paths are gathered before the XML is built, and both go in the same server
			// call.
			String[] filePaths 	= this.getVariableFiles();

			InputStream is	 	= super.getSession().updateGlobalRelevantData(strSessionInfo, makeXML().toByteArray(), filePaths);

			super.refreshFromResult(is);

			// 글로벌 변수 로컬 키값을 다시 초기화한다.
			metaID = 1;

		}catch(com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}catch(Exception ee) {
			throw new HWException(ee);
		}
	}

	/**
	 * Builds the request from changed rows only: mask 14 covers added, modified and deleted rows
	 * of the list and of each child array.
	 */
	private XMLResultSet makeXML() throws Exception {

		// 현재 필터 상태를 기억한다.
		int lastFilter	= this.getFilter();

		// 수정되지 않은 데이터가 포함되지 않도록 임시로 필터링한다.
		this.setFilter(14);

		XMLResultSet result 	= new XMLResultSetImpl();
		XMLResultSet gvRS 		= super.getResultSet();

		result.createResultSet(recordSetName, recordName);
		result.setFilter(15);
		// 기존 데이터가 있을때만 붙여준다.
		if(0 < gvRS.getRowCount()) result.merge(gvRS, 14);

		// 글로벌 변수 자식 배열의 경우 컬렉션 형태로 접근해야 하므로 따로 처리해야 한다.
		setFilter(lastFilter);

		HWItem[] items	= this.getAllItems();

		HWGlobalVariableArray array = null;

		HWGlobalVariableImpl gv = null;

		for(int i=0; i<items.length; i++) {

			gv 		= (HWGlobalVariableImpl)items[i];
			if(null == gv) continue;

			array = gv.getInternalArrayValues();
			if(null == array) continue;

			array.setFilter(14);
			// 기존의 값이 비어 있는 경우에는 데이터가 없으므로 처리할 필요가 없다.
			if(array.isExistRecord()) {

				int oRows = array.getCount();
				// Walks backwards so that remove(k) does not shift the rows still to be visited.
				for(int k=oRows-1; 0<=k; k--) {

					HWGlobalVariableImpl v = (HWGlobalVariableImpl)array.getItem(k);

					// 만일 추가된 레코드이고 값이 비어 있으면 레코드를 아예 제외시켜 버린다.
					if('A' == v.getRowDirty()) {
						if('F' == v.getValueType()) {
							if(!isValidValue(v.getApplicationName())) array.remove(k);
						}else {
							if(!isValidValue(v.getValue())) array.remove(k);	// 글로벌변수가 지정되었어도 값은 비어 있을 수 있다.
						}
					}
				}

				// 자식 배열의 변경된 레코드만 결과 레코드셋에 병합시킨다.
				result.merge(array.getResultSet(), 14);
			}
			// 7 is 1|2|4, the mask without the bit for 'D'.
			array.setFilter(7);
		}

		return result;
	}
	static Class loadClass(String className) {

		try {

			return Class.forName(className);

		}catch(ClassNotFoundException e) {

			// Turns the checked exception into an Error, so the no-arg constructor can call this
			// inside super(...).
			throw new NoClassDefFoundError(e.getMessage());

		}
	}

}

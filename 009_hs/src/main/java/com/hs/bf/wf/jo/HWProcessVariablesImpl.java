package com.hs.bf.wf.jo;

import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * HWProcessVariablesImpl<b>[OK]</b><br>
 * HWProcessVariables 인터페이스를 구현한 클래스.<br>
 * HWRelData Dataset을 View도메인에 받아오기 위한 클래스.<br>
 * 받아온 Dataset을 이용하여 HWProcessVariable 객체를 생성한다.<br>
 * 가장 기본이 되는 프로세스 Instance의 ID를 받아올 경우, 프로세스 변수의 타입에 따라 데이터 처리를 적절하게 수행시킨다.
 */

public class HWProcessVariablesImpl extends HWList implements HWProcessVariables {

	// Sequence key를 위한 인스턴스별 변수
	private int metaID = 1;
	// 해당 프로세스가 위치한 폴더 ID
	protected int folderID = 0;
	// 프로세스의 서버ID
	protected String serverID = "";
	// process ID
	protected int processID = 0;
	// 명시적으로 데이터셋이 표시되어 있는 데이터 (true:정의, false:인스턴스)
	protected boolean isDefinition = false;
	// 인스턴스 객체의 경우 아카이브 여부
	protected boolean isArchive = false;
	/**
	 * The constructor and add() overwrite these according to isDefinition, and makeXML() names its
	 * result set from them.
	 */
	public String recordSetName = "HWRelData";
	public String recordName = "HWRELDATUM";

	// 프로세스 변수 데이터셋의 필드 이름
	public final static String[] fieldNames = { "SERVERID", "PROCESSID", "NAME", "SEQUENCE",
			"ISPUBLIC", "VALUETYPE", "VALUE", "DISPLAYVALUE", "DESCRIPTION", "EXISTDATAFILE"
	};

	// update를 위한 메서드가 호출된 후 갱신을 위해 돌아갈 임시파일 리스트
	private ArrayList tempFileList = null;

	/**
	 * 프로세스인스턴스 변수 객체 생성자
	 */
	public HWProcessVariablesImpl() {
		super(HWProcessVariableImpl.class, "SEQUENCE");
	}

/**
 * The session is checked first (3101), then the ID must be positive (19000). A null or invalid
 * serverID makes the filter fall back to the session's SERVERID.
 */
public HWProcessVariablesImpl(String sessionInfo, String serverID, int ID, boolean isDefinition, boolean isArchive) throws HWException {
		this();
		if (!isValidValue(sessionInfo)) {
			throw new HWException(3101);
		}
		super.setSessionInfo(sessionInfo);

		if (ID <= 0) {
			throw new HWException(19000);
		}
		
		com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
		if (isDefinition) {
			recordSetName = "HWRelDataDefinitions";
			recordName = "HWRELDATADEFINITION";
			filter.setName(recordName);
			filter.addFilter("PROCESSDEFINITIONID", "E", Integer.toString(ID));		
		} else {
			recordSetName = "HWRelData";
			recordName = "HWRELDATUM";
			filter.setName(recordName);
			filter.addFilter("PROCESSID", "E", Integer.toString(ID));		
		}
		
		// Array items are left out of the fetch. mergeWithArray() and makeXML() add them back from
		// each variable's own array.
		filter.addFilter("EXCLUDEARRAYITEM", "E", "T");
		if (isValidValue(serverID)) {
			filter.addFilter("SERVERID", "E", serverID);
		} else {
			filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
		}
		filter.addFilter("ISARCHIVE", "E", isArchive?"TRUE":"FALSE");
	
		try {
			InputStream inputStream = super.getSession().getRelevantDataCollection(sessionInfo, filter.toByteArray());
			super.parse(inputStream);
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		}

		// These fields are set only after the load succeeds. serverID keeps the caller's value
		// even when the filter used the session's SERVERID, so add() stamps new variables with
		// that value, which may be null.
		this.serverID = serverID;
		this.processID = ID;
		this.isDefinition = isDefinition;
		this.isArchive = isArchive;
	}

	/**
	 * 프로세스인스턴스 변수 객체 생성자
	 * 
	 * @param sessionInfo
	 *            인증정보
	 * @param ID
	 *            프로세스 인스턴스 ID 혹은 프로세스 정의 ID
	 * @param isDefinition
	 *            명시적으로 데이터셋이 표시되어 있는 데이터 (true:정의, false:인스턴스)
	 * @param isArchive
	 *            아카이브 상태 데이터셋 조회
	 * @throws HWException
	 */
	public HWProcessVariablesImpl(String sessionInfo, int ID, boolean isDefinition, boolean isArchive)
			throws HWException {
		this(sessionInfo, null, ID, isDefinition, isArchive);
	}
	/**
	 * 프로세스인스턴스 변수 객체 생성자(실행상태가 종료된)
	 * 
	 * @param sessionInfo
	 *            인증정보
	 * @param processID
	 *            프로세스 인스턴스 ID
	 * 
	 * @throws HWException
	 */
	public HWProcessVariablesImpl(String sessionInfo, String serverID, int processID, boolean isArchive)
			throws HWException {
		this(sessionInfo, serverID, processID, false, isArchive);
	}
	
	/**
	 * 프로세스인스턴스 변수 객체 생성자(실행상태가 종료된)
	 * 
	 * @param sessionInfo
	 *            인증정보
	 * @param processID
	 *            프로세스 인스턴스 ID
	 * 
	 * @throws HWException
	 */
	public HWProcessVariablesImpl(String sessionInfo, int processID, boolean isArchive)
			throws HWException {
		this(sessionInfo, null, processID, false, isArchive);
	}
	
	/**
	 * 프로세스 변수를 추가한다.
	 * 
	 * @return 추가된 프로세스 인스턴스 변수
	 */
	public HWProcessVariable add() {
		// When nothing was loaded, as after the no-argument constructor, the result set is created
		// on the first add, with names chosen by isDefinition.
		if (!super.isExistRecord()) {
			if (isDefinition) {
				recordSetName = "HWRelDataDefinitions";
				recordName = "HWRELDATADEFINITION";
			} else {
				recordSetName = "HWRelData";
				recordName = "HWRELDATUM";
			}
			super.createResultSet(recordSetName, recordName);
		}

		HWProcessVariableImpl variable = (HWProcessVariableImpl)super.addNew();
		variable.setServerID(serverID);
		// Each instance draws sequence numbers from its own counter, skipping any sequence already
		// held by a variable in the list, and a successful update() on this instance resets it to 1.
		while (super.getListItem(String.valueOf(metaID)) != null) metaID++;
		variable.setSequence(metaID++);
		variable.setProcessID(processID);
		variable.setPublic(true);
		variable.setFieldValue("EXISTDATAFILE", "F");
		
		return variable;
	}
	
	/**
	 * 인스턴스 변수를 갖고 있는 프로세스 ID를 반환한다.<br>
	 * 
	 * @return 프로세스 ID
	 */
	public int getProcessID() {
		return processID;
	}
	
	/**
	 * Index를 전달해 프로세스 인스턴스 변수를 가져온다.
	 * 
	 * @param index
	 * @return 추가된 프로세스 인스턴스 변수
	 */
	public HWProcessVariable getItem(int index) {
		return (HWProcessVariable) super.getListItem(index);
	}
	
	/**
	 * 프로세스변수의 Sequence값을 이용하여 Item을 가져온다.
	 * 
	 * @param sequence
	 * @return
	 * @throws Exception 
	 */
	public HWProcessVariable getItemBySequence(int sequence) throws Exception {
		return (HWProcessVariable) super.getListItem(String.valueOf(sequence));
	}
	
	/**
	 * 프로세스 변수의 이름을 이용하여 Item을 가져온다.
	 * 
	 * @param processVariableName
	 * @return
	 */
	public HWProcessVariable getItemByName(String processVariableName) {
		
		HWProcessVariable pv = null;
		for (int i = 0; i < getCount(); i++) {
			pv = getItem(i);
			// A null name throws NullPointerException once the list has an item. An empty list
			// returns null.
			if (!processVariableName.equals(pv.getName())) {
				continue;
			}
			
			return pv;
		}

		return null;
	}
	
	/**
	 * 프로세스 변수의 이름 및 Scope를 이용하여 Item을 가져온다.
	 * 
	 * @param scope 변수가 getting된 위치가 서브프로세스와 같이 빠져나가는 요소일경우 상위 프로세스에 변수가 있을 수 있기때문에 scope도 같이 고려해야 한다.(char 0:정의데이터  1:현재데이터 2:상위데이터)
	 * @param processVariableName 변수 이름
	 * @return HWProcessVariable
	 */
	public HWProcessVariable getItemByName(char scope, String processVariableName) {
		HWProcessVariable pv = null;
		for (int i = 0; i < getCount(); i++) {
			pv = getItem(i);
			
			// The scope must match exactly. The first match in list order is returned.
			if (scope != pv.getScope()) continue;
			if (!processVariableName.equals(pv.getName())) continue;
			
			return pv;
		}

		return null;
	}

	/**
	 * 프로세스 인스턴스 변수를 삭제한다.<br>
	 * 이때, 삭제를 위해서는 ProcessVariable 이 위치한 Index값을 필요로 한다.<br>
	 * 
	 * @param index
	 * @return
	 */
	public boolean remove(int index) {
		return super.removeItem(index);
	}
	
	/**
	 * 프로세스 인스턴스 변수를 삭제한다.<br>
	 * 
	 * @param sequence
	 * @return
	 */
	public boolean removeBySequence(int sequence) {
		return super.removeItem(String.valueOf(sequence));
	}

	/**
	 * 프로세스 변수 Dataset의 정의 및 Instance객체를 구분하여 return하는 getter
	 * 
	 * @return boolean
	 */
	public boolean isDefinition() {
		return isDefinition;
	}
	
	/**
	 * 아카이브 상태에 대한 여부를 반환한다.
	 * 
	 * @return boolean
	 */
	public boolean isArchive() {
		return isArchive;
	}

	/**
	 * 프로세스 인스턴스 변수의 총 개수를 구해온다.
	 * 
	 * @return 개수
	 */
	public int getCount() {
		return super.getCount();
	}

	public String toString() {
		XMLResultSet xrs = mergeWithArray();
		return xrs.toString();
	}

	public byte[] toByteArray() {
		XMLResultSet xrs = mergeWithArray();
		return xrs.toByteArray();
	}

	public byte[] toByteArray(int filter) {
		XMLResultSet xrs = mergeWithArray();
		xrs.setFilter(filter);
		return xrs.toByteArray();
	}
	
	/**
	 * 배열타입의 데이터를 하나의 데이터셋으로 병합하는 용도로 사용함.<br>
	 * @return 변수 데이터셋
	 */
	private XMLResultSet mergeWithArray() {
		try {
			// A clone is merged so that the live result set never gets the array rows. Any failure
			// is rethrown unchecked.
			XMLResultSetImpl mSet = (XMLResultSetImpl)((XMLResultSetImpl)resultSet).cloneXRS();
			
			for (int i = 0; i < this.getCount(); i++) {
				if (this.getItem(i).isArrayType()) {
					HWProcessVariableArray array = ((HWProcessVariableImpl)this.getItem(i)).getInternalArrayValues();
					if (null != array) {
						mSet.merge(array.resultSet, false);
					}
				}				
			}
			return mSet;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * getter -> ServerID
	 * @return ServerID 
	 */
	public String getServerID() {
		return serverID;
	}

	
	/**
	 * setter -> ServerID
	 */
	public void setServerID(String value) {
		serverID = value;
	}
	
	private String temporarySaveFile(String xml) throws IOException {

		File temporarySavedFile = null;
		FileOutputStream fos = null;
		try {
			temporarySavedFile = File.createTempFile("pvxml", "");
			fos = new FileOutputStream(temporarySavedFile);
			// The string is encoded with the encoding declared in its XML prolog.
			fos.write(xml.getBytes(declaredEncoding(xml)));
		} catch (IOException e) {
			throw e;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		if (null == tempFileList) {
			tempFileList = new ArrayList();
		}
		tempFileList.add(temporarySavedFile.getPath());
		return temporarySavedFile.getPath();
	}

	static String declaredEncoding(String xml) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(
				"^\\s*<\\?xml[^>]*?encoding\\s*=\\s*[\"']([^\"']+)[\"']").matcher(xml);
		return m.find() ? m.group(1) : "UTF-8";
	}

	public String[] getVariableFiles() throws HWException, IOException {
		ArrayList filePaths = new ArrayList();

		HWProcessVariable item = null;
		File fp = null;

		for (int i = 0; i < getCount(); i++) {
			item = getItem(i);

			char rowDirty = ((HWProcessVariableImpl) item).getRowDirty();
			// Only rows marked 'A' or 'M' contribute files. The array types G, Y and B walk their
			// items for the matching single type.
			if ((rowDirty == 'A') || (rowDirty == 'M')) {
				char valueType = item.getValueType();
				if (valueType == 'F') {
					fp = item.getFileValue();
					if (null != fp) {
						filePaths.add(fp.getPath());
					}
				} else if (valueType == 'G') {
					HWProcessVariableArray array = ((HWProcessVariableImpl) item).getArrayValues();
					for (int k = 0; k < array.getCount(); k++) {
						item = array.getItem(k);
						valueType = item.getValueType();
						if (valueType == 'F') {
							fp = item.getFileValue();
							if (null != fp) {
								filePaths.add(fp.getPath());
							}
						}
					}
				} else if (valueType == 'X') {
					HWComplex complex = (HWComplex)item.getObjectValue();
					if (null != complex.getValue()) {
						// Complex values are written to temporary files. Their paths are recorded
						// so that deleteTempFiles() can remove them later.
						String path = temporarySaveFile(complex.getValue());
						filePaths.add(path);
					}
				} else if (valueType == 'Y') {
					HWProcessVariableArray array = ((HWProcessVariableImpl) item).getArrayValues();
					for (int k = 0; k < array.getCount(); k++) {
						item = array.getItem(k);
						valueType = item.getValueType();
						if (valueType == 'X') {
							HWComplex complex = (HWComplex)item.getObjectValue();
							if (null != complex.getValue()) {
								String path = temporarySaveFile(complex.getValue());
								filePaths.add(path);
							}
						}
					}
				} else if (valueType == 'A') {
					// An application path that does not exist on disk is skipped without error.
					fp = new File(((HWApplication)item.getObjectValue()).getFilePath());
					if (fp.exists()) {
						filePaths.add(fp.getPath());
					}
				} else if (valueType == 'B') {
					HWProcessVariableArray array = ((HWProcessVariableImpl) item).getArrayValues();
					for (int k = 0; k < array.getCount(); k++) {
						item = array.getItem(k);
						valueType = item.getValueType();
						if (valueType == 'A') {
							fp = new File(((HWApplication)item.getObjectValue()).getFilePath());
							if (fp.exists()) {
								filePaths.add(fp.getPath());
							}
						}
					}
				}
			} 
		}

		String[] resultFiles = new String[filePaths.size()];
		return (String[]) filePaths.toArray(resultFiles);
	}

	/**
	 * 변수 값을 업데이트한다.
	 * 
	 * @throws HWException
	 */
	public void update() throws HWException {

		// session정보를 가져온다.
		String strSessionInfo = super.getSessionString();
		if (!isValidValue(strSessionInfo)) {
			throw new HWException(3101);
		}
		
		// Definition data is never sent. The session is still checked first, so an invalid session
		// throws even for definitions.
		if (isDefinition) {
			return;
		}
	
		try {
			// File paths are gathered, and temporary files written, before the XML is built.
			// Deleted rows are dropped, rows reset and metaID reset only after the server call
			// succeeds. The finally block removes temporary files whether the call succeeds or
			// fails.
			String[] filePaths = getVariableFiles();
			super.getSession().updateRelevantData(strSessionInfo, makeXML().toByteArray(), filePaths);
			super.removeDeleteMarkedItem();
			super.setAllRowInitialize();
			metaID = 1;
		} catch (com.hs.bf.web.beans.HWException ex) {
			throw new HWException(ex);
		} catch (Exception e) {
			throw new HWException(e);
		} finally {
			deleteTempFiles();
		}
	}
	
	private XMLResultSet makeXML() throws HWException {
		// The list filter is saved and restored around building the result set. The rows are
		// merged only when there are any.
		int lastFilter = getFilter();
		super.setFilter(14);
	
		XMLResultSet result = new XMLResultSetImpl();
		XMLResultSet pvRS = super.getResultSet();
		result.createResultSet(this.recordSetName, this.recordName);

		result.setFilter(15);
		if (0 < pvRS.getRowCount()) {
			result.merge(pvRS, 14);
		}
		setFilter(lastFilter);
		HWProcessVariableArray array = null;
		HWProcessVariable pv = null;
		for (int i = 0; i < getCount(); i++) {
			pv = getItem(i);
			if (null != pv) {
				array = pv.getArrayValues();
				if (null != array) {
					array.setFilter(14);
					if (array.isExistRecord()) {
						int arrayCount = array.getCount();
						// 새로 추가된 배열 항목 중 값이 없는 항목은 제외한다.
						for (int k = (arrayCount-1) ; 0 <= k; k--) {
							HWProcessVariableImpl v = (HWProcessVariableImpl)array.getItem(k);
							if ('A' == v.getRowDirty()) {
								// A newly added file-type item is judged by its application name;
								// every other type is judged by its value.
								if ('F' == v.getValueType()) {
									if (!isValidValue(v.getApplicationName())) {
										array.remove(k);
									}
								} else {
									if (!isValidValue(v.getValue())) {
										array.remove(k);
									}
								}
							}
						}
						result.merge(array.getResultSet(), 14);
					}
					// The array filter is left at 7 afterwards, not at the value it had before.
					array.setFilter(7);
				}
			}
		}
		return result;	
	}
	
	private void deleteTempFiles() {
		if (null == tempFileList)
			return;

		File fp = null;
		for (int i = 0; i < tempFileList.size(); i++) {
			fp = new File((String) tempFileList.get(i));
			if (!fp.exists())
				continue;
			// A file that cannot be deleted now is deleted at JVM exit. The list is never cleared,
			// so later calls look at the same paths again and skip those already gone.
			if (!fp.delete()) {
				fp.deleteOnExit();
			}
		}
	}
	
	/**
	 * This removes temporary files left behind when update() was never reached.
	 */
	protected void finalize() throws Throwable {
        super.finalize();
        deleteTempFiles();
    }
}

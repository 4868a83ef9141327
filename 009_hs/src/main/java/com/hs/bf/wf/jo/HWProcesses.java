package com.hs.bf.wf.jo;

/**
 * HWProcesses<b>[OK]</b><br>
 * HWProcess 객체를 Collection하는 클래스.<br>
 * pagination이 필요한 list를 의미함.<br>
 * Filter는 선택적으로 생성자로부터 전달 받도록 함.<br>
 */
public interface HWProcesses {
	
	/**
	 * Items are fetched by position here and by ID string in the overload below.
	 */
	public abstract HWProcess getItem(int index) throws HWException;

	/**
	 * 키 값(ID)을 이용하여 process를 구함
	 * @param value
	 * @return
	 * @throws HWException
	 */
	public abstract HWProcess getItem(String value) throws HWException;
	
	public abstract int getCount();
	/**
	 * filter정보를 xml형태로 return시켜준다.<br>
	 * 
	 * @return
	 */
	public String toString();

	/**
	 * filter정보를 xml형태로 return시켜준다.<br>
	 * 
	 * @return
	 */
	public byte[] toByteArray();
	
	public boolean remove(int index) throws HWException;

	/**
	 * The process ID is matched as a string against the list's ID key.
	 */
	public boolean removeByProcessID(int processID) throws HWException;

	/**
	 * 해당 인스턴스에 대한 CRUD 이후 update를 시켜준다.<br>
	 * 
	 * @throws HWException
	 */
	public void update() throws HWException;
}

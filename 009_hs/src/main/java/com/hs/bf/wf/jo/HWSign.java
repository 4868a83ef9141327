package com.hs.bf.wf.jo;

import java.util.Date;

/**
 * HiWorks BizFlow에서 사용하는 SIGN 인터페이스
 * 
 */
public interface HWSign {

	/**
	 * 문서를 등록한 날짜를 반환한다.
	 * 
	 * @return Date
	 */
	Date getCreationDate();

	/**
	 * 문서를 등록한 사용자의 ID를 반환한다.
	 * 
	 * @return String
	 */
	String getCreatorID();

	/**
	 * 문서의 ID를 반환한다.
	 * 
	 * @return int
	 */
	int getID();

	/**
	 * 문서의 맵 ID를 반환한다.
	 * 
	 * @return int
	 */
	int getMapID();

	/**
	 * 문서의 프로세스 ID를 반환한다.
	 * 
	 * @return int
	 */
	int getProcessID();

	/**
	 * 서버 ID를 반환한다.
	 * 
	 * @return String
	 */
	String getServerID();

	/**
	 * 문서를 다운로드한다.
	 * 
	 * @return 실제 파일로 생성된 path
	 * @throws HWException
	 */
	String download() throws HWException;
	
	/**
	 * HWSign 객체를 XML 형태로 반환한다.
	 * 
	 * @return String XML 형태의 싸인객체
	 */
	String toString();
	
	/**
	 * HWSign 객체를 바이트배열 형태로 반환한다.
	 * 
	 * @return byte[] 바이트 배열의 싸인객체
	 */
	byte[] toByteArray();

}

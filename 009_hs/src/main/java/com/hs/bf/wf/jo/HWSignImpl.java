package com.hs.bf.wf.jo;

import java.io.File;
import java.util.Date;

/**
 * HiWorks BizFlow에서 사용하는 SIGN DEFINITION의 구현 클래스
 * 
 */
public class HWSignImpl extends HWItem implements HWSign {

	/**
	 * Empty until the first successful download; afterwards holds the local path that download()
	 * returns and finalize() deletes.
	 */
	protected String filePath = "";

	/**
	 * 생성 날짜를 반환한다.
	 * 
	 * @return Date 생성 날짜
	 */
	public Date getCreationDate() {
		return super.getDateFieldValue("CREATIONDATE");
	}

	/**
	 * 생성자 ID를 반환한다.
	 * 
	 * @return String 생성자 ID
	 */
	public String getCreatorID() {
		return super.getFieldValue("CREATORID");
	}

	/**
	 * ID를 반환한다.
	 * 
	 * @return int ID
	 */
	public int getID() {
		return super.getIntFieldValue("ID");
	}

	/**
	 * 맵 ID를 반환한다.
	 * 
	 * @return int 맵 ID
	 */
	public int getMapID() {
		return super.getIntFieldValue("MAPID");
	}

	/**
	 * 프로세스 ID를 반환한다.
	 * 
	 * @return int 프로세스 ID
	 */
	public int getProcessID() {
		return super.getIntFieldValue("PROCESSID");
	}

	/**
	 * 서버 ID를 반환한다.
	 * 
	 * @return String 서버 ID
	 */
	public String getServerID() {
		return super.getFieldValue("SERVERID");
	}

	/**
	 * 다운로드한다.
	 * 
	 * @return 다운로드된 경로
	 * @throws HWException
	 */
	public String download() throws HWException {

		// The file is fetched only once; later calls return the stored path without contacting the
		// server.
		if (!super.isValidValue(filePath)) {

			String sessionInfo = super.getSessionString();

			// The session is checked only when a download is actually needed.
			if (!super.isValidValue(sessionInfo))
				throw new HWException(3101);

			try {
				this.filePath = super.getSession().downloadSign(sessionInfo, getServerID(), getProcessID(), getMapID());
			} catch (com.hs.bf.web.beans.HWException ex) {
				throw new HWException(ex);
			}
		}
		return filePath;

	}
	
	/**
	 * XML 스트링을 반환한다.
	 * 
	 * @return String XML 스트링
	 */
	public String toString(){
		return super.toString();
	}
	
	/**
	 * 바이트 배열을 반환한다.
	 * 
	 * @return byte[] 바이트 배열
	 */
	public byte[] toByteArray(){
		return super.toByteArray();
	}

	/**
	 * Deletes the downloaded file when the object is collected; failures are ignored, and
	 * collection time is not guaranteed.
	 */
	protected void finalize() {

		if (super.isValidValue(filePath)) {
			try {
				File file = new File(filePath);
				file.delete();
			} catch (Exception e) {
				// do nothing
			}
		}

	}
}

package com.hs.bf.wf.jo;

/**
 * 서버 구현
 * 
 */
public class HWServerImpl extends HWItem implements HWServer { 
	/**
	 * ID
	 * @return String 
	 */
	public String getID() {
		// This ID is the key HWServersImpl uses for lookup by string.
		return super.getFieldValue("ID");
	}
	
	/**
	 * 이름
	 * @return String 
	 */
	public String getName() {
		return super.getFieldValue("NAME");
	}
	
	/**
	 * IP
	 * @return String 
	 */
	public String getIPAddress() {
		return super.getFieldValue("IP");
	}

	/**
	 * 포트
	 * @return int 
	 */
	public int getPort() {
		// Read through the integer accessor, as is ISCPORT.
		return super.getIntFieldValue("PORT");
	}
		
	/**
	 * 도메인 ID 
	 * @return String 
	 */
	public String getDomainID() {
		return super.getFieldValue("DOMAINID");
	}
	/**
	 * ISC 포트
	 * @return int 
	 */
	public int getISCPort() {
		return super.getIntFieldValue("ISCPORT");
	}
	
	/**
	 * 고유 ID
	 * @return String 
	 */
	public String getUniqueID() {
		return super.getFieldValue("UNIQUEID");
	}
	
	/**
	 * 로그인 ID
	 * @return String 
	 */
	public String getLoginID() {
		return super.getFieldValue("LOGINID");
	}
	
	/**
	 * 비밀 번호
	 * @return String 
	 */
	public String getPassword() {
		// Returns the PASSWORD field exactly as held in the record.
		return super.getFieldValue("PASSWORD");
	}
	
	/**
	 * URI
	 * @return String 
	 */
	public String getURI() {
		return super.getFieldValue("URI");
	}
	
	/**
	 * 타입
	 * @return char 
	 */
	public char getType() {
		return super.getCharFieldValue("TYPE");
	}
}

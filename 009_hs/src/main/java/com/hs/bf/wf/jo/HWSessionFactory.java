package com.hs.bf.wf.jo;

import java.io.Serializable;

public class HWSessionFactory implements Serializable {
	
	/**
	 * Resolved while the factory is constructed; a missing class throws NoClassDefFoundError
	 * there.
	 */
	private Class implClass = hwSessionImplClass == null ? hwSessionImplClass = classForName("com.hs.bf.wf.jo.HWSessionImpl") : hwSessionImplClass;
	/**
	 * HiWorks BizFlow의 재사용성을 높이기 위한 클래스로 HWSession 인터페이스를 만드는
	 * factory 인터페이스이다.
	 */
	public HWSessionFactory(){
		
	}
	
	/**
	 * HiWorks BizFlow의 재사용성을 높이기 위한 클래스로 HWSession 인터페이스를 만드는
	 * factory 메소드이다.
	 * @return HWSession 반환된 세션 객체
	 */
	public HWSession newInstance(){
		Object session = null;
		try {
			session = implClass.newInstance();
			if(session instanceof HWSessionImpl) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return (HWSession)session;
	}
	
	static Class hwSessionImplClass;
	static Class classForName(String name) {
		try {			
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

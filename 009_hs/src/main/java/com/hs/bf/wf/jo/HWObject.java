package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.wf.util.HWGlobal;

import java.io.Serializable;
import java.util.Properties;

/**
 * <P>Package    : com.hs.bf.wf.jo
 * <P>Class name : HWObject.java
 * <P>Description: base class for JOM(Java Object Model)
 */
public class HWObject implements Serializable, Cloneable {

//////////////////////////////////////////////////////////////////////////////
//  Variables
//////////////////////////////////////////////////////////////////////////////

  /** The sessionInfo. */
  protected HWSessionInfo sessionInfo = null;
    
  /** The session(the reference of HWSession Interface). */
  protected HWSession session = null;

  /** The Session factory. */
  protected static HWSessionFactory sessionFactory = new HWSessionFactory();
	/**
	 * Shared by all instances, so HWGlobal is constructed only by the first HWObject created.
	 */
	private static boolean loadGlobalInfo = false;

//////////////////////////////////////////////////////////////////////////////
//  Constructors
//////////////////////////////////////////////////////////////////////////////

  /**
  * Constructor.
  */  
  public HWObject() {
		if(!loadGlobalInfo) {
			// The instance is discarded; only the work done by its constructor matters.
			new HWGlobal();
			loadGlobalInfo = true;
		}
	}
    
//////////////////////////////////////////////////////////////////////////////
//  Methods
//////////////////////////////////////////////////////////////////////////////

  /** 
  *  Returns the reference of session using Factory. 
  *  This function is used in  all other business objects
  *  (that is subclass of HWObject), because all business object
  *  needs the reference of session object.
  */
  public HWSession getSession() {

    // Created on first use and kept for the life of this object.
    if(session == null) {
      session = sessionFactory.newInstance();
    }
    return session;
  }

  /**
  * Returns the encoding type.
  */
  public static String getEncodingType()
  {
      return sessionFactory.getEncodingType();
  }

  /** Sets the encoding type. */
  public static void setEncodingType(String encodingType)
  {
      sessionFactory.setEncodingType(encodingType);
  }

  /** sets the properties. */
  public static void setProperties( Properties properties)
  {
      // The implementation class is chosen after the new properties are in place. Both are static,
      // so the change applies to every HWObject.
      sessionFactory.setProperties(properties);
      sessionFactory.setImplClass();
  }

  /** Returns the properties. */
  public static Properties getProperties()
  {
      return sessionFactory.getProperties();
  }

  public static void setPropertyPath(String systemID){
    sessionFactory.setPropPath(systemID);
  }

  public static String getPropertyPath(){
    return sessionFactory.getPropPath();
  }

  /**
  * Returns the connected state.
  */
	public boolean getConnected() {

    // Connected means session info exists and its string is neither null nor empty.
    if(sessionInfo != null) {
      String strSessionInfo = sessionInfo.getSessionInfo();
      if( strSessionInfo != null &&  !strSessionInfo.equals("")) {
    		  return true;
	  }	
    }
    return false;
  }

  /**   
  * Returns the Session Information as a HWSessionInfo reference. 
  */
  public HWSessionInfo getSessionInfo()  {
  	return sessionInfo;
  }

  /**
  * Sets the Session Information as String Type.   
  * @param sessionInfo    the Session Information.
  */  
  public void setSessionInfo(String sessionInfo) {

    // A null or empty string is ignored and any previous session info is kept.
    if(sessionInfo != null &&  !sessionInfo.equals("")) {
      this.sessionInfo = new HWSessionInfo();
      this.sessionInfo.setSessionInfo(sessionInfo);
    }
  }

  /**
  * Returns system id.
  */
  public String getServerID(){

    return this.getSessionString("SERVERID");
  }

  /**
  * Returns user id.
  */
  public String getUserID(){

    return this.getSessionString("USERID");
  }

  /**
  * Returns the IP address of connecting server.
  */
  public String getServerIP(){
      
    return this.getSessionString("IP");
  }

  /**
  * Returns the port of connecting server.
  */
  public int getServerPort(){

    // When not connected getSessionString returns "", and parseInt then throws
    // NumberFormatException.
    return Integer.parseInt(this.getSessionString("PORT"));
  }

  /**   
  *  Sets the Session Information as HWSessionInfo reference.  
  *  @param sessionInfo    the sessionInfo
  */
  public void setSessionInfo(HWSessionInfo sessionInfo) {
        
    // A null argument is ignored; otherwise the given reference itself is stored.
    if(sessionInfo != null ) {
      this.sessionInfo = sessionInfo;
    }
  }

  /**
  * Returns session info as String Type.
  * @param value
  * @return String
  */
  public String getSessionString(String value) {

    // Returns "" when not connected or when the key is null or empty.
    if (this.getConnected() && value != null && !value.equals("")){
      return this.sessionInfo.get(value);
    }
    return "";
  }

  /**
  * Returns session info as String Type.
  * @return String
  */
  public String getSessionString() {

    if(sessionInfo != null ) { 
      return this.sessionInfo.toString();
    }
    return "";
  }


  /**
  * Reset session info.
  * @param strSessionInfo
  */  
  public void resetSessionInfo(String strSessionInfo) {

    // Only null is ignored, so an empty string is still passed on. Existing session info is reset
    // in place rather than replaced.
    if(strSessionInfo != null) {
	    if(this.sessionInfo == null) {
		    this.sessionInfo = new HWSessionInfo();
	    	this.sessionInfo.setSessionInfo(strSessionInfo);
		} else {
      		sessionInfo.reset(strSessionInfo);
		}
    }
  }

  /**
  * Clear session info.
  */ 
  public void clearSession() {

    sessionInfo = null;
  }
}

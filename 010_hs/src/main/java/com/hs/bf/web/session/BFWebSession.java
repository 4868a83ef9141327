/*
 * Holds a logged-in user's session details as an HttpSession attribute and, when the container
 * unbinds it, uploads the user's profile and logs the user out through a session created by the
 * configured factory. The factory and session info must be set before unbinding for either step to
 * run, and the flags autoUploadUserProfile and autoLogout switch each step off separately.
 * Exceptions are never thrown out of unbinding; with debugMode on, progress and swallowed
 * exceptions go to standard output.
 */
package com.hs.bf.web.session;

import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class BFWebSession implements HttpSessionBindingListener
{
    protected HttpSession session       = null;    
    
    protected HWSessionFactory factory = null; 

    protected HWSessionInfo sessionInfo = null;
    /**
     * String form of sessionInfo, taken when the info is set; this string, not the object, is what
     * gets uploaded and passed to logOut.
     */
    protected String sessionInfoXML =  null; 

    protected boolean autoLogout = true;
    protected boolean autoUploadUserProfile = true;
  
    private boolean debugMode = false;


    public void setDebugMode(boolean debugMode)
	{
		this.debugMode = debugMode;				 	
	}
	
	
	public boolean getDebugMode()
	{
		return this.debugMode;
	}




    /**
     * setAutoUploadUserProfile를 false로 하면
     * 사용자의 마지막 Profile을 서버에 저장하지 않는다.  
     */  
    public void setAutoUploadUserProfile(boolean autoUploadUserProfile)
    {
        this.autoUploadUserProfile = autoUploadUserProfile;
    }
    public boolean getAutoUploadUserProfile()
    {
        return this.autoUploadUserProfile;
    }


    public void setHWSessionFactory(HWSessionFactory factory)
    {
        this.factory = factory;
    }
    public HWSessionFactory getHWSessionFactory()
    {
        return this.factory;
    }

    /**
     * sessionInfo must not be null because toString is called on it, and later changes to the
     * object do not reach sessionInfoXML.
     */
    public void setHWSessionInfo(HWSessionInfo sessionInfo)
    {
        this.sessionInfo = sessionInfo;
        this.sessionInfoXML = sessionInfo.toString();
    }
    public HWSessionInfo getHWSessionInfo()
    {
        return sessionInfo;
    }
   
    /**
     * autoLogout을 false로 하면 session에서 unbound될 때
     * 로그인한 user를 log-out 하지 않는다.
     */
    public void setAutoLogout(boolean autoLogout)
    {
        this.autoLogout = autoLogout;
        
        if (debugMode)
          System.out.println("[BFWebSession] setAutoLogout(" + this.autoLogout + ");");
    }
    public boolean getAutoLogout()
    {
        return this.autoLogout;
    }

    
    public void valueBound(HttpSessionBindingEvent event)
    {
        // Records the HttpSession this object was just bound to.
        session = event.getSession();
        
        if (debugMode)
          System.out.println("[BFWebSession] valueBound();");            
    }  

    /**
     * Called when the attribute is removed or the session is invalidated. The upload and the
     * logout each have their own try block, so a failed upload does not stop the logout attempt.
     */
    public void valueUnbound(HttpSessionBindingEvent event)
    {
        if (debugMode)
          System.out.println("[BFWebSession] valueUnbound();"); 
        
        // log-out    
        HWSession hwSession = null;  
        try
        {
            // 클라이언트 정보를 서버에 저장하여 재사용한다.
            hwSession = factory.newInstance();
            if (autoUploadUserProfile)
            {
                hwSession.uploadUserINIFile(sessionInfoXML);
                if (debugMode)
                    System.out.println("[BFWebSession] uploaded user profile");  
            }
        }
        catch(Exception e)
        {  
            if (debugMode)
               System.out.println("[BFWebSession] Exception: " + e.toString());   
        }
      
        // Logout needs both a factory and session info captured by setHWSessionInfo; if either is
        // missing, the step is skipped.
        if (autoLogout && null != factory && null != sessionInfoXML)
        {            
            try 
            {
                if (debugMode)
                    System.out.println("[BFWebSession] valueUnbound(); SessionInfo: "+ sessionInfoXML); 
                
                hwSession.logOut(sessionInfoXML);
                
                if (debugMode)
                    System.out.println("[BFWebSession] valueUnbound(); logOut called");  
            }
            catch (Exception e)
            {     
                // session에서 나오는 Exception은 어떻게 처리할 수도 없으므로
                // debug 시에만 out-stream으로 출력한다.
                if (debugMode)
                    System.out.println("[BFWebSession] Exception: " + e.toString());            
            }
        }
    }

}
